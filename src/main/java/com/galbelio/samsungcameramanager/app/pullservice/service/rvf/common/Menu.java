package com.galbelio.samsungcameramanager.app.pullservice.service.rvf.common;

/**
 * One row of a live-view setting list: an icon, a name and whether it is the chosen one.
 */
public class Menu {
	private final String mName;
	private final int mIconResourceId;
	private boolean mSelected;

	public Menu(String name, int iconResourceId, boolean selected) {
		mName = name;
		mIconResourceId = iconResourceId;
		mSelected = selected;
	}

	public String getName() {
		return mName;
	}

	public int getIconResourceId() {
		return mIconResourceId;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}
}
