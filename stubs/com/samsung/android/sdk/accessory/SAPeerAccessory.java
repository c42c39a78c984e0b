/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. The device a peer agent runs on.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {
	private final String mName;
	private final String mProductId;

	public SAPeerAccessory(String name, String productId) {
		mName = name;
		mProductId = productId;
	}

	public String getName() {
		return mName;
	}

	public String getProductId() {
		return mProductId;
	}
}
