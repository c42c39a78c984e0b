package com.galbelio.samsungcameramanager.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import com.galbelio.samsungcameramanager.provider.DatabaseAP;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's stored data behind static calls: the managed camera access points (in the
 * connection manager's own database), the media store of the phone, and the camera's files as
 * Mobile Link last listed them (DatabaseMedia.CONTENT_URI).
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

	/** Records a file saved on the phone in the media store. */
	public static void addForLocatMedia(Context context, String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		values.put(MediaStore.MediaColumns.MIME_TYPE, Utils.getMimeType(path));
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
	}

	/** Removes a file of the phone's gallery from the media store. */
	public static void deleteForLocalMedia(Context context, DatabaseMedia media) {
		context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
				new String[] { media.getOriginalPath() });
	}

	/** Removes the camera's files of that URL (_data), or all of them when it is null. */
	public static void deleteForCameraMedia(Context context, String path) {
		context.getContentResolver().delete(DatabaseMedia.CONTENT_URI, path == null ? null : "_data=?",
				path == null ? null : new String[] { path });
	}

	public static void putForCameraMedia(Context context, DatabaseMedia media) {
		context.getContentResolver().insert(DatabaseMedia.CONTENT_URI, media.getContentValues());
	}

	/** The camera's file of that URL (_data), or when it is null of that title; null when there is none. */
	public static DatabaseMedia getForCameraMedia(Context context, String path, String title) {
		Cursor cursor = context.getContentResolver().query(DatabaseMedia.CONTENT_URI, null, path == null ? "title=?" : "_data=?",
				new String[] { path == null ? title : path }, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? DatabaseMedia.builder(cursor) : null;
		} finally {
			cursor.close();
		}
	}
}
