package com.galbelio.samsungcameramanager.widget.zoombar;

import android.view.MotionEvent;

/**
 * ZoomBar passes the result back as its touch result, and returns false when no listener is set.
 */
public abstract class OnZoomTouchListener {
	
	/**
	 * Called when the zoom-in button is touched.
	 * @return true to consume the touch event, false for the default behavior
	 */
	public abstract boolean onZoomInTouch(MotionEvent event);
	
	/**
	 * Called when the zoom-out button is touched.
	 * @return true to consume the touch event, false for the default behavior
	 */
	public abstract boolean onZoomOutTouch(MotionEvent event);
	
}
