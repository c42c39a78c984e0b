package org.quanobex.spinnerwheel;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever an item of the wheel is
 * clicked.
 * */
public interface OnSpinWheelClickedListener {
	/**
	 * Callback method to be invoked when an item in the wheel view is clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(SpinAbstractWheel wheel, int itemIndex);
}
