/*
 * Checks that ActivityStack lists live screens oldest first, under IDs that contain the class
 * name. It must also map an ID back to its activity and drop entries once they are destroyed.
 */
package com.galbelio.samsungcameramanager.app.btm.activitystack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galbelio.samsungcameramanager.app.NoticeDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

	@Test
	public void screensAreListedOldestFirstUntilDestroyed() {
		ActivityStack stack = ActivityStack.getInstance();
		// The stack is a singleton shared across tests, so counts are taken relative to what it
		// already holds.
		int before = stack.getAliveIDs().length;
		Activity plain = Robolectric.buildActivity(Activity.class).get();
		// The plain Activity gets no lifecycle calls, so it is registered by hand. The count of
		// before + 2 shows that setup of NoticeDialogActivity registers it too.
		stack.regOnCreateState(plain);
		ActivityController<NoticeDialogActivity> notice = Robolectric.buildActivity(NoticeDialogActivity.class).setup();
		String[] ids = stack.getAliveIDs();
		assertEquals(before + 2, ids.length);
		assertTrue(ids[before].contains(Activity.class.getName()));
		assertTrue(ids[before + 1].contains(NoticeDialogActivity.class.getName()));
		assertSame(notice.get(), stack.getActivity(ids[before + 1]));

		notice.pause().stop().destroy();
		stack.regOnDestroyState(notice.get());
		stack.regOnDestroyState(plain);
		List<String> alive = Arrays.asList(stack.getAliveIDs());
		assertEquals(before, alive.size());
		// Neither ID may remain once both screens are reported destroyed.
		assertFalse(alive.contains(ids[before]) || alive.contains(ids[before + 1]));
	}
}
