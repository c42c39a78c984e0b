package com.galbelio.samsungcameramanager.widget.zoombar;

/**
 * ZoomBar ignores the boolean returned by both callbacks.
 */
public abstract class OnZoomClickListener {
	
	/**
	 * Called when the zoom-in button is clicked.
	 */
	public abstract boolean onZoomInClick();
	
	/**
	 * Called when the zoom-out button is clicked.
	 */
	public abstract boolean onZoomOutClick();
	
}
