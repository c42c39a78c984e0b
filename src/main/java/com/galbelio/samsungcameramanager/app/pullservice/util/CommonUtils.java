package com.galbelio.samsungcameramanager.app.pullservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;

import java.util.Locale;

/**
 * Helpers of the transfer screens: free storage and small thumbnails of local files.
 */
public class CommonUtils {
	private static final int THUMB_SIZE = 256;

	/** True when less than 10 MB is left on the external storage. */
	public static boolean isMemoryFull() {
		return FileUtil.isMemoryFull();
	}

	/** A small thumbnail of a local image, or of a video (.mp4); null when the file cannot be read. */
	public static Bitmap decodeThumb(String path) {
		if (path.toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
