/*
 * Splits a list of menu items between two grids, a wheel grid and a button grid, inside the
 * inflated smart_panel layout. Each constructor runs initView, which creates one empty list and
 * one adapter per grid and attaches the adapters. initData then sorts items into those same lists
 * by view type and notifies both adapters.
 */
package com.galbelio.samsungcameramanager.widget.smartpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.widget.smartpanel.adapter.ButtonMenuArrayAdapter;
import com.galbelio.samsungcameramanager.widget.smartpanel.adapter.WheelMenuArrayAdapter;

import java.util.ArrayList;

public class SmartPanel extends LinearLayout{
	
	/**
	 * WHEEL is the only type with its own grid; any other value, not only BUTTON, goes to the
	 * button grid.
	 */
	public static class ViewType {
		public static final int WHEEL = 0;
		public static final int BUTTON = 1;
	}
	
	private GridView wheel_menu, button_menu;
	private ArrayList<MenuItem> wheel_menu_items, button_menu_items;
	private WheelMenuArrayAdapter wheelMenuArrayAdapter;
	private ButtonMenuArrayAdapter buttonMenuArrayAdapter;
	
	public SmartPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SmartPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SmartPanel(Context context) {
		super(context);
		initView();
	}

	private void initView() {
        // With a null root, the layout's own root layout parameters are dropped, and addView below
        // attaches it with the panel's defaults.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.smart_panel, null, false);
        
        wheel_menu = (GridView) view.findViewById(R.id.wheel_menu);
        button_menu = (GridView) view.findViewById(R.id.button_menu);
	
        wheel_menu_items = new ArrayList<MenuItem>();
        button_menu_items = new ArrayList<MenuItem>();
        
        wheelMenuArrayAdapter = new WheelMenuArrayAdapter(getContext(), R.layout.smart_panel_wheel_item, wheel_menu_items);
        buttonMenuArrayAdapter = new ButtonMenuArrayAdapter(getContext(), R.layout.smart_panel_button_item, button_menu_items);
        
        // If the layout lacks a grid, its adapter is still built and filled by initData but never
        // shown.
        if(wheel_menu!=null) wheel_menu.setAdapter(wheelMenuArrayAdapter);
        if(button_menu!=null) button_menu.setAdapter(buttonMenuArrayAdapter);
        
        
        addView(view);
    }
	
	/**
	 * Appends without clearing, so a second call keeps earlier items; for example, types 0, 1 and
	 * 3 give one wheel item and two button items.
	 */
	public void initData(ArrayList<MenuItem> mItems) {
		int mItemsCount = mItems.size();
		for(int i=0; i<mItemsCount; i++) {
			MenuItem item = mItems.get(i);
			if(item.getViewType() == ViewType.WHEEL) {
				wheel_menu_items.add(item);
			} else {
				button_menu_items.add(item);
			}
		}
		wheelMenuArrayAdapter.notifyDataSetChanged();
		buttonMenuArrayAdapter.notifyDataSetChanged();
	}
}
