/*
 * On the boot-completed broadcast, initialises the SamsungAccountManager singleton with the
 * receiving context and then resets its account info; any other action is only logged.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootDevice extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		Trace.e("___BootDevice onReceive start action =" + action);
		if ("android.intent.action.BOOT_COMPLETED".equals(action))
		{
			Trace.i("___Device boot completed");
	        // An exception from either call is printed and swallowed, and if initContext throws,
	        // resetAccountInfo is skipped.
	        try {
				SamsungAccountManager.getInstance().initContext(context);
				Trace.v ("___Device Boot SamungAccount Initialize");
				SamsungAccountManager.getInstance().resetAccountInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
