/*
 * Serves the rows of one SQLite table through content URIs: the table URI for many rows, and the
 * table URI plus a numeric id for one. The UriMatcher sorts each URI into those two cases; query,
 * delete and update narrow to that id when it is given. Each write notifies observers of the URI,
 * which refreshes cursors that query registered on it. The helper made in onCreate opens the
 * database only on first use.
 */
package com.galbelio.samsungcameramanager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The store of the camera's media rows behind DatabaseMedia.CONTENT_URI. Queries go through a
 * non-strict query builder, so a selection may close its own parenthesis to add a GROUP BY, and a
 * projection may hold "expression as name" columns.
 */
public class CameraMediaProvider extends ContentProvider {
	private static final String AUTHORITY = "com.galbelio.samsungcameramanager";
	private static final int MEDIA = 1;
	private static final int MEDIA_ID = 2;
	/**
	 * match returns NO_MATCH for any other URI, and then every method treats it as the whole
	 * table.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, DatabaseMedia.TABLE_NAME, MEDIA);
		// "#" matches only digits: ".../42" gives MEDIA_ID, while ".../abc" gives NO_MATCH.
		MATCHER.addURI(AUTHORITY, DatabaseMedia.TABLE_NAME + "/#", MEDIA_ID);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// The table is created from DatabaseMedia.CREATE_TABLE the first time a database getter
		// finds no file.
		mHelper = new SQLiteOpenHelper(getContext(), "cameramedia.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(DatabaseMedia.CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == MEDIA_ID ? DatabaseMedia.CONTENT_ITEM_TYPE : DatabaseMedia.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(DatabaseMedia.TABLE_NAME);
		// The map renames or limits the columns a projection may ask for.
		builder.setProjectionMap(DatabaseMedia.PROJECTION_MAP);
		if (MATCHER.match(uri) == MEDIA_ID) {
			// For a URI ending in 42 this adds "_id=42", which is ANDed with the caller's
			// selection.
			builder.appendWhere("_id=" + ContentUris.parseId(uri));
		}
		// There is no GROUP BY or HAVING, and the default order applies when sortOrder is null.
		Cursor cursor = builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder != null ? sortOrder : DatabaseMedia.DEFAULT_SORT_ORDER);
		// Lets notifyChange on this URI tell the cursor to reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert returns -1 when the row is refused, so the returned URI then ends in -1.
		long id = mHelper.getWritableDatabase().insert(DatabaseMedia.TABLE_NAME, null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(DatabaseMedia.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) == MEDIA_ID) {
			// For an item URI the caller's selection is replaced, not combined, so only that id's
			// row goes.
			selection = "_id=?";
			selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
		}
		// A null selection deletes every row, and count is how many went.
		int count = mHelper.getWritableDatabase().delete(DatabaseMedia.TABLE_NAME, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) == MEDIA_ID) {
			selection = "_id=?";
			selectionArgs = new String[] { String.valueOf(ContentUris.parseId(uri)) };
		}
		int count = mHelper.getWritableDatabase().update(DatabaseMedia.TABLE_NAME, values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
	}
}
