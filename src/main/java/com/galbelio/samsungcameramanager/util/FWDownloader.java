/*
 * Downloads a firmware file through the Android DownloadManager into the public Downloads folder
 * under CameraFW/<model>_<version>.bin and reports progress as messages to the Handler given by
 * the caller. startDownload starts a worker thread that enqueues the request, stores the returned
 * id in mLatestId and posts MSG_FW_DOWNLOAD_STARTED. The inner receiver watches download
 * broadcasts, looks up the status of the download and posts a completion or cancel message, then
 * resets mLatestId to -1. mLatestId is shared by the worker thread, the receiver and
 * cancelDownload; -1 means idle. The receiver only hears broadcasts between
 * registerFWDownloadReceivers and unregisterFWDownloadReceivers.
 */
package com.galbelio.samsungcameramanager.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class FWDownloader {

	public static final Trace.Tag TAG = Trace.Tag.COMMON;

	/**
	 * Message codes posted to the caller's Handler: STARTED carries the download id as a Long,
	 * COMPLETE carries the download title, and CANCEL_COMPLETE carries nothing.
	 */
	public static final int MSG_FW_DOWNLOAD_CANCEL_COMPLETE = 0xFF0A2;

	public static final int MSG_FW_DOWNLOAD_CANCEL_REQUEST = 0xFF0A0;

	public static final int MSG_FW_DOWNLOAD_STARTED = 0xFF0A3;

	public static final int MSG_FW_DOWNLOAD_COMPLETE = 0xFF0A4;

	private String mModelName = "";

	private String mVersion = "";

	private DownloadManager mDownloadManager;

	private FWDownloadReceiver mDownloadReceiver;

	private Uri mUrlToDownload;

	/**
	 * Download id returned by enqueue, or -1 when idle; volatile because the worker thread writes
	 * it while the receiver and callers read and reset it.
	 */
	private volatile long mLatestId = -1;

	volatile Thread mThread;

	private Context mContext;

	private Handler mHandler;

	/**
	 * The receiver is built here with the same DownloadManager and Handler but is not registered
	 * until registerFWDownloadReceivers is called.
	 */
	public FWDownloader(Context context, Handler handler) {

		this.mContext = context;
		this.mHandler = handler;

		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		mDownloadReceiver = new FWDownloadReceiver(mDownloadManager, mHandler);

	}

	/**
	 * Does nothing while mLatestId is -1, including the short gap before the worker thread has
	 * enqueued. mLatestId stays set here and is reset only by the receiver.
	 */
	public void cancelDownload() {
		if (mLatestId != -1) {
			mDownloadManager.remove(mLatestId);
		}
	}

	/**
	 * The live-thread check covers the window in which the worker has started but enqueue has not
	 * yet returned an id.
	 */
	public boolean isDownloading() {

		if (mLatestId != -1 || (mThread != null && mThread.isAlive())) {
			return true;
		} else {
			return false;
		}
	}

	public void registerFWDownloadReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		mContext.registerReceiver(mDownloadReceiver, filter);
	}

	public void unregisterFWDownloadReceivers() {
		mContext.unregisterReceiver(mDownloadReceiver);
	}

	/**
	 * Synchronized so that two callers cannot both pass the idle check and start two workers.
	 * Returns false when busy; true only means a worker was started, not that the enqueue
	 * succeeded.
	 */
	public synchronized boolean startDownload(String modelName, String version, Uri urlToDownload) {
		boolean result;
		if (isDownloading()) {
			if (isDownloading()) {
				result = false;
			} else {
				result = true;
			}
		} else {
			// The worker reads these fields. For model "A" and version "1.2" the file becomes
			// Downloads/CameraFW/A_1.2.bin.
			this.mUrlToDownload = urlToDownload;
			this.mModelName = modelName;
			this.mVersion = version;
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
			result = true;
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
					String filePath = baseDir + "/CameraFW/";
					String fileName = mModelName + "_" + mVersion + ".bin";

					File path = new File(filePath, fileName);

					// A failed mkdirs is only logged; the request is still enqueued.
					if (!path.getParentFile().exists()) {
						if (!path.getParentFile().mkdirs()) {
							Trace.i(TAG, "==> Error on file path creating");
						}
					}
					Trace.i(TAG, "==> sun filePath : " + path.getAbsolutePath());
					Trace.i(TAG, "==> sun fileName : " + fileName);
					Trace.i(TAG, "==> sun path.getName() : " + path.getName());
					// Limits the download to mobile or Wi-Fi without roaming and keeps the
					// notification visible after completion. The destination repeats the same
					// CameraFW-relative path built above.
					mLatestId = mDownloadManager.enqueue(new DownloadManager.Request(mUrlToDownload).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false).setTitle(path.getName()).setDescription(path.getName() + " is Downloading......").setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CameraFW/" + path.getName()).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));

					Trace.i(TAG, "==> sun latestId : " + mLatestId);
					mHandler.obtainMessage(MSG_FW_DOWNLOAD_STARTED, mLatestId).sendToTarget();
				}
			});
			mThread.start();
		}

		return result;
	}

	private class FWDownloadReceiver extends BroadcastReceiver {

		// DownloadManager과 handler 참조 변수
		private DownloadManager downloadManager;

		private Handler handler = new Handler();

		public FWDownloadReceiver(DownloadManager dManager, Handler hndler) {
			downloadManager = dManager;
			handler = hndler;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String receiveAction = intent.getAction();
			Trace.d(TAG, "==> sun receiveAction : " + receiveAction);

			if (receiveAction.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

				DownloadManager.Query query = new DownloadManager.Query();

				// Without extras the query has no id filter and returns every download the manager
				// knows.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
				}

				Cursor c = downloadManager.query(query);

				if (c != null) {

					Trace.d(TAG, "==> sun c.getCount() : " + c.getCount());
					Trace.d(TAG, "==> sun c.moveToFirst() : " + c.moveToFirst());

					// Only the first row is read. Pending, running or paused statuses post nothing
					// and leave mLatestId set.
					if (c.getCount() > 0 && c.moveToFirst()) {
						int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

						int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
						Trace.d(TAG, "==> sun reason : " + reason);

						if (status == DownloadManager.STATUS_SUCCESSFUL) { // 다운로드 성공
							String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
							handler.obtainMessage(MSG_FW_DOWNLOAD_COMPLETE, title).sendToTarget();
							// Logged in whole kilobytes: 2,097,152 bytes shows as 2048KB.
							int total_bytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							Trace.d(TAG, "==> sun total_bytes : " + total_bytes / 1024 + "KB");
							mLatestId = -1;
						}

						else if (status == DownloadManager.STATUS_FAILED) { // 다운로드 에러
							switch (reason) {
							case DownloadManager.ERROR_FILE_ERROR: // File
								// error
								Trace.e(TAG, "==> sun Error File error");
								break;

							case DownloadManager.ERROR_FILE_ALREADY_EXISTS: // File
								// already
								// exists
								Trace.e(TAG, "==> sun Error File already exists.");
								break;
							case DownloadManager.ERROR_INSUFFICIENT_SPACE: // No
								// space
								Trace.e(TAG, "==> sun Error insufficient space.");
								break;

							default:
								Trace.e(TAG, "==> sun Error etc...");
								break;
							}
							handler.obtainMessage(MSG_FW_DOWNLOAD_CANCEL_COMPLETE).sendToTarget();
							mLatestId = -1;
						}

						c.close();
					} else if (c.getCount() == 0) { // c의 길이가 0인 경우 모두 삭제된
						// 것임.
						Trace.d(TAG, "==> sun 103 send !!");
						handler.obtainMessage(MSG_FW_DOWNLOAD_CANCEL_COMPLETE).sendToTarget();
						mLatestId = -1;
						c.close();
					}
				}
			}

			else if (receiveAction.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				// A notification click only asks the Handler's owner to cancel; nothing is removed
				// here.
				handler.obtainMessage(MSG_FW_DOWNLOAD_CANCEL_REQUEST).sendToTarget();
				Trace.e(TAG, "==> sun ACTION_NOTIFICATION_CLICKED____!!");
			}

		}
	}

}
