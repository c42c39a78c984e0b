/*
 * Exercises BTService, the Bluetooth link to the camera, against StandInCamera with real service
 * binding. setUp clears the static adapter and the listener registry, then creates the service.
 * linkUp registers a Listener on the data channel, starts the connection and waits for its
 * connected event. Listener queues what a channel delivers, and next waits up to 5 s for each
 * item. events and code read back the broadcasts sent to the screens. The tests cover linking,
 * data and commands both ways, link loss, channel routing, reconnection, pairing and discovery.
 */
package com.galbelio.samsungcameramanager.app.btm.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.btm.datatype.NFCTaggingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.ReceivedWifiApInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;

import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInCamera;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BTServiceTest {
	/**
	 * Stripped from event values, so events() yields short names such as BT_SAP_CONNECED.
	 */
	private static final String VALUE = "com.galbelio.samsungcameramanager.extravalue.";

	/** A feature listening on one channel: what reaches it, in order. */
	static class Listener implements IBTEventListner {
		/**
		 * A blocking queue lets next wait for events added from whichever thread delivers them.
		 */
		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

		public void onServiceConnected() {
			events.add("connected");
		}

		public void onServiceDisconnected() {
			events.add("disconnected");
		}

		/**
		 * The Wi-Fi callbacks record nothing; only link and data events are queued.
		 */
		public void onWifiConnected(boolean isWifiDirect, String cameraaddress, String phoneaddress) {
		}

		public void onWifiDisconnected() {
		}

		public void onReceive(byte[] data) {
			// Decoded with the platform charset, which is enough for the ASCII payloads used here.
			events.add(new String(data));
		}

		String next() throws InterruptedException {
			String event = events.poll(5, TimeUnit.SECONDS);
			// On a 5 s timeout it returns the word nothing, so a missing event fails an equality
			// check and does not yield null.
			return event == null ? "nothing" : event;
		}
	}

	private Application mApp;
	private StandInCamera mCamera;
	private ServiceController<BTService> mController;
	private BTService mService;

	@Before
	public void setUp() {
		// the host binds BTMProviderService for real, as Launch does
		System.setProperty("robolectric.bindRealServices", "true");
		mApp = RuntimeEnvironment.getApplication();
		// Static, so a value left by an earlier test is cleared before the service is created.
		BTService.mBluetoothAdapter = null;
		// The registry is a singleton; listeners from earlier tests would otherwise receive this
		// test's events.
		BTEventListnerManager.getInstance().clearBTMListner();
		mCamera = StandInCamera.on(mApp);
		mController = Robolectric.buildService(BTService.class, new Intent(mApp, BTService.class)).create();
		mService = mController.get();
		idle();
	}

	@After
	public void tearDown() {
		mController.destroy();
		System.clearProperty("robolectric.bindRealServices");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BluetoothDevice camera() {
		// Reads the static adapter, so it can only be called after the service's create has set it
		// again.
		return BTService.mBluetoothAdapter.getRemoteDevice(StandInCamera.ADDRESS);
	}

	/** The FROM_CM events the screens were told of, in order. */
	private List<String> events() {
		List<String> events = new ArrayList<String>();
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			String value = intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
			// Broadcasts without the FROM_CM extra are listed by their action, as the bond state
			// change is.
			events.add(value == null ? intent.getAction() : value.replace(VALUE, ""));
		}
		return events;
	}

	private int code(String value) {
		// Stays -1 when no broadcast carries the value. With several matches, the last one's code
		// wins.
		int code = -1;
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if ((VALUE + value).equals(intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM"))) {
				code = intent.getIntExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
			}
		}
		return code;
	}

	private Listener linkUp() throws Exception {
		Listener listener = new Listener();
		// Registered before connecting, so the connected event cannot be missed.
		BTEventListnerManager.getInstance().registBTEventListener(IBTEventListner.SAP_DATA_CHANNELID, listener);
		mService.BTMConnectionStart(camera());
		idle();
		assertEquals("connected", listener.next());
		return listener;
	}

	@Test
	public void linksToThePairedCameraAndPassesDataBothWays() throws Exception {
		final List<String> atCamera = new ArrayList<String>();
		mCamera.listen(IBTEventListner.SAP_DATA_CHANNELID, new StandInCamera.Channel() {
			public void onReceive(StandInCamera camera, byte[] data) {
				atCamera.add(new String(data));
			}
		});
		Listener listener = linkUp();

		assertTrue(BTService.IS_BT_SAP_CONNECTED);
		// linked, then the camera tells its model and firmware
		assertEquals(List.of("BT_SAP_CONNECTING", "BT_SAP_CONNECED", "BT_SAP_CONNECED_UPDATE_INFO"), events());
		assertEquals(StandInCamera.NAME, CMSharedPreferenceUtil.getString(mApp, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", ""));
		assertEquals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT",
				CMSharedPreferenceUtil.getString(mApp, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", ""));

		// The camera sends on the data channel and the app replies through the listener manager.
		// send returns true while the link is up.
		mCamera.send(IBTEventListner.SAP_DATA_CHANNELID, "screennail".getBytes());
		assertTrue(BTEventListnerManager.getInstance().send(IBTEventListner.SAP_DATA_CHANNELID, "reply".getBytes()));
		idle();
		assertEquals("screennail", listener.next());
		assertEquals(List.of("reply"), atCamera);
	}

	@Test
	public void sendCommandJsonReachesTheCameraAndItsAnswerTheScreens() throws Exception {
		linkUp();
		mCamera.mSoftApSSID = "NX500_1234";
		mService.sendCommandJson("cmd-req", "execute", "mobilelink");
		idle();

		// after the camera was asked for its model and firmware (device-info)
		JSONObject command = mCamera.mCommands.get(1);
		assertEquals("cmd-req", command.getString("msgId"));
		assertEquals("execute", command.getJSONObject("action").getString("enum"));
		assertEquals("mobilelink", command.getJSONObject("action").getString("description"));
		// With mResultCode left unset, the answer carries 100. It also fills ReceivedWifiApInfo
		// from mSoftApSSID and tells the screens CM_START.
		assertEquals(100, code("COMMAND_RESPONSE_RCODE"));
		assertEquals("NX500_1234", ReceivedWifiApInfo.getInstance().getSoftApSSID());
		assertTrue(events().contains("CM_START"));

		// The dismiss goes out as the third command, and its action repeats the mobilelink
		// description.
		mService.sendDismissProtocol();
		idle();
		assertEquals("{\"enum\":\"dismiss\",\"description\":\"mobilelink\"}", mCamera.mCommands.get(2).getString("action"));
	}

	@Test
	public void losingTheLinkReachesTheListeners() throws Exception {
		Listener listener = linkUp();
		mCamera.off();
		idle();

		assertEquals("disconnected", listener.next());
		assertFalse(BTService.IS_BT_SAP_CONNECTED);
		assertTrue(events().containsAll(List.of("BT_SAP_DISCONNECTED", "btautotransfer_bt_service_disconnected")));
		// Once the link is lost, send on the command channel returns false.
		assertFalse(mService.send(IBTEventListner.SAP_COMMAND_CHANNELID, "{}".getBytes()));
	}

	@Test
	public void dataGoesOnlyToTheListenersOfItsChannel() throws Exception {
		Listener market = new Listener();
		BTEventListnerManager.getInstance().registBTEventListener(IBTEventListner.SAP_PROSUGGEST_CHANNELID, market);
		Listener quickTransfer = linkUp();
		// The listener registered earlier on another channel also gets the connected event.
		assertEquals("connected", market.next());

		mCamera.send(IBTEventListner.SAP_PROSUGGEST_CHANNELID, "films".getBytes());
		mCamera.send(IBTEventListner.SAP_DATA_CHANNELID, "photo".getBytes());
		idle();
		assertEquals("films", market.next());
		assertEquals("photo", quickTransfer.next());
		// market has nothing left, so the photo on the data channel never reached it.
		assertTrue(market.events.isEmpty());
	}

	@Test
	public void reconnectsToTheStoredCameraAndNoOther() throws Exception {
		linkUp();
		mController.destroy();
		final List<String> linked = new ArrayList<String>();
		// A second camera in range whose acceptor records any link attempt. The reconnect must
		// leave it untouched.
		SAPeerAgent other = new SAPeerAgent(new SAPeerAccessory("NX1(9999)", "NX1"), "other", "camera", "2.0", new SAPeerAgent.Acceptor() {
			public SASocket accept(SAPeerAgent peer) {
				linked.add("other");
				return null;
			}
		});
		SAPeerAgent.setInRange(other, true);
		// Puts a new camera object on for the restarted service, whose stored address is read from
		// the preferences.
		mCamera = StandInCamera.on(mApp);

		// the next start of the app links again to the camera it stored
		mController = Robolectric.buildService(BTService.class).create();
		mService = mController.get();
		idle();
		String address = CMSharedPreferenceUtil.getString(mApp, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");
		mService.BTMConnectionStart(BTService.mBluetoothAdapter.getRemoteDevice(address));
		idle();
		assertTrue(BTService.IS_BT_SAP_CONNECTED);
		assertTrue(linked.isEmpty());
		// Taken out of range again, so the later failure case only involves the first camera.
		SAPeerAgent.setInRange(other, false);

		// a camera out of range is not found: the attempt fails after a while
		mCamera.off();
		idle();
		mService.BTMConnectionStart(camera());
		// With the camera off, the looper is advanced 11 s. The last event must then be the
		// connecting failure, with no link.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL", events().get(events().size() - 1));
		assertFalse(BTService.IS_BT_SAP_CONNECTED);
	}

	@Test
	public void shutterAnswersCarryTheActionOrTheErrorCode() throws Exception {
		linkUp();
		// A successful shutter answer is echoed to the screens with its action description as the
		// second extra.
		mService.sendRemoteReleaseJson("remote-release-req", "Press-Lock-start");
		idle();
		Intent success = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
		assertEquals(VALUE + "RELEASE_RESPONSE_SUCCESS", success.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM"));
		assertEquals("Press-Lock-start", success.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM"));

		// With result code 201, both the shutter answer and the command answer carry it as their
		// RCODE, and no CM_START is sent.
		mCamera.mResultCode = 201;
		mService.sendRemoteReleaseJson("remote-release-req", "Normal-push");
		mService.sendCommandJson("cmd-req", "execute", "rvf");
		idle();
		assertEquals(201, code("RELEASE_RESPONSE_RCODE"));
		assertEquals(201, code("COMMAND_RESPONSE_RCODE"));
		assertFalse(events().contains("CM_START"));
	}

	@Test
	public void pairsANewCameraBeforeLinking() throws Exception {
		BluetoothDevice device = camera();
		// BOND_NONE makes the start request pairing first, so only BT_PAIRING is broadcast and
		// mRetryBonding is set.
		shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
		mService.BTMConnectionStart(device);
		assertEquals(List.of("BT_PAIRING"), events());
		assertTrue(BTService.mRetryBonding);

		// the phone's Bluetooth reports the bond; the receiver BTService registered tells the screens
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		idle();
		// The bond broadcast itself is listed by its action, followed by BT_BOND_BONDED from the
		// app.
		assertEquals(List.of("BT_PAIRING", BluetoothDevice.ACTION_BOND_STATE_CHANGED, "BT_BOND_BONDED"), events());
	}

	@Test
	public void discoveryListsCamerasOnlyKeepsGoingUntilStoppedAndLinksAnNfcTaggedOne() throws Exception {
		// A named device that is not a camera, found before the camera, must be kept out of the
		// scan list.
		BluetoothDevice headset = BTService.mBluetoothAdapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(headset).setName("Headset");
		// With the NFC target set before scanning, finding that address starts the link and stops
		// the scan.
		NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress(StandInCamera.ADDRESS);
		mService.BTScanStart();
		mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, camera()));
		idle();
		assertEquals(List.of(camera()), mService.getBTScannedList());
		assertTrue(BTService.IS_BT_SAP_CONNECTED);
		assertTrue(mService.isBTScanStop());

		// A second scan keeps discovering when the adapter reports discovery finished, as long as
		// BTScanStop has not been called.
		mService.BTScanStart();
		mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertTrue(BTService.mBluetoothAdapter.isDiscovering());
		// After BTScanStop, the same finished broadcast leaves discovery off.
		mService.BTScanStop();
		mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertFalse(BTService.mBluetoothAdapter.isDiscovering());
	}
}
