package com.galbelio.samsungcameramanager.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that counts the views showing it and the caches holding it, and recycles its
 * bitmap once neither does.
 */
public class RecycleBitmapDrawable extends BitmapDrawable {
	private int mDisplayRefCount = 0;
	private int mCacheRefCount = 0;
	private boolean mHasBeenDisplayed = false;

	public RecycleBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/** A view starts (true) or stops (false) showing this drawable. */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				mDisplayRefCount++;
				mHasBeenDisplayed = true;
			} else {
				mDisplayRefCount--;
			}
		}
		checkState();
	}

	/** A cache starts (true) or stops (false) holding this drawable. */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				mCacheRefCount++;
			} else {
				mCacheRefCount--;
			}
		}
		checkState();
	}

	private synchronized void checkState() {
		if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mHasBeenDisplayed && hasValidBitmap()) {
			getBitmap().recycle();
		}
	}

	public synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
