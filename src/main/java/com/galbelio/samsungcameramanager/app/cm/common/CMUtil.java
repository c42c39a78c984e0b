package com.galbelio.samsungcameramanager.app.cm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Connection-manager helpers shared by the app's parts.
 */
public class CMUtil {
	private static final String ACTION_FROM_CM = "com.galbelio.samsungcameramanager.intent.FROM_CM";
	private static final String EXTRA_KEY_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM";
	private static final String EXTRA_KEY2_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM";
	private static final String EXTRA_KEY3_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM";

	private static Intent fromCM(Context context, String extraValue) {
		return new Intent(ACTION_FROM_CM).setPackage(context.getPackageName()).putExtra(EXTRA_KEY_FROM_CM, extraValue);
	}

	/** Tells the app's screens of an event (a "…extravalue.NAME" string). */
	public static void sendBroadCastToMain(Context context, String extraValue) {
		context.sendBroadcast(fromCM(context, extraValue));
	}

	/** The same, with a number: a camera's result code, or minutes. */
	public static void sendBroadCastToMain(Context context, String extraValue, int value) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY2_FROM_CM, value));
	}

	/** The same, with a text: the camera's answer to a shutter action. */
	public static void sendBroadCastToMain(Context context, String extraValue, String value) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY2_FROM_CM, value));
	}

	/** The same, with a bundle of data. */
	public static void sendBroadCastToMain(Context context, String extraValue, Bundle bundle) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY3_FROM_CM, bundle));
	}

	/** Whether a Bluetooth device name (null when unknown) is a camera's: "NX500(1234)". */
	public static boolean supportDSCPrefixForBT(String btName) {
		return btName != null && btName.startsWith("NX");
	}
}
