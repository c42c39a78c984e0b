/*
 * Runs one Wi-Fi join to a camera access point at a time. connect first cancels any pending
 * attempt, then builds a WifiConfiguration from the scan result's security and CMInfo's password,
 * replaces any saved entry for that SSID and enables it. A broadcast receiver and a 30-second
 * timeout then race, and whichever acts first calls cancel, which clears mConnecting and
 * unregisters the receiver. Success hands over to CMService, a refused key clears the stored
 * password and asks for a new one, and the timeout removes the entry and reports failure.
 */
package com.galbelio.samsungcameramanager.app.cm.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.List;

/**
 * Joins a camera's access point with the target password from CMInfo. A secured AP with no
 * password, or a password the AP refuses, raises NEED_PASSWORD; an attempt that does not
 * complete in time raises WIFI_CONNECT_FAILED; a completed one hands over to
 * CMService.checkSubApplicationType().
 */
public class CMCameraAPConnector {
	/**
	 * In milliseconds: the timeout fires 30 s after the attempt starts unless cancel removes it
	 * first.
	 */
	private static final long CONNECT_TIMEOUT = 30000;
	private static final String SECURITY_NONE = "NONE";
	private static final String SECURITY_WEP = "WEP";
	private static final String SECURITY_PSK = "PSK";

	private static CMCameraAPConnector s_obj = null;

	/**
	 * Bound to the main looper, so the timeout runs on the main thread, the same thread that
	 * delivers broadcasts to a receiver registered without a handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private WifiManager mWifiManager;
	private ScanResult mTarget;
	/**
	 * -1 is what addNetwork returns when it fails.
	 */
	private int mNetworkId = -1;
	/**
	 * True exactly while mReceiver is registered, so cancel never unregisters it twice.
	 */
	private boolean mConnecting = false;

	public static synchronized CMCameraAPConnector getInstance() {
		if (s_obj == null) {
			s_obj = new CMCameraAPConnector();
		}
		return s_obj;
	}

	public void setSr(ScanResult sr, Context context, WifiManager wifiManager) {
		connect(sr, context, wifiManager);
	}

	/** Joins the first of the given access points (the caller sorts them). */
	public void setSr(List<ScanResult> srs, Context context, WifiManager wifiManager) {
		// A null or empty list starts nothing and sends no broadcast.
		if (srs != null && srs.size() > 0) {
			connect(srs.get(0), context, wifiManager);
		}
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/** Stops a pending attempt. */
	public void cancel() {
		// Removing a timeout that was never posted does nothing, so cancel is harmless before the
		// first connect, while mContext is still null.
		mHandler.removeCallbacks(mTimeout);
		if (mConnecting) {
			mConnecting = false;
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Matches substrings of the capabilities text. "[WPA2-PSK-CCMP][ESS]" gives PSK, and WEP is
	 * tested first, so a text containing both gives WEP. Anything else gives NONE.
	 */
	private static String getSecurity(String capabilities) {
		if (capabilities == null) {
			return SECURITY_NONE;
		} else if (capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (capabilities.contains("PSK")) {
			return SECURITY_PSK;
		}
		return SECURITY_NONE;
	}

	private void connect(ScanResult sr, Context context, WifiManager wifiManager) {
		// Stops the previous attempt's receiver and timeout from acting on the new target.
		cancel();
		mContext = context.getApplicationContext();
		mWifiManager = wifiManager;
		mTarget = sr;

		String security = getSecurity(sr.capabilities);
		// A password belongs to the target it came with.
		String password = sr.SSID.equals(CMInfo.getInstance().getTargetSSID()) ? CMInfo.getInstance().getTargetPassword() : null;
		Trace.d(CMConstants.TAG_NAME, "CMCameraAPConnector, connect " + sr.SSID + ", security = " + security);

		// A secured AP with no password for this target stops here. Nothing is added or
		// registered, and the screens get NEED_PASSWORD.
		if (!SECURITY_NONE.equals(security) && TextUtils.isEmpty(password)) {
			needPassword(security);
			return;
		}

		WifiConfiguration config = new WifiConfiguration();
		// The loop below compares saved entries against this quoted form.
		config.SSID = "\"" + sr.SSID + "\"";
		if (SECURITY_PSK.equals(security)) {
			// The quotes mark the key as an ASCII passphrase, not a hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else if (SECURITY_WEP.equals(security)) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// Both the open and shared-key WEP authentication modes are allowed.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}

		// An old entry for the same SSID would keep its old key.
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		// getConfiguredNetworks can return null, for example while Wi-Fi is off.
		if (configs != null) {
			for (WifiConfiguration old : configs) {
				if (config.SSID.equals(old.SSID)) {
					mWifiManager.removeNetwork(old.networkId);
				}
			}
		}

		mNetworkId = mWifiManager.addNetwork(config);
		// A failed add reports WIFI_CONNECT_FAILED at once, with no receiver or timeout set up.
		if (mNetworkId == -1) {
			CMUtil.sendBroadCastToMain(mContext, "com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED");
			return;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// The receiver and the timeout are armed before enableNetwork, so an early state change is
		// not missed.
		mContext.registerReceiver(mReceiver, filter);
		mConnecting = true;
		mHandler.postDelayed(mTimeout, CONNECT_TIMEOUT);

		// true asks the system to disable the other saved networks, so the phone joins only this
		// one.
		mWifiManager.enableNetwork(mNetworkId, true);
	}

	private void needPassword(String security) {
		Bundle bundle = new Bundle();
		// The screens read [SSID, security, BSSID] under "data", for example {"NX500_1234", "PSK",
		// …}.
		bundle.putStringArray("data", new String[] { mTarget.SSID, security, mTarget.BSSID });
		CMUtil.sendBroadCastToMain(mContext, "com.galbelio.samsungcameramanager.extravalue.NEED_PASSWORD", bundle);
	}

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			Trace.d(CMConstants.TAG_NAME, "CMCameraAPConnector, timeout");
			// Unregistering the receiver first keeps a late connected broadcast from handing over
			// after the failure is sent.
			cancel();
			mWifiManager.removeNetwork(mNetworkId);
			CMUtil.sendBroadCastToMain(mContext, "com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED");
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				WifiInfo info = mWifiManager.getConnectionInfo();
				// Only a connection to the target counts. "\"NX500_1234\"" unquotes to NX500_1234
				// and matches, while broadcasts about other networks keep the wait going.
				if (networkInfo != null && networkInfo.isConnected() && info != null
						&& mTarget.SSID.equals(CMUtil.convertToNOTQuotedString(info.getSSID()))) {
					Trace.d(CMConstants.TAG_NAME, "CMCameraAPConnector, connected to " + mTarget.SSID);
					cancel();
					// If CMService is not running, the join stays up but nothing follows.
					if (CMService.getInstance() != null) {
						CMService.getInstance().checkSubApplicationType();
					}
				}
			} else if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
				// A supplicant broadcast carrying ERROR_AUTHENTICATING means the AP refused the
				// key.
				Trace.d(CMConstants.TAG_NAME, "CMCameraAPConnector, password refused by " + mTarget.SSID);
				cancel();
				mWifiManager.removeNetwork(mNetworkId);
				// With the password cleared, the next connect to this target asks again instead of
				// reusing the refused key.
				CMInfo.getInstance().setTargetPassword(null);
				// The security type is recomputed from the same scan result, so the request names
				// the same type as the first attempt.
				needPassword(getSecurity(mTarget.capabilities));
			}
		}
	};
}
