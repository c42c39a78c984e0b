/*
 * Shows the market's categories and opens a category's films on top of them. setup picks the
 * category type and adapter; onCreateView wraps the list in a FrameLayout with a fixed id so that
 * a FilmCategoryDetailFragment can be added into it, and each detail goes on the back stack.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.CategoryListData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;

/**
 * The market's category overview. A category opens its films over the overview; back returns to
 * it (ProSuggestMarket pops the back stack).
 */
public class CategoryListFragment extends FilmCommonFragment {
	@Override
	protected void setup() {
		setFilmType(TYPE.CATEGORY);
		setDisplayAdapter(AdapterFactory.ADAPTER.CATEGORY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The wrapper gives the detail fragment a container id; the list itself stays inside,
		// under any detail.
		FrameLayout page = new FrameLayout(getActivity());
		page.setId(R.id.psm_category_page);
		page.addView(super.onCreateView(inflater, page, savedInstanceState));
		return page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no network the tap does nothing further, so no detail is opened.
		if (NetworkUtil.CheckStatusMessege(getActivity())) {
			CategoryListData category = (CategoryListData) parent.getItemAtPosition(position);
			FilmCategoryDetailFragment detail = new FilmCategoryDetailFragment();
			detail.setCategoryId(category.getCategoryId());
			// add rather than replace keeps the overview alive beneath the detail; addToBackStack
			// lets back remove only the detail.
			getFragmentManager().beginTransaction().add(R.id.psm_category_page, detail).addToBackStack(null).commit();
		}
	}
}
