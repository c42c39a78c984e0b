/*
 * Runs the home screen BTMain, and the screens it opens, against a camera from StandInCamera and a
 * local firmware server, with the test itself playing the Android host. setUp resets the static
 * state holders as a new process would have them, grants permissions, turns Bluetooth on and
 * installs the accessory framework. run repeatedly idles the main looper and destroys finishing
 * screens. It creates or restarts each service and starts each activity the app asked for, while
 * the clock advances in 100 ms steps. start records every activity controller, last finds the
 * newest live one of a class, and tearDown closes everything. home and connectedHome build on
 * these for the tests of linking, NFC, Wi-Fi, firmware offers and error dialogs.
 */
package com.galbelio.samsungcameramanager.app.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTShutterFragment;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.NFCTaggingTarget;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.CMMain;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.FirmwareServer;
import standin.StandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BTMainTest {
	/**
	 * Prefix of the shared preference keys, and of the connection type values stored under them.
	 */
	private static final String PREF = "com.galbelio.samsungcameramanager.";
	/**
	 * Prefix of the event values broadcast to the main screen; the tests append the event name,
	 * e.g. COMMAND_RESPONSE_RCODE.
	 */
	private static final String VALUE = "com.galbelio.samsungcameramanager.extravalue.";

	private Application mApp;
	private StandInCamera mCamera;
	/**
	 * Keyed by class name, so a service the app starts twice is created once and only receives
	 * another startCommand.
	 */
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	/**
	 * Every activity controller in start order. run and tearDown walk it to close screens, and
	 * last searches it from the end.
	 */
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

	/** The firmware server, one for all (the app reads its address once). */
	private static File sFirmware;

	@Before
	public void setUp() throws Exception {
		// The directory and server are static, so they are made once per JVM. Each test only
		// empties the directory and refills it.
		if (sFirmware == null) {
			sFirmware = Files.createTempDirectory("firmware").toFile();
			new FirmwareServer(sFirmware).start();
		}
		// the firmware the camera has is the newest one, unless a test publishes another
		for (File file : sFirmware.listFiles()) {
			file.delete();
		}
		// Only an empty file is created, with model and version in its name. The firmware test
		// adds NX500_1.2.bin beside it.
		new FileOutputStream(new File(sFirmware, "NX500_1.1.bin")).close();
		mApp = RuntimeEnvironment.getApplication();
		// a new process: the app's state holders start empty
		BTSAPConnectedDeviceInfo.getInstance().setBTSAPConnectedDeviceInfo(null);
		BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(null);
		BTTryPairingTarget.getInstance().setTryPairingTargetMac("");
		NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress("");
		// mDialogList is static, so dialogs left by an earlier test would otherwise satisfy the
		// checks on keys 41, 21 and 20.
		BTMain.mDialogList.clear();
		CMInfo.getInstance().setTargetPassword(null);
		// These flags are static too. The Wi-Fi-only test sets IS_MODE_CONNECTED, which would
		// otherwise leak into later tests.
		CMService.IS_WIFI_CONNECTED = false;
		CMService.IS_MODE_CONNECTED = false;
		// Set before the camera is put on and before any service starts, so the app's bindings
		// reach real service instances.
		System.setProperty("robolectric.bindRealServices", "true");
		mCamera = StandInCamera.on(mApp);
		// Bluetooth must report on before any screen starts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		shadowOf(mApp).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS");
		// versionCode 426 is the level the launcher test shows is accepted, where 425 is refused.
		shadowOf(mApp.getPackageManager()).installPackage(framework());
	}

	private static PackageInfo framework() {
		PackageInfo framework = new PackageInfo();
		framework.packageName = "com.samsung.accessory";
		framework.versionCode = 426;
		return framework;
	}

	/** The host's part: starts what the app started, in order, while the clock runs for the given time. */
	private void run(long millis) throws Exception {
		ShadowApplication host = shadowOf(mApp);
		// Runs millis / 100 + 1 rounds; run(2000) makes 21, each ending with a 100 ms clock
		// advance.
		for (long t = 0; t <= millis; t += 100) {
			// Handling one start can queue more, so each round loops until the looper is idle and
			// no start request is left.
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				for (ActivityController<? extends Activity> started : mStarted) {
					// Finishing screens are taken through pause, stop and destroy here. The
					// isDestroyed check keeps a screen from being destroyed twice.
					if (started.get().isFinishing() && !started.get().isDestroyed()) {
						started.pause().stop().destroy();
					}
				}
				Intent service = host.getNextStartedService();
				// Services go first: an activity is only polled when no service start is pending.
				Intent activity = service == null ? host.getNextStartedActivity() : null;
				if (service != null) {
					String name = service.getComponent().getClassName();
					if (!mServices.containsKey(name)) {
						// The first start creates the service with its starting intent; later
						// starts reuse that instance.
						mServices.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
					}
					// Every start is delivered with flags 0 and start id 1.
					mServices.get(name).startCommand(0, 1);
				} else if (activity != null) {
					start(activity);
				} else {
					break;
				}
			}
			// The short real sleep lets work on other threads post to the main looper before the
			// clock moves.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * setup runs create, start, resume and visible. The controller is kept so that run and
	 * tearDown can close the screen later.
	 */
	private Activity start(Intent intent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		mStarted.add(controller);
		return controller.setup().get();
	}

	/**
	 * Searches newest first and skips finishing screens, so a search screen that just closed is
	 * not returned. Returns null when nothing matches.
	 */
	private <T extends Activity> T last(Class<T> cls) {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			Activity activity = mStarted.get(i).get();
			if (cls.isInstance(activity) && !activity.isFinishing()) {
				return cls.cast(activity);
			}
		}
		return null;
	}

	/** The user leaves: what runs is closed, as Android would. */
	@After
	public void tearDown() {
		// Open screens are finished and then taken through pause, stop and destroy, before the
		// services are destroyed; the last idle runs what those calls posted.
		for (ActivityController<? extends Activity> started : mStarted) {
			if (!started.get().isDestroyed()) {
				started.get().finish();
				started.pause().stop().destroy();
			}
		}
		for (ServiceController<? extends Service> service : mServices.values()) {
			service.destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives BTMain 2 s of host time. It returns the newest live BTMain, which need not be the
	 * instance started here.
	 */
	private BTMain home() throws Exception {
		start(new Intent(mApp, BTMain.class));
		run(2000);
		return last(BTMain.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private BTMain connectedHome() throws Exception {
		// Stores a camera linked before by Bluetooth and marks the notices as seen, so home
		// relinks instead of opening the search. The method asserts the link came up.
		CMSharedPreferenceUtil.put(mApp, PREF + "LAST_CONNECTED_DEVICE_NAME", StandInCamera.NAME);
		CMSharedPreferenceUtil.put(mApp, PREF + "LAST_CONNECTED_DEVICE_ADDRESS", StandInCamera.ADDRESS);
		CMSharedPreferenceUtil.put(mApp, PREF + "THE_FIRST_CONNECTION_TYPE", PREF + "THE_FIRST_CONNECTION_TYPE_BT");
		CMSharedPreferenceUtil.put(mApp, "notice_show_key", false);
		mApp.getSharedPreferences("settings", 0).edit().putBoolean("IntroNoticeGuide", true).commit();
		BTMain home = home();
		assertEquals("Connected", text(home, R.id.bt_main_connection_info_connection));
		return home;
	}

	@Test
	public void launcherOpensHomeOnlyWithTheAccessoryFrameworkItNeeds() throws Exception {
		PackageInfo old = framework();
		// One below the installed 426. With it, the gate starts no activity, shows a dialog and
		// stays open.
		old.versionCode = 425;
		shadowOf(mApp.getPackageManager()).installPackage(old);
		Activity gate = start(new Intent(mApp, SAPInstallerActivity.class));
		assertNull(shadowOf(mApp).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(gate.isFinishing());

		// With 426 back in place, a new gate forwards to BTMain and finishes itself.
		shadowOf(mApp.getPackageManager()).installPackage(framework());
		gate = start(new Intent(mApp, SAPInstallerActivity.class));
		assertEquals(BTMain.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void firstStartSearchesAndLinksTheChosenCamera() throws Exception {
		home();
		// With no stored camera, home leads to BTSearchActivity.
		BTSearchActivity search = last(BTSearchActivity.class);
		assertNotNull(search);
		// a first start shows the intro notice; closing it fills the paired list
		ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView paired = search.findViewById(R.id.bt_managed_list);
		// A paired device is listed as name(address).
		assertEquals(StandInCamera.NAME + "(" + StandInCamera.ADDRESS + ")", ((TextView) paired.getAdapter().getView(0, null, paired)).getText());

		// A click with a null view at position 0 picks the first paired entry. The result shows on
		// the newest BTMain, and the name is stored as the last connected device.
		paired.performItemClick(null, 0, 0);
		run(2000);
		assertTrue(search.isFinishing());
		BTMain home = last(BTMain.class);
		assertEquals(StandInCamera.NAME, text(home, R.id.bt_main_connection_info_device_name));
		assertEquals("Connected", text(home, R.id.bt_main_connection_info_connection));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_list_item_ml).getVisibility());
		assertEquals(StandInCamera.NAME, CMSharedPreferenceUtil.getString(mApp, PREF + "LAST_CONNECTED_DEVICE_NAME", ""));
	}

	@Test
	public void homeRelinksTheLastCamera() throws Exception {
		BTMain home = connectedHome();
		// A home that relinks never opens the search screen.
		assertNull(last(BTSearchActivity.class));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_list_item_remote_release).getVisibility());
	}

	@Test
	public void newerFirmwareIsOfferedOnceTheCameraTellsItsVersion() throws Exception {
		// A 1.2 file is published next to the 1.1 file the camera runs.
		new FileOutputStream(new File(sFirmware, "NX500_1.2.bin")).close();
		BTMain home = connectedHome();
		// Polls up to 200 rounds of run(100), each two 100 ms clock steps, so at most 200 × 200 ms
		// = 40 s of host time pass. The loop stops once key 41 holds a dialog.
		for (int i = 0; i < 200 && BTMain.mDialogList.get(41) == null; i++) {
			run(100);
		}
		// modelName and modelVersion come from the camera's answer. With 1.1 against the published
		// 1.2, dialog 41 must show along with the upgrade badge.
		assertEquals("NX500", home.modelName);
		assertEquals("1.1", home.modelVersion);
		assertTrue(BTMain.mDialogList.get(41).isShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.bt_main_fw_upgrade_available).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void aTabletHomeRestoredWithItsShutterCloses() throws Exception {
		BTMain home = connectedHome();
		home.findViewById(R.id.home_list_item_remote_release).performClick();
		run(500);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.flRight) instanceof BTShutterFragment);
		// the process ends in the background, and Android starts the screen again from its saved state
		Bundle state = new Bundle();
		// mStarted.get(0) is the BTMain that connectedHome started. Its state is saved with the
		// shutter fragment in the pane before it is destroyed.
		mStarted.get(0).pause().saveInstanceState(state).stop().destroy();
		// This restored screen is not in mStarted, so it is destroyed by hand. It must be
		// finishing right after create(state).
		ActivityController<BTMain> restored = Robolectric.buildActivity(BTMain.class, new Intent(mApp, BTMain.class)).create(state);
		assertTrue(restored.get().isFinishing());
		restored.destroy();
	}

	@Test
	public void helpAndSettingsOpenFromHome() throws Exception {
		BTMain home = connectedHome();
		// A click starts the activity directly; getNextStartedActivity reads the request before
		// run could act on it.
		home.findViewById(R.id.home_list_item_help).performClick();
		assertEquals(BTHelpActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_list_item_settings).performClick();
		assertEquals(BTSettingsActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connectionInfoDropsTheLink() throws Exception {
		BTMain home = connectedHome();
		home.findViewById(R.id.paired_device_info).performClick();
		run(500);
		BTConnectionInfoActivity info = last(BTConnectionInfoActivity.class);
		assertEquals(StandInCamera.NAME + "(" + StandInCamera.ADDRESS + ")", text(info, R.id.bt_connection_info_device_name));
		// The version text is Ver followed by the firmware the camera reports.
		assertEquals("Ver 1.1", text(info, R.id.tv_sw_version_name));

		// Disconnecting asks first. Confirming with the positive button drops the Bluetooth link,
		// and home shows Disconnected.
		info.findViewById(R.id.bt_connection_info).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		((Button) check.findViewById(R.id.positive_button)).performClick();
		run(1000);
		assertFalse(BTService.IS_BT_SAP_CONNECTED);
		assertEquals("Disconnected", text(home, R.id.bt_main_connection_info_connection));
	}

	@Test
	public void connectionInfoShowsACameraNamedWithoutItsAddress() throws Exception {
		connectedHome();
		// Renames the linked device to the bare model after linking. The info screen still appends
		// the address in parentheses.
		shadowOf(BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo()).setName("NX500");
		Activity info = start(new Intent(mApp, BTConnectionInfoActivity.class));
		assertEquals("NX500(" + StandInCamera.ADDRESS + ")", text(info, R.id.bt_connection_info_device_name));
	}

	@Test
	public void connectionInfoShowsAWifiOnlyLink() throws Exception {
		// No Bluetooth link, only the Wi-Fi mode flag and connected info, so the name shows alone
		// with no address.
		CMService.IS_MODE_CONNECTED = true;
		CMInfo.getInstance().setConnectedInfo("NX500_1234", "127.0.0.1", "127.0.0.1");
		Activity info = start(new Intent(mApp, BTConnectionInfoActivity.class));
		assertEquals("NX500_1234", text(info, R.id.bt_connection_info_device_name));
	}

	@Test
	public void cameraErrorCodesShowTheirDialog() throws Exception {
		BTMain home = connectedHome();
		// The test expects code 100 to open no dialog in key 21, 201 to open key 21 with the
		// battery-low text, and 299 to open key 20.
		CMUtil.sendBroadCastToMain(mApp, VALUE + "COMMAND_RESPONSE_RCODE", 100);
		run(100);
		assertNull(BTMain.mDialogList.get(21));
		CMUtil.sendBroadCastToMain(mApp, VALUE + "COMMAND_RESPONSE_RCODE", 201);
		run(100);
		assertTrue(BTMain.mDialogList.get(21).isShowing());
		assertEquals(home.getString(R.string.bt_command_response_rcode_error_battery_low), ((TextView) BTMain.mDialogList.get(21).findViewById(R.id.message)).getText().toString());
		CMUtil.sendBroadCastToMain(mApp, VALUE + "COMMAND_RESPONSE_RCODE", 299);
		run(100);
		assertTrue(BTMain.mDialogList.get(20).isShowing());
	}

	@Test
	public void nfcTagFromTheInstallerLinksTheTaggedCamera() throws Exception {
		// Three text/plain MIME records with empty IDs carry camera, model and a lower-case
		// address with a trailing space. The assertion shows the stored target equals
		// StandInCamera.ADDRESS.
		NdefRecord[] records = new NdefRecord[3];
		String[] payloads = { "camera", "NX500", StandInCamera.ADDRESS.toLowerCase() + " " };
		for (int i = 0; i < 3; i++) {
			records[i] = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(StandardCharsets.UTF_8), new byte[0],
					payloads[i].getBytes(StandardCharsets.UTF_8));
		}
		Intent tag = new Intent("com.galbelio.samsungcameramanager.INSTALLER").setClass(mApp, BTMain.class)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(records) });
		start(tag);
		run(1000);
		assertEquals(StandInCamera.ADDRESS, NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress());
		// the phone's radio finds the tagged camera
		mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInCamera.ADDRESS)));
		// Finding the tagged address during discovery starts the link, and the newest BTMain shows
		// it.
		run(1000);
		assertTrue(BTService.IS_BT_SAP_CONNECTED);
		assertEquals("Connected", text(last(BTMain.class), R.id.bt_main_connection_info_connection));
	}

	@Test
	public void anInstallerStartWithoutATagOpensHome() throws Exception {
		// An installer start with only a from extra and no NDEF message must open home and leave
		// the tagging target empty.
		start(new Intent("com.galbelio.samsungcameramanager.INSTALLER").setClass(mApp, BTMain.class).putExtra("from", "installer"));
		run(1000);
		assertNotNull(last(BTMain.class));
		assertEquals("", NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress());
	}

	@Test
	public void aCameraJoinedByWifiBeforeIsChosenAmongTheAccessPoints() throws Exception {
		// Wi-Fi as the first connection type makes home open the access point list, CMMain.
		CMSharedPreferenceUtil.put(mApp, PREF + "THE_FIRST_CONNECTION_TYPE", PREF + "THE_FIRST_CONNECTION_TYPE_WIFI");
		home();
		CMMain accessPoints = last(CMMain.class);
		ListView list = accessPoints.findViewById(R.id.cm_ap_search_list);
		// Scan results arrive later, so this polls up to 50 rounds until the list has an adapter
		// with entries.
		for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			run(100);
		}
		assertEquals("NX500_1234", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		list.performItemClick(null, 0, 0);
		run(500);
		// the phone does not know the key yet: the user types it (the password dialog)
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.input_password)).setText("12345678");
		// Confirming the typed key and giving it 2 s of host time lets the Wi-Fi join finish.
		password.findViewById(R.id.positive_button).performClick();
		run(2000);
		assertTrue(CMService.IS_WIFI_CONNECTED);
	}
}
