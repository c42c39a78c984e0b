/*
 * Models one row of the CameraMedia table and converts it both ways: getContentValues turns an
 * object into column values for writing, and builder(Cursor) rebuilds one from a query row,
 * filling fallbacks for any optional column the cursor lacks. The helper-based builders then look
 * up shot type, original image URL and download path by title through DIDBOpenHelper. buildForQT
 * also keeps a caller-supplied map keyed by row id, so a second request for the same id returns
 * the cached object. The static constants at the end hold the table schema, content URI, MIME
 * types, projection and column positions.
 */
package com.galbelio.samsungcameramanager.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype.DIDTOMedia;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
* Model class for a row of the CameraMedia table
*/
public class DatabaseMedia implements GalleryColumns, Serializable {

    // data
    private long mUriID = -1L;

    private String mTitle = null;

    private String mOriginalPath = null;

    private String mThumbnailPath = null;

    private String mViewerPath = null;

    /**
     * Holds the value of the media_type column; when that column is missing, builder derives 1 for
     * image mime types and 3 for everything else.
     */
    private int mMediaType = 0;

    private String mMediaSize = null;

    /**
     * Milliseconds passed straight to java.util.Date; stays 0 when the cursor has no datetaken
     * column.
     */
    private long mDateTaken = 0;
    
    /**
     * Derived from mDateTaken as yyyy-MM-dd in the default locale and time zone; it is never
     * written back by getContentValues.
     */
    private String mDateTakenString = null;

    /**
     * Set only by the two helper-based builders and left null otherwise.
     */
    private String mShotType = null;

    private String mOriginalImageURL = null;

    private int mOrientation = 0;

    private String mDownloadFilePath = null;

    // constructor
    public DatabaseMedia() {
    }

