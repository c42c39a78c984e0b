/*
 * List-style menu dialog with a title, rows of FilterAsMenu drawn by the adapter, and a close
 * button. Selection is left to the caller's item listener. notifyDataSetChanged forwards to the
 * adapter, and setEnabled to the list view, which exists only after onCreate. The list height is
 * fitted to its content and capped at five rows.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

import java.util.ArrayList;

public class CustomDialogFilterAsMenu extends Dialog {
	TextView rvf_itemtitle;
	ListView rvf_itemListView;
	Button option_menu_item_action;
	CustomDialogFilterAsMenuAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	String title;
	Context aContext;

	/**
	 * The adapter is built here, so notifyDataSetChanged works even before the dialog is shown.
	 */
	public CustomDialogFilterAsMenu(Context context, ArrayList<FilterAsMenu> elements, AdapterView.OnItemClickListener listener, String title) {
		super(context);
		aContext = context;
		adapter = new CustomDialogFilterAsMenuAdapter(getContext(), R.layout.custom_dialog_list_option_menu_item, elements);
		itemClickListener = listener;
		this.title = title;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialog_list_option_menu);

		rvf_itemtitle = (TextView) findViewById(R.id.rvf_itemtitle);
		rvf_itemListView = (ListView) findViewById(R.id.rvf_itemListView);

		option_menu_item_action = (Button) findViewById(R.id.option_menu_item_action);
		option_menu_item_action.setOnClickListener(mInternalButtonClickListener);
		rvf_itemtitle.setText(title);

		rvf_itemListView.setAdapter(adapter);

		rvf_itemListView.setOnItemClickListener(itemClickListener);

		// Row height comes from measuring row 0 unconstrained, and every row is assumed to be that
		// tall, so the list needs at least one element. Above five rows, 60 px rows and a 2 px
		// divider give 5×60+4×2 = 308 px.
		if(adapter.getCount() > 5){
			View item = adapter.getView(0, null, rvf_itemListView);
			item.measure(0,0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.getMeasuredHeight() * 5 //view height X 5
					+ (int) aContext.getResources().getDimension(R.dimen.rvf_itemListView_divider) * 4); //divider height X 4
			rvf_itemListView.setLayoutParams(params);
		}else{
			View item = adapter.getView(0, null, rvf_itemListView);
			item.measure(0,0);

			// Otherwise n rows and n−1 dividers: three rows of 60 px give 3×60+2×2 = 184 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adapter.getCount() * item.getMeasuredHeight() + (adapter.getCount()-1)*(int) (aContext.getResources().getDimension(R.dimen.rvf_itemListView_divider)));
			rvf_itemListView.setLayoutParams(params);
		}

	}

	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

	public void setEnabled(boolean enabled){
		rvf_itemListView.setEnabled(enabled);
	}


	private View.OnClickListener mInternalButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the action button dismisses; item clicks leave the dialog open unless the
			// listener closes it.
			case R.id.option_menu_item_action:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
}
