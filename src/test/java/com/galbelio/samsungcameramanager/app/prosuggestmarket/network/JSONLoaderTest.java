/*
 * Runs JSONLoader against FilmServer and writes each listener callback as a word in mEvents, so
 * the order of start, process, result, error, cancel and complete can be compared as one string.
 * Requests finish off the main thread, and await polls until the text ends in complete or cancel,
 * idling the main looper between polls so that posted callbacks run. The tests cover a GET whose
 * id and object come back with the answer, a multipart POST read back through the server, a failed
 * request and a cancelled one.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import standin.FilmServer;

@RunWith(RobolectricTestRunner.class)
public class JSONLoaderTest {
	private String mServer;
	/**
	 * A log that is only ever appended to; its last word tells await when the request is over.
	 */
	private final StringBuilder mEvents = new StringBuilder();
	/**
	 * Set by the result and error callbacks, and left null when neither runs, which the cancel
	 * test checks.
	 */
	private JSONLoader.JSONResult mResult;
	private Exception mError;

	private final JSONLoader.OnJSONCallbackListener mListener = new JSONLoader.OnJSONCallbackListener() {
		public void onJSONStart() { mEvents.append("start "); }
		public void onJSONComplete() { mEvents.append("complete"); }
		public void onJSONError(JSONLoader.JSONResult result, Exception e) { mEvents.append("error "); mResult = result; mError = e; }
		public void onJSONCancel() { mEvents.append("cancel"); }
		public void onJSONProcess(JSONLoader.JSONResult result) {
			// Records whether processing ran on the main looper; the expected text is the plain
			// word process, so with enableBackgroundProcessReturn it runs off the main thread.
			mEvents.append(Looper.myLooper() == Looper.getMainLooper() ? "process-on-main " : "process ");
		}
		public void onJSONResult(JSONLoader.JSONResult result) { mEvents.append("result "); mResult = result; }
	};

	@Before
	public void setUp() throws Exception {
		FilmServer server = FilmServer.start();
		server.reset();
		mServer = server.getUrl();
	}

	private void await() throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s, after which the test's own assertions report a
		// request that never finished.
		for (int i = 0; i < 500 && !mEvents.toString().matches(".*(complete|cancel)"); i++) {
			// Sleeping first gives the worker thread time, and idling afterwards delivers whatever
			// it posted to the main looper.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void getHandsTheAnswerWithItsIdAndObjectToTheMainThread() throws Exception {
		// The values given to setID and setObject travel with the request and come back on the
		// result unchanged.
		new JSONLoader.Builder(true).setURL(mServer + "/Film/List?type=new&count=3").setID(7).setObject(42)
				.setOnJSONCallbackListener(mListener).enableBackgroundProcessReturn().build().execute();
		await();

		// Without an error the order is start, process, result, complete.
		assertEquals("start process result complete", mEvents.toString());
		assertEquals(7, mResult.getId());
		assertEquals(42, mResult.getObject());
		assertEquals(3, new JSONArray(mResult.getResultString()).length());
	}

	@Test
	public void postWithAFileSendsAMultipartForm() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "upload.jpg");
		// A small byte array written as the upload file and later compared byte for byte with what
		// the server serves back.
		byte[] sent = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(sent);
		}
		ArrayList<PostParameter> form = new ArrayList<PostParameter>();
		form.add(new PostParameter("film_name", "Dusk & dawn"));
		// The four-argument PostParameter marks this field as a file, giving its path and content
		// type, which is what sends the form as multipart.
		form.add(new PostParameter("thumbnail_image", image.getAbsolutePath(), PostParameter.TYPE_FILE, "image/jpg"));
		form.add(new PostParameter("user_id", "me@example.com"));
		form.add(new PostParameter("access_token", "t0k"));
		new JSONLoader.Builder(RuntimeEnvironment.getApplication()).setURL(mServer + "/Film/Create").setPostData(form)
				.setType(JSONLoader.TYPE.POST).setOnJSONCallbackListener(mListener).build().execute();
		await();
		// The create answer carries the new film's id, which is used to fetch the film back.
		int id = new JSONObject(mResult.getResultString()).getInt("id");

		// Clearing the log makes await wait for the second request's complete instead of returning
		// at once on the first one's.
		mEvents.setLength(0);
		new JSONLoader.Builder(true).setURL(mServer + "/Film/View?id=" + id).setOnJSONCallbackListener(mListener).build().execute();
		await();
		JSONObject film = new JSONObject(mResult.getResultString());
		// The & in the name comes through the multipart form unchanged.
		assertEquals("Dusk & dawn", film.getString("film_name"));

		// Downloads the image the server stored and compares it with the bytes that were sent.
		try (InputStream in = new URL(film.getString("thumbnail_image_url")).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void aFailedRequestIsAnErrorWithItsException() throws Exception {
		new JSONLoader.Builder(true).setURL(mServer + "/No/Such").setID(3).setOnJSONCallbackListener(mListener).build().execute();
		await();

		// A failure replaces process and result with error but still ends with complete.
		assertEquals("start error complete", mEvents.toString());
		assertNotNull(mError);
		// The result passed to the error callback still carries the request's id.
		assertEquals(3, mResult.getId());
	}

	@Test
	public void aCancelledRequestGivesNoResult() throws Exception {
		JSONLoader loader = new JSONLoader.Builder(true).setURL(mServer + "/Film/List?type=ranking")
				.setOnJSONCallbackListener(mListener).build();
		loader.execute();
		// Cancelled right after execute, and the assertions expect the log to end in cancel with
		// no result delivered.
		loader.cancelJson();
		await();

		assertTrue(mEvents.toString().endsWith("cancel"));
		// onJSONResult never ran, so mResult is still null.
		assertNull(mResult);
	}
}
