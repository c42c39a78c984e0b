/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. One end of a service connection: what one end sends on a channel arrives in the other's
 * onReceive, on the main thread, in order. Closing one end tells the other that the connection
 * is lost.
 */
package com.samsung.android.sdk.accessory;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class SASocket {
	public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;

	private final String mName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SASocket mOther;
	private SAPeerAgent mPeer;

	protected SASocket(String name) {
		mName = name;
	}

	static void link(SASocket a, SASocket b, SAPeerAgent peerOfA) {
		a.mOther = b;
		b.mOther = a;
		a.mPeer = peerOfA;
	}

	public SAPeerAgent getConnectedPeerAgent() {
		return mPeer;
	}

	public void send(final int channelId, byte[] data) throws IOException {
		final SASocket other = mOther;
		if (other == null) {
			throw new IOException(mName + ": not connected");
		}
		final byte[] copy = data.clone();
		mHandler.post(new Runnable() {
			public void run() {
				if (other.mOther == SASocket.this) {
					other.onReceive(channelId, copy);
				}
			}
		});
	}

	public void close() {
		final SASocket other = mOther;
		if (other == null) {
			return;
		}
		mOther = null;
		other.mOther = null;
		mHandler.post(new Runnable() {
			public void run() {
				other.onServiceConnectionLost(CONNECTION_LOST_PEER_DISCONNECTED);
			}
		});
	}

	public abstract void onError(int channelId, String errorMessage, int errorCode);

	public abstract void onServiceConnectionLost(int errorCode);

	public abstract void onReceive(int channelId, byte[] data);
}
