/*
 * Holds the database file name, the schema version and, for each of the two tables, its column
 * names plus the SQL to create and drop it. DIDBOpenHelper builds every statement and query from
 * these constants.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.database;

import android.provider.BaseColumns;

import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;

public class DIDataBase {

    /**
     * Evaluated once when the class loads, so the path is fixed for the process; the name is a
     * full path, not a bare file name.
     */
    public static final String DATABASE_NAME = FileUtil.getDefaultDBPath() + "qtdb.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates both tables.
     */
    public static final int DATABASE_VERSION = 1;

    public static final class MediaTable implements BaseColumns {

        public static final String TABLE_NAME = "media";

        public static final String COLUMN_DEVICE_UID = "device_uid";

        public static final String COLUMN_NAME = "name";

        public static final String COLUMN_SHOT_TYPE = "shot_type";

        public static final String COLUMN_ORIGINAL_URL = "original_url";

        public static final String COLUMN_SCREEN_URL = "screen_url";

        public static final String COLUMN_THUMB_URL = "thumb_url";

        public static final String COLUMN_DOWNLOAD_FILE_PATH = "download_path";

        /**
         * DIDBOpenHelper never writes this column; the current_date default below fills it, and
         * getDeleteFileFromDate queries it.
         */
        public static final String COLUMN_DATE_TAKEN = "date_media";
        
        public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + BaseColumns._ID + " integer primary key autoincrement, " + COLUMN_DEVICE_UID
                + " text not null , " + COLUMN_NAME + " text not null , " + COLUMN_SHOT_TYPE
                + " text , " + COLUMN_ORIGINAL_URL + " text ," + COLUMN_SCREEN_URL + " text ,"
                + COLUMN_THUMB_URL + " text ," + COLUMN_DOWNLOAD_FILE_PATH
                + " text," +  COLUMN_DATE_TAKEN  + " datetime default current_date" + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    }

    public static final class BadgeTable implements BaseColumns {

        public static final String TABLE_NAME = "badge";

        public static final String COLUMN_DEVICE_UID = "device_uid";

        public static final String COLUMN_COUNT = "count";

        /**
         * device_uid is not unique, so one device can own several rows, and count may be null.
         */
        public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + BaseColumns._ID + " integer primary key autoincrement, " + COLUMN_DEVICE_UID
                + " text not null , " + COLUMN_COUNT + " INT " + ");";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }
}
