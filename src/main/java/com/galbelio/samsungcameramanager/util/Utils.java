package com.galbelio.samsungcameramanager.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.util.Locale;

/**
 * Helpers the app's parts share: MIME types, the gallery's media-store queries, file sharing and
 * view clean-up.
 */
public class Utils {

	/** The MIME type of a file by its extension, or null when it is unknown. */
	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path.toLowerCase(Locale.ENGLISH));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/** Columns of a gallery group row: its date (as text, local time) and its media type. */
	public static String[] getMediaGroupQueryProjection() {
		return new String[] { "_id", "datetaken", "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
				"media_type" };
	}

	/** Images and videos of the phone's media store in one folder: the one "?" is a LIKE pattern of _data. */
	public static String getLocalMediaQuerySelection() {
		return "_data LIKE ? AND (media_type=1 OR media_type=3)";
	}

	/** The camera's images and videos in Mobile Link's store (DatabaseMedia.CONTENT_URI). */
	public static String getCameraMediaQuerySelection() {
		return "(media_type=1 OR media_type=3)";
	}

	/** A content Uri, readable by the app it is shared with, for a file of the external storage. */
	public static Uri fileSharingUsingContentProvider(Context context, String path) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
	}

	/** Drops the drawables and listeners of a view and of all its children, so they can be freed. */
	public static void unbindView(View view) {
		if (view == null) {
			return;
		}
		view.setBackground(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindView(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
