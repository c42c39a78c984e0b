package com.galbelio.samsungcameramanager.widget.smartpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.widget.smartpanel.MenuItem;

import org.quanobex.spinnerwheel.OnSpinWheelScrollListener;
import org.quanobex.spinnerwheel.SpinAbstractWheel;
import org.quanobex.spinnerwheel.adapters.SpinArrayWheelAdapter;

import java.util.ArrayList;

/**
 * SmartPanel rows that show a setting's values on a wheel; the value the wheel stops on is chosen.
 */
public class WheelMenuArrayAdapter extends ArrayAdapter<MenuItem> {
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
		}
		return row;
	}
}
