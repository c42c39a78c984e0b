package com.galbelio.samsungcameramanager.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that fits its image to the view, and, when pinch-zoomable, lets the user zoom it
 * (up to 4 times) with two fingers and move it with one. It recycles its pictures as
 * RecycleImageView does.
 */
public class PinchZoomView extends RecycleImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private boolean mPinchZoomable = false;
	private float mMinScale = 1f;
	private float mLastX;
	private float mLastY;

	public PinchZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				factor = Math.max(mMinScale / scale, Math.min(MAX_SCALE * mMinScale / scale, factor));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitBounds();
				return true;
			}
		});
	}

	public void setPinchZoomable(boolean pinchZoomable) {
		mPinchZoomable = pinchZoomable;
	}

	/** True when the image is shown whole, at the scale that fits the view. */
	public boolean isScaleMin() {
		return getScale() <= mMinScale + 0.001f;
	}

	/** Shows the whole image again, centred. */
	public void setScaleMin() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mMinScale = getScale();
		setImageMatrix(mMatrix);
	}

	/** True when the left edge of the image is in view. */
	public boolean isBoundaryLeft() {
		RectF r = getImageRect();
		return r == null || r.left >= -1;
	}

	/** True when the right edge of the image is in view. */
	public boolean isBoundaryRight() {
		RectF r = getImageRect();
		return r == null || r.right <= getWidth() + 1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setScaleMin();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set an image before this view's fields exist.
		if (mMatrix != null) {
			setScaleMin();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPinchZoomable || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fitBounds();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		default:
			break;
		}
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	/** Keeps the image over the view: centred when smaller, with no gap at an edge when larger. */
	private void fitBounds() {
		RectF r = getImageRect();
		if (r == null) {
			return;
		}
		float dx = 0;
		float dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
