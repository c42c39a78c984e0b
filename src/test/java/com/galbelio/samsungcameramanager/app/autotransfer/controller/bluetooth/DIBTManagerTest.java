/*
 * Exercises the app's quick-transfer receiving path end to end. Each test builds a
 * QuickTransferRig and links the app to the camera over Bluetooth in setUp. The camera then pushes
 * screennails or raw messages on its data channel, and the test waits for the app's replies. Each
 * reply is JSON whose properties.result carries an enum and a numeric description code. The tests
 * check those codes against the files saved in the Quick Transfer folder, the database rows, the
 * badge count and the notifications. tearDown closes the rig, so its services, activities and
 * camera are shut before the next test.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.galbelio.samsungcameramanager.app.autotransfer.QuickTransferRig;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIBadgeManager;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.QuickTransferCamera;
import standin.StandInCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DIBTManagerTest {
	private QuickTransferRig mRig;

	@Before
	public void setUp() throws Exception {
		mRig = new QuickTransferRig();
		mRig.linkUp();
	}

	@After
	public void tearDown() {
		// mRig is null only when the rig's constructor threw in setUp. A rig whose linkUp failed
		// is still closed.
		if (mRig != null) {
			mRig.close();
		}
	}

	/**
	 * The app answers on other threads, so this pumps the host until at least count replies exist,
	 * within the rig's 5 s limit. It then demands exactly count, which also catches an unexpected
	 * extra reply.
	 */
	private void awaitReplies(final int count) throws Exception {
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mRig.mQuickTransfer.mReplies.size() >= count;
			}
		});
		assertEquals(count, mRig.mQuickTransfer.mReplies.size());
	}

	/**
	 * Replies are indexed in arrival order, so result(2) is the third answer the camera received.
	 */
	private JSONObject result(int reply) throws Exception {
		return mRig.mQuickTransfer.mReplies.get(reply).getJSONObject("properties").getJSONObject("result");
	}

	/**
	 * Pushed screennails are saved in a "Quick Transfer" folder under the app's default storage.
	 * An empty name yields the folder itself, which the last test lists.
	 */
	private static File quickTransfer(String name) {
		return new File(FileUtil.getDefaultStorage() + "/Quick Transfer/" + name);
	}

	@Test
	public void aPushedScreennailIsSavedRecordedCountedAndAnswered() throws Exception {
		byte[] screennail = QuickTransferCamera.picture(320, 240, 0xFF3366CC);
		mRig.mQuickTransfer.shoot("/DCIM/100PHOTO/SAM_0001.JPG", new byte[1000], screennail);
		awaitReplies(1);

		// Enum success with code 100 is the answer to a well-formed push whose bytes all arrived.
		assertEquals("success", result(0).getString("enum"));
		assertEquals("100", result(0).getString("description"));
		// The saved file holds the screennail bytes, not the 1000-byte original, which is only
		// described by the request.
		assertArrayEquals(screennail, Files.readAllBytes(quickTransfer("SAM_0001.JPG").toPath()));

		DIDBOpenHelper db = new DIDBOpenHelper(mRig.mApp);
		db.open();
		Cursor row = db.getMatchMediaCursor(StandInCamera.ADDRESS, "SAM_0001");
		assertTrue(row.moveToFirst());
		// original_url joins the camera path, prefixed with /mnt/mmc, to the original's size after
		// a colon. Here that gives "/mnt/mmc/DCIM/100PHOTO/SAM_0001.JPG:1000".
		assertEquals("/mnt/mmc/DCIM/100PHOTO/SAM_0001.JPG:1000", row.getString(row.getColumnIndex("original_url")));
		assertEquals("single", row.getString(row.getColumnIndex("shot_type")));
		row.close();
		db.close();

		assertEquals(1, DIBadgeManager.getInstance().getBadgeCount(mRig.mApp));
		Intent badge = null;
		// Each matching broadcast overwrites badge, so the last BADGE_COUNT_UPDATE is the one
		// checked.
		for (Intent intent : shadowOf(mRig.mApp).getBroadcastIntents()) {
			if ("com.sec.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
				badge = intent;
			}
		}
		assertEquals(1, badge.getIntExtra("badge_count", -1));
		NotificationManager notifications = (NotificationManager) mRig.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// beside the link's status
		assertEquals(2, shadowOf(notifications).size());
		// a tap on it, or clearing it, reaches the app (it restarts the count)
		android.app.Notification received = null;
		// Any notification other than the one under the bt_noti_ongoing id is taken as the
		// received-file notice. With two posted, exactly one remains.
		for (android.app.Notification posted : shadowOf(notifications).getAllNotifications()) {
			if (posted != shadowOf(notifications).getNotification(com.galbelio.samsungcameramanager.R.string.bt_noti_ongoing)) {
				received = posted;
			}
		}
		assertEquals("btautotransfer_noti_clicked", shadowOf(received.contentIntent).getSavedIntent().getAction());
		assertEquals("btautotransfer_noti_cleared", shadowOf(received.deleteIntent).getSavedIntent().getAction());
	}

	@Test
	public void requestsAndTheirBytesAreReadInTurnAndFaultsAnswered() throws Exception {
		// a message that is no request does not make the next request's bytes go astray
		mRig.mCamera.send(QuickTransferCamera.DATA_CHANNEL, "{\"msgId\":\"hello\"}".getBytes());
		mRig.mQuickTransfer.shoot("/DCIM/100PHOTO/SAM_0002.JPG", new byte[10], new byte[5000]);
		awaitReplies(1);
		assertEquals("100", result(0).getString("description"));

		// a continuous shot of several files is recorded as such, under the first file's name
		mRig.mQuickTransfer.push("/mnt/mmc/DCIM/100PHOTO/SAM_0003.JPG:10%/mnt/mmc/DCIM/100PHOTO/SAM_0004.JPG:10", "single", 2, new byte[100]);
		awaitReplies(2);
		DIDBOpenHelper db = new DIDBOpenHelper(mRig.mApp);
		db.open();
		// Two paths joined by '%' with a count of 2 are stored as continuous, although the request
		// says single. The record is found under the first file's name, SAM_0003.
		assertEquals("continuous", db.builder("SAM_0003").getShotType());
		db.close();

		// a request that is not JSON of the schema: 101
		mRig.mCamera.send(QuickTransferCamera.DATA_CHANNEL, "{\"msgId\":\"q-autoshare-req\",\"properties\":[]}".getBytes());
		// The request's properties is an array rather than an object, so the app must answer 101.
		// The ten bytes that follow are sent as that request's payload.
		mRig.mCamera.send(QuickTransferCamera.DATA_CHANNEL, new byte[10]);
		awaitReplies(3);
		assertEquals("failure", result(2).getString("enum"));
		assertEquals("101", result(2).getString("description"));

		// more bytes than the request announced: refused, nothing saved
		mRig.mCamera.send(QuickTransferCamera.DATA_CHANNEL, ("{\"properties\":{\"msgId\":\"q-autoshare-req\","
				+ "\"url\":{\"type\":\"string\",\"description\":\"/mnt/mmc/DCIM/100PHOTO/SAM_0005.JPG:10\"},"
				+ "\"photo\":{\"type\":\"number\",\"description\":\"3\"},\"shot\":{\"type\":\"string\",\"description\":\"single\"},"
				+ "\"count\":{\"type\":\"number\",\"description\":\"1\"}}}").getBytes());
		// The request announces a 3-byte photo but ten bytes follow. The app must answer 103 and
		// save no SAM_0005.JPG.
		mRig.mCamera.send(QuickTransferCamera.DATA_CHANNEL, new byte[10]);
		awaitReplies(4);
		assertEquals("failure", result(3).getString("enum"));
		assertEquals("103", result(3).getString("description"));
		assertFalse(quickTransfer("SAM_0005.JPG").exists());
	}

	@Test
	public void aNameTakenByAnotherFileGetsANumberAndTheSameFileItsName() throws Exception {
		// SAM_0007 is pushed twice from 100PHOTO, then from 101PHOTO and 102PHOTO. The sizes 300,
		// 400 and 500 tell the copies apart.
		mRig.mQuickTransfer.shoot("/DCIM/100PHOTO/SAM_0007.JPG", new byte[10], new byte[300]);
		mRig.mQuickTransfer.shoot("/DCIM/100PHOTO/SAM_0007.JPG", new byte[10], new byte[300]);
		mRig.mQuickTransfer.shoot("/DCIM/101PHOTO/SAM_0007.JPG", new byte[10], new byte[400]);
		mRig.mQuickTransfer.shoot("/DCIM/102PHOTO/SAM_0007.JPG", new byte[10], new byte[500]);
		awaitReplies(4);

		// The repeated push from 100PHOTO keeps the plain name. The other two folders get -0 and
		// -1 in arrival order.
		assertEquals(300, quickTransfer("SAM_0007.JPG").length());
		assertEquals(400, quickTransfer("SAM_0007-0.JPG").length());
		assertEquals(500, quickTransfer("SAM_0007-1.JPG").length());
		// Three files in all shows the repeated push added no fourth copy.
		assertEquals(3, quickTransfer("").listFiles().length);
	}
}
