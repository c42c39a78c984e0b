/*
 * Logging wrappers over android.util.Log, one per level, each turned off when DEBUG_MODE is false.
 * Each adds a fixed prefix to the tag and puts the calling file name and line number in front of
 * the message.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.util;

import android.util.Log;

public class Trace {
	/**
	 * Final tag is this prefix plus the caller's tag, for example "SSCA_NX1_renamer".
	 */
	private static final String TAG = "SSCA_NX1_";
	private static final boolean DEBUG_MODE = true;
	
	public static void e(String tag, String str) {
		if (!DEBUG_MODE) return;
		Exception e = new Exception();
		StackTraceElement[] st = e.getStackTrace();
		// Frame 0 is this Trace method and frame 1 its caller, so calling through another wrapper
		// would log the wrapper's location instead.
		StackTraceElement el = st[1];
		Log.e(TAG + tag, String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str));
	}
	public static void w(String tag, String str) {
		if (!DEBUG_MODE) return;
		Exception e = new Exception();
		StackTraceElement[] st = e.getStackTrace();
		StackTraceElement el = st[1];
		Log.w(TAG + tag, String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str));
	}
	public static void i(String tag, String str) {
		if (!DEBUG_MODE) return;
		Exception e = new Exception();
		StackTraceElement[] st = e.getStackTrace();
		StackTraceElement el = st[1];
		Log.i(TAG + tag, String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str));
	}
	public static void d(String tag, String str) {
		if (!DEBUG_MODE) return;
		Exception e = new Exception();
		StackTraceElement[] st = e.getStackTrace();
		StackTraceElement el = st[1];
		Log.d(TAG + tag, String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str));
	}
	public static void v(String tag, String str) {
		if (!DEBUG_MODE) return;
		Exception e = new Exception();
		StackTraceElement[] st = e.getStackTrace();
		StackTraceElement el = st[1];
		Log.v(TAG + tag, String.format("[%s : %s] %s", el.getFileName(), el.getLineNumber(), str));
	}
}
