/*
 * Writes log lines under a single tag, prefixed with the source file and line of the caller, which
 * it takes from the stack trace of a newly created Exception. The e method also adds the file and
 * line of the caller's caller. A fixed level decides which methods log: d needs level 5 and the
 * rest need level 1. Every call that logs pays for capturing a stack trace.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.util.Log;

public class Trace {

	private static final int DEBUG_LEVEL_1 = 1;
	private static final int DEBUG_LEVEL_2 = 2;
	private static final int DEBUG_LEVEL_3 = 3;
	private static final int DEBUG_LEVEL_4 = 4;
	private static final int DEBUG_LEVEL_5 = 5;
	private static final int DEBUG_LEVEL_NONE = 0;
	
	/**
	 * At level 5 all methods log. A value below 5 silences only d, and DEBUG_LEVEL_NONE silences
	 * them all.
	 */
	private static final int DEBUG_LEVEL = DEBUG_LEVEL_5;

	private static final String TAG = "ProSuggestMode";

    public static void e(String msg) {
        if (DEBUG_LEVEL >= DEBUG_LEVEL_1) {
            // Get calling method location and its caller's
            Exception ex = new Exception();
            // Index 0 of the trace is this method, index 1 its direct caller and index 2 the
            // caller's caller.
            StackTraceElement traceElement = ex.getStackTrace()[1];
            StackTraceElement traceElement2 = ex.getStackTrace()[2];

            // The message reads as caller file and line, then the next frame's file and line, then
            // the text.
            String enhancedMsg = String.format("[%s : %s / %s : %s] %s", traceElement.getFileName(), traceElement.getLineNumber(),
                    traceElement2.getFileName(), traceElement2.getLineNumber(), msg);

            Log.e(TAG, enhancedMsg);
        }

    }

    public static void w(String msg) {
        if (DEBUG_LEVEL >= DEBUG_LEVEL_1) {
            // Get calling method location
            Exception ex = new Exception();
            StackTraceElement traceElement = ex.getStackTrace()[1];

            String enhancedMsg = String.format("[%s : %s] %s", traceElement.getFileName(), traceElement.getLineNumber(), msg);

            Log.w(TAG, enhancedMsg);
        }
    }

    public static void i(String msg) {
        if (DEBUG_LEVEL >= DEBUG_LEVEL_1) {
            // Get calling method location
            Exception ex = new Exception();
            StackTraceElement traceElement = ex.getStackTrace()[1];

            String enhancedMsg = String.format("[%s : %s] %s", traceElement.getFileName(), traceElement.getLineNumber(), msg);

            Log.i(TAG, enhancedMsg);
        }
    }

    public static void d(String msg) {
        // Only d needs the highest level, so it is the first to be silenced when the level is
        // lowered.
        if (DEBUG_LEVEL >= DEBUG_LEVEL_5) {
            // Get calling method location
            Exception ex = new Exception();

            StackTraceElement traceElement = ex.getStackTrace()[1];

            String enhancedMsg = String.format("[%s : %s] %s", traceElement.getFileName(), traceElement.getLineNumber(), msg);

            Log.d(TAG, enhancedMsg);
        }
    }

    public static void v(String msg) {
        if (DEBUG_LEVEL >= DEBUG_LEVEL_1) {
            // Get calling method location
            Exception ex = new Exception();
            StackTraceElement traceElement = ex.getStackTrace()[1];

            String enhancedMsg = String.format("[%s : %s] %s", traceElement.getFileName(), traceElement.getLineNumber(), msg);

            Log.v(TAG, enhancedMsg);
        }
    }
}
