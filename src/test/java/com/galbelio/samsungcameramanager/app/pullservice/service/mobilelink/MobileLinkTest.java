/*
 * Runs the MobileLink gallery against StandInCamera. For every test BTService and CMService are
 * created, the connection info points at loopback and MediaStoreStandIn is registered as the media
 * provider. Most tests start from browsed, which opens MobileLink and waits until the camera's
 * three files are listed, then use the menus and cells to copy, share, group by date or type, and
 * switch to LiveShutter and back. The remaining tests check that the screen finishes when the
 * Wi-Fi link drops, when the camera says byebye, or when the camera never answers. Every activity
 * and service a test builds is kept in a list so tearDown can close it, and the UPnP link is
 * dropped before the camera is turned off.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.pullservice.controller.UPNPController;
import com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager.SMLConfigurationManager;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.LiveShutter;
import com.galbelio.samsungcameramanager.app.pullservice.util.PUtils;
import com.galbelio.samsungcameramanager.dialog.MLNoticeDialog;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.MediaStoreStandIn;
import standin.StandInCamera;

/** Mobile Link with the stand-in camera: connect, browse, copy, share, view by, the live view and back, closing. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkTest {
	private Application mApp;
	private StandInCamera mCamera;
	/**
	 * Controllers of every activity built through start, closed in tearDown in the order they were
	 * built.
	 */
	private final List<ActivityController<?>> mActivities = new ArrayList<ActivityController<?>>();
	private final List<ServiceController<?>> mServices = new ArrayList<ServiceController<?>>();

	@Before
	public void setUp() {
		// the host binds BTService's provider service for real, as Launch does
		System.setProperty("robolectric.bindRealServices", "true");
		mApp = RuntimeEnvironment.getApplication();
		mCamera = StandInCamera.on(mApp);
		// The camera name is set and both addresses are loopback, so the app looks for the camera
		// on this machine.
		CMInfo.getInstance().setConnectedInfo("NX500_1234", "127.0.0.1", "127.0.0.1");
		// UPNPController is a shared instance, so any link an earlier test left open is dropped
		// first.
		UPNPController.getInstance().disconnect();
		// Registers 100000 total, free and available blocks for external storage, so that storage
		// reports space to the app.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Queries against AUTHORITY reach MediaStoreStandIn from here on.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
		// Both services are created but not started, and they are kept so tearDown destroys them.
		mServices.add(Robolectric.buildService(BTService.class).create());
		mServices.add(Robolectric.buildService(CMService.class).create());
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : mActivities) {
			controller.pause().stop().destroy();
		}
		for (ServiceController<?> controller : mServices) {
			controller.destroy();
		}
		// the link is dropped first, so the byebye of the camera turned off reaches no screen of the next test
		UPNPController.getInstance().disconnect();
		mCamera.off();
	}

	/**
	 * Builds an activity through its whole setup and records the controller so tearDown closes it.
	 */
	private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		mActivities.add(controller);
		return controller.get();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 600 rounds of 50 ms, about 30 s, and each round idles the main looper so posted
		// work runs.
		for (int i = 0; i < 600 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle and check, so the assertion fails with the condition false if time ran
		// out.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.call());
	}

	private static GalleryFragment gallery(MobileLink ml) {
		return (GalleryFragment) ml.getFragmentManager().findFragmentById(R.id.fragment_gallery);
	}

	/** Mobile Link as the Wi-Fi link starts it, once it has listed the camera's files. */
	private MobileLink browsed() throws Exception {
		final MobileLink ml = start(MobileLink.class, new Intent(mApp, MobileLink.class));
		// Three children means the camera's listing has arrived and been counted.
		waitFor(() -> gallery(ml).getChildTotalCount() == 3);
		return ml;
	}

	/**
	 * Walks the view tree depth first, collecting visible gallery item cells without looking
	 * inside them; the order follows the layout, so index 0 is the first cell shown.
	 */
	private static void cells(View view, List<View> found) {
		if (view.getId() == R.id.gallery_child_list_item_layout && view.getVisibility() == View.VISIBLE) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				cells(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static List<View> cells(MobileLink ml) {
		View list = ml.findViewById(R.id.expandable_list_view);
		// The list is measured and laid out at 480 by 800 by hand so the adapter creates its rows;
		// without a layout pass there would be no child views to click.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<View> found = new ArrayList<View>();
		cells(list, found);
		return found;
	}

	@Test
	public void startedByTheWifiLinkItListsTheCameraFilesNewestFirst() throws Exception {
		// the camera was asked for Mobile Link: its Wi-Fi comes up, the phone joins it, the mode handshake starts the screen
		CMService.getInstance().wifiScanStart();
		List<ScanResult> aps = new ArrayList<ScanResult>();
		// addAll is true when anything was added, and the isEmpty check keeps the condition true
		// on waitFor's repeated calls once a result has been kept.
		waitFor(() -> aps.addAll(CMService.getInstance().getScannedList()) || !aps.isEmpty());
		CMInfo.getInstance().setTargetSSID(aps.get(0).SSID);
		CMInfo.getInstance().setTargetPassword(StandInCamera.WIFI_KEY);
		CMCameraAPConnector.getInstance().setSr(aps.get(0), mApp, CMService.mWifiManager);
		waitFor(() -> CMService.IS_WIFI_CONNECTED);
		CMService.getInstance().runModeServer();
		CMService.getInstance().runModeClient(false);
		Intent[] started = new Intent[1];
		// The first activity started is stored in the array, so the repeated checks don't take
		// another one off the queue.
		waitFor(() -> started[0] != null || (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals(MobileLink.class.getName(), started[0].getComponent().getClassName());
		MobileLink ml = start(MobileLink.class, started[0]);
		waitFor(() -> gallery(ml).getChildTotalCount() == 3);
		List<String> titles = new ArrayList<String>();
		for (Item item : MobileLink.itemCollection) {
			titles.add(item.getTitle());
		}
		// The files are listed newest first, which here is not the order of the file numbers.
		assertEquals(Arrays.asList("SAM_1002", "SAM_1003", "SAM_1001"), titles);
		assertEquals(CMModeManager.MODE_MOBILELINK, CMService.ACTIVE_SERVICE);
		Dialog notice = ShadowDialog.getLatestDialog();
		// The notice shows on the first browse, and ticking its checkbox stores the choice in
		// SMLConfigurationManager.
		assertTrue(notice instanceof MLNoticeDialog);
		// "do not show again" keeps it hidden after the next browse
		notice.findViewById(R.id.ml_noticecheckbox).performClick();
		notice.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SMLConfigurationManager.getInstance(mApp).isCheckedStatusOfNotice());
	}

	@Test
	public void copyingTwoFilesPutsThemOnThePhoneBesideAFileOfTheSameName() throws Exception {
		// A phone file already named SAM_1002.JPG exists, so the copy of the camera's SAM_1002 has
		// to take another name.
		File folder = new File(PUtils.getDefaultStorage());
		folder.mkdirs();
		File mine = new File(folder, "SAM_1002.JPG");
		Files.write(mine.toPath(), new byte[] { 1, 2, 3 });
		MobileLink ml = browsed();
		// The copy menu puts the gallery into selection mode; the first two cells are then
		// checked, and Done starts the copy.
		ml.onOptionsItemSelected(new RoboMenuItem(R.id.menu_copy));
		List<View> cells = cells(ml);
		cells.get(0).performClick();
		cells.get(1).performClick();
		assertEquals(2, gallery(ml).getCheckedCount());
		ml.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
		// The copy placed next to the existing file becomes SAM_1002-0.JPG, while SAM_1003 has no
		// clash and keeps its name.
		File copied = new File(folder, "SAM_1002-0.JPG"), second = new File(folder, "SAM_1003.JPG");
		waitFor(() -> copied.exists() && second.exists() && gallery(ml).getState() == GalleryFragment.State.NORMAL);
		// The camera saw exactly two copy requests.
		assertEquals(2, mCamera.mLiveView.getFilesSide().getCopyCount());
		// The copied content matches the camera's live3.jpg, and the file already on the phone is
		// untouched.
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/live3.jpg").toPath()), Files.readAllBytes(copied.toPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(mine.toPath()));
		NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 5555 is posted once the copy is done.
		assertNotNull(shadowOf(notifications).getNotification(5555));
	}

	@Test
	public void sharingCopiedFilesOffersTheAppsThatTakeThem() throws Exception {
		// Registers one installed activity that accepts ACTION_SEND_MULTIPLE for image/jpeg, so
		// exactly one app can be offered.
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.example.mail", "org.example.mail.Send"));
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
		send.addDataType("image/jpeg");
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.mail", "org.example.mail.Send"), send);
		MobileLink ml = browsed();
		// The first share selects the mode, and the second, after two cells are picked, carries
		// out the share.
		ml.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		List<View> cells = cells(ml);
		cells.get(0).performClick();
		cells.get(2).performClick();
		ml.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_via_gridview) != null);
		GridView apps = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_via_gridview);
		assertEquals(1, apps.getAdapter().getCount());
		// Sharing copies the chosen files to the phone first, so SAM_1001, the third cell, is now
		// in storage.
		assertTrue(new File(PUtils.getDefaultStorage(), "SAM_1001.JPG").exists());
	}

	@Test
	public void viewByDateGroupsTheFilesByDay() throws Exception {
		MobileLink ml = browsed();
		ExpandableListView list = (ExpandableListView) ml.findViewById(R.id.expandable_list_view);
		// The default grouping puts all three files in one group.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// The button with id ml_bt_main_menu_helps opens the view-by list, where item 0 groups by
		// date.
		ml.findViewById(R.id.ml_bt_main_menu_helps).performClick();
		Dialog viewBy = ShadowDialog.getLatestDialog();
		shadowOf((ListView) viewBy.findViewById(R.id.rvf_itemListView)).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Three groups for three files, one per day, while the file count stays at three.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, gallery(ml).getChildTotalCount());
	}

	@Test
	public void viewByTypeListsEachFileInItsOwnGroup() throws Exception {
		MobileLink ml = browsed();
		// A video row is inserted straight into the media provider; media_type 3 is the MediaStore
		// code for video.
		ContentValues video = new ContentValues();
		video.put("title", "SAM_1004");
		video.put("media_type", 3);
		video.put("datetaken", System.currentTimeMillis());
		mApp.getContentResolver().insert(DatabaseMedia.CONTENT_URI, video);
		ml.findViewById(R.id.ml_bt_main_menu_helps).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.rvf_itemListView)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Grouped by type, the three images and the video fall into two groups, and the gallery
		// now counts four files.
		assertEquals(2, ((ExpandableListView) ml.findViewById(R.id.expandable_list_view)).getExpandableListAdapter().getGroupCount());
		assertEquals(4, gallery(ml).getChildTotalCount());
	}

	@Test
	public void switchesToTheLiveViewAndBackToTheLastShot() throws Exception {
		MobileLink ml = browsed();
		// The search button switches to the live shutter: MobileLink finishes, and CMService's
		// active mode becomes MODE_LIVESHUTTER.
		ml.findViewById(R.id.ml_bt_main_menu_search).performClick();
		waitFor(() -> ml.isFinishing());
		assertEquals(CMModeManager.MODE_LIVESHUTTER, CMService.ACTIVE_SERVICE);
		Intent live = shadowOf(ml).getNextStartedActivity();
		assertEquals(LiveShutter.class.getName(), live.getComponent().getClassName());
		LiveShutter shutter = start(LiveShutter.class, live);
		// Waits until the first live-view frame is drawn before shooting.
		waitFor(() -> ((ImageView) shutter.findViewById(R.id.rvf_live_view)).getDrawable() != null);
		shutter.findViewById(R.id.rvf_shutter).performClick();
		// The shutter makes the camera record one file.
		waitFor(() -> mCamera.mLiveView.getFileNames().size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		shutter.findViewById(R.id.rvf_gallery).performClick();
		Intent back = shadowOf(shutter).getNextStartedActivity();
		// The gallery button starts MobileLink with requestServiceChange set to changeToML, and
		// that screen then opens straight into the image viewer.
		assertEquals("changeToML", back.getStringExtra("requestServiceChange"));
		MobileLink files = start(MobileLink.class, back);
		waitFor(() -> gallery(files).getState() == GalleryFragment.State.IMAGE_VIEWER);
		// SAM_0001 is the shot just taken, not one of the three files listed earlier.
		assertEquals("SAM_0001", gallery(files).getCurrentMediaOnImageViewer().getTitle());
		assertEquals(CMModeManager.MODE_MOBILELINK, CMService.ACTIVE_SERVICE);
	}

	@Test
	public void withoutALensTheCameraStaysInFilesAndSaysWhy() throws Exception {
		MobileLink ml = browsed();
		// With no lens the camera refuses the switch: the screen shows a dialog titled no_lens and
		// stays open.
		mCamera.mLiveView.getFilesSide().mLensAttached = false;
		ml.findViewById(R.id.ml_bt_main_menu_search).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ml.getString(R.string.no_lens).equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
		assertFalse(ml.isFinishing());
	}

	@Test
	public void backLeavesTheCameraWhichEndsTheSession() throws Exception {
		MobileLink ml = browsed();
		// Back from the gallery finishes the screen.
		ml.onBackPressed();
		waitFor(() -> ml.isFinishing());
	}

	@Test
	public void closesWhenTheWifiLinkDrops() throws Exception {
		MobileLink ml = browsed();
		// A Wi-Fi NETWORK_STATE_CHANGED broadcast reporting DISCONNECTED is enough to close the
		// screen.
		mApp.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						false, NetworkInfo.State.DISCONNECTED)));
		waitFor(() -> ml.isFinishing());
	}

	@Test
	public void closesWhenTheCameraSaysByebye() throws Exception {
		MobileLink ml = browsed();
		// Turning the camera off sends its byebye, after which the screen closes and
		// UPNPController reports no link.
		mCamera.off();
		waitFor(() -> ml.isFinishing());
		assertFalse(UPNPController.getInstance().isConnected());
	}

	@Test
	public void closesWhenTheCameraDoesNotAnswer() throws Exception {
		// The camera stops answering before the screen opens, so the browse never completes and
		// the screen finishes.
		mCamera.mLiveView.stop();
		MobileLink ml = start(MobileLink.class, new Intent(mApp, MobileLink.class));
		waitFor(() -> ml.isFinishing());
	}
}
