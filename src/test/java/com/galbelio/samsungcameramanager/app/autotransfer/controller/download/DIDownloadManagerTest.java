/*
 * Covers fetching the originals of received screennails. setUp starts the camera's serving side,
 * links the app and starts CMService. The camera then pushes one screennail whose original is a
 * 640x480 picture, and setUp waits until the app answers it. The download helper opens the
 * gallery, selects that item and picks a menu entry. It then plays the camera's Wi-Fi coming up,
 * so the app fetches the original over it. Tests check the camera's command log, the bytes in
 * default storage, the database, the gallery's counts and the latest toast.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.QuickTransferRig;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.notification.DINotificationManager;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.QuickTransferCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DIDownloadManagerTest {
	private static final String PATH = "/DCIM/100PHOTO/SAM_0001.JPG";
	private QuickTransferRig mRig;
	private byte[] mOriginal;

	@Before
	public void setUp() throws Exception {
		mRig = new QuickTransferRig();
		// The camera starts serving before the link comes up. The rig's close stops it again.
		mRig.mQuickTransfer.serve();
		mRig.linkUp();
		// The rig creates CMService once and hands the same controller back if the app starts the
		// service again.
		mRig.service(new Intent(mRig.mApp, CMService.class));
		mOriginal = QuickTransferCamera.picture(640, 480, 0xFF204080);
		mRig.mQuickTransfer.shoot(PATH, mOriginal, QuickTransferCamera.picture(160, 120, 0xFF204080));
		// One reply means the screennail has been saved and recorded, so the gallery has an item
		// to select.
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !mRig.mQuickTransfer.mReplies.isEmpty();
			}
		});
	}

	@After
	public void tearDown() {
		if (mRig != null) {
			mRig.close();
		}
	}

	/** The user selects the screennail in the gallery and downloads it; the camera's Wi-Fi comes up. */
	private BTAMainActivity download() throws Exception {
		return download(R.id.menu_download);
	}

	/**
	 * The list is measured and laid out at 480x800 so that its rows exist as child views. Child 0
	 * is the group header and child 1 the row of cells, so its first cell is the pushed item.
	 */
	private BTAMainActivity download(int menuItem) throws Exception {
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		((ViewGroup) list.getChildAt(1)).getChildAt(0).performLongClick();
		shadowOf(activity).clickMenuItem(menuItem);
		mRig.runHost();
		// The chosen menu entry must first make the app send "execute autoshare" before Wi-Fi is
		// played.
		assertTrue(commands().contains("execute autoshare"));

		// These two calls play the camera's Wi-Fi link coming up at the loopback address. The
		// helper then pumps the host until the app sends "dismiss as-activate", which the tests
		// treat as the end of the fetch.
		CMInfo.getInstance().setConnectedInfo("NX500_1234", "127.0.0.1", "127.0.0.1");
		BTEventListnerManager.getInstance().performWifiConnected(false, "127.0.0.1", "127.0.0.1");
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return commands().contains("dismiss as-activate");
			}
		});
		mRig.runHost();
		return activity;
	}

	/** The camera's commands from the app, as "enum description". */
	private List<String> commands() throws Exception {
		// Commands without an action object are skipped. For example
		// {"action":{"enum":"execute","description":"as-select"}} becomes "execute as-select".
		List<String> commands = new ArrayList<String>();
		for (JSONObject command : mRig.mCamera.mCommands) {
			JSONObject action = command.optJSONObject("action");
			if (action != null) {
				commands.add(action.optString("enum") + " " + action.optString("description"));
			}
		}
		return commands;
	}

	private static File screennail() {
		return new File(FileUtil.getDefaultStorage() + "/Quick Transfer/SAM_0001.JPG");
	}

	@Test
	public void theOriginalOfASelectedScreennailIsFetchedOverWifi() throws Exception {
		BTAMainActivity activity = download();

		// The camera must be asked for exactly the one path. The original's bytes must land in
		// default storage itself, not in Quick Transfer.
		assertEquals(List.of(PATH), mRig.mQuickTransfer.mRequests);
		assertArrayEquals(mOriginal, Files.readAllBytes(new File(FileUtil.getDefaultStorage() + "/SAM_0001.JPG").toPath()));
		// as-activate must be executed before it is dismissed.
		assertTrue(commands().indexOf("execute as-activate") < commands().indexOf("dismiss as-activate"));
		// Once the original arrives, the screennail file, its database row and its gallery entry
		// are all gone, and the received toast is shown.
		assertFalse(screennail().exists());
		DIDBOpenHelper db = new DIDBOpenHelper(mRig.mApp);
		db.open();
		assertEquals(0, db.getMatchMediaCursor("SAM_0001").getCount());
		db.close();
		assertEquals(0, ((GalleryFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_gallery)).getChildTotalCount());
		assertEquals(activity.getString(R.string.received_original_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCompletedDownloadStopsEveryProgressUpdate() throws Exception {
		// One DINotificationManager instance gets two download starts, with start ids 1 and 2, and
		// then a completion with id 3. After a 300 ms pause, no notification may remain under the
		// progress id.
		ServiceController<? extends Service> notifications = mRig.service(new Intent(mRig.mApp, DINotificationManager.class));
		Intent start = new Intent(mRig.mApp, DINotificationManager.class).putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_START);
		notifications.withIntent(start).startCommand(0, 1);
		notifications.withIntent(start).startCommand(0, 2);
		notifications.withIntent(new Intent(start).putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_COMPLETED)).startCommand(0, 3);
		Thread.sleep(300);
		// 1113: the progress notification
		assertNull(shadowOf((NotificationManager) mRig.mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1113));
	}

	@Test
	public void anUnreachableCameraKeepsAFileOfTheSameNameAndFailsAll() throws Exception {
		// With the camera's server stopped, the fetch cannot succeed. The three-byte file already
		// holding the target name must be left untouched, and the failure toast shown.
		mRig.mQuickTransfer.stop();
		File same = new File(FileUtil.getDefaultStorage() + "/SAM_0001.JPG");
		same.getParentFile().mkdirs();
		Files.write(same.toPath(), new byte[] {1, 2, 3});
		BTAMainActivity activity = download();

		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(same.toPath()));
		assertEquals(activity.getString(R.string.failed_download_original_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOriginalDeletedOnTheCameraLeavesTheScreennailWithoutOne() throws Exception {
		// The original is deleted on the camera only. After the attempt the screennail stays, its
		// original_url is cleared and it remains in the gallery. Selecting all then counts nothing
		// to download.
		mRig.mQuickTransfer.delete(PATH);
		BTAMainActivity activity = download();

		assertTrue(screennail().exists());
		DIDBOpenHelper db = new DIDBOpenHelper(mRig.mApp);
		db.open();
		assertNull(db.builder("SAM_0001").getOriginalUrl());
		db.close();
		GalleryFragment gallery = (GalleryFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_gallery);
		assertEquals(1, gallery.getChildTotalCount());
		gallery.setCheckAll(true);
		assertEquals(0, gallery.getTotalDownloadCount());
		assertEquals(activity.getString(R.string.failed_download_original_image), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSharedDownloadGoesToTheChooserAndTheScreenListensAgainAfterIt() throws Exception {
		// Sharing fetches the original like menu_download does. The last started activity must
		// then be a chooser wrapping an image/jpeg SEND of the downloaded file.
		BTAMainActivity activity = download(R.id.menu_share);

		Intent chooser = mRig.mStartedActivities.get(mRig.mStartedActivities.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(FileUtil.getDefaultStorage() + "/SAM_0001.JPG", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		// back from the chooser, the screen follows the link again: a lost link closes it
		shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
		mRig.mApp.sendBroadcast(new Intent("btautotransfer_bt_service_disconnected"));
		mRig.runHost();
		assertTrue(activity.isFinishing());
	}
}
