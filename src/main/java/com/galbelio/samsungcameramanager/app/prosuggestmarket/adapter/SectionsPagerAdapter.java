/*
 * Supplies four pager pages: ranking, new, category and my films, at positions 0 to 3. Each
 * fragment it creates is also stored in ProSuggestMarket's fragment array under its position, so
 * it can be looked up by page index. Page titles are empty.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.CategoryListFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmMyListFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmNewListFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmRankingListFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	public SectionsPagerAdapter( FragmentManager fm ) {
		super( fm );
	}

	@Override
	public Fragment getItem( int position ) {
		FilmCommonFragment fragment = null;
		// FragmentPagerAdapter calls getItem only when no fragment already exists for a position,
		// so the array entry is written once per creation. Positions outside 0 to 3 return null.
		switch (position) {
		case 0:
			fragment = new FilmRankingListFragment( );
			ProSuggestMarket.getFragmentArray( ).put( 0, fragment );
			break;
		case 1:
			fragment = new FilmNewListFragment();
			ProSuggestMarket.getFragmentArray( ).put( 1, fragment );
			break;
		case 2:
			fragment = new CategoryListFragment();
			ProSuggestMarket.getFragmentArray( ).put( 2, fragment );
			break;
		case 3:
			fragment = new FilmMyListFragment();
			ProSuggestMarket.getFragmentArray( ).put( 3, fragment );
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle( int position ) {
		// Every page has an empty title.
		return "";
	}
}
