/*
 * Runs as a started service that takes quick-transfer images over the Bluetooth SAP data channel,
 * saves them to shared storage and replies with a result code. onReceive is a two-state machine: a
 * JSON request carrying the expected byte total switches it to collecting chunks, which are
 * buffered until their summed length reaches that total. A complete payload is written to disk,
 * media-scanned, recorded in the media table for the connected device and counted on the badge.
 * The state then resets and a response is sent. onReceive and onServiceDisconnected share the
 * instance lock, so a disconnect clears buffered state only between chunks.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIBadgeManager;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype.DISchemaQuickAutoshareRequestMessage;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype.DISchemaQuickAutoshareResponseMessage;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype.DIDTOMedia;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.notification.DINotificationManager;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.JSonUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.Charsets;

public class DIBTManager extends Service implements IBTEventListner
{
	private static final String TAG = DIBTManager.class.getSimpleName();
	private DIBadgeManager mDIBadgeManager = DIBadgeManager.getInstance();

	/**
	 * Values for mReceiveState: WAIT_MESSAGE expects a JSON request and WAIT_DATA expects raw file
	 * chunks.
	 */
	private static class ReceiveState
	{
		public final static int WAIT_MESSAGE = 0;
		public final static int WAIT_DATA = 1;
	}

	private int mReceiveState = ReceiveState.WAIT_MESSAGE;
	/**
	 * Holds the chunks of the current file in arrival order; they are written out in this order
	 * and cleared whenever the state returns to WAIT_MESSAGE.
	 */
	private ArrayList<byte[]> mDataList = new ArrayList<byte[]>();
	/**
	 * Parsed request for the file being collected; its photo description holds the expected total
	 * byte count as a decimal string.
	 */
	private DISchemaQuickAutoshareRequestMessage mRequestMessage = null;

	public static final String ACTION_BT_SERVICE_DISCONNECTED = "btautotransfer_bt_service_disconnected";
	public static final String ACTION_UPDATE_GALLERY = "btautotransfer_update_gellery";

	@Override
	public void onCreate()
	{
		super.onCreate();

		Trace.d(TAG, "start onCreate()");

		// Registers this service for events on the SAP data channel; onDestroy removes the
		// registration.
		BTEventListnerManager.getInstance().registBTEventListener(IBTEventListner.SAP_DATA_CHANNELID, this);
		makeDBDirectory();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means the service cannot be bound and runs only when started.
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Trace.d(TAG, "start onDestroy()");

		BTEventListnerManager.getInstance().unregistBTEventListener(this);
	}

	@Override
	public void onWifiConnected(boolean isDirect, String cameraaddress, String phoneaddress)
	{
	}

	@Override
	public void onWifiDisconnected()
	{

	}

	@Override
	public synchronized void onReceive(byte[] data)
	{
		// This success default is changed to 101 when no request message is available, to 103 when
		// the bytes don't match the announced total, and to 206 when the file cannot be saved.
		String returnCode = "100";

		Trace.d(TAG, "start onReceive(), mReceiveState = " + mReceiveState);

		switch (mReceiveState)
		{
		case ReceiveState.WAIT_MESSAGE:
			String message = new String(data, Charsets.UTF_8);

			Trace.d(TAG, "MESSAGE STATE data, start : " + message);

			// Any other text received in this state is logged and dropped, and the state stays
			// unchanged.
			if (message.contains("q-autoshare-req"))
			{
				mReceiveState = ReceiveState.WAIT_DATA;
				mRequestMessage = (DISchemaQuickAutoshareRequestMessage) JSonUtil.mappingJSon(message, DISchemaQuickAutoshareRequestMessage.class);
			}

			break;
		case ReceiveState.WAIT_DATA:
			Trace.d(TAG, "DATA STATE data size : " + data.length);

			mDataList.add(data);

			// The total is recomputed over all buffered chunks on every call. Example: chunks of
			// 4096, 4096 and 1808 bytes sum to 10000.
			int count = mDataList.size();
			int dataSize = 0;

			for (int i = 0; i < count; i++)
			{
				dataSize += mDataList.get(i).length;
			}

			int waitCount = 0;
			boolean isMTPSuccess = false;

			// Wait up to 10 x 50 ms for the request message to be set
			if (mRequestMessage == null)
			{
				while (mRequestMessage == null)
				{
					if (waitCount == 10)
					{
						Trace.d(TAG, "DATA STATE data mRequestMessage refresh failed...");
						break;
					}
					waitCount++;
					SystemClock.sleep(50L);
				}

				if (mRequestMessage != null)
				{
					Trace.d(TAG, "DATA STATE data mRequestMessage refresh success!!!");
					isMTPSuccess = true;
				}
			}
			else
			{
				Trace.d(TAG, "DATA STATE data mRequestMessage refresh success!!!");
				isMTPSuccess = true;
			}

			// With fewer bytes than announced, the method returns without replying and waits for
			// the next chunk. With a total of 10000 and 8192 bytes buffered, this path is taken.
			if (mRequestMessage != null && dataSize < Integer.parseInt(mRequestMessage.getProperties().getPhoto().getDescription()))
			{
				Trace.d(TAG, "Receiving ScreenNail file..... ");
				Trace.d(TAG, "dataSize(" + dataSize + ") < totalSize(" + Integer.parseInt(mRequestMessage.getProperties().getPhoto().getDescription()) + ")");

				return;
			}

			if (mRequestMessage != null)
			{
				Trace.d(TAG, "DATA STATE data mRequestMessage.getProperties().getPhoto().getDescription() = " + mRequestMessage.getProperties().getPhoto().getDescription());
			}
			else
			{
				Trace.d(TAG, "DATA STATE data mRequestMessage is null...failed");
				returnCode = "101";
			}

			Trace.d(TAG, "DATA STATE data, dataSize = " + dataSize);

			// Only exactly the announced total completes the file. Anything else falls to the
			// error branch and the buffer is discarded: a missing request, or more bytes than
			// announced, such as 10240 against 10000.
			if (mRequestMessage != null && dataSize == Integer.parseInt(mRequestMessage.getProperties().getPhoto().getDescription()) && isMTPSuccess)
			{
				String url = mRequestMessage.getProperties().getUrl().getDescription();
				String type = mRequestMessage.getProperties().getShot().getDescription();
				String count_str = mRequestMessage.getProperties().getCount().getDescription();

				// A count above 1 marks a burst. For count "3" with shot "single" the stored type
				// becomes "continuous", while a movie keeps its type.
				if (Integer.parseInt(count_str) > 1)
				{
					if (type.equalsIgnoreCase("movie"))
					{

					}
					else
					{
						type = "continuous";
					}
				}

				// Null means the file could not be written or its path resolved outside the target
				// folder. The database, notification and badge are then left untouched and 206 is
				// returned.
				String fileName = saveByteArray(url, mDataList, dataSize);

				if (fileName == null)
				{
					Trace.d(TAG, "data save to file error");
					returnCode = "206";
				}
				else
				{
					returnCode = "100";
					dbUpdate(type, fileName, url);

					// Asks the notification service, in its download-counting mode, to account for
					// the new file.
					Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
					intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_COUNTING);

					startService(intent);

					mDIBadgeManager.onBadgeCounting(getApplicationContext());
				}

				// State is reset before the reply goes out, so the next bytes are read as a new
				// request message.
				mDataList.clear();
				mReceiveState = ReceiveState.WAIT_MESSAGE;
				mRequestMessage = null;

				DISchemaQuickAutoshareResponseMessage responseMessage = new DISchemaQuickAutoshareResponseMessage(returnCode);

				String responseMessageString = "";

				if (JSonUtil.toJSon(responseMessage) != null)
				{
					// Every "enumerance" in the serialized JSON becomes "enum", a reserved word
					// that cannot name a Java field directly.
					responseMessageString = JSonUtil.toJSon(responseMessage).replace("enumerance", "enum");
				}

				Trace.d(TAG, "Response message : " + responseMessageString);

				BTEventListnerManager.getInstance().send(IBTEventListner.SAP_DATA_CHANNELID, responseMessageString.getBytes(Charsets.UTF_8));
			}
			else
			{
				// A 101 set above is kept; only the success default is turned into 103 here.
				if (returnCode.equals("100"))
				{
					// More bytes came than the request announced: the screennail is not saved.
					returnCode = "103";
				}
				mDataList.clear();
				mReceiveState = ReceiveState.WAIT_MESSAGE;
				mRequestMessage = null;

				Trace.d(TAG, "DATA STATE data, thumbnail receive failed...send error code : " + returnCode);

				DISchemaQuickAutoshareResponseMessage responseMessage = new DISchemaQuickAutoshareResponseMessage(returnCode);

				String responseMessageString = "";

				if (JSonUtil.toJSon(responseMessage) != null)
				{
					responseMessageString = JSonUtil.toJSon(responseMessage).replace("enumerance", "enum");
				}

				Trace.d(TAG, "Response message : " + responseMessageString);

				BTEventListnerManager.getInstance().send(IBTEventListner.SAP_DATA_CHANNELID, responseMessageString.getBytes(Charsets.UTF_8));
			}

			break;
		}
	}

	@Override
	public void onServiceConnected()
	{
		Trace.d(TAG, "onServiceConnected");
		syncThumbDir();
	}

	@Override
	public void onServiceDisconnected()
	{
		Trace.d(TAG, "onServiceDisconnected");

		Intent intent = new Intent(ACTION_BT_SERVICE_DISCONNECTED);
		// Listeners are told of the disconnect first. The buffered transfer is then dropped under
		// the same lock as onReceive, so a half-received file is discarded and the next data is
		// read as a request.
		sendBroadcast(intent);

		synchronized (DIBTManager.this)
		{
			mDataList.clear();
			mReceiveState = ReceiveState.WAIT_MESSAGE;
			mRequestMessage = null;
		}
	}

	private String saveByteArray(String uri, ArrayList<byte[]> datas, int dataSize)
	{
		Trace.d(TAG, "start saveByteArray()");

		String bd_mac = DIBTManager.getConnectedDeviceUid();
		String nick_name = "Quick Transfer";

		if (bd_mac.isEmpty()) {
		}

		// The request URL is split at colons, and only the text before the first colon gives the
		// file name; for "a/b.jpg:x" the name comes from "a/b.jpg".
		String[] urlVal = uri.split(":");

		// Files land in a "Quick Transfer" folder under the default storage root, which is created
		// on demand below.
		String directory = FileUtil.getDefaultStorage() + "/" + nick_name;
		String file_name = directory + "/" + FileUtil.getName(urlVal[0]);

		BufferedOutputStream bos = null;

		try
		{
			FileUtil.makeDirectorys(directory);

			Trace.d(TAG, "saveByteArray() - start - file_name : " + file_name + " dataSize : " + dataSize);

			// The name may be changed here, with the payload size passed in, before anything is
			// written; the containment check below runs on the final name.
			file_name = FileUtil.renameFile(file_name, dataSize);

			Trace.d(TAG, "saveByteArray() - end - file_name : " + file_name);

			File file = new File(file_name);

			// Rejects a name that resolves outside the folder, for example one built with "../"
			// segments taken from the request URL.
			if (!isInsideDirectory(file, directory))
			{
				Trace.d(TAG, "saveByteArray() - file_name is outside of " + directory);
				return null;
			}

			if (file != null && !file.exists())
			{
				file.createNewFile();
			}

			bos = new BufferedOutputStream(new FileOutputStream(file));

			int count = datas.size();

			// Chunks are written back to back in arrival order, reproducing the byte stream as
			// sent.
			for (int i = 0; i < count; i++)
			{
				bos.write(datas.get(i), 0, datas.get(i).length);
			}
			bos.close();
			// Only a file that has been fully written and closed is scanned and announced to the
			// gallery.
			updateMediaContent(file_name);
			return file_name;
		}
		catch (IOException e)
		{
			// Any I/O failure yields null, including one while resolving canonical paths. The
			// stream is closed first if it was opened.
			e.printStackTrace();

			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
			return null;
		}
	}

	private static boolean isInsideDirectory(File file, String directory) throws IOException
	{
		// Canonical paths resolve "." and ".." segments and symbolic links before the comparison.
		// Adding the separator keeps a sibling such as "/sd/Quick Transfer2/a.jpg" from matching
		// the base "/sd/Quick Transfer".
		String basePath = new File(directory).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	public void updateMediaContent(String path) // 파일에 대한 정보를 미디어 DB에 업데이트하고 갤러리에 데이터 갱신을 알린다.
	{
		mediaScannerConnectionScanFile(path);

		// The broadcast carries the saved path under "file_name" for gallery listeners.
		Intent intent = new Intent(ACTION_UPDATE_GALLERY);
		intent.putExtra("file_name", path);

		sendBroadcast(intent);
	}

	public void mediaScannerConnectionScanFile(String path)
	{
		String[] paths = new String[] { path };
		String[] mediaTypes = new String[] { Utils.getMimeType(path) };
		// No completion callback is passed, so the scan result is not reported back here.
		MediaScannerConnection.scanFile(this, paths, mediaTypes, null);
	}

	private void dbUpdate(String type, String file_name, String uri)
	{
		String uid = getConnectedDeviceUid();
		String basename = FileUtil.getBaseName(file_name);

		Cursor cursor;

		// Only the device uid, base name, shot type and URL are filled; the three remaining fields
		// are passed as null.
		DIDTOMedia mDIDTOMedia = new DIDTOMedia(uid, basename, type, uri, null, null, null);

		DIDBOpenHelper helper = new DIDBOpenHelper(getApplicationContext());
		helper.open();
		cursor = helper.getMatchMediaCursor(uid, basename);

		// One record is kept per device and base name: a repeated transfer with the same name
		// updates the first matching row instead of adding another.
		if (cursor.getCount() == 0)
		{
			Trace.d(TAG, "insertMedia uid :" + uid + ", basename =" + basename + ", shotType =" + type);
			helper.insertMedia(mDIDTOMedia);
		}
		else
		{
			cursor.moveToNext();
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			Trace.d(TAG, "updateMedia id " + id + ", uid =" + uid + ", basename =" + basename + ", shotType =" + type);
			helper.updateMedia(id, mDIDTOMedia);
		}

		if (cursor != null)
			cursor.close();

		helper.close();
	}

	private void syncThumbDir()
	{
	}

	public static String getMimeType(String url)
	{
		// Lowercasing with a fixed English locale keeps the extension lookup independent of the
		// device language. "IMG.JPG" yields "jpg", which the platform map resolves to
		// "image/jpeg".
		String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase(Locale.ENGLISH));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	public static String getConnectedDeviceUid()
	{
		// Defaults to an empty string when no SAP device is connected. Otherwise the device's
		// Bluetooth hardware address becomes the key for badge and media rows.
		String uid = "";

		if (BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo() != null)
		{
			BluetoothDevice mConnectedDevice = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
			uid = mConnectedDevice.getAddress();
		}

		return uid;
	}

	private void makeDBDirectory()
	{
		// Runs from onCreate, ahead of any transfer this service handles.
		String directory = FileUtil.getDefaultDBPath();
		FileUtil.makeDirectorys(directory);
	}

}
