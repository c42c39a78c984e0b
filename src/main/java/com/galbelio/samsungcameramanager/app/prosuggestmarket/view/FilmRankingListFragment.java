/*
 * Lists the market's ranking films with the normal film adapter.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;

/**
 * The market's ranking list, most downloaded first.
 */
public class FilmRankingListFragment extends FilmCommonFragment {
	@Override
	protected void setup() {
		setFilmType(TYPE.RANKING);
		setDisplayAdapter(AdapterFactory.ADAPTER.FILM_NORMAL);
	}
}
