/*
 * Fills each menu row from a FilterAsMenu: its icon, its name, and a radio image on or off
 * according to isSelected. A recycled convertView is reused, and a new row is inflated only when
 * none is given.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

import java.util.List;

public class CustomDialogFilterAsMenuAdapter extends ArrayAdapter<FilterAsMenu> {

	public CustomDialogFilterAsMenuAdapter(Context context, int resource, List<FilterAsMenu> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Inflated with a null parent, so the layout_ attributes on the row's root are not
			// applied.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_list_option_menu_item, null);
		}

		FilterAsMenu item = getItem(position);
		ImageView rvf_menu_icon = (ImageView)convertView.findViewById(R.id.rvf_menu_icon);
		TextView rvf_menu_text = (TextView)convertView.findViewById(R.id.rvf_menu_text);
		ImageView rvf_menu_select = (ImageView)convertView.findViewById(R.id.rvf_menu_select);

		rvf_menu_icon.setImageResource(item.getIconResourceId());
		rvf_menu_text.setText(item.getName());
		// Both branches set the image, so a recycled row never keeps the radio state of an earlier
		// item.
		if(item.isSelected()){
			rvf_menu_select.setImageResource(R.drawable.manager_btn_radio_on);
		}else{
			rvf_menu_select.setImageResource(R.drawable.manager_btn_radio_off);
		}

		return convertView;
	}
}
