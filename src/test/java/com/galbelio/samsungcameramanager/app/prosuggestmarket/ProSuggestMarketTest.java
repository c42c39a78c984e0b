/*
 * Runs the ProSuggestMarket screens end to end against FilmServer over HTTP and a StandInCamera
 * linked through BTService. setUp starts the server, links BTService to the camera and idles.
 * openMarket builds the market, agrees to the terms dialog and idles while the pages load. The
 * tests work grids, detail and creation activities and dialogs directly. They then check results
 * in FilmDao, on the server through serverView, or in the camera's film list and command log.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.CategoryListData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCreationView;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmDetailView;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmMyListFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.FilmServer;
import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ProSuggestMarketTest {
	/**
	 * Started and reset in setUp; serverView also queries it directly.
	 */
	private FilmServer mServer;

	private ServiceController<BTService> mLink;
	private ActivityController<ProSuggestMarket> mMarket;

	@Before
	public void setUp() throws Exception {
		mServer = FilmServer.start();
		mServer.reset();
		// the phone is linked to the stand-in camera over Bluetooth, as the home screen leaves it
		System.setProperty("robolectric.bindRealServices", "true");
		Application app = RuntimeEnvironment.getApplication();
		// The static adapter and the listener registry are cleared so nothing from an earlier test
		// remains. The adapter is then read again after create below.
		BTService.mBluetoothAdapter = null;
		BTEventListnerManager.getInstance().clearBTMListner();
		StandInCamera.on(app);
		mLink = Robolectric.buildService(BTService.class, new Intent(app, BTService.class)).create();
		// Connecting to StandInCamera.ADDRESS starts the Bluetooth session. Five idle rounds,
		// about 100 ms of sleep, let it settle.
		mLink.get().BTMConnectionStart(BTService.mBluetoothAdapter.getRemoteDevice(StandInCamera.ADDRESS));
		idle(5);
	}

	@After
	public void tearDown() {
		// leaving the market ends its camera session (BTUtil starts afresh next time)
		if (mMarket != null) {
			// Set only when a test has opened the market, and destroyed before the Bluetooth link.
			mMarket.pause().stop().destroy();
		}
		mLink.destroy();
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Films the camera currently holds, as JSON objects whose title and server_id fields the tests
	 * read.
	 */
	static List<JsonObject> cameraFilms() {
		return StandInCamera.get().mFilms.getFilms();
	}

	/**
	 * Each round runs the queued main-looper tasks and then sleeps 20 ms, so 40 rounds give
	 * background threads about 800 ms.
	 */
	static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void signIn(String name) {
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(name, SamsungAccountManager.ACCOUNT_TYPE);
		manager.addAccountExplicitly(account, null, null);
		manager.setAuthToken(account, SamsungAccountManager.TOKEN_TYPE, "t0k");
	}

	/** What Android does with the services the app starts (Robolectric only records them). */
	static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only intents carrying webId are film downloads. Each is created and given one start
			// command with id 1, and other intents are just drained.
			if (intent.hasExtra("webId")) {
				Robolectric.buildService(FilmDownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	private ProSuggestMarket openMarket() throws Exception {
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		ProSuggestMarket market = mMarket.get();
		idle(20);
		// The terms dialog appears on open. Its second button agrees, and the pages load during
		// the 40 idle rounds that follow.
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.psm_popup_second_button).performClick();
		idle(40);
		return market;
	}

	@Test
	public void theRankingPageFillsFromTheServerOnceTheTermsAreAgreed() throws Exception {
		ProSuggestMarket market = openMarket();

		// The ranking is expected in descending download count, so the first film has at least as
		// many downloads as the second.
		GridView ranking = (GridView) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_RANKING).getView().findViewById(R.id.psm_film_gridview);
		assertTrue(ranking.getAdapter().getCount() > 0);
		FilmData first = (FilmData) ranking.getAdapter().getItem(0);
		FilmData second = (FilmData) ranking.getAdapter().getItem(1);
		assertTrue(first.getDownloadCount() >= second.getDownloadCount());
	}

	@Test
	public void scrollingToTheEndOfAListLoadsTheNextPage() throws Exception {
		ProSuggestMarket market = openMarket();
		FilmCommonFragment newest = ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_NEW);
		GridView grid = (GridView) newest.getView().findViewById(R.id.psm_film_gridview);
		int page = grid.getAdapter().getCount();
		assertEquals(12, page);

		// Reporting the last four cells of 12 as visible, with first visible 8, counts as reaching
		// the end and requests the next page. The next page adds 3 films, giving 15 distinct web
		// ids.
		newest.onScroll(grid, page - 4, 4, page);
		idle(30);

		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// a last row not filled is padded with empty cells
			if (grid.getAdapter().getItem(i) != null) {
				ids.add(((FilmData) grid.getAdapter().getItem(i)).getWebId());
			}
		}
		assertEquals(15, ids.size());
	}

	@Test
	public void aFilmDownloadedFromItsDetailLandsOnTheCamera() throws Exception {
		signIn("me@example.com");
		ProSuggestMarket market = openMarket();
		// Counted before the download, so the check below proves exactly one film was added.
		int cameraFilms = cameraFilms().size();
		GridView ranking = (GridView) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_RANKING).getView().findViewById(R.id.psm_film_gridview);
		FilmData film = (FilmData) ranking.getAdapter().getItem(0);
		// Clicking item 0 only records the start of FilmDetailView. The recorded intent is used to
		// build that activity.
		ranking.performItemClick(null, 0, 0);
		Intent open = shadowOf(market).getNextStartedActivity();
		FilmDetailView detail = Robolectric.buildActivity(FilmDetailView.class, open).setup().get();
		idle(40);
		// The title carries a "[Film] " prefix, which is removed before comparing it with the film
		// name.
		assertEquals(film.getFilmName(), ((TextView) detail.findViewById(R.id.psm_detailview_title_text)).getText().toString().replace("[Film] ", ""));

		detail.findViewById(R.id.psm_detailview_button_download).performClick();
		idle(10);
		Dialog popup = ShadowDialog.getLatestDialog();
		// The download button opens a confirm dialog. Its second button queues
		// FilmDownloadService, which runStartedServices then runs.
		popup.findViewById(R.id.psm_popup_second_button).performClick();
		idle(10);
		runStartedServices();
		idle(60);
		
		assertEquals(cameraFilms + 1, cameraFilms().size());
	}

	@Test
	public void myFilmListsTheFilmsOnTheCamera() throws Exception {
		ProSuggestMarket market = openMarket();

		GridView myFilm = (GridView) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_MYFILM).getView().findViewById(R.id.psm_film_gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < myFilm.getAdapter().getCount(); i++) {
			names.add(((FilmData) myFilm.getAdapter().getItem(i)).getFilmName());
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Evening", "Studio")));
	}

	@Test
	public void aFilmMadeOnTheCameraIsEditedForUpload() throws Exception {
		ProSuggestMarket market = openMarket();
		FilmData evening = null;
		// Keeps the last film named Evening; evening stays null if there is none.
		for (FilmData film : FilmDao.getInstance().getList()) {
			evening = "Evening".equals(film.getFilmName()) ? film : evening;
		}
		// As made on the camera, the film fails the upload check. The name, category and
		// description set below make it pass.
		assertFalse(Utils.uploadValidationCheck(evening));

		Intent edit = new Intent(market, FilmCreationView.class).putExtra("filmData", evening);
		ActivityController<FilmCreationView> controller = Robolectric.buildActivity(FilmCreationView.class, edit).setup();
		FilmCreationView creation = controller.get();
		((TextView) creation.findViewById(R.id.psm_film_creation_name)).setText("Evening glow");
		((Spinner) creation.findViewById(R.id.psm_film_creation_category)).setSelection(2);
		((TextView) creation.findViewById(R.id.psm_film_creation_description)).setText("Warm light after sunset");
		// The action bar's second button saves. The result carries localId, and FilmDao then holds
		// the new name and category 2.
		creation.getActionBar().getCustomView().findViewById(R.id.psm_top_button_second).performClick();

		assertEquals(evening.getLocalId(), shadowOf(creation).getResultIntent().getIntExtra("localId", -1));
		FilmData edited = FilmDao.getInstance().getBean(evening.getLocalId());
		assertEquals("Evening glow", edited.getFilmName());
		assertEquals(2, edited.getFilmCategory());
		assertTrue(Utils.uploadValidationCheck(edited));
	}

	@Test
	public void aSignedInUserUploadsAFilmMadeOnTheCamera() throws Exception {
		signIn("me@example.com");
		openMarket();
		FilmData evening = null;
		for (FilmData film : FilmDao.getInstance().getList()) {
			evening = "Evening".equals(film.getFilmName()) ? film : evening;
		}
		// Category and description are written straight into FilmDao so the film can be uploaded
		// without the creation screen; its name stays Evening.
		ContentValues named = new ContentValues();
		named.put("film_category", 2);
		named.put("description", "Warm light after sunset");
		FilmDao.getInstance().updateFilm(named, evening.getLocalId());

		Intent open = new Intent(RuntimeEnvironment.getApplication(), FilmDetailView.class)
				.putExtra("filmID", evening.getLocalId()).putExtra("isMyFilm", true);
		FilmDetailView detail = Robolectric.buildActivity(FilmDetailView.class, open).setup().get();
		idle(20);
		// The upload stores the server's web id on the local film, and the camera is expected to
		// list that id as server_id.
		detail.findViewById(R.id.psm_detailview_button_upload).performClick();
		idle(40);

		int webId = FilmDao.getInstance().getBean(evening.getLocalId()).getWebId();
		JSONObject film = serverView(webId);
		assertEquals("Evening", film.getString("film_name"));
		assertEquals("me@example.com", film.getString("maker"));
		// the camera learns the film's id on the server
		int onCamera = -1;
		for (JsonObject held : cameraFilms()) {
			onCamera = held.get("title").getAsString().equals("Evening") ? held.get("server_id").getAsInt() : onCamera;
		}
		assertEquals(webId, onCamera);
	}

	private JSONObject serverView(int id) throws Exception {
		// Fetches the film's JSON from the server's Film/View path by web id and decodes it as
		// UTF-8.
		try (InputStream in = new URL(mServer.getUrl() + "/Film/View?id=" + id).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void signingInFromTheMenuGoesThroughTheAccountApp() throws Exception {
		ProSuggestMarket market = openMarket();
		assertFalse(SamsungAccountManager.getInstance().isSignin());
		// the phone has the account app, which signs in to accounts of this type
		shadowOf(AccountManager.get(market)).addAuthenticator(SamsungAccountManager.ACCOUNT_TYPE);

		// Sign-in is handed to AccountManager. The account and token are added afterwards, and
		// after idling the manager reports this email as signed in.
		market.onMenuItemSelected(0, new RoboMenuItem(R.id.psm_action_signin));
		// the user signs in in the account app, which then holds the account and its token
		Account account = new Account("me@example.com", SamsungAccountManager.ACCOUNT_TYPE);
		shadowOf(AccountManager.get(market)).addAccount(account);
		AccountManager.get(market).setAuthToken(account, SamsungAccountManager.TOKEN_TYPE, "t0k");
		idle(10);

		assertTrue(SamsungAccountManager.getInstance().isSignin());
		assertEquals("me@example.com", SamsungAccountManager.getInstance().getUserEmailID());
	}

	@Test
	public void aFilmDeletedFromItsDetailLeavesTheCamera() throws Exception {
		openMarket();
		FilmData studio = null;
		for (FilmData film : FilmDao.getInstance().getList()) {
			studio = "Studio".equals(film.getFilmName()) ? film : studio;
		}
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FilmDetailView.class)
				.putExtra("filmID", studio.getLocalId()).putExtra("isMyFilm", true);
		FilmDetailView detail = Robolectric.buildActivity(FilmDetailView.class, open).setup().get();
		idle(20);
		// Delete opens a confirm dialog whose second button removes the film from the camera,
		// leaving one film there.
		detail.findViewById(R.id.psm_detailview_button_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.psm_popup_second_button).performClick();
		idle(30);

		for (JsonObject held : cameraFilms()) {
			assertFalse(held.get("title").getAsString().equals("Studio"));
		}
		assertEquals(1, cameraFilms().size());
	}

	@Test
	public void aFilmTheCameraFailedToDeleteStays() throws Exception {
		signIn("me@example.com");
		openMarket();
		FilmMyListFragment mine = (FilmMyListFragment) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_MYFILM);
		GridView grid = (GridView) mine.getView().findViewById(R.id.psm_film_gridview);
		int position = 0;
		while (!"Studio".equals(((FilmData) grid.getAdapter().getItem(position)).getFilmName())) {
			position++;
		}
		FilmData studio = (FilmData) grid.getAdapter().getItem(position);
		// The long click on Studio's cell comes before removeFilms is given the camera's result.
		mine.onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, 0);
		// Key 4 maps to Studio's preset id and key 6 maps to 0. With these values the film must
		// stay in FilmDao.
		SparseArray<Integer> failed = new SparseArray<Integer>();
		failed.put(4, studio.getPresetId());
		failed.put(6, 0);
		mine.removeFilms(failed);
		idle(20);
		assertNotNull(FilmDao.getInstance().getBean(studio.getLocalId()));
	}

	@Test
	public void aCategoryOpensOverTheOverviewAndListsOnlyItsFilms() throws Exception {
		ProSuggestMarket market = openMarket();
		FilmCommonFragment overview = ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_CATEGORY);
		GridView categories = (GridView) overview.getView().findViewById(R.id.psm_film_gridview);
		// Index 2 of the overview is Night. Every film listed under it has category 2, and null
		// padding cells are skipped.
		assertEquals("Night", ((CategoryListData) categories.getAdapter().getItem(2)).getCategoryName());

		categories.performItemClick(null, 2, 2);
		idle(30);
		// The category's film list is the last fragment added, shown over the overview.
		FilmCommonFragment films = (FilmCommonFragment) market.getSupportFragmentManager().getFragments().get(
				market.getSupportFragmentManager().getFragments().size() - 1);
		GridView grid = (GridView) films.getView().findViewById(R.id.psm_film_gridview);
		assertTrue(grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) != null) {
				assertEquals(2, ((FilmData) grid.getAdapter().getItem(i)).getFilmCategory());
			}
		}

		// Back removes only the category list, and the market stays open.
		market.onBackPressed();
		idle(5);
		assertFalse(films.isAdded());
		assertFalse(market.isFinishing());
	}

	@Test
	public void decliningTheTermsLeavesTheMarketAndTellsTheCamera() throws Exception {
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		idle(20);
		// The first button declines. The market finishes, the last command sent to the camera
		// mentions dismiss and pro-suggest, and the terms preference is 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.psm_popup_first_button).performClick();
		idle(10);

		assertTrue(mMarket.get().isFinishing());
		String last = StandInCamera.get().mCommands.get(StandInCamera.get().mCommands.size() - 1).toString();
		assertTrue(last, last.contains("dismiss") && last.contains("pro-suggest"));
		assertEquals(0, CommonPreferences.getInstance().getIntPreferences("pref_pro_suggest_terms_key"));
	}

	@Test
	public void losingTheCameraClosesTheMarket() throws Exception {
		ProSuggestMarket market = openMarket();
		// Turning the camera off brings up the network_disconnected popup, and its first button
		// closes the market.
		StandInCamera.get().off();
		idle(10);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(market.getString(R.string.network_disconnected), ((TextView) popup.findViewById(R.id.psm_popup_description)).getText().toString());
		popup.findViewById(R.id.psm_popup_first_button).performClick();

		assertTrue(market.isFinishing());
	}
}
