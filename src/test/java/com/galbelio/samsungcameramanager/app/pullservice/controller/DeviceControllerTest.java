package com.galbelio.samsungcameramanager.app.pullservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LiveCamera;
import standin.StandInCamera;

/** The camera link as Mobile Link uses it: its operation state and the service change. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
	private final List<Message> mMessages = new ArrayList<Message>();
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mMessages.add(Message.obtain(msg));
		}
	};
	private LiveCamera mCamera;
	private UPNPController mController;

	@Before
	public void setUp() throws Exception {
		mCamera = new LiveCamera();
		mCamera.start();
		int port = Integer.getInteger(LiveCamera.SSDP_PORT_PROPERTY);
		CMInfo.getInstance().setConnectedInfo("camera", "127.0.0.1", "127.0.0.1");
		mController = UPNPController.getInstance();
		mController.disconnect();
		mController.setDeviceNotifyEventHandler(mHandler);
		mController.setEventHandler(mHandler);
		mController.getDeviceController().setHandler(mHandler);
		mController.connect("SEC_RVF_ML_phone", "manual", 1900);
		waitFor(() -> has(UPNPController.CONNECTOR_ON_CHANGED_OPERATION_STATE, "TransitionToML"));
	}

	@After
	public void tearDown() {
		mController.unsubscribe(mController.getConnectedDevice());
		mController.disconnect();
	}

	private boolean has(int what, Object obj) {
		for (Message msg : mMessages) {
			if (msg.what == what && (obj == null || obj.equals(msg.obj))) {
				return true;
			}
		}
		return false;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	@Test
	public void connectingAsMobileLinkFindsTheCameraInItsFilesState() {
		assertTrue(has(UPNPController.CONNECTOR_ON_ALIVE, null));
		assertTrue(mController.isConnected());
	}

	@Test
	public void serviceChangeIsAnsweredThenEvented() throws Exception {
		mController.getDeviceController().doAction(DeviceController.SERVICE_CHANGE, "changeToRVF");
		waitFor(() -> has(2 * DeviceController.SERVICE_CHANGE + 1, Boolean.TRUE));
		waitFor(() -> has(UPNPController.CONNECTOR_ON_CHANGED_OPERATION_STATE, "TransitionToRVF"));
	}

	@Test
	public void serviceChangeWithoutLensFailsWithItsCode() throws Exception {
		mCamera.getFilesSide().mLensAttached = false;
		mController.getDeviceController().doAction(DeviceController.SERVICE_CHANGE, "changeToRVF");
		waitFor(() -> has(2 * DeviceController.SERVICE_CHANGE + 1, Boolean.FALSE));
		assertEquals(804, mController.getDeviceController().getAction(DeviceController.SERVICE_CHANGE).getControlStatus().getCode());
	}
}
