/*
 * Lists the films of one category id, drawn over the category overview; the id comes from
 * setCategoryId and is kept across re-creation through the saved state.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;

/**
 * The films of one category, shown over the category overview.
 */
public class FilmCategoryDetailFragment extends FilmCommonFragment {
	private static final String KEY_CATEGORY = "categoryId";
	/**
	 * -1 until setCategoryId or a saved state supplies an id; setup passes whatever is held at
	 * that moment.
	 */
	private int mCategoryId = -1;

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A re-created fragment isn't given its id again by CategoryListFragment, so the saved
			// value restores it; a missing key keeps the current value.
			mCategoryId = savedInstanceState.getInt(KEY_CATEGORY, mCategoryId);
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// it lies over the overview: it hides it and takes the touches
		view.setBackgroundColor(0xFFFFFFFF);
		view.setClickable(true);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CATEGORY, mCategoryId);
	}

	@Override
	protected void setup() {
		setFilmType(TYPE.CATEGORY);
		// Narrows the category list to this fragment's id, where CategoryListFragment shows all
		// categories.
		setCategory(mCategoryId);
		setDisplayAdapter(AdapterFactory.ADAPTER.FILM_NORMAL);
	}
}
