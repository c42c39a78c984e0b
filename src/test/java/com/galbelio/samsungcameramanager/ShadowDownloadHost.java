/*
 * Replaces Robolectric's download-manager shadow: enqueue records the request as before, then
 * fetches the request's URI into its destination file on a background thread. When the copy ends,
 * it sets the recorded status and sizes and broadcasts completion with the id, so the app sees a
 * finished download much as it would on a device.
 */
package com.galbelio.samsungcameramanager;

import android.app.DownloadManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Host part: Android's download manager fetches what the app enqueues into the request's
 * destination, then broadcasts ACTION_DOWNLOAD_COMPLETE, where Robolectric's own shadow only
 * records the request. Registered for every test in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadHost extends ShadowDownloadManager {
	@Implementation
	@Override
	protected long enqueue(final DownloadManager.Request request) {
		// The parent shadow records the request and returns its id, which is then shared with the
		// thread and the broadcast.
		final long id = super.enqueue(request);
		final ShadowRequest shadow = Shadow.extract(request);
		// Fetching on a separate thread lets enqueue return at once, as the real service does.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(shadow.getDestination().getPath());
				try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
					// Parent folders are made first, because Files.copy does not create them.
					file.getParentFile().mkdirs();
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// Total size and bytes so far are both the final file length, so a status
					// query reads as complete.
					shadow.setTotalSize(file.length());
					shadow.setBytesSoFar(file.length());
					shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
				} catch (Exception e) {
					// Any failure, whether in the network, the file or a missing destination, ends
					// as a failed status, not an exception.
					shadow.setStatus(DownloadManager.STATUS_FAILED);
				}
				// The broadcast is sent on success and on failure, so a receiver always gets the
				// id and can check the status.
				RuntimeEnvironment.getApplication().sendBroadcast(
						new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			}
		}, "Download").start();
		return id;
	}
}
