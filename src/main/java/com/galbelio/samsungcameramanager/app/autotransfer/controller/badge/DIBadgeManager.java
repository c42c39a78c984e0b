/*
 * Keeps a per-device badge count in the app database, keyed by the Bluetooth address of the
 * currently connected device, and mirrors it onto the launcher icon through a badge-count
 * broadcast. One shared instance holds the last count read or written in mBadgeCount, and both the
 * broadcast and the registered listeners receive that field. Incrementing, resetting and reading
 * each open a database helper, query the connected device's row, update the field and broadcast
 * it. Incrementing and resetting also notify listeners.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.badge;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.DIBTManager;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.util.ListenerList;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;

public class DIBadgeManager
{
	private static final String TAG = DIBadgeManager.class.getSimpleName();

	/**
	 * Created lazily under the class lock in getInstance, so all callers share one count and one
	 * listener list.
	 */
	private static DIBadgeManager instance = null;
	private ListenerList onBadgeCountListenerList;
	/**
	 * Starts at -1 until a database read or write sets it; getBadgeCount also falls back to -1 on
	 * any exception.
	 */
	private int mBadgeCount;

	private DIBadgeManager()
	{
		onBadgeCountListenerList = new ListenerList();
		mBadgeCount = -1;
	}

	public synchronized static DIBadgeManager getInstance()
	{
		if (instance == null)
		{
			instance = new DIBadgeManager();
		}

		return instance;
	}

	public void showBadgeOnAppIcon(Context context, int count)
	{
		String mPackageName = context.getPackageName();
		// The badge is always attributed to this fixed activity class, whichever component calls
		// in.
		String mClassName = "com.galbelio.samsungcameramanager.app.btm.SAPInstallerActivity";

		Intent mBadgeIntent = new Intent();
		mBadgeIntent.setAction("com.sec.intent.action.BADGE_COUNT_UPDATE");
		mBadgeIntent.putExtra("badge_count_package_name", mPackageName);
		mBadgeIntent.putExtra("badge_count_class_name", mClassName);
		mBadgeIntent.putExtra("badge_count", count);
		context.sendBroadcast(mBadgeIntent);
	}

	public void onBadgeCounting(Context context)
	{
		DIDBOpenHelper helper = new DIDBOpenHelper(context);
		helper.open();
		Cursor cursor = helper.getMatchBadgeCursor(DIBTManager.getConnectedDeviceUid());

		// With no row yet for this device, the first counted transfer starts it at 1. With a row
		// holding 4, the else branch stores and shows 5.
		if (cursor.getCount() == 0)
		{
			mBadgeCount = 1;
			helper.insertBadge(DIBTManager.getConnectedDeviceUid());
		}
		else
		{
			cursor.moveToFirst();
			mBadgeCount = cursor.getInt(cursor.getColumnIndex("count"));
			mBadgeCount++;

			Trace.d(TAG, "column idx : " + cursor.getColumnIndex("_id") + " id : " + cursor.getLong(cursor.getColumnIndex("_id")) + " mBadgeCount : " + mBadgeCount);
			helper.updateBadge(cursor.getLong(cursor.getColumnIndex("_id")), mBadgeCount);
		}

		helper.close();
		// The helper is closed before the broadcast and the listener calls, and the cursor is
		// closed only after them.
		showBadgeOnAppIcon(context, mBadgeCount);
		performOnBadgeCounting();

		if (cursor != null)
			cursor.close();
	}

	public void onBadgeCountReset(Context context)
	{
		DIDBOpenHelper helper = new DIDBOpenHelper(context);
		helper.open();
		Cursor cursor = helper.getMatchBadgeCursor(DIBTManager.getConnectedDeviceUid());

		// Listeners are notified only when a row exists. With no row the field keeps its previous
		// value, and that value is still broadcast below.
		if (cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			mBadgeCount = 0;
			helper.updateBadge(cursor.getLong(cursor.getColumnIndex("_id")), mBadgeCount);
			performOnBadgeCounting();
		}

		helper.close();
		showBadgeOnAppIcon(context, mBadgeCount);

		if (cursor != null)
			cursor.close();
	}

	public void addOnBadgeCountListener(DIOnBadgeCountListener onBadgeCountListener)
	{
		onBadgeCountListenerList.add(onBadgeCountListener);
	}

	public void removeOnBadgeCountListener(DIOnBadgeCountListener onBadgeCountListener)
	{
		onBadgeCountListenerList.remove(onBadgeCountListener);
	}

	private void performOnBadgeCounting()
	{
		// Each listener receives the shared field value; the boolean each one returns is ignored.
		int count = onBadgeCountListenerList.size();

		for (int i = 0; i < count; i++)
		{
			DIOnBadgeCountListener mOnBadgeCountListener = (DIOnBadgeCountListener) onBadgeCountListenerList.get(i);
			mOnBadgeCountListener.onBadgeCounted(mBadgeCount);
		}
	}

	public int getBadgeCount(Context context)
	{
		Cursor cursor = null;

		try
		{
			DIDBOpenHelper helper = new DIDBOpenHelper(context);
			helper.open();

			cursor = helper.getMatchBadgeCursor(DIBTManager.getConnectedDeviceUid());

			// A device with no row reads as 0. The value read is rebroadcast, so calling this also
			// refreshes the icon badge.
			if (cursor.getCount() == 0)
			{
				mBadgeCount = 0;
			}
			else
			{
				cursor.moveToFirst();
				mBadgeCount = cursor.getInt(cursor.getColumnIndex("count"));
			}

			helper.close();
			if (cursor != null)
				cursor.close();
		}
		catch (Exception e)
		{
			mBadgeCount = -1;
			if (cursor != null)
				cursor.close();
		}

		Trace.d(TAG, "mBadgeCount :  " + mBadgeCount);

		showBadgeOnAppIcon(context, mBadgeCount);

		return mBadgeCount;
	}

}
