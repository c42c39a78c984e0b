package com.galbelio.samsungcameramanager.widget.smartpanel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.common.Menu;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.dialog.CustomDialogListMenu;
import com.galbelio.samsungcameramanager.widget.smartpanel.MenuItem;

import java.util.ArrayList;

/**
 * SmartPanel rows that show a setting as a button with its value; the button opens the list of
 * values, and the one picked there is chosen.
 */
public class ButtonMenuArrayAdapter extends ArrayAdapter<MenuItem> {
	private final int mResource;

	public ButtonMenuArrayAdapter(Context context, int resource, ArrayList<MenuItem> items) {
		super(context, resource, items);
		mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		final MenuItem item = getItem(position);
		Button button = (Button) row.findViewById(R.id.smart_panel_item_button);
		button.setText(item.getName() + "\n" + item.getValues()[item.getSelected()]);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showValues(item);
			}
		});
		return row;
	}

	private void showValues(final MenuItem item) {
		ArrayList<Menu> list = new ArrayList<Menu>();
		for (int i = 0; i < item.getValues().length; i++) {
			list.add(new Menu(item.getValues()[i], R.drawable.rvf_smart_panel, i == item.getSelected()));
		}
		final CustomDialogListMenu[] dialog = new CustomDialogListMenu[1];
		dialog[0] = new CustomDialogListMenu(getContext(), list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				item.select(position);
				dialog[0].dismiss();
				notifyDataSetChanged();
			}
		}, item.getName());
		dialog[0].show();
	}
}
