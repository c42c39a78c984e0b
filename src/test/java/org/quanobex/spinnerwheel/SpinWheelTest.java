/*
 * Drives a SpinWheelVerticalView of five string items with synthetic touches under Robolectric.
 * setUp lays the wheel out at 100 × 200 px inside an Activity and adds a changing and a scrolling
 * listener that both append to mEvents, so a test can check the order of events as one string.
 * Each drag sends a down, a single move and an up, then moves the main looper's virtual clock on
 * by two seconds so the wheel has settled before getCurrentItem is read.
 */
package org.quanobex.spinnerwheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quanobex.spinnerwheel.adapters.SpinArrayWheelAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelTest {
	private SpinWheelVerticalView mWheel;
	private final List<String> mEvents = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mWheel = new SpinWheelVerticalView(activity);
		mWheel.setViewAdapter(new SpinArrayWheelAdapter<String>(activity, new String[] {"100", "200", "400", "800", "1600"}));
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(mWheel, new FrameLayout.LayoutParams(100, 200)); // four visible items of 50 px
		activity.setContentView(frame);
		// Runs what is queued after setContentView before the listeners are added, so nothing from
		// the setup lands in mEvents.
		shadowOf(Looper.getMainLooper()).idle();
		mWheel.addChangingListener((wheel, oldValue, newValue) -> mEvents.add(oldValue + ">" + newValue));
		mWheel.addScrollingListener(new OnSpinWheelScrollListener() {
			public void onScrollingStarted(SpinAbstractWheel wheel) {
				mEvents.add("start");
			}

			public void onScrollingFinished(SpinAbstractWheel wheel) {
				mEvents.add("end " + wheel.getCurrentItem());
			}
		});
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		mWheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		mWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		mWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void dragSettlesOnTheNearestItem() {
		drag(150, 80); // 70 px up: one item and 20 px, which falls back
		assertEquals(1, mWheel.getCurrentItem());
		drag(150, 115); // 35 px up: past half an item, goes on to the next
		assertEquals(2, mWheel.getCurrentItem());
		// Each drag gives one start, one change from the old index to the new one, and one end
		// with the index it settled on.
		assertEquals("[start, 0>1, end 1, start, 1>2, end 2]", mEvents.toString());
		mWheel.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
		mWheel.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888))); // with its item views reused
	}

	@Test
	public void plainWheelStopsAtItsEndsAndCyclicGoesRound() {
		// 90 px down from item 0 would go before the first item, so the non-cyclic wheel stays at
		// 0.
		drag(100, 190);
		assertEquals(0, mWheel.getCurrentItem());
		// Two 190 px drags up, nearly four items each, would pass the last index, so the wheel
		// stops at 4.
		drag(190, 0);
		drag(190, 0);
		assertEquals(4, mWheel.getCurrentItem());
		// An index past the end leaves the current item as it was: 4 stays 4.
		mWheel.setCurrentItem(7);
		assertEquals(4, mWheel.getCurrentItem());

		mWheel.setCyclic(true);
		drag(100, 60); // 40 px up from the last item
		// Cyclic, so one step past index 4 wraps round to 0.
		assertEquals(0, mWheel.getCurrentItem());
		mWheel.setCurrentItem(-2);
		// With cyclic set, -2 wraps from the end: 5 + (-2) = 3.
		assertEquals(3, mWheel.getCurrentItem());
	}

	@Test
	public void tapOnAnItemReportsItsIndex() {
		List<Integer> clicked = new ArrayList<Integer>();
		mWheel.addClickingListener((wheel, index) -> clicked.add(index));
		drag(140, 140); // the item below the middle one
		assertEquals("[1]", clicked.toString());
		// A tap with no movement reports its index to the clicking listener but leaves the current
		// item at 0.
		assertEquals(0, mWheel.getCurrentItem());
	}
}
