package com.galbelio.samsungcameramanager.widget.smartpanel;

/**
 * One setting on the SmartPanel: a name, its values and the chosen one, shown as a wheel or a
 * button (SmartPanel.ViewType). Choosing a value tells the listener.
 */
public class MenuItem {
	public interface OnValueSelectedListener {
		void onValueSelected(MenuItem item, int index);
	}

	private final int mViewType;
	private final String mName;
	private final String[] mValues;
	private int mSelected;
	private final OnValueSelectedListener mListener;

	public MenuItem(int viewType, String name, String[] values, int selected, OnValueSelectedListener listener) {
		mViewType = viewType;
		mName = name;
		mValues = values;
		mSelected = selected;
		mListener = listener;
	}

	public int getViewType() {
		return mViewType;
	}

	public String getName() {
		return mName;
	}

	public String[] getValues() {
		return mValues;
	}

	public int getSelected() {
		return mSelected;
	}

	/** Chooses a value; the listener hears only a change. */
	public void select(int index) {
		if (index != mSelected && index >= 0 && index < mValues.length) {
			mSelected = index;
			if (mListener != null) {
				mListener.onValueSelected(this, index);
			}
		}
	}
}
