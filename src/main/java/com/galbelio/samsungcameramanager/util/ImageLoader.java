/*
 * Loads a picture for a RecycleImageView off the main thread and posts it back. load looks in the
 * memory cache under the target size followed by the path. On a miss it records that key as the
 * view's pending request, clears the view and decodes on a two-thread pool. HTTP paths are first
 * downloaded to a disk file, and every picture is sampled down by a power of two and rotated. On
 * the main thread the result is cached, and it is shown only if the view still waits for that key,
 * so a reused view never gets an older picture.
 */
package com.galbelio.samsungcameramanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.view.RecycleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the pictures of gallery items in the background: local files, or files the camera serves
 * over HTTP (kept in a disk cache). The bitmaps are sampled down, turned by the item's orientation
 * and kept in a memory cache.
 */
public class ImageLoader {
	private static final Trace.Tag TAG = Trace.Tag.COMMON;
	/**
	 * A picture is halved while both of its sides stay at least this size.
	 */
	private static final int THUMB_SIZE = 256;
	private static final int VIEWER_SIZE = 1280;

	private final Context mContext;
	private final File mThumbDir;
	private final File mViewerDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the last key asked for each view; weak keys let views that are gone be freed.
	 */
	private final Map<RecycleImageView, String> mPending = new WeakHashMap<RecycleImageView, String>();
	/**
	 * The budget is one eighth of the heap, in bytes, because sizeOf counts bitmap bytes: a 256 MB
	 * heap gives 32 MB.
	 */
	private final LruCache<String, RecycleBitmapDrawable> mMemoryCache = new LruCache<String, RecycleBitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, RecycleBitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, RecycleBitmapDrawable oldValue, RecycleBitmapDrawable newValue) {
			// Lowers the cache's count. The bitmap is recycled only once no view shows it either.
			oldValue.setIsCached(false);
		}
	};

	/** thumbDir and viewerDir: the disk caches (under the app's cache) of the camera's thumbnails and pictures. */
	public ImageLoader(Context context, String thumbDir, String viewerDir) {
		mContext = context.getApplicationContext();
		mThumbDir = new File(mContext.getCacheDir(), thumbDir);
		mViewerDir = new File(mContext.getCacheDir(), viewerDir);
	}

	/** Shows the thumbnail of an item. */
	public void loadImage(DatabaseMedia media, RecycleImageView view) {
		load(media.getThumbnailPath(), media.getOrientation(), THUMB_SIZE, mThumbDir, view);
	}

	/** Shows the picture of an item at screen size. */
	public void loadViewerImage(DatabaseMedia media, RecycleImageView view) {
		load(media.getViewerPath(), media.getOrientation(), VIEWER_SIZE, mViewerDir, view);
	}

	/** Forgets the pictures of a file that changed. */
	public void removeCache(String path) {
		// The keys are the size followed by the path, e.g. "256/sdcard/a.jpg".
		mMemoryCache.remove(THUMB_SIZE + path);
		mMemoryCache.remove(VIEWER_SIZE + path);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	private void load(final String path, final int orientation, final int size, final File diskDir, final RecycleImageView view) {
		if (path == null) {
			view.setImageDrawable(null);
			return;
		}
		final String key = size + path;
		RecycleBitmapDrawable cached = mMemoryCache.get(key);
		// A drawable whose bitmap was recycled counts as a miss and is loaded again.
		if (cached != null && cached.hasValidBitmap()) {
			// Forgetting the pending key keeps a slower earlier load from replacing this picture.
			mPending.remove(view);
			view.setImageDrawable(cached);
			return;
		}
		mPending.put(view, key);
		view.setImageDrawable(null);
		AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decode(path, size, diskDir);
				if (bitmap != null && orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				final RecycleBitmapDrawable drawable = bitmap == null ? null : new RecycleBitmapDrawable(mContext.getResources(), bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							// The count is raised before put, so that when put replaces an older
							// drawable under this key, entryRemoved lowers only the older one.
							drawable.setIsCached(true);
							mMemoryCache.put(key, drawable);
						}
						// If another key was asked for this view meanwhile, the result only goes
						// to the cache.
						if (key.equals(mPending.get(view))) {
							mPending.remove(view);
							view.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path, int size, File diskDir) {
		String file = path;
		if (path.startsWith("http://")) {
			File cached = new File(diskDir, Integer.toHexString(path.hashCode()));
			// The interned path is one lock per file. A second thread waits, then finds the file
			// and skips the fetch.
			synchronized (cached.getPath().intern()) {
				if (!cached.exists() && !fetch(path, cached)) {
					return null;
				}
			}
			file = cached.getPath();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int sample = 1;
		// For a 4000x3000 picture at size 256, sample rises to 2, 4 and 8, then stops at
		// 4000/16=250, so the decode gives 500x375.
		while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}

	private boolean fetch(String url, File target) {
		target.getParentFile().mkdirs();
		// The download is written to ".part" and renamed only when complete, so a partial file
		// never passes the exists() check.
		File part = new File(target.getPath() + ".part");
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Trace.e(TAG, "cannot fetch " + url + ": " + e);
			part.delete();
			return false;
		}
		return part.renameTo(target);
	}
}
