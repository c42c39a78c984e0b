/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. Thrown when the phone cannot run the accessory framework.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
	public SsdkUnsupportedException(String message) {
		super(message);
	}
}
