/*
 * Opens the market's screens as Robolectric activities against FilmServer and checks both what
 * they show and what the server holds afterwards, by reading the server's View and report data
 * directly. Each test resets the server, so counts such as ratings and downloads start from its
 * seed data. Network work finishes off the main thread, so idle alternates runs of the main looper
 * with short sleeps. Signing in stores an account and a token in AccountManager before a screen
 * opens, so the screen opened next finds the user signed in.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.javascript.HTMLContentInterface;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import standin.FilmServer;

/** The market's screens that work without the camera: detail, rating, report, search, help, terms, profile. */
@RunWith(RobolectricTestRunner.class)
public class FilmScreensTest {
	private static final String ME = "me@example.com";
	private FilmServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = FilmServer.start();
		mServer.reset();
	}

	/**
	 * Each round runs the main-looper tasks that are due, then sleeps 20 ms so background requests
	 * can post their results; rounds sets how long a test waits.
	 */
	static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * An account of ACCOUNT_TYPE that also has a TOKEN_TYPE token is what SamsungAccountManager
	 * counts as signed in, and the account alone would not be enough.
	 */
	static void signIn(String name) {
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(name, SamsungAccountManager.ACCOUNT_TYPE);
		manager.addAccountExplicitly(account, null, null);
		manager.setAuthToken(account, SamsungAccountManager.TOKEN_TYPE, "t0k");
	}

	/**
	 * Asks the server directly, without going through the app, so the assertions check what the
	 * server stored rather than what a screen shows.
	 */
	private JSONObject serverView(int id, String user) throws Exception {
		try (InputStream in = new URL(mServer.getUrl() + "/Film/View?id=" + id + "&user_id=" + user).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * Thirty idle rounds let the detail screen's requests come back before the test reads its
	 * views.
	 */
	private FilmDetailView openDetail(int webId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmDetailView.class).putExtra("filmID", webId);
		FilmDetailView detail = Robolectric.buildActivity(FilmDetailView.class, intent).setup().get();
		idle(30);
		return detail;
	}

	@Test
	public void aSignedInUserRatesAFilmAndTheServerKeepsIt() throws Exception {
		signIn(ME);
		FilmDetailView detail = openDetail(101);
		// The title may start with a [Film] prefix, which is removed before comparing.
		assertEquals("Morning Portrait", ((TextView) detail.findViewById(R.id.psm_detailview_title_text)).getText().toString().replaceAll("^\\[Film\\] ", ""));

		detail.findViewById(R.id.psm_detail_ratingbar_btn_layout).performClick();
		// The rating popup is the latest dialog, and its second button submits the rating.
		CommonPopup rate = (CommonPopup) ShadowDialog.getLatestDialog();
		rate.setRating(4);
		rate.findViewById(R.id.psm_popup_second_button).performClick();
		idle(30);

		JSONObject film = serverView(101, ME);
		assertEquals(4, film.getInt("my_rate_score"));
		// A rate_cnt of 1 after one rating shows that film 101 starts with no ratings after reset.
		assertEquals(1, film.getInt("rate_cnt"));
		// The screen's count updates to match without the screen being reopened.
		assertEquals("1", ((TextView) detail.findViewById(R.id.psm_detail_rate_rating_count)).getText().toString());
	}

	@Test
	public void theDetailShowsMoreFilmsByTheSameMaker() throws Exception {
		FilmDetailView detail = openDetail(101);

		// The grid is found inside the more-films layout, not anywhere else on the screen.
		GridView more = (GridView) detail.findViewById(R.id.psm_detailview_more_gridview_layout).findViewById(R.id.psm_film_gridview);
		int films = 0;
		for (int i = 0; i < more.getAdapter().getCount(); i++) {
			FilmData film = (FilmData) more.getAdapter().getItem(i);
			// Positions that hold no FilmData are skipped and not counted.
			if (film != null) {
				assertEquals("ann@example.com", film.getMaker());
				assertTrue(film.getWebId() != 101);
				films++;
			}
		}
		// Ann made five films
		assertEquals(4, films);
	}

	@Test
	public void aSignedOutUserDownloadsNothing() throws Exception {
		// Read as a signed-out user before the screen opens, so the later check compares against
		// this film's starting count.
		int downloads = serverView(101, "null").getInt("download_cnt");
		FilmDetailView detail = openDetail(101);
		detail.findViewById(R.id.psm_detailview_button_download).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// A popup may or may not appear for a signed-out download, and when one shows, its second
		// button is pressed to get past it.
		if (popup != null && popup.isShowing()) {
			popup.findViewById(R.id.psm_popup_second_button).performClick();
		}
		idle(5);

		Intent started;
		// Drains every service started during the test, and none of them may carry a webId extra.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			assertTrue(!started.hasExtra("webId"));
		}
		// The server's download count for the film has not changed.
		assertEquals(downloads, serverView(101, "null").getInt("download_cnt"));
	}

	@Test
	public void aReportReachesTheServer() throws Exception {
		signIn(ME);
		FilmReportActivity report = Robolectric.buildActivity(FilmReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FilmReportActivity.class).putExtra("id", 103)).setup().get();
		// Option 3 is the choice the server later records as report_type 3.
		report.findViewById(R.id.psm_layout_report_option3).performClick();
		report.onOptionsItemSelected(new RoboMenuItem(R.id.psm_action_send));
		idle(30);

		// getReports is passed as the message, so a failure shows everything the server received.
		assertTrue(mServer.getReports(), mServer.getReports().contains("\"id\":103,\"report_type\":3,\"user_id\":\"" + ME + "\""));
	}

	@Test
	public void searchListsTheFilmsMatchingTheWord() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("filmType", FilmCommonFragment.TYPE.NEW);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		idle(10);
		// Submits the query the way the search view would, without typing into it.
		search.onQueryTextSubmit("night");
		idle(30);

		GridView results = (GridView) search.findViewById(R.id.psm_search_layout_frame).findViewById(R.id.psm_film_gridview);
		assertTrue(results.getAdapter().getCount() > 0);
		// The query was lowercase yet every name contains Night, so matching ignores case.
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			assertTrue(((FilmData) results.getAdapter().getItem(i)).getFilmName().contains("Night"));
		}
	}

	@Test
	public void helpExplainsFilmsForACameraOfAnyModel() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

		String text = ((TextView) help.findViewById(R.id.psm_help_textview)).getText().toString();
		// The help text includes the NX500 line even though no camera is connected.
		assertTrue(text, text.contains(help.getString(R.string.psm_help_text_line_1_nx500)));
	}

	@Test
	public void theTermsComeFromTheServerThroughThePagesScript() throws Exception {
		TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
		WebView page = (WebView) terms.findViewById(R.id.psm_terms_webview);
		// The terms page is loaded from the server, with the system language as a query parameter.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(mServer.getUrl() + "/Film/Terms?system_language="));

		// Gets the object the activity registered under JAVASCRIPT_NAME and calls it the way the
		// page's script would.
		HTMLContentInterface script = (HTMLContentInterface) shadowOf(page).getJavascriptInterface(TermsAndConditionsActivity.JAVASCRIPT_NAME);
		script.processHTML("Films you upload are shared.");
		idle(2);
		TextView text = (TextView) terms.findViewById(R.id.psm_terms_text);
		// The HTML handed over is shown as plain text, and the WebView is hidden.
		assertEquals("Films you upload are shared.", text.getText().toString());
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void aProfileShowsWhatTheServerKeepsAndItsOwnerEditsIt() throws Exception {
		// Signed in as the same user the profile shows, so the owner's edit action applies.
		signIn("ann@example.com");
		MyProfileView profile = Robolectric.buildActivity(MyProfileView.class,
				new Intent(RuntimeEnvironment.getApplication(), MyProfileView.class).putExtra("userId", "ann@example.com")).setup().get();
		idle(30);
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.psm_myprofile_user_name)).getText().toString());

		// onMenuItemSelected with feature id 0 drives the edit action, which starts
		// MyProfileEditView, and the editor is then built from that intent.
		profile.onMenuItemSelected(0, new RoboMenuItem(R.id.psm_action_edit));
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MyProfileEditView editor = Robolectric.buildActivity(MyProfileEditView.class, edit).setup().get();
		((TextView) editor.findViewById(R.id.psm_myprofile_user_name)).setText("Ann B.");
		// The save control is the second button in the action bar's custom view.
		editor.getActionBar().getCustomView().findViewById(R.id.psm_top_button_second).performClick();
		idle(30);

		// The new name is checked through film 101, whose maker is Ann, since the server reports
		// maker_name from her profile.
		JSONObject film = serverView(101, "null");
		assertEquals("Ann B.", film.getString("maker_name"));
	}
}
