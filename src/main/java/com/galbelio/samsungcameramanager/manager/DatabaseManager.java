package com.galbelio.samsungcameramanager.manager;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.File;

/**
 * The app's access to its stored data: the media store of the phone.
 */
public class DatabaseManager {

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
}
