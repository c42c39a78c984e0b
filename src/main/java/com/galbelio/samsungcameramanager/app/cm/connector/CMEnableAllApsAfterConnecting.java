package com.galbelio.samsungcameramanager.app.cm.connector;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.List;

/**
 * Joining a camera disables the phone's other saved networks; this gives them back.
 */
public class CMEnableAllApsAfterConnecting {

	/** Re-enables every saved network that is not a camera's. */
	public static void enalbleNOTCameraAps(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		for (WifiConfiguration config : configs) {
			if (!CMUtil.supportDSCPrefix(config.SSID)) {
				Trace.d(CMConstants.TAG_NAME, "enalbleNOTCameraAps, " + config.SSID);
				wifiManager.enableNetwork(config.networkId, false);
			}
		}
	}

	/** Re-enables every saved network, the cameras' too. */
	public static void enalbleAllAps(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		for (WifiConfiguration config : configs) {
			wifiManager.enableNetwork(config.networkId, false);
		}
	}
}
