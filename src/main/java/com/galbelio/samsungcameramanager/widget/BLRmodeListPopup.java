/*
 * Shows a list of strings in a focusable dropdown popup whose rows behave as a single-choice radio
 * list. The constructor inflates the list, attaches an adapter over the given items and sets up
 * the popup. Callers then size it with setSize, open it with showAsDropDown and mark a row with
 * selectedItem. The adapter's getView compares each row with the stored index to pick the on or
 * off radio drawable. Row clicks go to whatever listener setOnItemClickListener installs.
 */
package com.galbelio.samsungcameramanager.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.util.Utils;

public class BLRmodeListPopup {

	Activity activity;
	private PopupWindow mPopupWindow = null;
	private MyAdapter mAdapter = null;
	private ListView mListView = null;
	/**
	 * Row drawn with the radio-on icon; it starts at 0, so the first row looks checked until
	 * selectedItem is called, and an index outside the items leaves every row off.
	 */
	int selectedPosition = 0;

	public BLRmodeListPopup(Activity activity, String[] items)
	{
		this.activity = activity;
		// The layout is inflated with no parent, so its root must itself be a ListView for this
		// cast to work.
		mListView = (ListView) activity.getLayoutInflater().inflate(R.layout.blr_mode_popup_window, null);
		mAdapter = new MyAdapter(items);
		mListView.setAdapter(mAdapter);
		mPopupWindow = new PopupWindow(activity);
		mPopupWindow.setContentView(mListView);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	public void selectedItem(int position) {
		if (mAdapter != null && mListView != null) {
			selectedPosition = position;
			// Only the stored index changes and the rows redraw; the list does not scroll and no
			// click listener fires.
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setSize(int width, int height) {
		if (mPopupWindow != null) {
			mPopupWindow.setWidth(width);
			mPopupWindow.setHeight(height);
		}
	}

	public void showAsDropDown(View anchor) {
		if (mPopupWindow != null) {
			// Offsets are in pixels: the popup opens 10 px left of and 10 px below the anchor's
			// bottom-left corner.
			mPopupWindow.showAsDropDown(anchor, -10, 10);
		}
	}

	public void popupwindow() {

	}

	public boolean isShowing() {
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public void destroy() {

		if (mAdapter != null) {
			mAdapter = null;
		}
		Utils.unbindView(mListView);

		// The popup is dismissed and its reference cleared only while it is showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {

		if(mListView != null)
			mListView.setOnItemClickListener(l);
	}

	public ListView getListView() {
		return mListView;
	}

	private class MyAdapter extends BaseAdapter {

		String[] items = null;

		MyAdapter(String[] mItems) {
			items = mItems;
		}

		@Override
		public int getCount() {
			// The items array must not be null, or the list throws here on its first layout.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Recycled rows are reused; inflating against the parent without attaching gives
				// the row ListView layout params.
				convertView = activity.getLayoutInflater().inflate(R.layout.simple_list_item_blr_radio, parent, false);
			}

			final TextView mTextViewItem = (TextView) convertView
					.findViewById(android.R.id.text1);

			if (mTextViewItem != null) {

				mTextViewItem.setText(items[position].toString());

				// Both branches set the state on every call because a recycled row still carries
				// the radio state of the row it last showed.
				if (selectedPosition == position) {
					mTextViewItem.setSelected(true);
					mTextViewItem.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.manager_btn_radio_on, 0);
				} else {
					mTextViewItem.setSelected(false);
					mTextViewItem.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.manager_btn_radio_off, 0);
				}
			}
			return convertView;
		}
	}

}
