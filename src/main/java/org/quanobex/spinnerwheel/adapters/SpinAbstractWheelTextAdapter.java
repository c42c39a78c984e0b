/*
 * Turns each index into a single-line, centred TextView, with the text supplied by the subclass's
 * getItemText. getItem reuses a TextView passed in as convertView; empty slots get a plain View,
 * and observers are kept in a list.
 */
package org.quanobex.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter that shows each item as a centred line of text.
 */
public abstract class SpinAbstractWheelTextAdapter implements SpinWheelViewAdapter {
	/**
	 * Opaque near-black text colour; the text size is in the TextView's default unit.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private final List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected SpinAbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** The text of an item, or null where there is none. */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index yields null, and the wheel's drawing loop skips a null item.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Only a TextView can be reused; any other convertView is ignored and a new TextView is
		// made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : null;
		if (view == null) {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The style is set again on every call, because a reused view comes back with whatever
		// state it had.
		view.setGravity(Gravity.CENTER);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setTextSize(DEFAULT_TEXT_SIZE);
		view.setLines(1);
		CharSequence text = getItemText(index);
		// A null text shows as blank instead of being passed to setText.
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// A list allows duplicates, and remove drops only the first match.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
