/*
 * Lists the market's newest films with the normal film adapter.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;

/**
 * The market's list of the newest films.
 */
public class FilmNewListFragment extends FilmCommonFragment {
	@Override
	protected void setup() {
		setFilmType(TYPE.NEW);
		setDisplayAdapter(AdapterFactory.ADAPTER.FILM_NORMAL);
	}
}
