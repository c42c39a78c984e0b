package com.galbelio.samsungcameramanager.app.autotransfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDataBase;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import standin.MediaStoreStandIn;
import standin.QuickTransferCamera;
import standin.StandInCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host of the quick-transfer tests: the stand-in camera beside the phone, the media store, and
 * the services the app starts, run as Android runs them. Close it after each test.
 */
public class QuickTransferRig {
	public final Application mApp = RuntimeEnvironment.getApplication();
	public final StandInCamera mCamera;
	public final QuickTransferCamera mQuickTransfer;
	public final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
	public final List<Intent> mStartedActivities = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();

	public QuickTransferRig() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
		// a phone with room on its storage (2 GB free)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		BTService.mBluetoothAdapter = null;
		BTEventListnerManager.getInstance().clearBTMListner();
		BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;
		// the app's database outlives a test (its path is fixed when its class loads)
		new File(DIDataBase.DATABASE_NAME).delete();
		mCamera = StandInCamera.on(mApp);
		mQuickTransfer = new QuickTransferCamera(mCamera);
	}

	/** The app links to the camera, as its home screen has it do. */
	public void linkUp() throws Exception {
		runHost();
		service(new Intent(mApp, BTService.class));
		BTService.getInstance().BTMConnectionStart(BTService.mBluetoothAdapter.getRemoteDevice(StandInCamera.ADDRESS));
		for (int i = 0; i < 100 && !BTService.IS_BT_SAP_CONNECTED; i++) {
			runHost();
			Thread.sleep(20);
		}
		assertTrue("linked", BTService.IS_BT_SAP_CONNECTED);
		runHost();
	}

	/** Runs what is pending: the main looper, and the services and activities the app started. */
	public void runHost() throws Exception {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent intent;
			while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
				busy = true;
				service(intent).startCommand(0, 1);
			}
			while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
				mStartedActivities.add(intent);
			}
			if (!busy) {
				return;
			}
		}
	}

	/** Runs the host until the condition holds (other threads are at work), for up to 5 s. */
	public void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			runHost();
			Thread.sleep(20);
		}
		runHost();
	}

	@SuppressWarnings("unchecked")
	public ServiceController<? extends Service> service(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		ServiceController<? extends Service> controller = mServices.get(component.getClassName());
		if (controller == null) {
			controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
			mServices.put(component.getClassName(), controller);
		}
		return controller;
	}

	public <T extends Activity> T start(Class<T> activity) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
		mActivities.add(controller);
		runHost();
		return controller.get();
	}

	public void close() {
		for (ActivityController<? extends Activity> controller : mActivities) {
			controller.pause().stop().destroy();
		}
		for (ServiceController<? extends Service> controller : mServices.values()) {
			controller.destroy();
		}
		mQuickTransfer.stop();
		mCamera.off();
		System.clearProperty("robolectric.bindRealServices");
		BTService.IS_BT_SAP_CONNECTED = false;
	}
}
