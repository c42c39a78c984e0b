/*
 * Runs ProSuggestMarket against StandInCamera over a BTService connection to see which BTUtil
 * subclass the market ends up with. setUp starts FilmServer, ends any camera session still open,
 * connects BTService to the camera and idles the looper, so the link is up before each test builds
 * the market. A camera that answers keeps BTUtilJson. A silent camera is sent a JSON probe framed
 * as two little-endian ints followed by the text, and once 5 s pass without an answer the
 * singleton becomes BTUtilStruct, which sends a header with no body. The last test checks that the
 * camera's awake flag follows the market's resume and pause.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.FilmServer;
import standin.StandInCamera;

/** Which film protocol the app speaks with the camera, and how it frames what it sends. */
@RunWith(RobolectricTestRunner.class)
public class BTUtilTest {
	private ServiceController<BTService> mLink;
	private ActivityController<ProSuggestMarket> mMarket;
	/**
	 * Every payload the silent camera receives on channel 130, in the order it arrives; the test
	 * reads the first and the last.
	 */
	private final List<byte[]> mAtCamera = new ArrayList<byte[]>();

	@Before
	public void setUp() throws Exception {
		// the market's server on loopback, before the market names its address
		FilmServer.start();
		// a camera session other screens left open ends, as when the market closes
		BTUtil.getInstance().resetDeviceChanged();
		// Set before BTService and the market are built, so that Robolectric's real-service
		// binding is on while they bind; tearDown clears it again.
		System.setProperty("robolectric.bindRealServices", "true");
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that the adapter read below is the one set up while the service is created
		// against the StandInCamera just installed, not one left over from an earlier test.
		BTService.mBluetoothAdapter = null;
		BTEventListnerManager.getInstance().clearBTMListner();
		StandInCamera.on(app);
		mLink = Robolectric.buildService(BTService.class, new Intent(app, BTService.class)).create();
		mLink.get().BTMConnectionStart(BTService.mBluetoothAdapter.getRemoteDevice(StandInCamera.ADDRESS));
		// Runs the work already posted, so the connection is finished before a test builds the
		// market.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Every test assigns mMarket, so tearDown can always close it.
		mMarket.pause().stop().destroy();
		mLink.destroy();
		System.clearProperty("robolectric.bindRealServices");
	}

	/** A camera that keeps what the app sends on the film channel and answers nothing. */
	private void silentCamera() {
		StandInCamera.get().listen(130, new StandInCamera.Channel() {
			public void onReceive(StandInCamera camera, byte[] data) {
				mAtCamera.add(data);
			}
		});
	}

	/**
	 * Reads the first two little-endian ints of a frame: the function code, then the length of the
	 * whole frame including this 8-byte header.
	 */
	private static int[] head(byte[] frame) {
		ByteBuffer in = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
		return new int[] { in.getInt(), in.getInt() };
	}

	@Test
	public void aCameraThatAnswersTheJsonListKeepsTheJsonProtocol() {
		// the market starts the camera session; its replies reach BTUtil through the market
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		BTUtil util = BTUtil.getInstance();
		// Six simulated seconds is past the 5 s point at which a silent camera gets the struct
		// protocol, so still being on BTUtilJson means the camera's answer arrived in time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		assertTrue(BTUtil.getInstance() instanceof BTUtilJson);
		// The object is the same one as before the wait, so an answered probe keeps the instance
		// instead of replacing it.
		assertTrue(BTUtil.getInstance() == util);
	}

	@Test
	public void aSilentCameraGetsTheStructProtocolAfterFiveSeconds() {
		silentCamera();
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		// idle runs only the tasks that are due now, so the probe goes out without the clock
		// moving toward the timeout.
		shadowOf(Looper.getMainLooper()).idle();
		byte[] json = mAtCamera.get(0);
		// [function 257][length of the whole frame], both little-endian, then the JSON
		assertEquals(257, head(json)[0]);
		assertEquals(json.length, head(json)[1]);
		assertEquals("{\"func_param\":{\"return_value\":1}}", new String(json, 8, json.length - 8, StandardCharsets.UTF_8));

		// At 4.9 s the JSON protocol is still in use, and another 0.2 s crosses 5 s, so the switch
		// happens between 4.9 and 5.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertTrue(BTUtil.getInstance() instanceof BTUtilJson);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		assertTrue(BTUtil.getInstance() instanceof BTUtilStruct);
		byte[] struct = mAtCamera.get(mAtCamera.size() - 1);
		// The struct protocol's message is function 1 with a length of 8, which is just the header
		// with nothing after it.
		assertEquals(1, head(struct)[0]);
		assertEquals(8, head(struct)[1]);
		assertEquals(8, struct.length);
	}

	@Test
	public void theCameraStaysAwakeWhileAMarketScreenIsShown() {
		mMarket = Robolectric.buildActivity(ProSuggestMarket.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandInCamera.get().mFilms.isAppAwake());

		// Pausing alone, without stop, is enough for the camera to see the app as not awake.
		mMarket.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StandInCamera.get().mFilms.isAppAwake());
		// Resumed again so that tearDown's pause, stop and destroy start from a resumed activity.
		mMarket.resume();
	}
}
