package com.galbelio.samsungcameramanager.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbelio.samsungcameramanager.provider.DatabaseAP;

import java.util.ArrayList;

/**
 * The app's stored tables behind static calls: the managed camera access points (in the
 * connection manager's own database).
 */
public class DatabaseManager {
	private static final String AP_DATABASE_NAME = "cm.db";

	private static class APOpenHelper extends SQLiteOpenHelper {
		APOpenHelper(Context context) {
			super(context, AP_DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DatabaseAP.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static APOpenHelper sAPHelper;
	private static Context sAPContext;

	private static synchronized SQLiteDatabase apDatabase(Context context) {
		if (sAPHelper == null || sAPContext != context.getApplicationContext()) {
			sAPContext = context.getApplicationContext();
			sAPHelper = new APOpenHelper(sAPContext);
		}
		return sAPHelper.getWritableDatabase();
	}

	/** Every managed access point; empty when there is none. */
	public static ArrayList<DatabaseAP> fetchAllForAP(Context context) {
		ArrayList<DatabaseAP> aps = new ArrayList<DatabaseAP>();
		Cursor cursor = apDatabase(context).query(DatabaseAP.TABLE_NAME, null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				aps.add(DatabaseAP.builder(cursor));
			}
		} finally {
			cursor.close();
		}
		return aps;
	}

	public static void putForAP(Context context, DatabaseAP ap) {
		apDatabase(context).insert(DatabaseAP.TABLE_NAME, null, ap.getContentValues());
	}

	public static void deleteAllForAP(Context context) {
		apDatabase(context).delete(DatabaseAP.TABLE_NAME, null, null);
	}
}
