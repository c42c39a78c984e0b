/*
 * Lays out the wheel's items side by side so that the view's width holds visibleItems of them. The
 * shared drawing loop asks this class for the item size, the axis length, how to shift the canvas,
 * how to lay out one item and where the dividers go, and it reads horizontal touch positions
 * through getMotionEventPosition. Its onMeasure sizes the view from the adapter's current item.
 */
package org.quanobex.spinnerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galbelio.samsungcameramanager.R;

/**
 * A wheel whose items run left to right; its width holds visibleItems items.
 */
public class SpinWheelHorizontalView extends SpinAbstractWheelView {
	/**
	 * Thickness of each divider in pixels, 2 unless the style sets it; the dividers sit just
	 * outside the selected band.
	 */
	private final int mSelectionDividerWidth;

	public SpinWheelHorizontalView(Context context) {
		this(context, null);
	}

	public SpinWheelHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public SpinWheelHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinWheelHorizontalView, defStyle, 0);
		mSelectionDividerWidth = a.getDimensionPixelSize(R.styleable.SpinWheelHorizontalView_selectionDividerWidth, 2);
		a.recycle();
	}

	@Override
	protected int getItemDimension() {
		// Integer division drops the remainder: a width of 302 with 5 visible items gives 60.
		// Before layout it returns 0, which makes the shared onDraw return early.
		return getWidth() > 0 ? getWidth() / mVisibleItems : 0;
	}

	@Override
	protected int getMotionEventAxisLength() {
		return getWidth();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getX();
	}

	@Override
	protected void translateAlongAxis(Canvas canvas, int distance) {
		// Only x moves; y stays 0 because each item spans the full height.
		canvas.translate(distance, 0);
	}

	@Override
	protected void layoutItem(View view) {
		// Exact specs force every item to one slot wide and the whole view high, whatever size the
		// item would choose.
		view.measure(MeasureSpec.makeMeasureSpec(getItemDimension(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		view.layout(0, 0, getItemDimension(), getHeight());
	}

	@Override
	protected void drawDividers(Canvas canvas, int bandStart) {
		// With bandStart 120, slot 60 and thickness 2, the left divider covers x 118 to 120 and
		// the right one covers 180 to 182.
		mSelectionDivider.setBounds(bandStart - mSelectionDividerWidth, 0, bandStart, getHeight());
		mSelectionDivider.draw(canvas);
		int end = bandStart + getItemDimension();
		mSelectionDivider.setBounds(end, 0, end + mSelectionDividerWidth, getHeight());
		mSelectionDivider.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an adapter, with no items, or with a null view, the wanted size stays 0, and
		// resolveSize then follows the parent's spec.
		View item = mViewAdapter == null || getItemsCount() == 0 ? null : mViewAdapter.getItem(mCurrentItemIdx, null, null);
		int width = 0, height = 0;
		if (item != null) {
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// For an item 40 wide and 30 high, with padding 10 and 5 visible: width (40+10)*5 =
			// 250, height 30+2*10 = 50.
			width = (item.getMeasuredWidth() + mItemsPadding) * mVisibleItems;
			height = item.getMeasuredHeight() + 2 * mItemsPadding;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
