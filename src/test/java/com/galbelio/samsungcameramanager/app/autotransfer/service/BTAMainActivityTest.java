/*
 * Tests the quick-transfer gallery screen. setUp links the app and has the camera push three
 * screennails, SAM_0001 to SAM_0003, then waits until all three are answered. Each test starts
 * BTAMainActivity through the rig and works its ExpandableListView, options menu, dialogs and
 * image viewer. It checks the GalleryFragment's state and counts, the commands sent to the camera,
 * the badge and stored preferences.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.QuickTransferRig;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIBadgeManager;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment.State;
import com.galbelio.samsungcameramanager.widget.HorizontalGalleryView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.MediaStoreStandIn;
import standin.QuickTransferCamera;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BTAMainActivityTest {
	private QuickTransferRig mRig;

	@Before
	public void setUp() throws Exception {
		mRig = new QuickTransferRig();
		mRig.linkUp();
		for (int i = 1; i <= 3; i++) {
			// The colour argument changes with i, so the three pictures differ.
			mRig.mQuickTransfer.shoot("/DCIM/100PHOTO/SAM_000" + i + ".JPG", new byte[10], QuickTransferCamera.picture(64, 48, 0xFF000000 | i * 0x402010));
		}
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for exactly three replies ensures every screennail is saved and recorded
				// before any test opens the gallery.
				return mRig.mQuickTransfer.mReplies.size() == 3;
			}
		});
	}

	@After
	public void tearDown() {
		if (mRig != null) {
			mRig.close();
		}
	}

	private static GalleryFragment gallery(BTAMainActivity activity) {
		return (GalleryFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_gallery);
	}

	/** The cell of the n-th item of the first group. */
	private static View cell(BTAMainActivity activity, int n) {
		// The list is measured and laid out at 480x800 on each call, so its rows exist as views
		// and follow the latest data. Child 0 is the group header and child 1 the row of item
		// cells; n picks a cell in that row.
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return ((ViewGroup) list.getChildAt(1)).getChildAt(n);
	}

	@Test
	public void theGalleryShowsTheReceivedScreennailsAndTellsTheCamera() throws Exception {
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		GalleryFragment gallery = gallery(activity);

		assertEquals(3, gallery.getChildTotalCount());
		// Opening the gallery must leave "execute as-select" as the last command sent to the
		// camera.
		JSONObject command = mRig.mCamera.mCommands.get(mRig.mCamera.mCommands.size() - 1);
		assertEquals("{\"enum\":\"execute\",\"description\":\"as-select\"}", command.getString("action"));

		// a long press selects, a tap toggles: the selection is what a download would fetch
		cell(activity, 0).performLongClick();
		cell(activity, 2).performClick();
		assertEquals(State.MULTI_SELECT, gallery.getState());
		assertEquals(2, gallery.getTotalDownloadCount());
		// or all at once, with the select-all box the selection shows
		activity.invalidateOptionsMenu();
		mRig.runHost();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.selectallarea).getVisibility());
		activity.findViewById(R.id.cb_selectall).performClick();
		assertEquals(3, gallery.getTotalDownloadCount());

		// back leaves the selection; a tap opens the viewer on that item
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(State.NORMAL, gallery.getState());
		cell(activity, 1).performClick();
		assertEquals(State.IMAGE_VIEWER, gallery.getState());
		assertEquals(1, gallery.getGalleryPagerCurrentItem());

		// Pausing the activity must leave a "dismiss" action as the last command to the camera.
		activity.onPause();
		mRig.runHost();
		assertEquals("dismiss", mRig.mCamera.mCommands.get(mRig.mCamera.mCommands.size() - 1).getJSONObject("action").getString("enum"));
	}

	@Test
	public void theViewersStripShowsEveryItemAndMovesTheViewer() throws Exception {
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		GalleryFragment gallery = gallery(activity);
		cell(activity, 0).performClick();
		// The viewer's strip fills its cells later, so the test pumps the host until the strip's
		// first child holds three cells.
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) ((HorizontalGalleryView) activity.findViewById(R.id.horizontal_list_view)).getChildAt(0)).getChildCount() == 3;
			}
		});
		HorizontalGalleryView strip = (HorizontalGalleryView) activity.findViewById(R.id.horizontal_list_view);
		ViewGroup cells = (ViewGroup) strip.getChildAt(0);
		assertEquals(3, cells.getChildCount());

		// Clicking the third cell and scrolling moves the pager to index 2. Items run newest
		// first, so index 2 holds SAM_0001, the first shot.
		cells.getChildAt(2).performClick();
		strip.scrollTo(100, 0);
		mRig.runHost();
		assertEquals(2, gallery.getGalleryPagerCurrentItem());
		// newest first
		assertEquals("SAM_0001", gallery.getCurrentMediaOnImageViewer().getTitle());
	}

	@Test
	public void shareInThePlainGalleryOnlyStartsTheSelection() throws Exception {
		// mDownloadStatus is static, so it is set to Stopped before the activity starts. With no
		// download under way, share must only enter MULTI_SELECT and leave the status Stopped.
		BTAMainActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		mRig.runHost();
		assertEquals(State.MULTI_SELECT, gallery(activity).getState());
		assertEquals(BaseGalleryActivity.DownloadStatus.Stopped, BTAMainActivity.mDownloadStatus);
	}

	@Test
	public void openingTheGalleryClearsTheBadge() throws Exception {
		// The three pushes raise the badge to 3 before the gallery opens. Starting the activity
		// must bring it back to 0.
		assertEquals(3, DIBadgeManager.getInstance().getBadgeCount(mRig.mApp));
		mRig.start(BTAMainActivity.class);
		assertEquals(0, DIBadgeManager.getInstance().getBadgeCount(mRig.mApp));
	}

	@Test
	public void viewByDateOrTypeRegroupsTheGallery() throws Exception {
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
		// This call is made only to lay out the list so its header at child 0 exists. The default
		// grouping titles that group with the gallery string.
		cell(activity, 0);
		assertEquals(activity.getString(R.string.gallery), ((TextView) list.getChildAt(0).findViewById(R.id.group_list_title)).getText());

		shadowOf(activity).clickMenuItem(R.id.menu_3dots);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.rvf_itemListView);
		// Picking the first entry of the 3-dots dialog must store GalleryFilterAs 1 and close the
		// dialog. The header then reads today's date as yyyy-MM-dd, since all three shots were
		// received today, and all three items remain.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		mRig.runHost();

		assertEquals(1, CMSharedPreferenceUtil.getInteger(activity, "GalleryFilterAs", 0));
		assertFalse(dialog.isShowing());
		cell(activity, 0);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		assertEquals(today, ((TextView) list.getChildAt(0).findViewById(R.id.group_list_title)).getText());
		assertEquals(3, gallery(activity).getChildTotalCount());
	}

	@Test
	public void byTypeEachGroupListsOnlyItsOwnFiles() throws Exception {
		// An MP4 written into the Quick Transfer folder and scanned into the media store adds a
		// video beside the three photos. The list then has two groups, with four items in all.
		File video = new File(FileUtil.getDefaultStorage() + "/Quick Transfer/SAM_0004.MP4");
		Files.write(video.toPath(), new byte[10]);
		MediaStoreStandIn.scan(mRig.mApp, video.getPath());
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.expandable_list_view)).getExpandableListAdapter().getGroupCount());
		assertEquals(4, gallery(activity).getChildTotalCount());
	}

	@Test
	public void aCameraErrorIsShownInItsOwnWords() throws Exception {
		// The camera's mResultCode is set to 201 before the gallery opens. The test waits until a
		// dialog appears and expects its message to be the battery-low text.
		mRig.mCamera.mResultCode = 201;
		BTAMainActivity activity = mRig.start(BTAMainActivity.class);
		mRig.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});

		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(activity.getString(R.string.bt_command_response_rcode_error_battery_low), message.getText().toString());
	}
}
