/*
 * Runs the SelectivePush screen twice under Robolectric. The first launch must show an
 * IntroGuideDialog with the notice text. Ticking its check box and pressing the neutral button
 * closes it and stores true as the screen's intro-guide setting, after which a second launch must
 * create no dialog at all. ShadowDialog remembers the latest dialog created, which is how each
 * launch's dialog is found.
 */
package com.galbelio.samsungcameramanager.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.SelectivePush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The push screens' intro guide shows until the user asks not to see it again. */
@RunWith(RobolectricTestRunner.class)
public class IntroGuideDialogTest {

	@Test
	public void notShownAgainOnceTheBoxIsTicked() {
		ActivityController<SelectivePush> first = Robolectric.buildActivity(SelectivePush.class).setup();
		SelectivePush screen = first.get();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof IntroGuideDialog && guide.isShowing());
		assertEquals(screen.getString(R.string.ssc_sp_notice), ((TextView) guide.findViewById(R.id.message)).getText().toString());

		guide.findViewById(R.id.check_box).performClick();
		guide.findViewById(R.id.neutral_button).performClick();
		// Lets queued main-looper work run, so the close has happened before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isShowing());
		assertTrue(screen.getSettings().getIntroGuide());

		// Clears the remembered dialog, so getLatestDialog reports only what the second launch
		// creates, and null means none.
		ShadowDialog.reset();
		ActivityController<SelectivePush> again = Robolectric.buildActivity(SelectivePush.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		first.pause().stop().destroy();
		again.pause().stop().destroy();
	}
}
