/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): the receiver the SDK has
 * the app declare in its manifest. The stand-in framework reaches the app's agents directly, so it
 * has nothing to register.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterUponInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
