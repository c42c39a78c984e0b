/*
 * Stand-in for Android's media store (authority "media"), which Robolectric does not have: a plain
 * table of the files the app has scanned, queried as the platform's provider is (a selection may
 * close its own parenthesis to add a GROUP BY; projections may hold "expression as name").
 * The host (the start, the tests) registers it and feeds it the scanned files through scan().
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
	public static final String AUTHORITY = "media";
	private static final String TABLE = "files";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "standin_media.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT, _display_name TEXT,"
						+ " mime_type TEXT, media_type INTEGER, _size INTEGER, datetaken INTEGER, date_modified INTEGER,"
						+ " orientation INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** What the media scanner does with one file: records it (or forgets it when it is gone); its Uri, or null. */
	public static Uri scan(Context context, String path) {
		File file = new File(path);
		Uri files = MediaStore.Files.getContentUri("external");
		if (!file.isFile()) {
			context.getContentResolver().delete(files, "_data=?", new String[] { path });
			return null;
		}
		String name = file.getName();
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH) : "";
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		values.put("_display_name", name);
		values.put("mime_type", mime);
		values.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("video/") ? 3 : 0);
		values.put("_size", file.length());
		values.put("datetaken", file.lastModified());
		values.put("date_modified", file.lastModified() / 1000);
		return context.getContentResolver().insert(files, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE);
		if (isItem(uri)) {
			builder.appendWhere("_id=" + ContentUris.parseId(uri));
		}
		return builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** A file recorded again replaces its row. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (isItem(uri)) {
			selection = "_id=" + ContentUris.parseId(uri);
			selectionArgs = null;
		}
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}
}
