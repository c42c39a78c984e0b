/*
 * Checks the help screen's expandable topic list. It must have six topics, opening one topic
 * closes the one open before, and a second tap on the same title closes it again. The NFC topic's
 * child must show the animation guide with its opt-out row gone.
 */
package com.galbelio.samsungcameramanager.app.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galbelio.samsungcameramanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BTHelpActivityTest {

	private static void tapTitle(ExpandableListView list, int group) {
		// Builds a fresh group row from the adapter rather than using the one on screen, and
		// clicks its first child, the title. The 100 ms idle lets any posted expand or collapse
		// work run before the checks.
		ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getGroupView(group, false, null, list);
		row.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void oneTopicOpensAtATime() {
		BTHelpActivity activity = Robolectric.buildActivity(BTHelpActivity.class).setup().get();
		ExpandableListView list = activity.getExpandableListView();
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());

		tapTitle(list, 0);
		assertTrue(list.isGroupExpanded(0));
		tapTitle(list, 2);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(2));
		tapTitle(list, 2);
		assertFalse(list.isGroupExpanded(2));
	}

	@Test
	public void nfcTopicShowsTheGuideWithoutItsOptOut() {
		BTHelpActivity activity = Robolectric.buildActivity(BTHelpActivity.class).setup().get();
		ExpandableListView list = activity.getExpandableListView();
		// Group 5 is the last of the six, the NFC topic, and child 0 is its guide layout.
		View guide = list.getExpandableListAdapter().getChildView(5, 0, true, null, list);
		assertNotNull(guide.findViewById(R.id.animation_view));
		assertEquals(View.GONE, guide.findViewById(R.id.layout_do_not_show_view).getVisibility());
	}
}
