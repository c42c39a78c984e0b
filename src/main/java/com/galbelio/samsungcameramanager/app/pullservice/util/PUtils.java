package com.galbelio.samsungcameramanager.app.pullservice.util;

import android.content.Context;
import android.os.Build;

/**
 * Helpers of the pull service (Mobile Link and the live view).
 */
public class PUtils {
	/** The client name the camera sees: the service prefix and the phone's model. */
	public static String getAgent(Context context, String prefix) {
		return prefix + Build.MODEL.replace(' ', '_');
	}
}
