/*
 * Drives the Bluetooth shutter screen with synthetic touches and checks which remote-release
 * actions reach the camera. Each test starts BTShutterActivity through a QuickTransferRig that
 * setUp links up and tearDown closes. touch dispatches one MotionEvent and then runs the rig.
 * releases filters the camera's recorded JSON commands down to the action description of each
 * remote-release-req, in arrival order. The tests cover a press ended by a cancel, the normal and
 * press-and-lock modes, and a result code from the camera that must surface as an error dialog.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.QuickTransferRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTShutterActivityTest {
	/**
	 * Created fresh for every test in setUp and closed in tearDown. Its mApp and mCamera fields
	 * give the tests the application and the camera's command log.
	 */
	private QuickTransferRig mRig;

	@Before
	public void setUp() throws Exception {
		mRig = new QuickTransferRig();
		mRig.linkUp();
	}

	@After
	public void tearDown() {
		// JUnit makes a new instance per test, so mRig is null only if the QuickTransferRig
		// constructor threw. The check keeps tearDown from hiding that failure behind a
		// NullPointerException.
		if (mRig != null) {
			mRig.close();
		}
	}

	private void touch(View view, int action) throws Exception {
		long now = SystemClock.uptimeMillis();
		// One timestamp serves as both down time and event time, at point (1, 1) with no meta
		// state. Only the action differs between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		// Runs the rig after every event, so the command the touch produced is handled before the
		// test reads the log.
		mRig.runHost();
	}

	/** The shutter actions the camera got, in order. */
	private List<String> releases() throws Exception {
		List<String> releases = new ArrayList<String>();
		for (JSONObject command : mRig.mCamera.mCommands) {
			// Commands with any other msgId are skipped. Only the description is kept, e.g.
			// Normal-push.
			if ("remote-release-req".equals(command.getString("msgId"))) {
				releases.add(command.getJSONObject("action").getString("description"));
			}
		}
		return releases;
	}

	@Test
	public void aCancelledPressReleasesTheShutter() throws Exception {
		BTShutterActivity activity = mRig.start(BTShutterActivity.class);
		touch(activity.findViewById(R.id.btn_normal), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(R.id.btn_normal), MotionEvent.ACTION_CANCEL);
		// A cancel must end the press just as a lift does, so the camera gets the same push and
		// release pair as in the up test.
		assertEquals(List.of("Normal-push", "Normal-release"), releases());
	}

	@Test
	public void theShutterButtonPressesAndReleasesTheCamerasShutter() throws Exception {
		BTShutterActivity activity = mRig.start(BTShutterActivity.class);
		touch(activity.findViewById(R.id.btn_normal), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(R.id.btn_normal), MotionEvent.ACTION_UP);
		assertEquals(List.of("Normal-push", "Normal-release"), releases());

		// press and lock: chosen in the mode list; the timer runs once the camera confirms the start
		activity.findViewById(R.id.btshot_status).performClick();
		// Clicking the status view opens a popup whose content view is the ListView of modes. Item
		// 1 is the one that makes the bulb_set controls visible.
		ListView modes = (ListView) org.robolectric.Shadows.shadowOf(mRig.mApp).getLatestPopupWindow().getContentView();
		modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bulb_set).getVisibility());
		View bulb = activity.findViewById(R.id.btn_bulb);
		touch(bulb, MotionEvent.ACTION_DOWN);
		touch(bulb, MotionEvent.ACTION_UP);
		// The sleep and the extra runHost let the camera's answer to the start come back. The main
		// looper is then advanced 1.5 s, after which the timer must show.
		Thread.sleep(100);
		mRig.runHost();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timer).getVisibility());
		// A second tap on the bulb button ends the lock, so the log reads AF, start, end after the
		// two normal actions.
		touch(bulb, MotionEvent.ACTION_DOWN);
		touch(bulb, MotionEvent.ACTION_UP);
		assertEquals(List.of("Normal-push", "Normal-release", "Press-Lock-AF", "Press-Lock-start", "Press-Lock-end"), releases());
	}

	@Test
	public void aCameraWithoutTheBluetoothShutterIsReported() throws Exception {
		BTShutterActivity activity = mRig.start(BTShutterActivity.class);
		// Set before the press, so the camera answers Normal-push with 218. The test expects this
		// code to show the Bluetooth shutter error text in the latest dialog.
		mRig.mCamera.mResultCode = 218;
		touch(activity.findViewById(R.id.btn_normal), MotionEvent.ACTION_DOWN);
		// Gives the camera's answer time to arrive and processes it before the dialog is looked
		// up.
		Thread.sleep(100);
		mRig.runHost();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(activity.getString(R.string.bt_command_response_rcode_error_bt_shutter), message.getText().toString());
	}
}
