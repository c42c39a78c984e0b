package com.galbelio.samsungcameramanager.util;

import android.util.Log;

/**
 * Log wrapper: the log tag is "SCM_" plus the part's tag. Each line is prefixed "[File.java : 42]"
 * with the caller's location, as in the auto-transfer part's Trace.
 */
public class Trace {
	public enum Tag {
		BT, CM, SAP, COMMON, ML, SP
	}

	private static final String TAG = "SCM_";
	private static final String TAG_DEBUG = TAG + "DEBUG";

	public static void d(Tag tag, String str) {
		Log.d(TAG + tag.name(), where(str));
	}

	public static void i(Tag tag, String str) {
		Log.i(TAG + tag.name(), where(str));
	}

	public static void w(Tag tag, String str) {
		Log.w(TAG + tag.name(), where(str));
	}

	public static void e(Tag tag, String str) {
		Log.e(TAG + tag.name(), where(str));
	}

	/** Debug line under the common debug tag. */
	public static void dd(String str) {
		Log.d(TAG_DEBUG, where(str));
	}

	/** Error line under the common debug tag. */
	public static void de(String str) {
		Log.e(TAG_DEBUG, where(str));
	}

	private static String where(String str) {
		// st[0] is this method, st[1] the log method, st[2] its caller.
		StackTraceElement el = new Exception().getStackTrace()[2];
		return String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str);
	}
}
