/*
 * Tests FWDownloader against a local FirmwareServer that holds three .bin files written to a
 * temporary folder; setUp starts the server and tearDown stops it. Each test builds a downloader
 * whose main-looper Handler copies every Message into mMessages, registers its receivers, starts a
 * download and then polls until the awaited message is the newest one. The assertions then read
 * the order of the messages, the saved file under Download/CameraFW and isDownloading.
 */
package com.galbelio.samsungcameramanager.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.FirmwareServer;

/** The firmware download, from the firmware server's answer to the file in Download/CameraFW. */
@RunWith(RobolectricTestRunner.class)
public class FWDownloaderTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private FirmwareServer mServer;
	private final List<Message> mMessages = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		// Two NX500 files, 1.9 and 1.10, and the test expects 1.10: as strings, "1.9" would sort
		// after "1.10", so this checks a numeric order of versions. Each file has different bytes,
		// so the saved content shows which one arrived.
		Files.write(new File(mFolder.getRoot(), "NX500_1.9.bin").toPath(), new byte[] { 1, 9 });
		Files.write(new File(mFolder.getRoot(), "NX500_1.10.bin").toPath(), new byte[] { 1, 10, 0, 42 });
		Files.write(new File(mFolder.getRoot(), "NX1_2.0.bin").toPath(), new byte[] { 2 });
		mServer = new FirmwareServer(mFolder.getRoot());
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The DownloadURL of the server's FirmwareInfo for the model, as the firmware query reads it. */
	private String downloadUrl(String model) throws Exception {
		// The model goes in as "SAMSUNG " (%20 is the space) plus the model plus "bin"; for NX500
		// that is prd_mdl_name=SAMSUNG%20NX500bin.
		URL query = new URL(mServer.getAddress() + "/common/support/firmware/downloadUrlList.do?prd_mdl_name=SAMSUNG%20" + model + "bin&loc=global");
		try (InputStream in = query.openStream()) {
			String xml = new String(in.readAllBytes(), "UTF-8");
			// 13 is the length of "<DownloadURL>", so the substring starts just after the opening
			// tag. If a tag is missing, indexOf gives -1 and substring throws.
			return xml.substring(xml.indexOf("<DownloadURL>") + 13, xml.indexOf("</DownloadURL>"));
		}
	}

	@Test
	public void downloadFetchesTheNewestFirmwareTheServerHolds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FWDownloader downloader = new FWDownloader(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the Looper recycles the original once
				// handleMessage returns.
				mMessages.add(Message.obtain(msg));
			}
		});
		downloader.registerFWDownloadReceivers(); // as the home screen does
		String url = downloadUrl("NX500");
		assertEquals(mServer.getAddress() + "/firmware/NX500_1.10.bin", url);

		downloader.startDownload("NX500", "1.10", Uri.parse(url));
		// Polls up to 1500 times with a real 10 ms sleep each, about 15 s in all, and each round
		// runs the main looper so queued messages reach the handler. It stops once the newest
		// message is MSG_FW_DOWNLOAD_COMPLETE; on a timeout the assertions below fail instead.
		for (int i = 0; i < 1500 && (mMessages.isEmpty() || mMessages.get(mMessages.size() - 1).what != FWDownloader.MSG_FW_DOWNLOAD_COMPLETE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(FWDownloader.MSG_FW_DOWNLOAD_STARTED, mMessages.get(0).what);
		assertEquals(FWDownloader.MSG_FW_DOWNLOAD_COMPLETE, mMessages.get(1).what);
		// The completion message carries the saved file's name, model and version joined as
		// NX500_1.10.bin.
		assertEquals("NX500_1.10.bin", mMessages.get(1).obj);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CameraFW/NX500_1.10.bin");
		assertArrayEquals(new byte[] { 1, 10, 0, 42 }, Files.readAllBytes(file.toPath()));
		assertFalse(downloader.isDownloading());
	}

	@Test
	public void aFailedDownloadLetsTheUserTryAgain() throws Exception {
		FWDownloader downloader = new FWDownloader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		});
		downloader.registerFWDownloadReceivers();
		// Version 9.9 is not among the server's files, so this download cannot succeed. The test
		// waits for MSG_FW_DOWNLOAD_CANCEL_COMPLETE and then expects the downloader to be idle
		// again.
		downloader.startDownload("NX500", "9.9", Uri.parse(mServer.getAddress() + "/firmware/NX500_9.9.bin"));
		for (int i = 0; i < 1500 && (mMessages.isEmpty() || mMessages.get(mMessages.size() - 1).what != FWDownloader.MSG_FW_DOWNLOAD_CANCEL_COMPLETE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(downloader.isDownloading());
	}
}
