/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. The SDK's entry point; the stand-in framework runs on every phone.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
	private boolean mInitialized = false;

	public void initialize(Context context) throws SsdkUnsupportedException {
		mInitialized = true;
	}

	public boolean isFeatureEnabled(int type) {
		return mInitialized;
	}
}
