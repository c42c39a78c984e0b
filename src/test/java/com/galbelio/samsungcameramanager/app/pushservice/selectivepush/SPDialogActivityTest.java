/*
 * Opens SPDialogActivity with handler_type 1005 and feeds it broadcasts built by progress. The
 * test checks the waiting message, the progress fields, the movie warning, and the button changing
 * from cancel to open, whose click starts a view intent for the file.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galbelio.samsungcameramanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The progress dialog follows the service's broadcasts and offers the received file. */
@RunWith(RobolectricTestRunner.class)
public class SPDialogActivityTest {

	/**
	 * Every broadcast reports a file_size of 2000 and a receiving_size of 20 × percent, so 50
	 * percent gives 1000. The path is always the same MP4.
	 */
	private static Intent progress(int type, int percent) {
		return new Intent(SPService.ACTION_FROM_SP_SERVICE).putExtra("handler_type", type).putExtra("g_progress_percent", percent)
				.putExtra("file_size", 2000).putExtra("receiving_size", 20 * percent).putExtra("mCreateFilePath", "/sdcard/SAM_0007.MP4");
	}

	@Test
	public void showsProgressThenOpensTheFile() {
		SPDialogActivity activity = Robolectric.buildActivity(SPDialogActivity.class,
				new Intent().putExtra("handler_type", 1005)).setup().get();
		assertEquals(activity.getString(R.string.wait_service_connection), activity.mMassage.getText().toString());

		// Type 63 at 0 percent comes first, then type 62 at 50 percent.
		activity.sendBroadcast(progress(63, 0));
		activity.sendBroadcast(progress(62, 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, activity.mProgressBar.getProgress());
		// The percentage field is expected to hold the file name without its extension.
		assertEquals("SAM_0007", activity.mProgress_percentage.getText().toString());
		// The reported sizes 1000 and 2000 are expected to show as 1.0/2.0MB.
		assertEquals("1.0/2.0MB", activity.mProgress_max.getText().toString());
		assertEquals(View.VISIBLE, activity.movieWarning.getVisibility());
		assertEquals(activity.getString(R.string.psm_popup_button_cancel), activity.btnNutral.getText().toString());

		activity.sendBroadcast(progress(64, 100));
		// Advances the looper two seconds so any delayed step after type 64 at 100 percent runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(activity.getString(R.string.open), activity.btnNutral.getText().toString());
		activity.btnNutral.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The MIME type follows from the .MP4 extension of mCreateFilePath.
		assertEquals("video/mp4", view.getType());
	}
}
