/*
 * Checks the query strings JSONControlURL builds for the film server, whose base address
 * FilmServer reports. Values are URL-encoded, a negative category is left out, and paging
 * parameters are added only after a first page has been shown.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FilmServer;

@RunWith(RobolectricTestRunner.class)
public class JSONControlURLTest {
	private String mServer;

	@Before
	public void setUp() throws Exception {
		mServer = FilmServer.start().getUrl();
	}

	@Test
	public void aSearchKeepsItsCategoryAndFiltersAndPagesFromTheLastFilm() {
		String url = JSONControlURL.getFilmSearchUrl("category", "night & day", "week", "NX500", "ann@example.com", 3, 120);

		// The spaces and the & in the query are encoded as + and %26 so they don't split the
		// parameter, while the @ in the creator stays as it is.
		assertTrue(url, url.startsWith(mServer + "/Film/Search?type=category&q=night+%26+day&q_time_ranking=week&q_model=NX500"
				+ "&q_creator=ann@example.com&category=3&user_id="));
		assertTrue(url, url.endsWith("&max_id=120"));
		// A category of -1 adds no category parameter at all.
		assertFalse(url, JSONControlURL.getFilmSearchUrl("new", "x", "", "", "", -1, 0).contains("category="));
	}

	@Test
	public void listsAskForAPageAfterTheLastFilmShown() {
		String first = JSONControlURL.getFilmListUrl("ranking", 0, 0);
		String next = JSONControlURL.getFilmListUrl("ranking", 130, 24);

		assertFalse(first, first.contains("max_id") || first.contains("count="));
		assertTrue(next, next.endsWith("&count=24&max_id=130"));
		// Everything before the first & is the server address, the path and the type, so the base
		// comes from FilmServer.
		assertEquals(mServer + "/Film/List?type=ranking", first.substring(0, first.indexOf('&')));
		// signed out, the user's part of the address says so
		assertTrue(first, first.contains("&user_id=null&access_token=null&"));
	}
}
