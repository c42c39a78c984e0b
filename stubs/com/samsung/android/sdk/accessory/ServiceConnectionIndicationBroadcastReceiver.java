/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): the receiver the SDK has
 * the app declare in its manifest. In the stand-in framework the app's agent asks for every
 * connection itself, so no indication arrives here.
 */
package com.samsung.android.sdk.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceConnectionIndicationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
