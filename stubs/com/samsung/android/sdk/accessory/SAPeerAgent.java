/*
 * Stand-in for the Samsung Accessory SDK (not on any package registry): written from the app's
 * calls. An agent on an accessory. The stand-in framework sees the peers that are in range; a
 * device plays its side by putting its agent in range and answering each connection with a socket
 * of its own.
 */
package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {
	/** The device's side of the link: it makes the socket that answers a new connection. */
	public interface Acceptor {
		SASocket accept(SAPeerAgent peer);
	}

	static final List<SAPeerAgent> sInRange = new ArrayList<SAPeerAgent>();

	private final SAPeerAccessory mAccessory;
	private final String mPeerId;
	private final String mAppName;
	private final String mProfileVersion;
	private final Acceptor mAcceptor;

	public SAPeerAgent(SAPeerAccessory accessory, String peerId, String appName, String profileVersion, Acceptor acceptor) {
		mAccessory = accessory;
		mPeerId = peerId;
		mAppName = appName;
		mProfileVersion = profileVersion;
		mAcceptor = acceptor;
	}

	/** The device comes into range of the phone or leaves it. */
	public static synchronized void setInRange(SAPeerAgent peer, boolean inRange) {
		sInRange.remove(peer);
		if (inRange) {
			sInRange.add(peer);
		}
	}

	static synchronized List<SAPeerAgent> inRange() {
		return new ArrayList<SAPeerAgent>(sInRange);
	}

	SASocket accept() {
		return inRange().contains(this) ? mAcceptor.accept(this) : null;
	}

	public SAPeerAccessory getAccessory() {
		return mAccessory;
	}

	public String getPeerId() {
		return mPeerId;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getProfileVersion() {
		return mProfileVersion;
	}
}
