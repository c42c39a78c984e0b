package com.galbelio.samsungcameramanager.app.btm.activitystack;

import android.app.Activity;

import java.util.LinkedHashMap;

/**
 * The app's living activities in creation order, each under an id made of its class name and
 * identity, with the last lifecycle state it reported.
 */
public class ActivityStack {
	public static boolean IS_BTMAIN_NOT_CLOSED = false;
	public static boolean IS_BTMAIN_BACKGROUND = false;

	public enum State {
		CREATED, RESUMED, PAUSED
	}

	private static class Record {
		Activity activity;
		State state;
	}

	private static ActivityStack mInstance;
	private final LinkedHashMap<String, Record> mRecords = new LinkedHashMap<String, Record>();

	public static synchronized ActivityStack getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityStack();
		}
		return mInstance;
	}

	private static String idOf(Activity activity) {
		return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
	}

	private synchronized void setState(Activity activity, State state) {
		String id = idOf(activity);
		Record record = mRecords.get(id);
		if (record == null) {
			record = new Record();
			mRecords.put(id, record);
		}
		record.activity = activity;
		record.state = state;
	}

	public void regOnCreateState(Activity activity) {
		setState(activity, State.CREATED);
	}

	public void regOnResumeState(Activity activity) {
		setState(activity, State.RESUMED);
	}

	public void regOnPauseState(Activity activity) {
		setState(activity, State.PAUSED);
	}

	public synchronized void regOnDestroyState(Activity activity) {
		mRecords.remove(idOf(activity));
	}

	/** Drops the reference to an activity that is destroyed only to be created again (rotation). */
	public void removeActivityRef(Activity activity) {
		regOnDestroyState(activity);
	}

	public synchronized String[] getAliveIDs() {
		return mRecords.keySet().toArray(new String[mRecords.size()]);
	}

	public synchronized Activity getActivity(String id) {
		Record record = mRecords.get(id);
		return record == null ? null : record.activity;
	}
}
