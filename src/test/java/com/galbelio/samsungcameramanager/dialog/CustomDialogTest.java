/*
 * Checks CustomDialog and SimpleGuideDialog on a plain Activity that Robolectric builds afresh
 * before each test. Each test builds a dialog, presses one of its views with performClick or
 * performItemClick, then reads the views back by id or asks isShowing. Two tests run the shadow of
 * the main looper before asserting: idle runs what is already queued, and idleFor moves its
 * virtual clock on, so no test waits in real time.
 */
package com.galbelio.samsungcameramanager.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	private Activity mActivity;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void settersAfterShowApply() {
		// A one-element array, so the anonymous listener can write to it; it keeps the which value
		// passed to onClick.
		final int[] clicked = { 0 };
		CustomDialog dialog = new CustomDialog(mActivity);
		// show comes before the setters, so the test proves that setMessage and setPositiveButton
		// still reach the views of a dialog already on screen.
		dialog.show();
		dialog.setMessage("late message");
		dialog.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				clicked[0] = which;
			}
		});
		assertEquals("late message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Button positive = (Button) dialog.findViewById(R.id.positive_button);
		assertEquals(mActivity.getString(R.string.bt_ok), positive.getText().toString());
		positive.performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		// With a listener given, the positive press leaves the dialog showing, unlike the
		// null-listener case in buttonWithoutListenerDismisses.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void theConnectFailureGuideClosesWithNoServiceRunning() {
		SimpleGuideDialog dialog = new SimpleGuideDialog(mActivity, mActivity.getString(R.string.cm_failconnect_desc));
		dialog.show();
		dialog.findViewById(R.id.positive_button).performClick();
		// Runs the work queued on the main looper, so a close that is posted there is done before
		// isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buttonWithoutListenerDismisses() {
		CustomDialog dialog = new CustomDialog(mActivity);
		// A null listener: the press by itself must close the dialog.
		dialog.setNegativeButton(R.string.bt_cancel, null);
		dialog.show();
		dialog.findViewById(R.id.negative_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void delayedNeutralButtonAppearsAfterItsDelay() {
		CustomDialog dialog = new CustomDialog(mActivity);
		dialog.setNeutralButton(R.string.close, null, 3000);
		dialog.show();
		assertEquals(View.GONE, dialog.getNeutralButton().getVisibility());
		// Moves the main looper's virtual clock on by exactly the 3000 ms given to
		// setNeutralButton.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.VISIBLE, dialog.getNeutralButton().getVisibility());
	}

	@Test
	public void listItemReportsItsPositionAndDismisses() {
		final int[] picked = { -1 };
		CustomDialog dialog = new CustomDialog(mActivity);
		dialog.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						picked[0] = which;
					}
				});
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		// Clicks the second row (position 1, id 1), so the listener must get 1 as which, replacing
		// the -1 it started with.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1, picked[0]);
		assertFalse(dialog.isShowing());
	}
}
