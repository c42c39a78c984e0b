/*
 * Drives CMService through scanning, joining an access point and the mode handshake against a
 * CameraWifi reached over loopback. Each step a screen would take is called directly. Progress is
 * seen only through the broadcasts that the receiver from setUp collects, and await pumps the main
 * looper until a named event turns up. Connection state lives in statics on CMService and
 * ModeServer and in the CMInfo singleton, which the tests read and sometimes set. The usual order
 * is scan, join, runModeServer, then runModeClient, and CONNECTED_MODEMANAGER is awaited after it.
 */
package com.galbelio.samsungcameramanager.app.cm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.modemanager.ModeServer;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.LiveShutter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraWifi;
import standin.StandInCamera;

/** The Wi-Fi link run through CMService as the screens drive it, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CMServiceTest {
	/**
	 * Prefix of the EXTRA_KEY_FROM_CM value; await appends the event name to it.
	 */
	private static final String EVENT = "com.galbelio.samsungcameramanager.extravalue.";
	/**
	 * Holds every broadcast since the last successful await. Clearing it on a match stops an
	 * earlier event from satisfying a later wait.
	 */
	private final List<Intent> mEvents = new ArrayList<Intent>();
	private Application mApp;
	private ServiceController<CMService> mService;
	private CameraWifi mCamera;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mEvents.add(intent);
			}
		}, new IntentFilter("com.galbelio.samsungcameramanager.intent.FROM_CM"));
		WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
		// The scan holds only a WPA2 home network. A scan is still expected to return one entry,
		// the camera's, so HomeNet must be filtered out.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "02:00:00:aa:bb:cc", "[WPA2-PSK-CCMP][ESS]", -30, 2412)));
		mService = Robolectric.buildService(CMService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		// mCamera is null when a test has already stopped the camera itself.
		mService.destroy();
		if (mCamera != null) {
			mCamera.stop();
		}
	}

	/**
	 * A null key gives the open AP used by most tests; a key makes the AP ask for a password.
	 */
	private void camera(String key) throws Exception {
		mCamera = new CameraWifi(mApp, key);
		mCamera.start();
	}

	/** Runs the main looper until the event arrives; its Bundle extra, if any. */
	private Intent await(String event) throws InterruptedException {
		// Up to 1500 rounds of looper idling plus a 10 ms sleep, about 15 seconds in all, give
		// background threads time to post their broadcasts.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : mEvents) {
				if ((EVENT + event).equals(intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM"))) {
					// The whole list is cleared, not just the match, so events that came before
					// the match are dropped too.
					mEvents.clear();
					return intent;
				}
			}
			Thread.sleep(10);
		}
		// On timeout the message lists every event name received, which shows how far the flow
		// got.
		List<String> seen = new ArrayList<String>();
		for (Intent intent : mEvents) {
			seen.add(intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM"));
		}
		throw new AssertionError("no " + event + " in " + seen);
	}

	private List<ScanResult> scan() throws InterruptedException {
		// The scan is answered asynchronously, and AP_LIST_UPDATE marks the point where
		// getScannedList has been filled.
		CMService.getInstance().wifiScanStart();
		await("AP_LIST_UPDATE");
		return CMService.getInstance().getScannedList();
	}

	/** The user picks the camera's AP in the list (CMMain). */
	private void join(ScanResult ap) throws InterruptedException {
		// The target SSID is set before setSr so the connector joins this AP. RUN_MODEMANAGER
		// signals that Wi-Fi is up.
		CMInfo.getInstance().setTargetSSID(ap.SSID);
		CMCameraAPConnector.getInstance().setSr(ap, mApp, CMService.mWifiManager);
		await("RUN_MODEMANAGER");
	}

	/** ... and the screen answers RUN_MODEMANAGER. */
	private void connect(ScanResult ap) throws InterruptedException {
		join(ap);
		CMService.getInstance().runModeServer();
		// The handshake reports its outcome as CONNECTED_MODEMANAGER or as one of the CHECK_FOR_
		// events.
		CMService.getInstance().runModeClient(false);
	}

	@Test
	public void scanListsTheCameraAndConnectCompletesTheHandshake() throws Exception {
		camera(null);
		List<ScanResult> aps = scan();
		// HomeNet from setUp is left out, so the single entry is the camera's AP.
		assertEquals(1, aps.size());
		assertEquals(CameraWifi.SSID, aps.get(0).SSID);

		connect(aps.get(0));
		await("CONNECTED_MODEMANAGER");
		// The camera listens on loopback, so the recorded camera address is 127.0.0.1.
		assertEquals("127.0.0.1", CMInfo.getInstance().getConnectedCameraIP());
		assertEquals(CameraWifi.SSID, CMInfo.getInstance().getConnectedSSID());
		assertTrue(CMService.IS_WIFI_CONNECTED && CMService.IS_MODE_CONNECTED);
		assertEquals(CMModeManager.MODE_MOBILELINK, CMService.ACTIVE_SERVICE);
	}

	@Test
	public void cameraCallsBackToSwitchModeAndToSayByebye() throws Exception {
		camera(null);
		// Holding a loopback port and handing it to ModeServer means that port is taken. The
		// server is then expected to move to another port and save the new one under
		// MODESERVER_PORT.
		try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ModeServer.mCallbackServerPort = taken.getLocalPort();
			connect(scan().get(0));
			await("CONNECTED_MODEMANAGER");
			assertNotEquals(taken.getLocalPort(), ModeServer.mCallbackServerPort);
			assertEquals(ModeServer.mCallbackServerPort,
					CMSharedPreferenceUtil.getInteger(mApp, "com.galbelio.samsungcameramanager.MODESERVER_PORT", 7789));
		}

		// The camera changes mode and calls back with "mode". A second CONNECTED_MODEMANAGER
		// follows, and the LiveShutter activity is started.
		mCamera.mMode = CMModeManager.MODE_LIVESHUTTER;
		assertTrue(mCamera.callPhone("mode").contains("200 OK"));
		await("CONNECTED_MODEMANAGER");
		assertEquals(CMModeManager.MODE_LIVESHUTTER, CMService.ACTIVE_SERVICE);
		assertEquals(LiveShutter.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

		// An unknown request gets 400. "byebye" ends the link, clearing both flags and the camera
		// IP.
		assertTrue(mCamera.callPhone("what").contains("400 Bad Request"));
		assertTrue(mCamera.callPhone("byebye").contains("200 OK"));
		await("WIFI_DISCONNECTED");
		assertFalse(CMService.IS_WIFI_CONNECTED || CMService.IS_MODE_CONNECTED);
		assertEquals("", CMInfo.getInstance().getConnectedCameraIP());
	}

	@Test
	public void aSilentCallerDoesNotBlockTheModeServer() throws Exception {
		camera(null);
		connect(scan().get(0));
		await("CONNECTED_MODEMANAGER");
		// This socket connects to the mode server and sends nothing. byebye must still get its
		// answer while the connection stays open.
		try (Socket silent = new Socket(CMInfo.getInstance().getPhoneIP(), ModeServer.mCallbackServerPort)) {
			assertTrue(mCamera.callPhone("byebye").contains("200 OK"));
			await("WIFI_DISCONNECTED");
		}
	}

	@Test
	public void securedApNeedsThePasswordItAccepts() throws Exception {
		camera("12345678");
		ScanResult ap = scan().get(0);
		// With no password set, joining the secured AP yields NEED_PASSWORD, with the SSID first
		// in the data array.
		CMInfo.getInstance().setTargetPassword(null);
		CMInfo.getInstance().setTargetSSID(ap.SSID);
		CMCameraAPConnector.getInstance().setSr(ap, mApp, CMService.mWifiManager);
		Bundle data = await("NEED_PASSWORD").getBundleExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");
		assertEquals(CameraWifi.SSID, ((String[]) data.getCharSequenceArray("data"))[0]);

		// A wrong key yields NEED_PASSWORD again and leaves Wi-Fi disconnected. Only the matching
		// key reaches RUN_MODEMANAGER.
		CMInfo.getInstance().setTargetPassword("wrong-key");
		CMCameraAPConnector.getInstance().setSr(ap, mApp, CMService.mWifiManager);
		await("NEED_PASSWORD");
		assertFalse(CMService.IS_WIFI_CONNECTED);

		CMInfo.getInstance().setTargetPassword("12345678");
		CMCameraAPConnector.getInstance().setSr(ap, mApp, CMService.mWifiManager);
		await("RUN_MODEMANAGER");
		assertTrue(CMService.IS_WIFI_CONNECTED);
	}

	@Test
	public void refusedOrSilentHandshakeIsReported() throws Exception {
		camera(null);
		join(scan().get(0));
		// join leaves Wi-Fi up, so runModeClient can run again after each failure. Each mRefusal
		// status maps to its own CHECK_FOR_ event, and a stopped camera maps to
		// NOTRESPONSE_OR_CANCELED.
		mCamera.mRefusal = "401 Unauthorized";
		CMService.getInstance().runModeClient(false);
		await("CHECK_FOR_401_ERROR");
		mCamera.mRefusal = "503 Service Unavailable";
		CMService.getInstance().runModeClient(false);
		await("CHECK_FOR_503_ERROR");
		mCamera.stop();
		// Nulling mCamera keeps tearDown from stopping the camera a second time.
		mCamera = null;
		CMService.getInstance().runModeClient(false);
		await("CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");
	}

	@Test
	public void savedCameraApIsJoinedWithoutAskingAndTheHandshakeRuns() throws Exception {
		// as the home screen does with the AP the camera announces over Bluetooth
		StandInCamera camera = StandInCamera.on(mApp);
		try {
			// With the camera's SSID on the managed list, wifiScanStart joins it with no setSr
			// call. RUN_MODEMANAGER arrives, and scanning is found stopped.
			CMUtil.deleteManagedAPList(mApp);
			CMUtil.addToManagedAPList(mApp, camera.mSoftApSSID);
			CMInfo.getInstance().setTargetSSID(camera.mSoftApSSID);
			CMInfo.getInstance().setTargetPassword(camera.mSoftApPassword);
			CMService.getInstance().wifiScanStart();
			await("RUN_MODEMANAGER");
			assertTrue(CMService.getInstance().isWifiScanStop());
			CMService.getInstance().runModeServer();
			CMService.getInstance().runModeClient(false);
			await("CONNECTED_MODEMANAGER");
			assertTrue(CMService.IS_WIFI_CONNECTED && CMService.IS_MODE_CONNECTED);
		} finally {
			// Runs in finally, so a failed assertion does not leave StandInCamera running.
			camera.off();
		}
	}
}
