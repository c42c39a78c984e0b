/*
 * Holds one process-wide flag; callers set it with activityCreated, clear it with
 * activityDestroyed and read it with isActivityCreated.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.app.Application;

public class MySPDialogActivity extends Application{
	private static boolean activityCreated = false;

	public static boolean isActivityCreated() {
		return activityCreated;
	}

	public static void activityCreated() {
		MySPDialogActivity.activityCreated = true;
	}

	public static void activityDestroyed() {
		MySPDialogActivity.activityCreated = false;
	}
}
