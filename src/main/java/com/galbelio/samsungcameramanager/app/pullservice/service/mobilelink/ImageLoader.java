package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a picture of the camera, read from its URL in the background; an optional progress view
 * shows while it loads.
 */
public class ImageLoader {
	public void setImage(final String url, final Activity context, final RecycleImageView view, final View progress) {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					Trace.e(Trace.Tag.ML, "image " + url + ": " + e);
				}
				final Bitmap shown = bitmap;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(shown);
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}
}
