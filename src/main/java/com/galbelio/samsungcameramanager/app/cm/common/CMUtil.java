package com.galbelio.samsungcameramanager.app.cm.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseAP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Connection-manager helpers shared by the app's parts.
 */
public class CMUtil {
	private static final String ACTION_FROM_CM = "com.galbelio.samsungcameramanager.intent.FROM_CM";
	private static final String EXTRA_KEY_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM";
	private static final String EXTRA_KEY2_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM";
	private static final String EXTRA_KEY3_FROM_CM = "com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM";

	/** Held by this app alone (signature): the screens take these events only from a sender that holds it. */
	public static final String PERMISSION_FROM_CM = "com.galbelio.samsungcameramanager.permission.FROM_CM";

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

	/** Whether two SSIDs, quoted or not, name the same network. */
	public static boolean isEqualSSID(String ssid1, String ssid2) {
		String name = convertToNOTQuotedString(ssid1);
		return name != null && name.equals(convertToNOTQuotedString(ssid2));
	}

	/** The class name of the app's screen on top: the newest one alive ("" when none). */
	public static String whatIsTopActivity(Context context) {
		String[] alive = ActivityStack.getInstance().getAliveIDs();
		return alive.length == 0 ? "" : alive[alive.length - 1].split("@")[0];
	}

	/** The cameras' saved networks come last, so that the phone joins its other networks first. */
	public static void downPriority(WifiManager wifiManager) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration config : configs != null ? configs : new ArrayList<WifiConfiguration>()) {
			if (supportDSCPrefix(config.SSID)) {
				config.priority = 0;
				wifiManager.updateNetwork(config);
			}
		}
	}

	/** Keeps the phone off the cameras' saved networks, but for the one named (null: all of them). */
	public static void disalbleCameraAps(Context context, String except) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration config : configs != null ? configs : new ArrayList<WifiConfiguration>()) {
			if (supportDSCPrefix(config.SSID) && !isEqualSSID(config.SSID, except)) {
				wifiManager.disableNetwork(config.networkId);
			}
		}
	}

	/** Whether the phone links to the cameras by Samsung's Wi-Fi Direct rather than by their access point. */
	public static boolean isSamsungWifiDirect(Context context) {
		return Build.MANUFACTURER.equalsIgnoreCase("samsung")
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
	}

	/** Whether the home screen runs in test mode. */
	public static boolean isTestMode(Context context) {
		return BTMain.mBT_TEST_MODE;
	}

	/** The phone as the camera knows it: its Wi-Fi MAC address. */
	public static String getUseragent(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress().toLowerCase(Locale.ENGLISH);
	}
}
