/*
 * Wraps an SQLite database holding two tables, media records of transferred files and per-device
 * badge counts, behind insert, update, delete and query methods. open() must run before any other
 * call, since every method uses the mDB handle it sets, and close() ends that handle. The lookups
 * that take no device id read the connected device from DIBTManager and drop the device filter
 * when it reports an empty id. Cursor-returning methods leave closing to the caller, while builder
 * and getMatchBadge close their own cursors.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.DIBTManager;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype.DIDTOBadge;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype.DIDTOMedia;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;

public class DIDBOpenHelper {
    private static final String TAG = DIDBOpenHelper.class.getSimpleName();

    /**
     * Created in open(); its onCreate and onUpgrade define the schema.
     */
    private DatabaseHelper mDBHelper;

    /**
     * Null until open() succeeds; shared by every query and write below.
     */
    private SQLiteDatabase mDB;

    private Context mContext;

    public DIDBOpenHelper(Context context) {
        this.mContext = context;
    }

    /*
     * dbOpen
     */
    public void open() {
        // The database name carries this directory as a prefix, so the folder is created before
        // the helper tries to open the file there.
        FileUtil.makeDirectorys(FileUtil.getDefaultDBPath());
        try {
            mDBHelper = new DatabaseHelper(mContext,
                    DIDataBase.DATABASE_NAME, null, DIDataBase.DATABASE_VERSION);
            mDB = mDBHelper.getWritableDatabase();
        } catch (SQLiteException sqe) {
            Trace.d(TAG, "==> Exception when opening SQLiteDatabase, msg: " + sqe.getMessage());
            sqe.printStackTrace();
        } catch (Exception e) {
            Trace.d(TAG, "==> Unknown Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs after either catch, so a failed first open gets one more attempt; an exception
            // thrown by this retry is not caught and leaves open().
            if (mDB == null) {
                Trace.d(TAG, "==> Again try to load the database");
                mDB = mDBHelper.getWritableDatabase();
            }
        }
    }

    /*
     * dbClose
     */
    public void close() {
        mDB.close();
    }

    /*
     * insertMedia
     */
    public long insertMedia(DIDTOMedia media) {
        // The date_media column is not set, so each new row takes the column default current_date.
        // Returns the new row id, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put(DIDataBase.MediaTable.COLUMN_DEVICE_UID, media.getDeviceUid());
        values.put(DIDataBase.MediaTable.COLUMN_NAME, media.getName());
        values.put(DIDataBase.MediaTable.COLUMN_SHOT_TYPE, media.getShotType());
        values.put(DIDataBase.MediaTable.COLUMN_ORIGINAL_URL, media.getOriginalUrl());
        values.put(DIDataBase.MediaTable.COLUMN_SCREEN_URL, media.getScreenUrl());
        values.put(DIDataBase.MediaTable.COLUMN_THUMB_URL, media.getThumbUrl());
        values.put(DIDataBase.MediaTable.COLUMN_DOWNLOAD_FILE_PATH, media.getDownloadFilePath());
        return mDB.insert(DIDataBase.MediaTable.TABLE_NAME, null, values);
    }

    /*
     * updateMedia
     */
    public boolean updateMedia(long id, DIDTOMedia media) {
        ContentValues values = new ContentValues();
        values.put(DIDataBase.MediaTable.COLUMN_DEVICE_UID, media.getDeviceUid());
        values.put(DIDataBase.MediaTable.COLUMN_NAME, media.getName());
        values.put(DIDataBase.MediaTable.COLUMN_SHOT_TYPE, media.getShotType());
        values.put(DIDataBase.MediaTable.COLUMN_ORIGINAL_URL, media.getOriginalUrl());
        values.put(DIDataBase.MediaTable.COLUMN_SCREEN_URL, media.getScreenUrl());
        values.put(DIDataBase.MediaTable.COLUMN_THUMB_URL, media.getThumbUrl());
        values.put(DIDataBase.MediaTable.COLUMN_DOWNLOAD_FILE_PATH, media.getDownloadFilePath());
        // Every content column is overwritten, so fields left null in media are written as null;
        // returns true when at least one row with this _id changed.
        return mDB.update(DIDataBase.MediaTable.TABLE_NAME, values, DIDataBase.MediaTable._ID + "="
                + id, null) > 0;
    }

    /*
     * deleteMedia
     */
    public boolean deleteMedia(long id) {
        return mDB.delete(DIDataBase.MediaTable.TABLE_NAME, DIDataBase.MediaTable._ID + "=" + id,
                null) > 0;
    }

    /**
     * deleteDate must match the stored text of date_media, which current_date writes as
     * YYYY-MM-DD. With no connected device only the date is matched; with one, rows must also
     * belong to that device and have an original_url.
     */
    public Cursor getDeleteFileFromDate(String deleteDate) {
        String deviceUid = DIBTManager.getConnectedDeviceUid();
        String sql = "";
        String[] args = null;
        if (deviceUid.equals("")) {
            sql = "select * from " + DIDataBase.MediaTable.TABLE_NAME + " where "
                    + DIDataBase.MediaTable.COLUMN_DATE_TAKEN + "=?";
            args = new String[] { String.valueOf(deleteDate) };
        } else {
            sql = "select * from " + DIDataBase.MediaTable.TABLE_NAME + " where "
                    + DIDataBase.MediaTable.COLUMN_DEVICE_UID + "=? AND " 
                    + DIDataBase.MediaTable.COLUMN_DATE_TAKEN + "=?" 
                    + " AND " + DIDataBase.MediaTable.COLUMN_ORIGINAL_URL  + " IS NOT NULL" ;
            args = new String[] { deviceUid, String.valueOf(deleteDate) };
        }
        // Logs the SQL text only; the bound arguments are not included.
        Trace.d("mgk", "" + sql);
        return mDB.rawQuery(sql, args);
    }
    
    public Cursor getMatchMediaCursor(String name) {
        String deviceUid = DIBTManager.getConnectedDeviceUid();
        // An empty id means no device filter, so a name shared by several devices matches all
        // their rows.
        if (deviceUid.equals("")) {
            String sql = "select * from " + DIDataBase.MediaTable.TABLE_NAME + " where "
                    + DIDataBase.MediaTable.COLUMN_NAME + "=?";
            return mDB.rawQuery(sql, new String[] { String.valueOf(name) });
        } else {
            return getMatchMediaCursor(deviceUid, name);
        }
    }

    public Cursor getMatchMediaCursor(String deviceUid, String name) {
        String sql = "select * from " + DIDataBase.MediaTable.TABLE_NAME + " where "
                + DIDataBase.MediaTable.COLUMN_DEVICE_UID + "=? AND "
                + DIDataBase.MediaTable.COLUMN_NAME + "=?";
        return mDB.rawQuery(sql, new String[] { String.valueOf(deviceUid), String.valueOf(name) });
    }

    /**
     * Looks the title up through getMatchMediaCursor, so the connected-device filter applies, and
     * copies only the first matching row. With no match the returned object keeps its default
     * field values; it is never null.
     */
    public DIDTOMedia builder(String title) {
        DIDTOMedia dtoMedia = new DIDTOMedia();

        Cursor cursor = getMatchMediaCursor(title);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                dtoMedia.setDeviceUid(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_DEVICE_UID)));
                dtoMedia.setName(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_NAME)));
                dtoMedia.setShotType(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_SHOT_TYPE)));
                dtoMedia.setOriginalUrl(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_ORIGINAL_URL)));
                dtoMedia.setScreenUrl(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_SCREEN_URL)));
                dtoMedia.setThumbUrl(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_THUMB_URL)));
                dtoMedia.setDownloadFilePath(cursor.getString(cursor
                        .getColumnIndex(DIDataBase.MediaTable.COLUMN_DOWNLOAD_FILE_PATH)));
                break;
            }
        }

        // Closed here in every case, since the caller receives only the copied object.
        if (cursor != null) {
            cursor.close();
        }

        return dtoMedia;
    }

    /*
     * insertBadge
     */
    public long insertBadge(String deviceUid) {
        ContentValues values = new ContentValues();
        values.put(DIDataBase.BadgeTable.COLUMN_DEVICE_UID, deviceUid);
        // A new device's badge starts at count 1, not 0; returns the row id, or -1 on failure.
        values.put(DIDataBase.BadgeTable.COLUMN_COUNT, 1);
        return mDB.insert(DIDataBase.BadgeTable.TABLE_NAME, null, values);
    }

    /*
     * updateBadge
     */
    public boolean updateBadge(long id, int count) {
        ContentValues values = new ContentValues();
        values.put(DIDataBase.BadgeTable.COLUMN_COUNT, count);
        return mDB.update(DIDataBase.BadgeTable.TABLE_NAME, values, DIDataBase.BadgeTable._ID + "="
                + id, null) > 0;
    }

    /**
     * Matches by device_uid rather than _id; the badge table has no unique constraint on that
     * column, so every row for the device receives the same count.
     */
    public boolean updateBadge(DIDTOBadge dtoBadge) {
        ContentValues values = new ContentValues();
        values.put(DIDataBase.BadgeTable.COLUMN_COUNT, dtoBadge.getCount());
        return mDB.update(DIDataBase.BadgeTable.TABLE_NAME, values,
                DIDataBase.BadgeTable.COLUMN_DEVICE_UID + "=?",
                new String[] { String.valueOf(dtoBadge.getDevice_uid()) }) > 0;
    }

    /*
     * deleteBadge
     */
    public boolean deleteBadge(long id) {
        return mDB.delete(DIDataBase.BadgeTable.TABLE_NAME, DIDataBase.BadgeTable._ID + "=" + id,
                null) > 0;
    }

    /*
     * getBadgeCursor
     */
    public Cursor getBadgeCursor(long id) {
        // The cursor is moved to the first row when there is one, so callers can read at once; the
        // caller must close it.
        Cursor c = mDB.query(DIDataBase.BadgeTable.TABLE_NAME, null, DIDataBase.BadgeTable._ID
                + "=" + id, null, null, null, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
        }

        return c;
    }

    /*
     * getMatchBadgeCursor
     */
    public Cursor getMatchBadgeCursor(String deviceUid) {
        String sql = "select * from " + DIDataBase.BadgeTable.TABLE_NAME + " where "
                + DIDataBase.BadgeTable.COLUMN_DEVICE_UID + "=?";
        Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(deviceUid) });
        return c;
    }

    /*
     * getMatchBadge
     */
    public DIDTOBadge getMatchBadge(String deviceUid) {
        // Stays null when the device has no badge row, so callers must check for null.
        DIDTOBadge dtoBadge = null;

        Cursor c = getMatchBadgeCursor(deviceUid);

        if (c.getCount() > 0) {
            // moveToFirst plus the immediate break reads just the first row once; two rows for one
            // device yield the first row's count only.
            while (c.moveToFirst()) {
                dtoBadge = new DIDTOBadge(c.getString(c
                        .getColumnIndex(DIDataBase.BadgeTable.COLUMN_DEVICE_UID)),
                        c.getInt(c.getColumnIndex(DIDataBase.BadgeTable.COLUMN_COUNT)));
                break;
            }
        }

        c.close();
        return dtoBadge;
    }

    /*
     * 
     * DatabaseHelper Class
     * 
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * name is the full DIDataBase.DATABASE_NAME, directory included.
         */
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            /*
             * Table Create
             */
            db.execSQL(DIDataBase.MediaTable.CREATE_TABLE);
            // SQLiteOpenHelper calls this only when the database file does not yet exist.
            db.execSQL(DIDataBase.BadgeTable.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            /*
             * Table Update
             */
            db.execSQL(DIDataBase.MediaTable.DROP_TABLE);
            db.execSQL(DIDataBase.BadgeTable.DROP_TABLE);

            // Any version change drops both tables and rebuilds them, so all stored media and
            // badge rows are lost; oldVersion and newVersion are not consulted.
            onCreate(db);
        }
    }
}
