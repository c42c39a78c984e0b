/*
 * Fills SPService's static received list and save_cnt, then builds InboundTransferActivity to
 * check row text, deleting one row through the long-press menu, clearing all rows through the
 * confirm dialog, and showing an entry added while the list is empty. setUp resets the static list
 * and counter so no test sees another's entries.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The list of received files: rows, long-press menu, clear. */
@RunWith(RobolectricTestRunner.class)
public class InboundTransferActivityTest {

	/**
	 * Stores a full path in fileName. The row is expected to show only its last segment.
	 */
	private static SPService.InboundTrans received(String name, long size) {
		SPService.InboundTrans trans = new SPService.InboundTrans();
		trans.fileName = "/storage/DCIM/Camera/Samsung Camera Manager/" + name;
		trans.fileSize = size;
		trans.recvTime = "14:05";
		trans.cameraName = "NX500_1234";
		return trans;
	}

	@Before
	public void setUp() {
		SPService.mInboundTransList.clear();
		// The MP4 is added first and is expected as row 0.
		SPService.mInboundTransList.add(received("SAM_0002.MP4", 2500000));
		SPService.mInboundTransList.add(received("SAM_0001.JPG", 3000));
		// save_cnt is kept equal to the list size, and the test checks that both drop together.
		SPService.save_cnt = 2;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheFilesThenRemovesOneAndClearsAll() {
		InboundTransferActivity activity = Robolectric.buildActivity(InboundTransferActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_inbound_transfer);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("SAM_0002.MP4", text(row, R.id.inbound_image_name));
		assertEquals("From NX500_1234", text(row, R.id.inbound_camera_name));
		// 2,500,000 bytes show as 2.5 MB, a divisor of 1,000,000. With 1024 × 1024 the value would
		// read about 2.38.
		assertEquals("Size: 2.5 MB", text(row, R.id.inbound_image_size));
		// The MP4 row shows the play icon.
		assertEquals(View.VISIBLE, row.findViewById(R.id.inbound_icon_play).getVisibility());

		// Calls the activity's listener directly instead of sending a long touch.
		activity.mOnItemLongClickListener.onItemLongClick(list, row, 0, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) menu.findViewById(R.id.list_view);
		// Menu position 1 deletes the entry. The adapter, the static list and save_cnt each drop
		// to 1.
		choices.performItemClick(null, 1, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, SPService.mInboundTransList.size());
		assertEquals(1, SPService.save_cnt);

		activity.findViewById(R.id.ib_clr).performClick();
		// The clear button only opens a confirmation, and the positive button does the clearing.
		// Idling lets the posted list update run.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty list hides the view.
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(SPService.mInboundTransList.isEmpty());
		assertEquals(0, SPService.save_cnt);
	}

	@Test
	public void aFileReceivedWhileTheEmptyListIsOpenShows() {
		// Cleared before the build, so the activity opens empty with the list hidden.
		SPService.mInboundTransList.clear();
		InboundTransferActivity activity = Robolectric.buildActivity(InboundTransferActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_inbound_transfer);
		assertEquals(View.GONE, list.getVisibility());

		// getInstance reaches the open activity. The new entry shows and counts at once, without
		// idling the looper.
		InboundTransferActivity.getInstance().notifyListUpdate(received("SAM_0003.JPG", 1000));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
	}
}
