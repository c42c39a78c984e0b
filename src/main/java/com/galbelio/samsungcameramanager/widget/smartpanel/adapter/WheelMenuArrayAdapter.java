package com.galbelio.samsungcameramanager.widget.smartpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.widget.smartpanel.MenuItem;

import org.quanobex.spinnerwheel.OnSpinWheelClickedListener;
import org.quanobex.spinnerwheel.OnSpinWheelScrollListener;
import org.quanobex.spinnerwheel.SpinAbstractWheel;
import org.quanobex.spinnerwheel.adapters.SpinArrayWheelAdapter;

import java.util.ArrayList;

/**
 * SmartPanel rows that show a setting's values on a wheel; the value the wheel stops on is chosen.
 */
public class WheelMenuArrayAdapter extends ArrayAdapter<MenuItem> {
	private static final int SCROLL_TIME = 300;
	private final int mResource;

	public WheelMenuArrayAdapter(Context context, int resource, ArrayList<MenuItem> items) {
		super(context, resource, items);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		final MenuItem item = getItem(position);
		((TextView) row.findViewById(R.id.smart_panel_item_name)).setText(item.getName());
		SpinAbstractWheel wheel = (SpinAbstractWheel) row.findViewById(R.id.smart_panel_item_wheel);
		wheel.setViewAdapter(new SpinArrayWheelAdapter<String>(getContext(), item.getValues()));
		wheel.setCurrentItem(item.getSelected());
		wheel.setTag(item);
		if (convertView == null) {
			wheel.addScrollingListener(new OnSpinWheelScrollListener() {
				@Override
				public void onScrollingStarted(SpinAbstractWheel wheel) {
				}

				@Override
				public void onScrollingFinished(SpinAbstractWheel wheel) {
					((MenuItem) wheel.getTag()).select(wheel.getCurrentItem());
				}
			});
			// A tap on a value beside the middle one turns the wheel to it.
			wheel.addClickingListener(new OnSpinWheelClickedListener() {
				@Override
				public void onItemClicked(SpinAbstractWheel wheel, int itemIndex) {
					wheel.scroll(itemIndex - wheel.getCurrentItem(), SCROLL_TIME);
				}
			});
		}
		return row;
	}
}
