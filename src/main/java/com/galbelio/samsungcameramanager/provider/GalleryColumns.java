package com.galbelio.samsungcameramanager.provider;

import android.provider.BaseColumns;

/**
 * Column names of a gallery item, shared by the camera's media table and the phone's media store.
 */
public interface GalleryColumns extends BaseColumns {
	String TITLE = "title";
	String DATA = "_data";
	String THUMBNAIL_PATH = "thumbnail_path";
	String SCREEN_PATH = "screen_path";
	String MEDIA_TYPE = "media_type";
	String SIZE = "_size";
	String DATE_TAKEN = "datetaken";
	String ORIENTATION = "orientation";
	String DOWNLOAD_PATH = "download_path";
}
