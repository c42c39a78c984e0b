package org.quanobex.spinnerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galbelio.samsungcameramanager.R;

/**
 * A wheel that draws its adapter's item views in a row along its axis, the current item in the
 * middle between two selection dividers and the others dimmed.
 */
public abstract class SpinAbstractWheelView extends SpinAbstractWheel {
	protected boolean mIsAllVisible;
	protected int mItemsPadding;
	protected int mItemsDimmedAlpha;
	protected int mSelectionDividerActiveAlpha;
	protected int mSelectionDividerDimmedAlpha;
	protected Drawable mSelectionDivider;
	private View mItemView;

	public SpinAbstractWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinAbstractWheelView, defStyle, 0);
		mVisibleItems = a.getInt(R.styleable.SpinAbstractWheelView_visibleItems, mVisibleItems);
		mIsAllVisible = a.getBoolean(R.styleable.SpinAbstractWheelView_isAllVisible, false);
		mItemsPadding = a.getDimensionPixelSize(R.styleable.SpinAbstractWheelView_itemsPadding, 10);
		mItemsDimmedAlpha = a.getInt(R.styleable.SpinAbstractWheelView_itemsDimmedAlpha, 50);
		mSelectionDividerActiveAlpha = a.getInt(R.styleable.SpinAbstractWheelView_selectionDividerActiveAlpha, 70);
		mSelectionDividerDimmedAlpha = a.getInt(R.styleable.SpinAbstractWheelView_selectionDividerDimmedAlpha, 70);
		mSelectionDivider = a.getDrawable(R.styleable.SpinAbstractWheelView_selectionDivider);
		mIsCyclic = a.getBoolean(R.styleable.SpinAbstractWheelView_isCyclic, false);
		a.recycle();
	}

	/** Places the item canvas at the given distance along the axis. */
	protected abstract void translateAlongAxis(Canvas canvas, int distance);

	/** Draws the two dividers around the item band that starts at the given distance. */
	protected abstract void drawDividers(Canvas canvas, int bandStart);

	/** Lays out an item view to one item's size. */
	protected abstract void layoutItem(View view);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int dimension = getItemDimension();
		if (count == 0 || dimension <= 0) {
			return;
		}
		int bandStart = (getMotionEventAxisLength() - dimension) / 2;
		int reach = mVisibleItems / 2 + 1;
		for (int i = -reach; i <= reach; i++) {
			int index = mCurrentItemIdx + i;
			if (mIsCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			if (i != 0 && !mIsAllVisible && !mIsScrollingPerformed) {
				continue;
			}
			mItemView = mViewAdapter.getItem(index, mItemView, null);
			if (mItemView == null) {
				continue;
			}
			layoutItem(mItemView);
			int saved = canvas.save();
			translateAlongAxis(canvas, bandStart + i * dimension - mScrollingOffset);
			if (i != 0) {
				canvas.saveLayerAlpha(0, 0, mItemView.getWidth(), mItemView.getHeight(), mItemsDimmedAlpha * 255 / 100);
			}
			mItemView.draw(canvas);
			canvas.restoreToCount(saved);
		}
		if (mSelectionDivider != null) {
			mSelectionDivider.setAlpha((mIsScrollingPerformed ? mSelectionDividerActiveAlpha : mSelectionDividerDimmedAlpha) * 255 / 100);
			drawDividers(canvas, bandStart);
		}
	}
}