    /**
     * The row id stays -1, so getUri returns null for objects made here until they are rebuilt
     * from a cursor.
     */
    public DatabaseMedia(String title, String originalPath, String thumbnailPath, String viewerPath,
            int mediaType, String mediaSize, long dateTaken, int orientation,
            String downloadFilePath) {

        mTitle = title;
        mOriginalPath = originalPath;
        mThumbnailPath = thumbnailPath;
        mViewerPath = viewerPath;
        mMediaType = mediaType;
        mMediaSize = mediaSize;
        mDateTaken = dateTaken;
        // The date string is formatted once here, so it does not track later changes to
        // mDateTaken.
        mDateTakenString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(mDateTaken));
        mOrientation = orientation;
        mDownloadFilePath = downloadFilePath;
    }

    public Uri getUri() {
        // Returns null for unsaved objects; for id 5 it yields CONTENT_URI with "/5" appended.
        if(mUriID!=-1){
            return ContentUris.withAppendedId(CONTENT_URI, mUriID);
        }
        else
            return null;
    }
    
    // getter / setter
    public long getID() {
        return mUriID;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public String getViewerPath() {
        return mViewerPath;
    }

    public long getDateTaken() {
        return mDateTaken;
    }
    
    public String getDateTakenString() {
        return mDateTakenString;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public String getMediaSize() {
        return mMediaSize;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getShotType() {
        return mShotType;
    }

    public String getOriginalImageURL() {
        return mOriginalImageURL;
    }

    public void setOriginalImageURL(String OriginalImageUrl) {
        this.mOriginalImageURL = OriginalImageUrl;
    }
    
    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }
    
    /**
     * The _id, shot type, original URL and date string are left out, so an insert gets its id from
     * the database. The keys match the CREATE_TABLE column names.
     */
    public ContentValues getContentValues() {

        ContentValues values = new ContentValues();

        values.put("title", mTitle);
        values.put("_data", mOriginalPath);
        values.put("thumbnail_path", mThumbnailPath);
        values.put("screen_path", mViewerPath);
        values.put("media_type", mMediaType);
        values.put("_size", mMediaSize);
        values.put("datetaken", mDateTaken);
        values.put("orientation", mOrientation);
        values.put("download_path", mDownloadFilePath);

        return values;
    }
    
    /**
     * The cursor must already sit on a row. With a null cursor the result has id -1, null paths
     * and a null date string.
     */
    public static DatabaseMedia builder(Cursor cursor) {
        
        DatabaseMedia media = new DatabaseMedia();
        
        if(cursor!=null) {
            
            // The _id, title and _data columns are read without an index check, so the cursor must
            // contain all three.
            media.mUriID = cursor.getLong(cursor.getColumnIndex("_id"));
            media.mTitle = cursor.getString(cursor.getColumnIndex("title"));
            media.mOriginalPath = cursor.getString(cursor.getColumnIndex("_data"));
            
            int colmIndex = 0;
            colmIndex = cursor.getColumnIndex("thumbnail_path");
            if(colmIndex!=-1)
                media.mThumbnailPath = cursor.getString(colmIndex);
            else {
                // With no thumbnail column, the original file path serves as the thumbnail.
                media.mThumbnailPath = media.mOriginalPath;
                System.out.println("==> Index -1; i.e. DB Colm thumbnail_path not found");
            }

            colmIndex = cursor.getColumnIndex("screen_path");
            if(colmIndex!=-1)
                media.mViewerPath = cursor.getString(colmIndex);
            else {
                media.mViewerPath = media.mOriginalPath;
                System.out.println("==> Index -1; i.e. DB Colm screen_path not found");
            }
            
            colmIndex = cursor.getColumnIndex("datetaken");
            if(colmIndex!=-1)
                media.mDateTaken = cursor.getLong(colmIndex);
            else
                System.out.println("==> Index -1; i.e. DB Colm datetaken not found");
            // This runs even when datetaken is missing, so such rows show the epoch date for a
            // zero timestamp.
            media.mDateTakenString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(media.mDateTaken));
            
            
            
         // Fall back to the file mime type when the media_type column is missing
            colmIndex = cursor.getColumnIndex("media_type");
            if(colmIndex!=-1)
                media.mMediaType = cursor.getInt(colmIndex);
            else
            {
                System.out.println("==> Index -1; i.e. DB Colm media_type not found");
                String mimeType = Utils.getMimeType(media.mOriginalPath);
                // For example, a path whose mime type starts with "image" gives 1, and a null mime
                // type gives 3.
                if(mimeType!=null && mimeType.startsWith("image"))
                    media.mMediaType = 1;
                else
                    media.mMediaType = 3;
            }


            colmIndex = cursor.getColumnIndex("_size");
            if(colmIndex!=-1)
                media.mMediaSize = cursor.getString(colmIndex);
            else {
                System.out.println("==> Index -1; i.e. DB Colm _size not found");
                // A missing size column is stored as the string "0", not as null.
                media.mMediaSize = "0";
            }
            
            colmIndex = cursor.getColumnIndex("orientation");
            if(colmIndex!=-1)
                media.mOrientation = cursor.getInt(colmIndex);
            else
                System.out.println("==> Index -1; i.e. DB Colm orientation not found");

            colmIndex = cursor.getColumnIndex("download_path");
            if(colmIndex!=-1)
                media.mDownloadFilePath = cursor.getString(colmIndex);
            else{
                System.out.println("==> Index -1; i.e. DB Colm download_path not found");
                media.mDownloadFilePath = null;
            }

        }
        
        return media;
    }


    /**
     * When the map is null or empty, or the cursor is null, the cache is skipped and a fresh
     * object is built. Otherwise a cached object for the row's _id is returned as is, without a
     * second helper lookup. A map that is not null stores each new object under its id.
     */
    public static DatabaseMedia buildForQT(DIDBOpenHelper helper, Cursor cursor, HashMap<Long, DatabaseMedia> databaseMediamap) {
        DatabaseMedia databaseMedia = null;
        
        if(null!=databaseMediamap && !databaseMediamap.isEmpty() && null != cursor) {
            // Reading _id here assumes the cursor is on a row that has that column.
            databaseMedia = databaseMediamap.get(cursor.getLong(cursor.getColumnIndex("_id"))); 
        }
        
        if(null == databaseMedia) {
            databaseMedia = DatabaseMedia.builder(cursor);
            
            System.out.println("==> Building from SD dB for id: "+databaseMedia.getID());
            
            DIDTOMedia didDtoMedia = null;
            try {
                // The helper's download path replaces any value read from the cursor's
                // download_path column, even when it is null.
                didDtoMedia = helper.builder(databaseMedia.getTitle());
                databaseMedia.mShotType = didDtoMedia.getShotType();
                databaseMedia.mOriginalImageURL = didDtoMedia.getOriginalUrl();
                databaseMedia.mDownloadFilePath = didDtoMedia.getDownloadFilePath();
            }
            catch (Exception e) {
                // Any exception from the lookup, or from reading its result, clears all three
                // helper-derived fields, including the download path taken from the cursor.
                databaseMedia.mShotType = null;
                databaseMedia.mOriginalImageURL = null;
                databaseMedia.mDownloadFilePath = null;
            }
            
            // Add to HashMap for subsequent fetch by UI
            if(null != databaseMediamap)
                databaseMediamap.put(databaseMedia.getID(), databaseMedia);
        }
        
        return databaseMedia;
    }

    /**
     * Does the same work as buildForQT on a cache miss, but without any map, so every call queries
     * the helper.
     */
    public static DatabaseMedia builder(DIDBOpenHelper helper, Cursor cursor) {

        DatabaseMedia media = DatabaseMedia.builder(cursor);
        
        DIDTOMedia didDtoMedia = null;
        try {
            didDtoMedia = helper.builder(media.getTitle());
            media.mShotType = didDtoMedia.getShotType();
            media.mOriginalImageURL = didDtoMedia.getOriginalUrl();
            media.mDownloadFilePath = didDtoMedia.getDownloadFilePath();
        }
        catch (Exception e) {
            media.mShotType = null;
            media.mOriginalImageURL = null;
            media.mDownloadFilePath = null;
        }
        
        return media;
    }

    @Override
    public String toString() {
        // The row id is not included in this text.
        String title = "title=" + mTitle;
        String _data = "_data=" + mOriginalPath;
        String thumbData = "thumbnail_path=" + mThumbnailPath;
        String screenData = "screen_path=" + mViewerPath;
        String mediaType = ", media_type=" + mMediaType;
        String mediaSize = ", _size=" + mMediaSize;
        String dateTaken = ", datetaken=" + mDateTaken;
        String dateTakenString = ", datetaken_string=" + mDateTakenString;
        String orientation = ", orientation=" + mOrientation;
        String downloadPath = ", download_path=" + mDownloadFilePath;
        String shotType = ", ShotType="+mShotType;
        String originalImageUrl = ", OriginalImageURL="+mOriginalImageURL;
        
        return "Meida [" + title + _data + thumbData + screenData + mediaType + mediaSize + dateTaken + dateTakenString + orientation + downloadPath +shotType+ originalImageUrl + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the title, so two rows with different ids but the same title are
        // equal, and two null titles are also equal.
        if (!(o instanceof DatabaseMedia))
            return false;
        DatabaseMedia media = (DatabaseMedia) o;
        return getTitle() == null ? media.getTitle() == null : getTitle().equals(media.getTitle());
    }

    @Override
    public int hashCode() {
        // Uses the title alone so that it stays consistent with equals.
        return mTitle == null ? 0 : mTitle.hashCode();
    }

    // Database
    protected static final String TABLE_NAME = "CameraMedia";

    /**
     * MIME types in the directory and item form used for Android content URIs of this table.
     */
    protected static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + "vnd.com.galbelio.samsungcameramanager.cameramedia";

    protected static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"
            + "vnd.com.galbelio.samsungcameramanager.cameramedia";

    /**
     * This is the base for the row URIs that getUri builds.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.galbelio.samsungcameramanager" + "/" + TABLE_NAME);

    /**
     * Newest items come first when this order is used.
     */
    protected static final String DEFAULT_SORT_ORDER = "datetaken DESC";
    
    /**
     * Column names and types must stay in step with getContentValues, PROJECTION and the builder
     * lookups.
     */
    protected static final String CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY, "
            + "title" + " TEXT, "
            + "_data" + " TEXT, "
            + "thumbnail_path" + " TEXT, "
            + "screen_path" + " TEXT, "
            + "media_type" + " INTEGER, "
            + "_size" + " TEXT, "
            + "datetaken" + " INTEGER, "
            + "orientation" + " INTEGER, "
            + "download_path" + " TEXT"
            + ");";

    /**
     * The order of these columns fixes the COLUMN_ constants below.
     */
    protected static final String[] PROJECTION = new String[] {
            "_id",
            "title",
            "_data",
            "thumbnail_path",
            "screen_path",
            "media_type",
            "_size",
            "datetaken",
            "orientation",
            "download_path"
    };
    
    /**
     * These are positions in PROJECTION; title at index 1 has no constant of its own.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_ORIGINAL_PATH = 2;
    public static final int COLUMN_THUMBNAIL_PATH = 3;
    public static final int COLUMN_SCREEN_PATH = 4;
    public static final int COLUMN_MEDIA_TYPE = 5;
    public static final int COLUMN_MEDIA_SIZE = 6;
    public static final int COLUMN_DATE_TAKEN = 7;
    public static final int COLUMN_ORIENTATION = 8;
    public static final int COLUMN_DOWNLOAD_FILE_PATH = 9;

    /**
     * Maps each column name to itself, so only these names pass through unchanged.
     */
    protected static HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("title", "title");
        PROJECTION_MAP.put("_data", "_data");
        PROJECTION_MAP.put("thumbnail_path", "thumbnail_path");
        PROJECTION_MAP.put("screen_path", "screen_path");
        PROJECTION_MAP.put("media_type", "media_type");
        PROJECTION_MAP.put("_size", "_size");
        PROJECTION_MAP.put("datetaken", "datetaken");
        PROJECTION_MAP.put("orientation", "orientation");
        PROJECTION_MAP.put("download_path", "download_path");
    }

    /**
     * Keeping this fixed lets previously serialized objects still deserialize after the class
     * changes.
     */
    private static final long serialVersionUID = -5235706954903973398L;
}
