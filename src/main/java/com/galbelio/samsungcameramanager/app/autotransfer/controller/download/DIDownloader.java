/*
 * Runs a worker thread that empties a queue of DatabaseMedia items by fetching each file over HTTP
 * from the connected camera's IP into local storage. It reports progress to a Handler and, when
 * one is set, to a Messenger. addContents() fills the queue from the DIDownloadList singleton and
 * wakes run(), which waits on the queue's monitor, takes one item at a time and passes it to
 * download(). download() splits an item into parts, retries each part through downloadFile() on
 * rotating ports, and chooses between a database-update message and a not-found message.
 * requestDownloadCount, notFoundFileCount and mImageUrls build up across a batch, and run() reads
 * and resets them when the queue empties; interrupting the thread stops the current copy and ends
 * run().
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.pullservice.util.CommonUtils;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class DIDownloader extends Thread {
	private static final String TAG = DIDownloader.class.getSimpleName();

	private Handler mHandler;
	private Messenger mMessenger;

	/**
	 * 8 KiB read buffer, also the base step between progress messages in downloadFile().
	 */
	final private int BUFFER_SIZE = 1024 * 8;
	/**
	 * Attempts per file in download(); each failed attempt moves to the next port, so 12 tries
	 * cycle ports 9001 to 9004 three times.
	 */
	final private int MAX_CONN_TRY_COUNT = 12;
	/**
	 * In seconds; downloadFile() multiplies both timeouts by 1000 because HttpURLConnection takes
	 * milliseconds.
	 */
	final private int CONN_TIMEOUT = 3;
	final private int READ_TIMEOUT = 3;
	/**
	 * Also serves as the monitor for wait/notifyAll between addContents() and run().
	 */
	private DIDownloadQueue mDIDownloadQueue = new DIDownloadQueue();

	/**
	 * Set by download() so that downloadFile() can attach the item to its START progress message.
	 */
	private DatabaseMedia curMedia = null;
	private Context mContext = null;
	/**
	 * Static, so the port reached after failures is shared by every instance and carries over to
	 * the next file.
	 */
	private static int originServerPort = 9001;
	/**
	 * Markers that downloadFile() returns in place of a path; download() compares them by value.
	 */
	private final String DOWNLOAD_ERROR = "not_file_delete";
	private final String DOWNLOAD_INTERRUPT = "download_interrupted";

	private int notFoundFileCount = 0;
	private int requestDownloadCount = 0;

	/**
	 * URIs of files fully written in the current batch, passed on in the dismiss message or in the
	 * broadcast.
	 */
	ArrayList<Uri> mImageUrls = new ArrayList<Uri>();

	public DIDownloader(Handler handler, Messenger messenger, Context context) {
		mHandler = handler;
		mMessenger = messenger;
		mContext = context;
	}

	/**
	 * May be replaced or set to null at any time; both sendBTProgressMessage overloads send
	 * nothing while it is null.
	 */
	public void setMessenger(Messenger mMessenger) {
		this.mMessenger = mMessenger;
	}

	@Override
	public void run() {

		// Items queued before start() are announced here, because the loop announces only after it
		// has waited.
		Trace.d(TAG, "start DIDownloader run()");

		// 큐에 내용이 있으면 바로 다운로드 개시한다

		if (!mDIDownloadQueue.isEmpty()) {
			Trace.d(TAG, "start Download");
			mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE);

			Trace.d(TAG, "BT Download starts. ");
			mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_START);
		}
		loop: while (true) {
			// Blocks only while the queue is empty; wait() releases the monitor so addContents()
			// can push and call notifyAll(). The inner while covers spurious wakeups, and an
			// interrupt during wait() throws and ends the thread.
			if (mDIDownloadQueue.size() == 0) {
				synchronized (mDIDownloadQueue) {
					try {
						while (mDIDownloadQueue.isEmpty()) {
							mDIDownloadQueue.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						break loop;
					}
				}
				if (!mDIDownloadQueue.isEmpty()) {
					Trace.d(TAG,
							"start Download::" + mDIDownloadQueue.size());
					mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE);

					Trace.d(TAG, "BT Download starts. ");
					mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_START);
				}
			}

			// Checked between items, so an interrupt set during a download ends the loop here if
			// items remain; the handler gets COMPLETED, then DISMISS with a memory note when
			// storage is full.
			if (isInterrupted()) {
				Trace.d(TAG,
						"DIDownloader interrupted main loop interrupt");
				Trace.d(TAG, "BT Download completes. main loop interrupt");
				mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_COMPLETED);

				Message msg = new Message();
				msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_ACTIVATE_DISMISS;

				if (requestDownloadCount > 1) {
					requestDownloadCount = -1;
				}

				if (CommonUtils.isMemoryFull()) {
					msg.obj = "Insufficient memory";
				}

				mHandler.sendMessage(msg);

				break loop;
			}

			else if (mDIDownloadQueue.size() != 0) {
				DatabaseMedia downloadMedia;
				synchronized (mDIDownloadQueue) {
					// Taken under the lock because addContents() pushes from another thread.
					downloadMedia = (DatabaseMedia) mDIDownloadQueue.remove(0);
					Trace.d(TAG,
							"Removing image from queue. Size: "
									+ mDIDownloadQueue.size());
				}
				Trace.d(TAG,
						"mDIDownloadQueue.size() != 0  call download");
				download(downloadMedia);

				// A batch ends when the queue drains; the dismiss payload then sums up the whole
				// batch.
				if (mDIDownloadQueue.isEmpty()) {
					Trace.d(TAG,
							"end Download main loop");

					Trace.d(TAG, "BT Download completes. main loop");
					mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_COMPLETED);

					Message msg = new Message();
					msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_ACTIVATE_DISMISS;

					if (CommonUtils.isMemoryFull()) {
						msg.obj = "Insufficient memory";
					}

					else if (!isInterrupted()) {
						// Example: 3 requested and 3 not found gives "failed all"; 3 and 0 gives
						// the URI list; 3 and 1 gives "successed some" plus a broadcast. Both
						// counters at zero also gives "failed all".
						if (requestDownloadCount == notFoundFileCount) {
							// 다운로드 오류 발생
							msg.obj = "failed all";
						} else if (notFoundFileCount == 0
								&& requestDownloadCount > 0) {
							// 다운로드 성공
							msg.obj = mImageUrls;
						} else {
							// 중간중간 삭제된 파일 존재
							msg.obj = "successed some";

							Intent intent = new Intent(
									"btautotransfer_dismiss_download_succeeded");
							intent.putParcelableArrayListExtra(
									"btautotransfer_dismiss_download_succeeded_obj",
									mImageUrls);
							Trace.d(
									TAG,
									"==> Downloaded files count: "
											+ mImageUrls.size());

							mContext.sendBroadcast(intent);
						}
					}

					mHandler.sendMessage(msg);

					// A new list is created instead of clearing the old one, so the list already
					// sent in the message or broadcast stays unchanged.
					requestDownloadCount = 0;
					notFoundFileCount = 0;
					mImageUrls = new ArrayList<Uri>();
				}

			}

		}

		Trace.d(TAG,
				"end DIDownloader run()");
	}

	public void addContents() {

		synchronized (mDIDownloadQueue) {
			DatabaseMedia db;

			DIDownloadList di = DIDownloadList.getInstance();
			Trace.d(TAG, "addContents MediaList.size() : " + di.size());
			for (Iterator<DatabaseMedia> i = di.iterator(); i.hasNext();) {
				db = i.next();
				 // Skips items already in the queue (by contains), so repeated calls with the same
				 // list do not queue an item twice.
				 if (!mDIDownloadQueue.contains(db)) {
					 mDIDownloadQueue.push(db);
				 }
			}

			Trace.d(
					TAG,
					"addContents mDIDownloadQueue.size() : " + mDIDownloadQueue.size());

			// Must be called while holding the monitor; it wakes run() if it is blocked in wait().
			mDIDownloadQueue.notifyAll();
		}

	}

	/**
	 * Downloads every part of one item, then sends the handler at most one final DB_UPDATE or
	 * NOT_FOUND message for it; a single-file item that gets a non-200 response reports NOT_FOUND
	 * right after that part.
	 */
	private void download(Object source) {
		DatabaseMedia downloadMedia = (DatabaseMedia) source;
		String filePath 		= null;
		String tempFilePath = null;
		this.curMedia = downloadMedia;

		int contFileDelete = 0;
		int contFileNotDownloaded = 0;

		// Example: "x.jpg:500%y.jpg:700" yields two parts, so the item counts as continuous; a
		// value with no "%" yields one part.
		String[] imageUrls = downloadMedia.getOriginalImageURL().split("%");

		Trace.d(TAG,
				"getOriginalImageURL " + downloadMedia.getOriginalImageURL());

		boolean isContinuous = false;
		if (imageUrls.length > 1) {
			isContinuous = true;
		}

		Trace.d(TAG, "Is continuous: " + isContinuous);

		for (String imageUrl : imageUrls) {
			// Skips empty parts, such as the one a leading "%" produces.
			if (imageUrl.isEmpty()) {
				continue;
			}

			// An interrupt stops a continuous item only between parts; a single file depends on
			// the checks inside downloadFile().
			if (isInterrupted() && isContinuous) {
				Trace.d(
						TAG,
						"DIDownloader interrupted while a continuous file copying");
				break;
			}

			/* 네트워크가 끊켰을 경우 - 연결 Retry */
			for (int try_count = 0; try_count < MAX_CONN_TRY_COUNT; try_count++) {
				// Ports rotate 9001, 9002, 9003, 9004, then back to 9001 once the failure
				// increment reaches 9005.
				if (originServerPort == 9005) {
					originServerPort = 9001;
				}

				Trace.d(TAG, "try_count : " + try_count
						+ ", originServerPort : " + originServerPort);
				tempFilePath = downloadFile(imageUrl);

				// Null means a non-200 response, so the part is treated as missing and is not
				// retried.
				if (tempFilePath == null) {
					Trace.d(TAG,
							"connection error: file not found.");
					if (isContinuous) {
						++contFileDelete;
					}
					break;
				}
				if (tempFilePath.equals(DOWNLOAD_ERROR)) {
					// Only the twelfth failed attempt counts the file as not found and returns the
					// port to 9001.
					if ((try_count + 1) == MAX_CONN_TRY_COUNT) {
						Trace.d(
								TAG,
								" re-connect fail - " + MAX_CONN_TRY_COUNT
										+ "th!" + ", originServerPort : "
										+ originServerPort);
						notFoundFileCount++;
						originServerPort = 9001;
						if (isContinuous) {
							++contFileNotDownloaded;
						}
					} else {
						Trace.d(
								TAG,
								"re-connect fail - " + try_count
										+ "th!" + " , originServerPort ++ !");
						originServerPort++;
						requestDownloadCount--;
					}
					continue;
				} else if (tempFilePath.equals(DOWNLOAD_INTERRUPT)) {
					Trace.d(TAG,
							"file download interrupted.");
					notFoundFileCount++;
					if (isContinuous) {
						++contFileNotDownloaded;
					}
					break;
				} else {
					Trace.d(
							TAG,
							" re-connect success - " + try_count + "th!"
									+ " , originServerPort = "
									+ originServerPort);
					break;
				}
			}

			// Join the downloaded paths with "%"
			if (tempFilePath != null) {
				// For a continuous item the joined string is stored only when no part failed, so a
				// marker never reaches the database there.
				if (tempFilePath.equals(DOWNLOAD_ERROR)) {
					filePath = tempFilePath;
					continue;
				} else {

					// The first successful path starts the string and later ones are appended,
					// giving for example "a.jpg%b.jpg".
					if (filePath == null) {
						filePath = tempFilePath;
						continue;
					}

					filePath += "%" + tempFilePath;
				}
			} else {
				// A missing single file is reported at once with its URL cleared; continuous items
				// are reported after the loop.
				if (!isContinuous) {
					Message msg = new Message();

					downloadMedia.setOriginalImageURL(null);

					msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_NOT_FOUND;
					msg.obj = downloadMedia;
					mHandler.sendMessage(msg);
				}
			}

		}

		Trace.d(TAG,
				"contFileDelete: " + contFileDelete
				+ " contFileNotDownloaded: " + contFileNotDownloaded);

		// Send Delete Message
		if (isContinuous) {
			// One missing part reports the whole item as not found; parts lost to retries or
			// interrupts, with none missing, send no message at all.
			if (contFileDelete > 0) {
				Message msg = new Message();

				downloadMedia.setOriginalImageURL(null);
				msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_NOT_FOUND;
				msg.obj = downloadMedia;
				mHandler.sendMessage(msg);

			} else if (contFileDelete == 0 && contFileNotDownloaded == 0) {
				downloadMedia.setDownloadFilePath(filePath);
				Message msg = new Message();
				msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_DB_UPDATE;
				msg.obj = downloadMedia;
				mHandler.sendMessage(msg);
			}
		} else {
			// For a single file, a marker in filePath means nothing was saved, so no update is
			// sent.
			if (filePath != null && !filePath.equals(DOWNLOAD_ERROR)
					&& !filePath.equals(DOWNLOAD_INTERRUPT)) {
				downloadMedia.setDownloadFilePath(filePath);
				Message msg = new Message();
				msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_DB_UPDATE;
				msg.obj = downloadMedia;
				mHandler.sendMessage(msg);
			}
		}

	}

	private String downloadFile(String originalUrl) {
		Trace.d(TAG,
				"originalUrl " + originalUrl);
		// Expects "path:size"; the optional size part is sent as the Original-Filesize header.
		String[] spOriginalUrl = originalUrl.split(":"); // WIFI TCPIP Send
															// Filesize

		String cameraIP = CMInfo.getInstance().getConnectedCameraIP();

		String serverUrl = "http://"+ cameraIP + ":" + originServerPort
				+ spOriginalUrl[0].replace("/mnt/mmc", "");
		String filePath = FileUtil.getDefaultStorage();
		filePath += "/" 	+ FileUtil.getName(spOriginalUrl[0]);

		URL url = null;
		HttpURLConnection urlConnection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		byte[] buf = new byte[BUFFER_SIZE];

		int fileSize;
		int copySize = 0;
		int progressNotiRate = BUFFER_SIZE; // Send Message

		int readSize;

		Trace.d(TAG,
				"start DIDownloader download() : " + serverUrl);
		// This counts every attempt. download() takes back the retried ones, so each file counts
		// once. run() compares it with notFoundFileCount once the queue drains.
		requestDownloadCount++;

		try {

			// An interrupt before connecting returns the interrupt marker without opening a
			// connection.
			if (isInterrupted()) {
				Trace.d(
						TAG,
						"DIDownloader interrupted while before starting copy");

				// Set filePath if download is interrupted by user
				if (filePath != null && out != null) {
					Trace.d(
							TAG,
							"Checking filepath when before starting copy : "
									+ filePath);

					File file = new File(filePath);

					if (file.delete()) {
						Trace.d(
								TAG,
								"===>>> Deleted File:  "
										+ file.getAbsolutePath());
					}

				}

				filePath = DOWNLOAD_INTERRUPT;
				return filePath;
			}

			url = new URL(serverUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONN_TIMEOUT * 1000); // 밀리세컨드
																	// 단위
			urlConnection.setReadTimeout(READ_TIMEOUT * 1000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection", "Close");

			if (spOriginalUrl.length > 1) {
				urlConnection.setRequestProperty("Original-Filesize",
						spOriginalUrl[1]);
			}

			urlConnection.connect();

			// A non-200 response is counted as not found here, and download() receives null and
			// does not retry.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Trace.d(
						TAG,
						"connection is not OK, responseCode = "
								+ urlConnection.getResponseCode());

				notFoundFileCount++;
				return null;
			}

			else {
				Trace.d(
						TAG,
						"connection is OK, responseCode----------------- = "
								+ urlConnection.getResponseCode());

				/* send progress 0% */
				fileSize = urlConnection.getContentLength();

				/* Memory status check */
				if (CommonUtils.isMemoryFull()) {
					Trace.d(TAG,
							"Interrupted because of memory issue.");
					interrupt();
				}

				sendBTProgressMessage(DIDownloadManager.MESSAGE_DOWNLOAD_START, fileSize, curMedia);

				// Files over 10 MiB use a 40 KiB progress step instead of 8 KiB, so they send
				// fewer messages.
				if (fileSize > (1024 * 1024 * 10))
					progressNotiRate *= 5;

				/* rename filePath */
				filePath = FileUtil.renameFile(filePath, fileSize);

				/* to excute copy file */
				File file = new File(filePath);

				in = new BufferedInputStream(urlConnection.getInputStream());
				out = new BufferedOutputStream(new FileOutputStream(file));

				while (true) {
					// An interrupted copy deletes its partial file and returns the interrupt
					// marker, which download() counts as not found.
					if (this.isInterrupted()) {
						Trace.d(
								TAG,
								"DIDownloader interrupted while a single file copying");

						// Set filePath if download is interrupted by user
						if (filePath != null) {
							Trace.d(
									TAG,
									"Checking filepath when SocketException : "
											+ filePath);

							file = new File(filePath);

							if (file.delete()) {
								Trace.d(
										TAG,
										"===>>> Deleted File:  "
												+ file.getAbsolutePath());
							}
						}

						filePath = DOWNLOAD_INTERRUPT;
						break;
					}

					readSize = in.read(buf, 0, BUFFER_SIZE);

					if (readSize == -1) {
						Trace.d(TAG, "break EOF");
						break;
					}

					copySize += readSize;
					out.write(buf, 0, readSize); // readSize 만큼 write한다

					/* send progress every progressNotiRate bytes */
					if (copySize / progressNotiRate != (copySize - readSize) / progressNotiRate) {
						Message msg = new Message();
						msg.what = DIDownloadManager.MESSAGE_DOWNLOAD_UPDATE;
						// Computed in long because copySize * 100 goes past the int range once
						// copySize exceeds about 21 million bytes.
						msg.obj = (int) ((long) copySize * 100 / fileSize);
						mHandler.sendMessage(msg);

						sendBTProgressMessage(DIDownloadManager.MESSAGE_DOWNLOAD_UPDATE, copySize);
					}

				}

				out.flush();
				out.close();

				/* insert media */
				if (!this.isInterrupted()) {
					Message msg2 = new Message();
					msg2.what = DIDownloadManager.MESSAGE_DOWNLOAD_END;
					msg2.obj = filePath;
					mHandler.sendMessage(msg2);

					sendBTProgressMessage(DIDownloadManager.MESSAGE_DOWNLOAD_END, fileSize);

					// Send file URI to Broadcast
					mImageUrls.add(Uri.fromFile(new File(filePath)));
				}
			}

		} catch (IOException e) {
			Trace.d(TAG, "download error");

			// A non-null out means the local file was opened, so the partial file is removed.
			if (filePath != null && out != null) {
				Trace.d(
						TAG,
						"Checking filepath when SocketException : " + filePath);

				File file = new File(filePath);
				Trace.d(TAG,
						"is file exist: " + file.exists());
				if (file.delete()) {
					Trace.d(TAG,
							"===>>> Deleted File:  " + file.getAbsolutePath());
				}
			}
			// download() retries this marker on the next port.
			filePath = DOWNLOAD_ERROR;

			// Sent on every failed attempt, retried ones included.
			mHandler.sendEmptyMessage(DIDownloadManager.MESSAGE_DOWNLOAD_FAIL);

			e.printStackTrace();

		} finally {
			// Also runs after the early returns, so the connection is disconnected on the non-200
			// path as well.
			try {
				if (in != null)
					in.close();

				Trace.d(TAG,
						"download input close OK");
			} catch (Exception e) {
				e.printStackTrace();
				Trace.d(TAG,
						"download input close error");
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.d(TAG,
							"download output close error");
				}
			}

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return filePath;
	}

	/**
	 * Both overloads send a pooled Message to the remote Messenger; a RemoteException is logged,
	 * and the download continues.
	 */
	private void sendBTProgressMessage(int progressType, int progressValue) {
		if (mMessenger != null) {
			Message msg = Message.obtain();

			msg.what = progressType;
			msg.arg1 = progressValue;

			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				Trace.e(TAG,
						"RemoteException khaise.");
			}
		}
	}

	private void sendBTProgressMessage(int progressType, int progressValue,
			Object object) {
		if (mMessenger != null) {
			Message msg = Message.obtain();

			msg.what = progressType;
			msg.arg1 = progressValue;
			msg.obj = object;

			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				Trace.e(TAG,
						"RemoteException khaise.");
			}
		}
	}

}
