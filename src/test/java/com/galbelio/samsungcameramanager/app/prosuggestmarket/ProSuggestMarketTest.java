package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.FilmData;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCreationView;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.FilmServer;
import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ProSuggestMarketTest {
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
		BTService.mBluetoothAdapter = null;
		BTEventListnerManager.getInstance().clearBTMListner();
		StandInCamera.on(app);
		mLink = Robolectric.buildService(BTService.class, new Intent(app, BTService.class)).create();
		mLink.get().BTMConnectionStart(BTService.mBluetoothAdapter.getRemoteDevice(StandInCamera.ADDRESS));
		idle(5);
	}

	@After
	public void tearDown() {
		// leaving the market ends its camera session (BTUtil starts afresh next time)
		if (mMarket != null) {
			mMarket.pause().stop().destroy();
		}
		mLink.destroy();
		System.clearProperty("robolectric.bindRealServices");
	}

	static List<JsonObject> cameraFilms() {
		return StandInCamera.get().mFilms.getFilms();
	}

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
			if (intent.hasExtra("webId")) {
				Robolectric.buildService(FilmDownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	private ProSuggestMarket openMarket() throws Exception {
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		ProSuggestMarket market = mMarket.get();
		idle(20);
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.psm_popup_second_button).performClick();
		idle(40);
		return market;
	}

	@Test
	public void theRankingPageFillsFromTheServerOnceTheTermsAreAgreed() throws Exception {
		ProSuggestMarket market = openMarket();

		GridView ranking = (GridView) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_RANKING).getView().findViewById(R.id.psm_film_gridview);
		assertTrue(ranking.getAdapter().getCount() > 0);
		FilmData first = (FilmData) ranking.getAdapter().getItem(0);
		FilmData second = (FilmData) ranking.getAdapter().getItem(1);
		assertTrue(first.getDownloadCount() >= second.getDownloadCount());
	}

	@Test
	public void aFilmDownloadedFromItsDetailLandsOnTheCamera() throws Exception {
		signIn("me@example.com");
		ProSuggestMarket market = openMarket();
		int cameraFilms = cameraFilms().size();
		GridView ranking = (GridView) ProSuggestMarket.getFragmentArray().get(ProSuggestMarket.FRAGMENT_RANKING).getView().findViewById(R.id.psm_film_gridview);
		FilmData film = (FilmData) ranking.getAdapter().getItem(0);
		ranking.performItemClick(null, 0, 0);
		Intent open = shadowOf(market).getNextStartedActivity();
		FilmDetailView detail = Robolectric.buildActivity(FilmDetailView.class, open).setup().get();
		idle(40);
		assertEquals(film.getFilmName(), ((TextView) detail.findViewById(R.id.psm_detailview_title_text)).getText().toString().replace("[Film] ", ""));

		detail.findViewById(R.id.psm_detailview_button_download).performClick();
		idle(10);
		Dialog popup = ShadowDialog.getLatestDialog();
		System.out.println("POPUP " + ((TextView) popup.findViewById(R.id.psm_popup_title)).getText());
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
		for (FilmData film : FilmDao.getInstance().getList()) {
			evening = "Evening".equals(film.getFilmName()) ? film : evening;
		}
		assertFalse(Utils.uploadValidationCheck(evening));

		Intent edit = new Intent(market, FilmCreationView.class).putExtra("filmData", evening);
		ActivityController<FilmCreationView> controller = Robolectric.buildActivity(FilmCreationView.class, edit).setup();
		FilmCreationView creation = controller.get();
		((TextView) creation.findViewById(R.id.psm_film_creation_name)).setText("Evening glow");
		((Spinner) creation.findViewById(R.id.psm_film_creation_category)).setSelection(2);
		((TextView) creation.findViewById(R.id.psm_film_creation_description)).setText("Warm light after sunset");
		creation.getActionBar().getCustomView().findViewById(R.id.psm_top_button_second).performClick();

		assertEquals(evening.getLocalId(), shadowOf(creation).getResultIntent().getIntExtra("localId", -1));
		FilmData edited = FilmDao.getInstance().getBean(evening.getLocalId());
		assertEquals("Evening glow", edited.getFilmName());
		assertEquals(2, edited.getFilmCategory());
		assertTrue(Utils.uploadValidationCheck(edited));
	}

	@Test
	public void losingTheCameraClosesTheMarket() throws Exception {
		ProSuggestMarket market = openMarket();
		StandInCamera.get().off();
		idle(10);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals(market.getString(R.string.network_disconnected), ((TextView) popup.findViewById(R.id.psm_popup_description)).getText().toString());
		popup.findViewById(R.id.psm_popup_first_button).performClick();

		assertTrue(market.isFinishing());
	}
}
