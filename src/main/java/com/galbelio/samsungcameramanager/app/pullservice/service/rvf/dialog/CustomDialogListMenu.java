/*
 * Shows a titled dialog that lists Menu items through a CustomDialogListMenuAdapter and passes row
 * taps to the caller's click listener. The views are built in onCreate, which also sets the list
 * height from the measured height of the first row. At most five rows are visible, and longer
 * lists scroll. setEnabled needs onCreate to have run, while notifyDataSetChanged works at any
 * time.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.rvf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.common.Menu;

import java.util.ArrayList;

public class CustomDialogListMenu extends Dialog {
	CustomDialogListMenuAdapter adapter;
	Context aContext;
	AdapterView.OnItemClickListener itemClickListener;

	TextView rvf_itemtitle;
	ListView rvf_itemListView;

	String title;

	public CustomDialogListMenu(Context context,
			ArrayList<Menu> list, AdapterView.OnItemClickListener itemClickListener,
			String title) {
		super(context);
		aContext = context;
		this.adapter = new CustomDialogListMenuAdapter(getContext(),
				R.layout.rvf_custom_dialog_list_menu_item, list);
		this.itemClickListener = itemClickListener;
		this.title = title;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rvf_custom_dialog_list_menu);
		rvf_itemtitle = (TextView) findViewById(R.id.rvf_itemtitle);
		rvf_itemListView = (ListView) findViewById(R.id.rvf_itemListView);
		rvf_itemtitle.setText(title);
		rvf_itemListView.setAdapter(adapter);
		// The listener receives the ListView position, which indexes into the list given to the
		// constructor.
		rvf_itemListView.setOnItemClickListener(itemClickListener);

		/* 메뉴의 개수가 5개 초과일 경우 리스트의 길이를 5개 항목 높이로 고정시킴 */
		if (adapter.getCount() > 5) {
			// Row 0 is measured with unspecified size specs, and every row is assumed to be that
			// tall. For example, 48px rows with 2px dividers give 5*48+4*2 = 248px.
			View listItem = adapter.getView(0, null, rvf_itemListView);
			listItem.measure(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(listItem.getMeasuredHeight() * 5)
							+ (int) aContext.getResources().getDimension(
									R.dimen.rvf_itemListView_divider) * 4);
			rvf_itemListView.setLayoutParams(params);
		/* 메뉴의 개수가 5개 이하일 경우 항목 수에 맞춰 리스트의 길이를 설정 */
		} else {
			// At least one item is needed, since row 0 is measured. For example, 3 rows give
			// 3*48+2*2 = 148px.
			View listItem = adapter.getView(0, null, rvf_itemListView);
			listItem.measure(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(adapter.getCount() * listItem.getMeasuredHeight())
							+ (adapter.getCount() - 1)
							* (int) aContext.getResources().getDimension(
									R.dimen.rvf_itemListView_divider));
			rvf_itemListView.setLayoutParams(params);
		}
	}
	public void notifyDataSetChanged(){
		// Use this after changing a Menu in the shared list, such as its selected flag, so the
		// check icons redraw.
		adapter.notifyDataSetChanged();
	}
	public void setEnabled(boolean enable){
		// This works only after onCreate, because until then the list view field is null.
		rvf_itemListView.setEnabled(enable);
	}
}
