/*
 * Fetches a camera image on its own thread, decoding it at a quarter of its width and height, and
 * hands it back on the activity's UI thread, where the progress view, if any, is shown before the
 * fetch and hidden after it.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a camera URL in the background, scaled down for a preview, into a view;
 * a progress view, when given, shows until it is there.
 */
public class ImageLoader {
	/**
	 * Each side shrinks by this factor, so a 4000x3000 picture decodes to 1000x750, a sixteenth of
	 * the pixels.
	 */
	private static final int PREVIEW_SAMPLE_SIZE = 4;

	public void setImage(final String url, final Activity context, final RecycleImageView view, final View progress) {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed load gives null: the view keeps what it had, yet the progress
						// view is still hidden.
						if (bitmap != null && view != null) {
							view.setImageBitmap(bitmap);
						}
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		}, "camera image").start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = PREVIEW_SAMPLE_SIZE;
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			Trace.e(Trace.Tag.ML, "image " + url + ": " + e);
			// Any failure, from the URL to the decode, is logged and reported as null.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
