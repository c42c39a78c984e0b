package com.galbelio.samsungcameramanager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.MediaStoreStandIn;

/**
 * Host part: the media scanner as Android runs it. Each file is recorded in the media store
 * (standin.MediaStoreStandIn, registered for authority "media") and the caller is told when it
 * is done, later, with the file's Uri. Registered for every test in robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			final MediaScannerConnection.OnScanCompletedListener callback) {
		for (final String path : paths) {
			final Uri uri = MediaStoreStandIn.scan(context, path);
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onScanCompleted(path, uri);
					}
				});
			}
		}
	}
}
