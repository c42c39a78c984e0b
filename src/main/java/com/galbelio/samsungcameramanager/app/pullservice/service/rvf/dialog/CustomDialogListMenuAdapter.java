package com.galbelio.samsungcameramanager.app.pullservice.service.rvf.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.common.Menu;

import java.util.List;

public class CustomDialogListMenuAdapter extends ArrayAdapter<Menu> {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use
	 *            when instantiating views.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public CustomDialogListMenuAdapter(Context context, int resource,
			List<Menu> objects) {
		super(context, resource, objects);
	}

	/**
	 * The dialog also calls this with a null convertView to measure the first row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, and a new row is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			convertView = vi.inflate(
					R.layout.rvf_custom_dialog_list_menu_item, null);
		}

		/*
		 * Lookup view for data population
		 */

		Menu item = getItem(position);

		ImageView rvf_menu_icon = (ImageView) convertView
				.findViewById(R.id.rvf_menu_icon);
		TextView rvf_menu_text = (TextView) convertView
				.findViewById(R.id.rvf_menu_text);
		ImageView rvf_menu_select = (ImageView) convertView
				.findViewById(R.id.rvf_menu_select);

		/*
		 * Populate the data into the template view using the data object
		 */
		if (item != null) {
			// Each view is optional, so a row layout may leave any of them out.
			if (rvf_menu_icon != null) {
				rvf_menu_icon.setImageResource(item.getIconResourceId());
			}
			if (rvf_menu_text != null) {
				rvf_menu_text.setText(item.getName());
			}
			// Both states are set every time because a recycled row keeps its previous check
			// image.
			if (item.isSelected() && rvf_menu_select != null) {
				rvf_menu_select.setImageResource(R.drawable.rvf_check_on);
			} else if (rvf_menu_select != null) {
				rvf_menu_select.setImageResource(R.drawable.rvf_check_off);
			}

		}

		return convertView;
	}

}
