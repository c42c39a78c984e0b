/*
 * Stacks the wheel's items top to bottom so that the view's height holds visibleItems of them. It
 * gives the shared drawing loop its vertical item size, axis length, canvas shift, item layout and
 * divider bounds, and it reads touch positions as y. Its onMeasure sizes the view from the
 * adapter's current item.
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
 * A wheel whose items run top to bottom; its height holds visibleItems items.
 */
public class SpinWheelVerticalView extends SpinAbstractWheelView {
	/**
	 * Thickness of each divider in pixels, 2 unless the style sets it; the dividers sit just above
	 * and just below the selected band.
	 */
	private final int mSelectionDividerHeight;

	public SpinWheelVerticalView(Context context) {
		this(context, null);
	}

	public SpinWheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public SpinWheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinWheelVerticalView, defStyle, 0);
		mSelectionDividerHeight = a.getDimensionPixelSize(R.styleable.SpinWheelVerticalView_selectionDividerHeight, 2);
		a.recycle();
	}

	@Override
	protected int getItemDimension() {
		// Integer division: a height of 250 with 5 visible items gives 50, and any remainder stays
		// empty. It is 0 before layout, so the shared onDraw draws nothing yet.
		return getHeight() > 0 ? getHeight() / mVisibleItems : 0;
	}

	@Override
	protected int getMotionEventAxisLength() {
		return getHeight();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected void translateAlongAxis(Canvas canvas, int distance) {
		// Only y moves, because each item already spans the full width.
		canvas.translate(0, distance);
	}

	@Override
	protected void layoutItem(View view) {
		// Exact specs make every item as wide as the view and one slot high.
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getItemDimension(), MeasureSpec.EXACTLY));
		view.layout(0, 0, getWidth(), getItemDimension());
	}

	@Override
	protected void drawDividers(Canvas canvas, int bandStart) {
		// With bandStart 100, slot 50 and thickness 2, the top divider covers y 98 to 100 and the
		// bottom one covers 150 to 152.
		mSelectionDivider.setBounds(0, bandStart - mSelectionDividerHeight, getWidth(), bandStart);
		mSelectionDivider.draw(canvas);
		int end = bandStart + getItemDimension();
		mSelectionDivider.setBounds(0, end, getWidth(), end + mSelectionDividerHeight);
		mSelectionDivider.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If there is no adapter, no item, or the adapter returns null, the wanted size is 0 and
		// resolveSize defers to the parent's spec.
		View item = mViewAdapter == null || getItemsCount() == 0 ? null : mViewAdapter.getItem(mCurrentItemIdx, null, null);
		int width = 0, height = 0;
		if (item != null) {
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = item.getMeasuredWidth() + 2 * mItemsPadding;
			// For an item 80 wide and 30 high, with padding 10 and 3 visible: width 80+20 = 100,
			// height (30+10)*3 = 120.
			height = (item.getMeasuredHeight() + mItemsPadding) * mVisibleItems;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
