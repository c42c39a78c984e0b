/*
 * Holds a choice's icon resource, label and whether it is the one in use; all three are set only
 * by the constructor, and nothing changes them later.
 */
package com.galbelio.samsungcameramanager.dialog;

/**
 * One choice of the gallery's "view by" menu.
 */
public class FilterAsMenu {
	private int mIconResourceId;
	private String mName;
	private boolean mSelected;

	public FilterAsMenu(int iconResourceId, String name, boolean selected) {
		mIconResourceId = iconResourceId;
		mName = name;
		mSelected = selected;
	}

	public int getIconResourceId() {
		return mIconResourceId;
	}

	public String getName() {
		return mName;
	}

	public boolean isSelected() {
		return mSelected;
	}
}
