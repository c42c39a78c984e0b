package com.galbelio.samsungcameramanager;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import standin.CameraWifi;

/**
 * Host part: Android's Wi-Fi joins the network the app enables when its access point is in range
 * (the stand-in camera's), where Robolectric's own shadow only records the call. Registered for
 * every test in robolectric.properties.
 */
@Implements(WifiManager.class)
public class ShadowWifiHost extends ShadowWifiManager {
	@Implementation
	@Override
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		boolean enabled = super.enableNetwork(netId, attemptConnect);
		if (enabled && attemptConnect && CameraWifi.inRange() != null) {
			CameraWifi.inRange().join(getWifiConfiguration(netId));
		}
		return enabled;
	}
}
