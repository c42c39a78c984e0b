/*
 * Drives the LiveShutter activity under Robolectric against the LiveCamera that StandInCamera
 * exposes, and checks that the shutter, save, zoom, both settings panels and link loss each reach
 * the camera or the other screens. Every test except the Wi-Fi one starts with the activity
 * already showing a live frame, which setUp arranges through start. The Wi-Fi test takes the
 * CMService route itself: scan, join the access point, run the mode server and client, then start
 * the intent the service launched. Work done on other threads is bridged by waitFor, which keeps
 * pumping the main looper while it polls.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.rvf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.localgallery.LocalGallery;
import com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager.SMLConfigurationManager;
import com.galbelio.samsungcameramanager.app.pullservice.controller.UPNPController;
import com.galbelio.samsungcameramanager.widget.zoombar.ZoomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.quanobex.spinnerwheel.SpinAbstractWheel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LiveCamera;
import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveShutterTest {
	/**
	 * Camera-side state that the tests read back: stored files, zoom level and settings.
	 */
	private LiveCamera mCamera;
	/**
	 * Stays null in the Wi-Fi test until start runs, which is why tearDown checks it for null.
	 */
	private ActivityController<LiveShutter> mController;
	private LiveShutter mActivity;
	/**
	 * Set only by the Wi-Fi test. Other tests leave it null, so tearDown skips it.
	 */
	private ServiceController<CMService> mService;
	/**
	 * Lets setUp see which test is running, so it can leave the connection and the activity to the
	 * Wi-Fi test.
	 */
	@Rule
	public TestName mName = new TestName();

	@Before
	public void setUp() throws Exception {
		// the link is dropped first, so the byebye of the camera turned off reaches no screen of this test
		UPNPController.getInstance().disconnect();
		// Obtained after the disconnect, so no earlier link is still attached to this camera when
		// the test starts.
		mCamera = StandInCamera.on(RuntimeEnvironment.getApplication()).mLiveView;
		if (!mName.getMethodName().equals("startedByTheWifiLinkItShowsTheLiveFrames")) {
			// The camera name and the loopback address are set before the activity is built, so
			// they are already in place when onCreate runs.
			CMInfo.getInstance().setConnectedInfo("camera", "127.0.0.1", "127.0.0.1");
			start(new Intent(RuntimeEnvironment.getApplication(), LiveShutter.class));
		}
	}

	private void start(Intent intent) throws Exception {
		// Robolectric's setup() takes the activity through create, start, resume and visible.
		mController = Robolectric.buildActivity(LiveShutter.class, intent).setup();
		mActivity = mController.get();
		final ImageView live = (ImageView) mActivity.findViewById(R.id.rvf_live_view);
		// Returns only once the first frame has been drawn, so every test begins with a live view.
		// If no frame arrives within the waitFor limit, the test fails.
		waitFor(() -> live.getDrawable() != null);
	}

	@After
	public void tearDown() {
		if (mController != null) {
			mController.destroy();
		}
		if (mService != null) {
			mService.destroy();
		}
	}

	/**
	 * Polls up to 600 times, sleeping 50 ms and idling the main looper each round, so about 30 s
	 * plus idle time. It idles once more and asserts the condition a final time. The condition is
	 * therefore evaluated at least twice, so a condition with side effects must stay true on a
	 * repeat call.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	@Test
	public void startedByTheWifiLinkItShowsTheLiveFrames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Puts the camera's Wi-Fi object into live shutter mode. The assertions below expect
		// MODE_LIVESHUTTER to come back as CMService's active service.
		StandInCamera.get().mWifi.mMode = CMModeManager.MODE_LIVESHUTTER;
		mService = Robolectric.buildService(CMService.class).create();
		CMService.getInstance().wifiScanStart();
		List<ScanResult> aps = new ArrayList<ScanResult>();
		// addAll returns true only when it added something. The `|| !aps.isEmpty()` keeps the
		// final check true even if a later scan list is empty. Duplicates may pile up, but only
		// the first entry is used.
		waitFor(() -> aps.addAll(CMService.getInstance().getScannedList()) || !aps.isEmpty());
		ScanResult ap = aps.get(0);
		CMInfo.getInstance().setTargetSSID(ap.SSID);
		CMInfo.getInstance().setTargetPassword(StandInCamera.WIFI_KEY);
		// Begins joining the chosen access point, using the SSID and password just stored in
		// CMInfo.
		CMCameraAPConnector.getInstance().setSr(ap, app, CMService.mWifiManager);
		waitFor(() -> CMService.IS_WIFI_CONNECTED);
		// The server is started before the client. The test then waits for the activity the client
		// starts.
		CMService.getInstance().runModeServer();
		CMService.getInstance().runModeClient(false);
		Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent. The first clause stops getNextStartedActivity
		// being called again on waitFor's final check, where it would return null because the
		// first call already consumed the intent.
		waitFor(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(LiveShutter.class.getName(), started[0].getComponent().getClassName());
		assertEquals(CMModeManager.MODE_LIVESHUTTER, CMService.ACTIVE_SERVICE);

		// Starts LiveShutter from the intent the service built, then waits for the first frame as
		// the other tests do.
		start(started[0]);
		// The status view must be hidden once frames are flowing.
		assertEquals(View.GONE, mActivity.findViewById(R.id.rvf_live_status).getVisibility());
	}

	@Test
	public void shutterMakesANewFileOnTheCamera() throws Exception {
		mActivity.findViewById(R.id.rvf_shutter).performClick();
		// A single press must leave exactly one file on the camera.
		waitFor(() -> mCamera.getFileNames().size() == 1);
	}

	@Test
	public void savedShotOpensInLocalGallery() throws Exception {
		View save = mActivity.findViewById(R.id.rvf_save);
		mActivity.findViewById(R.id.rvf_shutter).performClick();
		// Save is clicked only after it becomes enabled following the shot.
		waitFor(() -> save.isEnabled());
		save.performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> started[0] != null || (started[0] = shadowOf(mActivity).getNextStartedActivity()) != null);
		assertEquals(LocalGallery.class.getName(), started[0].getComponent().getClassName());
		String path = started[0].getStringExtra(LocalGallery.EXTRA_LAST_SAVE_FILENAME);
		// The saved file must match the camera's bytes exactly, and its path must also be recorded
		// as the last saved file name.
		assertArrayEquals(mCamera.getFile(mCamera.getFileNames().get(0)), Files.readAllBytes(new File(path).toPath()));
		assertEquals(path, SMLConfigurationManager.getInstance(mActivity).getLastSaveFileName());
		// Building and destroying LocalGallery with this intent checks that it opens the extra
		// without throwing.
		Robolectric.buildActivity(LocalGallery.class, started[0]).setup().destroy();
	}

	@Test
	public void zoomStepsStayWithinTheCameraRange() throws Exception {
		final ZoomBar zoom = (ZoomBar) mActivity.findViewById(R.id.rvf_zoom_bar);
		View plus = zoom.findViewById(R.id.zoomButtonPlus), minus = zoom.findViewById(R.id.zoomButtonMinus);
		plus.performClick();
		// One plus press moves both the camera and the bar to 1. Minus returns the bar to 0.
		waitFor(() -> mCamera.getZoom() == 1 && zoom.getProgress() == 1);
		minus.performClick();
		waitFor(() -> zoom.getProgress() == 0);
		// A second minus at 0 must not go below 0, otherwise the first loop step would not land on
		// 1.
		minus.performClick();
		// Presses plus ZOOM_MAX + 1 times. On the last press, i is ZOOM_MAX + 1 but level is
		// clamped to ZOOM_MAX, so the extra press must not move the bar.
		for (int i = 1; i <= LiveCamera.ZOOM_MAX + 1; i++) {
			plus.performClick();
			final int level = Math.min(i, LiveCamera.ZOOM_MAX);
			waitFor(() -> zoom.getProgress() == level);
		}
		assertEquals(LiveCamera.ZOOM_MAX, zoom.getMax());
		assertEquals(LiveCamera.ZOOM_MAX, mCamera.getZoom());
	}

	@Test
	public void settingPickedOnAWheelReachesTheCamera() throws Exception {
		GridView wheels = (GridView) mActivity.findViewById(R.id.wheel_menu);
		waitFor(() -> wheels.getChildCount() > 0);
		// Takes the first wheel in the grid, which the test treats as the ISO wheel.
		SpinAbstractWheel iso = (SpinAbstractWheel) wheels.getChildAt(0).findViewById(R.id.smart_panel_item_wheel);
		long t = SystemClock.uptimeMillis();
		// Integer width times 5 is divided by 6f. For a 600 px wide wheel, the touch lands at x =
		// 500, on the vertical middle.
		float right = iso.getWidth() * 5 / 6f, middle = iso.getHeight() / 2f; // the value after the chosen one
		// A down and an up at the same point, 50 ms apart, read as a tap rather than a drag.
		iso.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, middle, 0));
		iso.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, right, middle, 0));
		// The camera must end up with "800" stored under the ISO key.
		waitFor(() -> "800".equals(mCamera.getSetting("ISO")));
	}

	@Test
	public void settingPickedFromTheListReachesTheCamera() throws Exception {
		GridView buttons = (GridView) mActivity.findViewById(R.id.button_menu);
		waitFor(() -> buttons.getChildCount() > 0);
		buttons.getChildAt(0).findViewById(R.id.smart_panel_item_button).performClick();
		// The latest dialog is the item list opened by the first button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.rvf_itemListView);
		// Position 1, the second row, is expected to set Flash to "Auto".
		shadowOf(list).performItemClick(1);
		waitFor(() -> "Auto".equals(mCamera.getSetting("Flash")));
		// Picking an entry must also dismiss the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void linkLossTellsTheOtherScreensAndCloses() throws Exception {
		// Stopping the camera drops the link. The activity must finish, and the first broadcast on
		// the application must carry action_disconnect.
		mCamera.stop();
		waitFor(() -> mActivity.isFinishing());
		assertEquals("action_disconnect",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
