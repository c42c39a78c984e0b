/*
 * Drives the notice activity through Robolectric. Each test builds a fresh activity, then clicks
 * its views or shows a managed dialog by id, and checks the stored preference, the dialog's text
 * or the intent it started. Dialogs shown through Activity.showDialog are read back from the
 * activity's mDialogList map, keyed by the same id.
 */
package com.galbelio.samsungcameramanager.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist before any
	 * click.
	 */
	private NoticeDialogActivity start() {
		return Robolectric.buildActivity(NoticeDialogActivity.class).setup().get();
	}

	@Test
	public void optOutIsStoredAndReadBack() {
		NoticeDialogActivity activity = start();
		// Ticking cb_show before OK is what stores false under notice_show_key. The read-back
		// passes true as its default.
		activity.findViewById(R.id.cb_show).performClick();
		activity.findViewById(R.id.popup_ok).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(CMSharedPreferenceUtil.getBool(activity, "notice_show_key", true));
	}

	@Test
	public void okWithoutOptOutKeepsTheNotice() {
		NoticeDialogActivity activity = start();
		activity.findViewById(R.id.popup_ok).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(CMSharedPreferenceUtil.getBool(activity, "notice_show_key", true));
	}

	@Test
	public void sharedDialogShownByIdAppearsWithItsText() {
		NoticeDialogActivity activity = start();
		activity.showDialog(14);
		// mDialogList holds the dialog created for id 14. It must be showing, and it must be the
		// latest dialog Robolectric recorded.
		CustomDialog dialog = activity.mDialogList.get(14);
		assertTrue(dialog.isShowing());
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.bt_app_prepare), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void sapNotInstalledDialogOffersTheStore() {
		NoticeDialogActivity activity = start();
		activity.showDialog(16);
		CustomDialog dialog = activity.mDialogList.get(16);
		// The positive button must both dismiss dialog 16 and start a VIEW intent on the market
		// link. That intent is read from the shadow's queue of started activities.
		dialog.findViewById(R.id.positive_button).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.samsung.accessory"), store.getData());
	}
}
