package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

/**
 * A file on the camera as its browse lists it: title (the file's name without extension), the URLs
 * of the original, its thumbnail and its screen-size copy (may be ""), the date it was taken
 * ("yyyy-MM-dd..."), and its size in bytes.
 */
public class Item {
	private String mTitle = "";
	private String mRes = "";
	private String mThumbRes = "";
	private String mScreenRes = "";
	private String mDate = "";
	private String mSize = "";

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getRes() {
		return mRes;
	}

	public void setRes(String res) {
		mRes = res;
	}

	public String getThumbRes() {
		return mThumbRes;
	}

	public void setThumbRes(String thumbRes) {
		mThumbRes = thumbRes;
	}

	public String getScreenRes() {
		return mScreenRes;
	}

	public void setScreenRes(String screenRes) {
		mScreenRes = screenRes;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		mSize = size;
	}
}
