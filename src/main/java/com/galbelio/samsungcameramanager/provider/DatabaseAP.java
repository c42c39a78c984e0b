package com.galbelio.samsungcameramanager.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the managed access point table: a camera AP the app joins by itself when a scan
 * finds it. The SSID is stored without quotes, as ScanResult.SSID has it.
 */
public class DatabaseAP {
	public static final String TABLE_NAME = "ManagedAP";

	public static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME + " ("
			+ "_id" + " INTEGER PRIMARY KEY, "
			+ "ssid" + " TEXT"
			+ ");";

	private long mId = -1;
	private String mSSID;

	public DatabaseAP(String ssid) {
		mSSID = ssid;
	}

	public static DatabaseAP builder(Cursor cursor) {
		DatabaseAP ap = new DatabaseAP(cursor.getString(cursor.getColumnIndexOrThrow("ssid")));
		ap.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		return ap;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ssid", mSSID);
		return values;
	}

	public String getSSID() {
		return mSSID;
	}
}
