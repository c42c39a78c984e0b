package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.factory.AdapterFactory;

/**
 * The strip of other films by the same maker inside a film's detail.
 */
public class FilmMoreByFragment extends FilmCommonFragment {
	@Override
	protected void setup() {
		setFilmType(TYPE.MOREBY);
		setDisplayAdapter(AdapterFactory.ADAPTER.MOREBY);
	}
}
