/*
 * Runs SPService against an SPCamera listening on a loopback port. setUp prepares the Wi-Fi
 * connection info, storage stats and a MediaStoreStandIn provider. The tests cover the full path
 * from CMService to a finished push, byebye on cancel and on stop, Wi-Fi loss, a 503 reply,
 * refusing full storage or unnamed files, and renaming clashing names. The static state in
 * SPService (mInboundTransList, save_cnt, mCameraServerPORT) is reset or set for each test.
 * waitFor pumps the looper while socket threads make progress.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.pushservice.common.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.CameraWifi;
import standin.MediaStoreStandIn;
import standin.SPCamera;

/** A selective push session with the stand-in camera on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SPServiceTest {
	/**
	 * The status line the camera answers with when the service announces itself.
	 */
	private static final String OK = "HTTP/1.1 200 OK";
	private Application mApp;
	private SPCamera mCamera;
	private ServiceController<SPService> mService;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// Registers the provider under its authority so stored files can be inserted.
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStoreStandIn.AUTHORITY);
		WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(info).setSSID("NX500_1234");
		// The SSID matches the camera name given to CMInfo below.
		shadowOf(wifi).setConnectionInfo(info);
		// Registers 1,000,000 blocks with 500,000 free and available, which is ample space. One
		// test later shrinks this.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		CMInfo.getInstance().setConnectedInfo("NX500_1234", "127.0.0.1", "127.0.0.1");
		SPService.mInboundTransList.clear();
		SPService.save_cnt = 0;
	}

	@After
	public void tearDown() throws Exception {
		if (mService != null) {
			// Idling after destroy lets the posted shutdown steps run before the camera is closed.
			mService.destroy();
			idle();
		}
		if (mCamera != null) {
			mCamera.close();
		}
	}

	private SPService start(String status, Map<String, byte[]> files) throws Exception {
		mCamera = new SPCamera(status, files);
		// The port is written into the static field before create, so the service contacts this
		// camera.
		SPService.mCameraServerPORT = mCamera.getPort();
		mService = Robolectric.buildService(SPService.class).create().startCommand(0, 1);
		return mService.get();
	}

	private void idle() {
		// idleFor advances the looper clock by 100 ms, so delayed messages run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// A 20 s wall-clock limit. The assertion inside the loop fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/**
	 * Fills deterministic bytes as i × 31 + seed, cut to a byte. For seed 1 this gives 1, 32, 63,
	 * and so on. Different seeds give different content at the same size.
	 */
	private static byte[] bytes(int size, int seed) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31 + seed);
		}
		return data;
	}

	/**
	 * Collects the handler_type of every SP broadcast, using -1 when the extra is missing.
	 */
	private Set<Integer> spBroadcastTypes() {
		Set<Integer> types = new HashSet<Integer>();
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (SPService.ACTION_FROM_SP_SERVICE.equals(intent.getAction())) {
				types.add(intent.getIntExtra("handler_type", -1));
			}
		}
		return types;
	}

	/**
	 * True if any FROM_CM broadcast carries this value in its extra.
	 */
	private boolean sentToMain(String value) {
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if ("com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction())
					&& value.equals(intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theCamerasSelectivePushModeLandsItsFilesInTheListThenEndsOnItsBye() throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("SAM_0001.JPG", bytes(3000, 1));
		files.put("SAM_0002.SRW", bytes(70000, 2));
		mCamera = new SPCamera(OK, files);
		CameraWifi wifi = new CameraWifi(mApp, null);
		wifi.mMode = CMModeManager.MODE_SELECTIVEPUSH;
		// CMService must learn this port. The test asserts mCameraServerPORT equals it once the
		// service starts.
		wifi.mPushPort = mCamera.getPort();
		wifi.start();
		ServiceController<CMService> cm = Robolectric.buildService(CMService.class).create();
		try {
			// the user joins the camera's access point; the screens answer RUN_MODEMANAGER
			CMService.getInstance().wifiScanStart();
			waitFor(() -> !CMService.getInstance().getScannedList().isEmpty());
			CMCameraAPConnector.getInstance().setSr(CMService.getInstance().getScannedList().get(0), mApp, CMService.mWifiManager);
			waitFor(() -> CMService.IS_WIFI_CONNECTED);
			CMService.getInstance().runModeServer();
			CMService.getInstance().runModeClient(false);
			// peek does not consume, so polling is harmless. getNextStartedService then takes the
			// intent.
			waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
			Intent started = shadowOf(mApp).getNextStartedService();
			assertEquals(SPService.class.getName(), started.getComponent().getClassName());
			assertEquals(mCamera.getPort(), SPService.mCameraServerPORT);

			// The service is built from the exact intent CMService started.
			mService = Robolectric.buildService(SPService.class, started).create().startCommand(0, 1);
			final SPService service = mService.get();
			// Done only when the camera has pushed every file and the service has stopped itself.
			waitFor(() -> mCamera.isDone() && shadowOf(service).isStoppedBySelf());

			// One reply per pushed file, each a 200 with sub-error code 0.
			assertEquals(2, mCamera.getReplies().size());
			for (String reply : mCamera.getReplies()) {
				assertTrue(reply, reply.startsWith(OK) && reply.contains("Sub-ErrorCode: 0"));
			}
			assertArrayEquals(files.get("SAM_0001.JPG"), Files.readAllBytes(new File(CommonUtils.getDefaultStorage() + "SAM_0001.JPG").toPath()));
			// The SRW payload is expected under a .JPG name in storage.
			assertArrayEquals(files.get("SAM_0002.SRW"), Files.readAllBytes(new File(CommonUtils.getDefaultStorage() + "SAM_0002.JPG").toPath()));
			assertTrue(spBroadcastTypes().containsAll(Arrays.asList(62, 63, 64)));
			assertTrue(sentToMain("com.galbelio.samsungcameramanager.extravalue.SHOW_STATUS_BAR"));
			// Once the service ends, CMService must no longer report the sub-app as alive.
			assertFalse(CMService.getInstance().isSubAppAlive());

			// the user taps the "files received" notification: the list shows both, newest first
			NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification id 1 carries the received count.
			Notification count = shadowOf(nm).getNotification(1);
			assertEquals("2 files received", count.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The activity is built from the intent saved inside the notification's PendingIntent.
			InboundTransferActivity list = Robolectric.buildActivity(InboundTransferActivity.class,
					shadowOf(count.contentIntent).getSavedIntent()).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.list_inbound_transfer);
			assertEquals(2, rows.getAdapter().getCount());
			// The newest file, the second one pushed, is row 0.
			assertEquals("SAM_0002.JPG", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.inbound_image_name)).getText().toString());

			// Android destroys the stopped service: the camera already said bye, so no byebye follows.
			mService.destroy();
			mService = null;
			idle();
			// The sleep gives the network thread time to send anything. Only the alive request may
			// exist.
			Thread.sleep(300);
			assertEquals(1, mCamera.getRequests().size());
			assertTrue(mCamera.getRequests().get(0).contains("NTS : alive"));
		} finally {
			cm.destroy();
			wifi.stop();
		}
	}

	@Test
	public void cancelOnTheDialogSaysByeByeOnce() throws Exception {
		final SPService service = start(OK, Collections.<String, byte[]>emptyMap());
		waitFor(() -> mCamera.isAnnounced());
		Thread.sleep(1000); // the phone reads the camera's answer
		idle();

		// Built with no extras. Its neutral button acts as cancel here.
		SPDialogActivity dialog = Robolectric.buildActivity(SPDialogActivity.class).setup().get();
		dialog.btnNutral.performClick();
		waitFor(() -> shadowOf(service).isStoppedBySelf() && mCamera.getRequests().size() == 2);
		mService.destroy();
		mService = null;
		idle();
		// Waiting after destroy checks that no third request follows, so byebye goes out once.
		Thread.sleep(300);

		assertEquals(2, mCamera.getRequests().size());
		assertTrue(mCamera.getRequests().get(1).contains("NTS : byebye"));
	}

	@Test
	public void stoppingTheServiceSaysByeBye() throws Exception {
		start(OK, Collections.<String, byte[]>emptyMap());
		waitFor(() -> mCamera.isAnnounced());
		Thread.sleep(1000); // the phone reads the camera's answer
		idle();

		// Destroying the service without a cancel still sends byebye, as the second request.
		mService.destroy();
		mService = null;
		waitFor(() -> mCamera.getRequests().size() == 2);
		assertTrue(mCamera.getRequests().get(1).contains("NTS : byebye"));
	}

	@Test
	public void losingWifiEndsTheSessionAndSaysSo() throws Exception {
		final SPService service = start(OK, Collections.<String, byte[]>emptyMap());
		waitFor(() -> mCamera.isAnnounced());
		idle();

		// A CONNECTED state followed by DISCONNECTED, with network type 1, which is
		// ConnectivityManager.TYPE_WIFI.
		for (NetworkInfo.DetailedState state : new NetworkInfo.DetailedState[] { NetworkInfo.DetailedState.CONNECTED,
				NetworkInfo.DetailedState.DISCONNECTED }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(state, 1, 0, true, NetworkInfo.State.UNKNOWN);
			mApp.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		}
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		Set<Integer> shown = new HashSet<Integer>();
		Intent started;
		// Drains every started activity, and handler_type 1006 must be among them.
		while ((started = shadowOf(mApp).getNextStartedActivity()) != null) {
			shown.add(started.getIntExtra("handler_type", -1));
		}
		assertTrue(shown.toString(), shown.contains(1006));
		// After a lost link only the alive request exists, and no byebye is sent.
		assertEquals(1, mCamera.getRequests().size());
	}

	@Test
	public void aBusyCameraIsReportedToTheMainScreens() throws Exception {
		// The camera answers the announcement with 503, so the service stops and tells the main
		// screens.
		final SPService service = start("HTTP/1.1 503 Service Unavailable", Collections.<String, byte[]>emptyMap());
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(sentToMain("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR"));
	}

	@Test
	public void fullStorageAndUnnamedFilesAreRefused() throws Exception {
		start(OK, Collections.<String, byte[]>emptyMap());
		waitFor(() -> mCamera.isAnnounced());

		// Available space is cut to 100 blocks. push returns the camera's reply text.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
		String full = mCamera.push("SAM_0003.JPG", bytes(1000, 3));
		assertTrue(full, full.contains("Sub-ErrorCode: 2502"));
		// The file must not remain in storage after the refusal.
		waitFor(() -> !new File(CommonUtils.getDefaultStorage() + "SAM_0003.JPG").exists());

		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		// An empty name is refused with 2100. Neither refused push enters the list.
		String unnamed = mCamera.push("", bytes(1000, 4));
		assertTrue(unnamed, unnamed.contains("Sub-ErrorCode: 2100"));
		idle();
		assertEquals(0, SPService.mInboundTransList.size());
	}

	@Test
	public void aClashingNameIsRenamedUnlessTheSizeIsTheSame() throws Exception {
		start(OK, Collections.<String, byte[]>emptyMap());
		waitFor(() -> mCamera.isAnnounced());

		// Three pushes under the same name. The 2000-byte file differs in size from the stored
		// 1000 and is renamed to SAM_0005-0.JPG. The third matches the stored size and replaces
		// the original, so the list holds two entries.
		mCamera.push("SAM_0005.JPG", bytes(1000, 5));
		mCamera.push("SAM_0005.JPG", bytes(2000, 6));
		mCamera.push("SAM_0005.JPG", bytes(1000, 7));
		idle();

		assertArrayEquals(bytes(1000, 7), Files.readAllBytes(new File(CommonUtils.getDefaultStorage() + "SAM_0005.JPG").toPath()));
		assertArrayEquals(bytes(2000, 6), Files.readAllBytes(new File(CommonUtils.getDefaultStorage() + "SAM_0005-0.JPG").toPath()));
		assertEquals(2, SPService.mInboundTransList.size());
	}
}
