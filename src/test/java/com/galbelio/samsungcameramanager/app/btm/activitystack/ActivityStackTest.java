package com.galbelio.samsungcameramanager.app.btm.activitystack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galbelio.samsungcameramanager.app.NoticeDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

	@Test
	public void screensAreListedOldestFirstUntilDestroyed() {
		ActivityStack stack = ActivityStack.getInstance();
		Activity plain = Robolectric.buildActivity(Activity.class).get();
		stack.regOnCreateState(plain);
		ActivityController<NoticeDialogActivity> notice = Robolectric.buildActivity(NoticeDialogActivity.class).setup();
		String[] ids = stack.getAliveIDs();
		assertEquals(2, ids.length);
		assertTrue(ids[0].contains(Activity.class.getName()));
		assertTrue(ids[1].contains(NoticeDialogActivity.class.getName()));
		assertSame(notice.get(), stack.getActivity(ids[1]));

		notice.pause().stop().destroy();
		stack.regOnDestroyState(notice.get());
		stack.regOnDestroyState(plain);
		assertArrayEquals(new String[0], stack.getAliveIDs());
	}
}
