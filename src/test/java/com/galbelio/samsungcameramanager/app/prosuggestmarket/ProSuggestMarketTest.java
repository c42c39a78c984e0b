package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.FilmServer;

@RunWith(RobolectricTestRunner.class)
public class ProSuggestMarketTest {
	private FilmServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = FilmServer.start();
		mServer.reset();
	}

	static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void theRankingPageFillsFromTheServerOnceTheTermsAreAgreed() throws Exception {
		ActivityController<ProSuggestMarket> controller = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		ProSuggestMarket market = controller.get();
		idle(20);
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.psm_popup_second_button).performClick();
		idle(50);

		GridView ranking = (GridView) market.getViewPager().getChildAt(0).findViewById(R.id.psm_film_gridview);
		assertTrue(ranking.getAdapter().getCount() > 0);
		FilmData first = (FilmData) ranking.getAdapter().getItem(0);
		FilmData second = (FilmData) ranking.getAdapter().getItem(1);
		System.out.println("RANKING " + first.getFilmName() + " " + first.getDownloadCount() + " / " + second.getFilmName() + " " + second.getDownloadCount() + " count " + ranking.getAdapter().getCount());
		assertTrue(first.getDownloadCount() >= second.getDownloadCount());
	}
}
