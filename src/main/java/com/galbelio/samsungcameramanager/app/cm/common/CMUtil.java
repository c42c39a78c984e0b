package com.galbelio.samsungcameramanager.app.cm.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseAP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Connection-manager helpers shared by the app's parts.
 */
public class CMUtil {
	private static final String ACTION_FROM_CM = "com.galbelio.samsungcameramanager.intent.FROM_CM";
	private static final String EXTRA_KEY_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM";
	private static final String EXTRA_KEY2_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM";
	private static final String EXTRA_KEY3_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM";

	private static Intent fromCM(Context context, String extraValue) {
		return new Intent(ACTION_FROM_CM).setPackage(context.getPackageName()).putExtra(EXTRA_KEY_FROM_CM, extraValue);
	}

	/** Tells the app's screens of an event (a "…extravalue.NAME" string). */
	public static void sendBroadCastToMain(Context context, String extraValue) {
		context.sendBroadcast(fromCM(context, extraValue));
	}

	/** The same, with a number: a camera's result code, or minutes. */
	public static void sendBroadCastToMain(Context context, String extraValue, int value) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY2_FROM_CM, value));
	}

	/** The same, with a text: the camera's answer to a shutter action. */
	public static void sendBroadCastToMain(Context context, String extraValue, String value) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY2_FROM_CM, value));
	}

	/** The same, with a bundle of data. */
	public static void sendBroadCastToMain(Context context, String extraValue, Bundle bundle) {
		context.sendBroadcast(fromCM(context, extraValue).putExtra(EXTRA_KEY3_FROM_CM, bundle));
	}

	/** The cameras name their access points after the model: "NX500_1234". */
	private static final String CAMERA_SSID_PREFIX = "NX";

	/** The SSID without the quotes WifiInfo puts around it. */
	public static String convertToNOTQuotedString(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** Whether the SSID (quoted or not) is a camera's access point. */
	public static boolean supportDSCPrefix(String ssid) {
		String name = convertToNOTQuotedString(ssid);
		return name != null && name.startsWith(CAMERA_SSID_PREFIX);
	}

	/** Cameras running the old smart-camera app name their access points "AP_SSC_…". */
	private static final String OLD_SMART_CAMERA_SSID_PREFIX = "AP_SSC_";

	/** Whether the SSID (quoted or not) is a camera running the old smart-camera app. */
	public static boolean checkOldVersionSmartCameraApp(String ssid) {
		String name = convertToNOTQuotedString(ssid);
		return name != null && name.startsWith(OLD_SMART_CAMERA_SSID_PREFIX);
	}

	/** Whether the app is being closed: it has no task left, so a byebye must finish before the process ends. */
	public static boolean isForceClose(ActivityManager activityManager) {
		return activityManager.getAppTasks().isEmpty();
	}

	/** The camera access points among the scan results. */
	public static List<ScanResult> selectCameraSoftAP(Context context, List<ScanResult> srs) {
		List<ScanResult> cameras = new ArrayList<ScanResult>();
		for (ScanResult sr : srs) {
			if (supportDSCPrefix(sr.SSID)) {
				cameras.add(sr);
			}
		}
		return cameras;
	}

	/** The strongest signal first. */
	public static List<ScanResult> sort(List<ScanResult> srs) {
		List<ScanResult> sorted = new ArrayList<ScanResult>(srs);
		Collections.sort(sorted, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				return b.level - a.level;
			}
		});
		return sorted;
	}

	/** Whether the SSID (quoted or not) is in the managed access point table. */
	public static boolean isManagedSSID(Context context, String ssid) {
		String name = convertToNOTQuotedString(ssid);
		for (DatabaseAP ap : DatabaseManager.fetchAllForAP(context)) {
			if (ap.getSSID().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static void addToManagedAPList(Context context, String ssid) {
		DatabaseManager.putForAP(context, new DatabaseAP(convertToNOTQuotedString(ssid)));
	}

	public static void deleteManagedAPList(Context context) {
		DatabaseManager.deleteAllForAP(context);
	}

	/** A new connection may start: Wi-Fi is on, no attempt is running and no camera is connected. */
	public static boolean isAvailableConnect(Context context, WifiManager wifiManager) {
		return wifiManager.isWifiEnabled() && !CMCameraAPConnector.getInstance().isConnecting() && !CMService.IS_WIFI_CONNECTED;
	}

	/** Leaves the camera's network, if the phone is on one, and keeps it from joining again by itself. */
	public static void disableConnectedCamera(WifiManager wifiManager) {
		if (wifiManager == null) {
			return;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null && supportDSCPrefix(info.getSSID())) {
			wifiManager.disableNetwork(info.getNetworkId());
			wifiManager.disconnect();
		}
	}

	/** Whether a Bluetooth device name (null when unknown) is a camera's: "NX500(1234)". */
	public static boolean supportDSCPrefixForBT(String btName) {
		return btName != null && btName.startsWith(CAMERA_SSID_PREFIX);
	}
}
