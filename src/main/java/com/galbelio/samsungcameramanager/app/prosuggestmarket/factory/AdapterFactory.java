/*
 * Picks the list adapter for a market screen. FILM_NORMAL, FILM_MYFILM and MOREBY all produce an
 * AdapterFilmNormal, which also receives the type so it can tell them apart. CATEGORY produces an
 * AdapterCategory, which is not given the click listener or the search text.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.factory;

import android.content.Context;
import android.view.View;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter.AdapterCategory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter.AdapterFilmNormal;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter.CommonBaseAdapter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;

import java.util.List;

public class AdapterFactory {
	public static enum ADAPTER {
		FILM_NORMAL, FILM_MYFILM, CATEGORY, MOREBY
	}

	public static CommonBaseAdapter createAdapter(ADAPTER type, Context context, List<?> mList, int colCount, View.OnClickListener onClickListener, FilmCommonFragment.TYPE mainType, String film_search, int resid) {
		CommonBaseAdapter adapter = null;

		// Switching on a null type throws NullPointerException, so callers must pass one of the
		// four values.
		switch (type) {
			case FILM_NORMAL:
			case FILM_MYFILM:
			case MOREBY:
				adapter = new AdapterFilmNormal(context, mList, colCount, onClickListener, type, mainType, film_search, resid);
				break;
			case CATEGORY:
				adapter = new AdapterCategory(context, mList, colCount, mainType, resid);
				break;
		}

		return adapter;
	}
}
