/*
 * Runs as an Android service that downloads media from the camera over Wi-Fi on a worker thread,
 * `mDIDownloader`. It uses the Bluetooth event manager to request the Wi-Fi link and to send
 * command messages. `onCreate` builds the worker with `handler` and registers a stop receiver and
 * a data-channel listener. `onStartCommand` then takes the caller's `Messenger`, reuses or
 * replaces the worker, queues contents, and either asks for Wi-Fi or starts the thread.
 * `onWifiConnected` starts a thread that has not yet run. The worker posts status codes to
 * `handler`, which turns them into notification-service starts, media scans, database changes,
 * broadcasts and Bluetooth commands.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.download;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.datatype.DISchemaQuickAutoshareActivateRequestMessage;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDBOpenHelper;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.datatype.DIDTOMedia;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.notification.DINotificationManager;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.JSonUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.Utils;

import java.util.ArrayList;

import org.apache.commons.io.Charsets;

public class DIDownloadManager extends Service implements IBTEventListner {

    private static final String TAG = DIDownloadManager.class.getSimpleName();
    /**
     * Codes the worker posts to `handler`; codes 6, 7 and 9 are also forwarded to
     * `mBTProgressMessenger` through `sendBTProgressMessage`.
     */
    public static final int MESSAGE_DOWNLOAD_START = 0;
    public static final int MESSAGE_DOWNLOAD_UPDATE = 1;
    public static final int MESSAGE_DOWNLOAD_END = 2;
    public static final int MESSAGE_DOWNLOAD_FAIL = 3;
    public static final int MESSAGE_DOWNLOAD_NOT_FOUND = 4;
    public static final int MESSAGE_DOWNLOAD_DB_UPDATE = 5;
    public static final int MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE = 6;
    public static final int MESSAGE_DOWNLOAD_ACTIVATE_DISMISS = 7;
    public static final int MESSAGE_DOWNLOAD_COMPLETED = 8;
    public static final int MESSAGE_WIFI_CONNECTED = 9;

    /**
     * Static, so it outlives a single service instance; it is replaced only by a positive
     * "checkedCount" extra and sent with the download-start notification.
     */
    public static int checkedCount = 0;
    /**
     * The only action the registered receiver listens for; its view-ID extra uses the key
     * `ACTION_STOP_DOWNLOAD_VIEW_ID_OBJ`.
     */
    public static final String ACTION_STOP_DOWNLOAD = "btautotransfer_stop_download";
    public static final String ACTION_UPDATE_BTHANDLER = "btautotransfer_update_bthandler";
    public static final String ACTION_STOP_DOWNLOAD_VIEW_ID_OBJ = "btautotransfer_stop_download_view_id";
    public static final String ACTION_DOWNLOAD_ACTIVATE_DISMISS = "btautotransfer_download_activate_dismiss";

    public static final String ACTION_DISMISS_DOWNLOAD_SUCCEEDED = "btautotransfer_dismiss_download_succeeded";
    public static final String ACTION_DISMISS_DOWNLOAD_SUCCEEDED_OBJ = "btautotransfer_dismiss_download_succeeded_obj";

    public static final String ACTION_UPDATE_GALLERY = "btautotransfer_update_gellery";
    public static final String ACTION_UPDATE_OPTION_MENU = "btautotransfer_update_option_menu";

    public static final String EXTRA_MESSENGER = "btautotransfer_extra_messenger";

    /**
     * Keeps repeating the failure toast for a few seconds.
     */
    CountDownTimer mCountDownTimer = null;

    private DIDownloader mDIDownloader;

    private boolean isWifiConnected = false;
    /**
     * Holds -1 when no stop request is pending; the stop receiver sets it, and the
     * activate-dismiss case sends it on once and resets it.
     */
    private int mViewIDFromIntent = -1;
    // Messenger handed over by the starting component; used to report
    // download status back to it
    private Messenger mBTProgressMessenger = null;

    /**
     * Bound to the looper of the thread that creates the service, so messages posted by the worker
     * thread are handled there, where Toasts and service starts can run.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_DOWNLOAD_START: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_START");
                Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_START);
                intent.putExtra("checkedCount", checkedCount);
                startService(intent);

                break;
            }
            case MESSAGE_DOWNLOAD_UPDATE: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_UPDATE");
                Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_PROGRESS);
                // `msg.obj` must be an Integer percentage for this cast to succeed.
                intent.putExtra("download", (Integer) msg.obj);
                startService(intent);

                break;
            }
            case MESSAGE_DOWNLOAD_END: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_END");
                // `msg.obj` is the downloaded file path; it is added to the local media database
                // and scanned before the notification changes.
                updateMediaContent((String) msg.obj);
                Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_PROGRESS);
                intent.putExtra("download", 100);
                startService(intent);
                // The same intent is reused, so the notification first gets a 100% progress update
                // and then, on the second start, the end mode.
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_END);
                startService(intent);

                break;
            }
            case MESSAGE_DOWNLOAD_FAIL: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_FAIL");
                Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_FAIL);
                startService(intent);
                
                break;
            }
            case MESSAGE_DOWNLOAD_NOT_FOUND: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_NOT_FOUND");
                downloadNotFound((DatabaseMedia) msg.obj);
                break;
            }
            case MESSAGE_DOWNLOAD_DB_UPDATE: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_DB_UPDATE");
                // Removes the thumbnail file and its local gallery entry before deleting the row
                // from the auto-transfer database.
                deleteThumbFile((DatabaseMedia) msg.obj);
                dbDelete((DatabaseMedia) msg.obj);

                break;
            }
            case MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE");
                DISchemaQuickAutoshareActivateRequestMessage mQuickAutoShare = new DISchemaQuickAutoshareActivateRequestMessage(
                        true);
                // The serialized request has every "enumerance" replaced with "enum" before it is
                // sent as UTF-8 bytes. If serialization returns null, nothing is sent, but the
                // menu update and progress message below still happen.
                String msgg = JSonUtil.toJSon(mQuickAutoShare);
                if (msgg != null) {
                    BTEventListnerManager.getInstance().send(IBTEventListner.SAP_COMMAND_CHANNELID,
                            msgg.replace("enumerance", "enum").getBytes(Charsets.UTF_8));
                }
                // Turns the option menu off while the activation runs; the dismiss and completed
                // cases turn it back on.
                updateOptionMenu(false);
                sendBTProgressMessage(MESSAGE_DOWNLOAD_ACTIVATE_EXECUTE);
                break;
            }
            case MESSAGE_DOWNLOAD_ACTIVATE_DISMISS: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_ACTIVATE_DISMISS");
                DISchemaQuickAutoshareActivateRequestMessage mQuickAutoShare = new DISchemaQuickAutoshareActivateRequestMessage(
                        false);
                String msgg = JSonUtil.toJSon(mQuickAutoShare);
                if (msgg != null) {
                    msgg = msgg.replace("enumerance", "enum");
                    Trace.d(TAG, "JASON MESSAGE: " + msgg);
                    BTEventListnerManager.getInstance().send(IBTEventListner.SAP_COMMAND_CHANNELID, msgg.getBytes(Charsets.UTF_8));
                }
                sendBTProgressMessage(MESSAGE_DOWNLOAD_ACTIVATE_DISMISS);

                // The type and value of `msg.obj` pick the outcome. An `ArrayList` of Uris means
                // success. The strings "failed all", "Insufficient memory" and "successed some"
                // each pick a toast. Any other value, or null, shows nothing. `arg1` is only
                // logged.
                if (msg.obj!=null) {
                	 Trace.d(TAG, "Success all and arraysize is" + msg.arg1);
                	 if (msg.obj instanceof ArrayList) {
	             	 	Toast.makeText(getApplicationContext(), R.string.received_original_image,
	                                Toast.LENGTH_LONG).show();
						// The original image downloaded successfully. Update the
						// UI accordingly. A broadcast message will do the job.
						final ArrayList<Uri> uris = (ArrayList) msg.obj;
						final Intent intent = new Intent(ACTION_DISMISS_DOWNLOAD_SUCCEEDED);
						intent.putParcelableArrayListExtra(ACTION_DISMISS_DOWNLOAD_SUCCEEDED_OBJ, uris);
						Trace.d(TAG, "==> Downloaded files count: " + uris.size());
						sendBroadcast(intent);
                	 } else if ((msg.obj).equals("failed all")) {
                		final Toast mToast = Toast.makeText(getApplicationContext(), R.string.failed_download_original_image,
                                Toast.LENGTH_SHORT);
                		// Ticks about every 1000 ms for 6000 ms, re-showing the short toast so the
                		// failure text stays up for roughly six seconds; `onFinish` cancels it.
                		mCountDownTimer =  new CountDownTimer(6000, 1000) {
                			public void onTick(long millisUntilFinished) {
                				mToast.show();
                				Trace.d(TAG, "failed_download_original_image");
                			}

                			public void onFinish() {
                				mToast.cancel();
                			}
                		}.start();

        	 		 }else if ((msg.obj).equals("Insufficient memory")) {
        	 			 Trace.d(TAG, "memoryFreeSize Insufficient memory");
        	 			 Toast.makeText(getApplicationContext(), R.string.ml_insufficient_sd_card_mem,
                                 Toast.LENGTH_LONG).show();	
        	 		 }else if ((msg.obj).equals("successed some")) {
        	 			final Toast mToast = Toast.makeText(getApplicationContext(), R.string.failed_download_some_original_image,
                                Toast.LENGTH_SHORT);

        	 			// Same six-second repeat as above, for the partial-failure message; it
        	 			// replaces any earlier timer reference.
        	 			mCountDownTimer =  new CountDownTimer(6000, 1000) {
                			public void onTick(long millisUntilFinished) {
                				mToast.show();
                				Trace.d(TAG, "failed_download_some_original_image");
                			}

                			public void onFinish() {
                				mToast.cancel();
                			}
                		}.start();

        	 			
        	 		 }
        		 }
               
                // Re-enabled whatever the outcome, matching the disable in the execute case.
                updateOptionMenu(true);
                // A view ID stored by the stop receiver is broadcast once with the dismiss action
                // and cleared, so a later dismiss without a stop request sends nothing.
                if (mViewIDFromIntent != -1) {
                    Trace.d(TAG, "==> Sending intent for starting service: " + mViewIDFromIntent);
                    final Intent dismissIntent = new Intent(ACTION_DOWNLOAD_ACTIVATE_DISMISS);
                    dismissIntent.putExtra(ACTION_STOP_DOWNLOAD_VIEW_ID_OBJ, mViewIDFromIntent);
                    sendBroadcast(dismissIntent);
                    mViewIDFromIntent = -1;
                } else {
                    Trace.d(TAG, "==> Not running any service coz view ID -1");
                }

                break;
            }
            case MESSAGE_DOWNLOAD_COMPLETED: {
                Trace.d(TAG, "BTMESSAGE: MESSAGE_DOWNLOAD_COMPLETED");
                Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
                intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_DOWNLOAD_COMPLETED);
                startService(intent);

                // On completion, the Wi-Fi link is dropped and the worker interrupted, and the
                // local flag is cleared so the next start request asks for Wi-Fi again.
                BTEventListnerManager.getInstance().requestWifiDisconnection();
                if (mDIDownloader != null) {
                    mDIDownloader.interrupt();
                }
                setWifiConnected(false);
                updateOptionMenu(true);

                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Does nothing when no worker exists. Otherwise it records the requesting view ID (default -1)
     * and interrupts the worker; the later dismiss case uses that ID.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BroadcastReceiver in DIDownloadManager to stop QT download");
            final String action = intent.getAction();
            if (ACTION_STOP_DOWNLOAD.equals(action)) {
                if (mDIDownloader != null) {
                    mViewIDFromIntent = intent.getIntExtra(ACTION_STOP_DOWNLOAD_VIEW_ID_OBJ, -1);
                    Trace.d(TAG, "==> Got View From intent: " + mViewIDFromIntent);
                    mDIDownloader.interrupt();
                }
            }
        }
    };

    @Override
    public void onCreate() {

        Trace.d(TAG, "start onCreate()");
        super.onCreate();

        // `mBTProgressMessenger` is still null here, since `onStartCommand` has not run yet; it is
        // handed over later through `setMessenger`.
        mDIDownloader = new DIDownloader(handler, mBTProgressMessenger, getApplicationContext());
        // Both registrations here are undone in `onDestroy`.
        registBTEventListener();
        final IntentFilter intentFilter = new IntentFilter(ACTION_STOP_DOWNLOAD);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void registBTEventListener() {
        BTEventListnerManager.getInstance().registBTEventListener(IBTEventListner.SAP_DATA_CHANNELID,
                this);
    }

    /**
     * If the link is down, this only asks for Wi-Fi and shows a toast; the thread is then started
     * from `onWifiConnected`. If the flag says connected, it starts the thread only when its state
     * is `NEW` or `TERMINATED`.
     */
    private void requestWifiConnection() {

        boolean isWifiConnected = isWifiConnected();
        Trace.d(TAG, "isWifiConnected : " + isWifiConnected);

        if (!isWifiConnected) {
            BTEventListnerManager.getInstance().requestWifiConnection();
            Toast.makeText(getApplicationContext(), R.string.connection_wifi_connection, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Trace.d(TAG, "mDIDownloader.getState() " + mDIDownloader.getState());
            if ((mDIDownloader.getState() == Thread.State.NEW) || (mDIDownloader.getState() == Thread.State.TERMINATED)) {
                Trace.d(TAG, "mDIDownloader start");
                mDIDownloader.start();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            Trace.d(TAG, "DIDownloadManager onStartCommand");
            // A null intent makes this throw; the catch below logs it, and nothing is queued for
            // that start.
            Bundle extra = intent.getExtras();
            if (extra != null) {
                // Get the messenger to be used for sending Download percentage
                // to be shown in UI
                mBTProgressMessenger = (Messenger) extra.get(EXTRA_MESSENGER);
            }
            // Assign the messenger reference to DIDownloader
            if ((mDIDownloader != null) && (mDIDownloader.getState() != Thread.State.TERMINATED)) {
                mDIDownloader.setMessenger(mBTProgressMessenger);
            } else {
                mDIDownloader = new DIDownloader(handler, mBTProgressMessenger, getApplicationContext());
            }
            // Runs before `requestWifiConnection`, so contents are added before that call can
            // start the thread.
            mDIDownloader.addContents();
            requestWifiConnection();
            // Read after the connection request; zero or a missing extra leaves the previous
            // static count in place.
            if (intent.getExtras() != null && (intent.getExtras().getInt("checkedCount") > 0)) {
                checkedCount = intent.getExtras().getInt("checkedCount");
            }
        } catch (Exception e) {
            Trace.d(TAG, "Exception in DiDownload Manager onStartcommand");
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; callers talk to the service through start intents and the
        // `Messenger` extra.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Trace.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears any pending view ID, so a recreated service starts with no stop request.
        mViewIDFromIntent = -1;
        // Matches the registrations in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        BTEventListnerManager.getInstance().unregistBTEventListener(this);
        Trace.d(TAG, "onDestroy");
    }

    /**
     * Drops the worker and stops the service. `stopSelf` leads to `onDestroy`, which unregisters
     * the listener a second time and unregisters the receiver.
     */
    private void exit() {
        /* Unregist Wifi Event Listener */
        BTEventListnerManager.getInstance().unregistBTEventListener(this);
        mDIDownloader = null;
        this.stopSelf();
    }

    @Override
    public void onReceive(byte[] data) {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

        Trace.d(TAG, "onServiceDisconnected");
    }

    @Override
    public void onWifiConnected(boolean isWifiDirect, String cameraaddress, String phoneaddress) {

        // Starts the worker only from `NEW`, so a running or finished thread is not touched. The
        // caller is told about the connection only when a start happens.
        Trace.d(TAG, "onWifiConnected, mDIDownloader state" + mDIDownloader.getState());
        setWifiConnected(true);
        
        Trace.d(TAG, "mDIDownloader.getState() " + mDIDownloader.getState());
        if (mDIDownloader.getState() == Thread.State.NEW) {
            Trace.d(TAG, " mDIDownloader start");
            mDIDownloader.start();
            sendBTProgressMessage(MESSAGE_WIFI_CONNECTED);
        }
    }

    /**
     * Send various status messages to BTService
     */
    private void sendBTProgressMessage(int msg) {
        // With no `Messenger` nothing is sent. The pooled `Message` carries only `what`, and a
        // `RemoteException` is logged and dropped.
        if (mBTProgressMessenger != null) {
            Message messageForService = Message.obtain();
            messageForService.what = msg;
            try {
                mBTProgressMessenger.send(messageForService);
            } catch (RemoteException e) {
                e.printStackTrace();
                Trace.e(TAG, "RemoteException khaise.");
            }
        }
    }

    @Override
    public void onWifiDisconnected() {

        // Losing Wi-Fi shows a notification, interrupts the worker and marks the gallery's shared
        // status as `Stopped`. It then stops the whole service through `exit`.
        Trace.d(TAG, "onWifiDisconnected");
        Intent intent = new Intent(getApplicationContext(), DINotificationManager.class);
        intent.putExtra(DINotificationManager.KEY_MODE, DINotificationManager.MODE_WIFI_DISCONNECTED);
        startService(intent);
        if (mDIDownloader != null) {
            mDIDownloader.interrupt();
        }
        BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;

        setWifiConnected(false);
        exit();

    }

    /** Stores the download path and original URL in the matching media row. */
    private void dbUpdate(final DatabaseMedia media) {
        // The row is looked up by the connected device's Bluetooth address and the base name of
        // the media title. Only the first match gets the new download path and original URL.
        // Nothing changes when the cursor is null or empty, and the cursor is closed before the
        // helper.
        final String uid = getConnectedDeviceUid();
        final String BaseName = FileUtil.getBaseName(media.getTitle());
        // full path
        final String DownloadPath = media.getDownloadFilePath();
        final String OriginalURL = media.getOriginalImageURL();

        final DIDBOpenHelper dBOpenHelper = new DIDBOpenHelper(getApplicationContext());
        dBOpenHelper.open();
        final Cursor matchList = dBOpenHelper.getMatchMediaCursor(uid, BaseName);
        // update db
        if (matchList != null) {
            if (matchList.getCount() > 0) {
                matchList.moveToNext();
                final DIDTOMedia dtoMedia = dBOpenHelper.builder(BaseName);
                dtoMedia.setDownloadFilePath(DownloadPath);
                dtoMedia.setOriginalUrl(OriginalURL);
                final long id = matchList.getLong(matchList.getColumnIndex("_id"));
                Trace.d(TAG, "update Media id " + id + ", uid =" + uid + ", basename =" + BaseName + ", downloadPath ="
                        + DownloadPath + ", Original Url = " + OriginalURL);
                dBOpenHelper.updateMedia(id, dtoMedia);
            }
            matchList.close();
        }

        dBOpenHelper.close();
    }

    private void dbDelete(final DatabaseMedia media) {
        // Uses the same uid and base-name lookup as `dbUpdate`, but deletes the first matching row
        // instead of updating it.
        final String uid = getConnectedDeviceUid();
        final String BaseName = FileUtil.getBaseName(media.getTitle());
        final String DownloadPath = media.getDownloadFilePath();

        final DIDBOpenHelper dBOpenHelper = new DIDBOpenHelper(getApplicationContext());
        dBOpenHelper.open();
        final Cursor matchList = dBOpenHelper.getMatchMediaCursor(uid, BaseName);
        // delete the matching row
        if (matchList != null) {
            if (matchList.getCount() > 0) {
                matchList.moveToNext();
                final DIDTOMedia dtoMedia = dBOpenHelper.builder(BaseName);
                dtoMedia.setDownloadFilePath(DownloadPath);
                final long id = matchList.getLong(matchList.getColumnIndex("_id"));
                Trace.d(TAG, "delete Media id " + id + ", uid =" + uid + ", basename =" + BaseName + ", downloadPath ="
                        + DownloadPath);
                dBOpenHelper.deleteMedia(id);

            }
            matchList.close();
        }

        dBOpenHelper.close();
    }

    /**
     * Returns the Bluetooth address of the connected device, or "" when none is recorded; with ""
     * the database lookups match on an empty uid.
     */
    public static String getConnectedDeviceUid() {

        String deviceUid = "";
        if (BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo() != null) {
            final BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
            deviceUid = device.getAddress();
        }
        return deviceUid;
    }

    /**
     * Synchronized on the service. It records the file in the local media database, then asks the
     * system media scanner to index it.
     */
    public synchronized void updateMediaContent(String fileName) {

        Trace.d(TAG, "Scanning File: " + fileName);
        DatabaseManager.addForLocatMedia(getApplicationContext(), fileName);
        mediaScannerConnectionScanFile(fileName);
    }

    public void mediaScannerConnectionScanFile(String downloadPath) {

        // `scanFile` takes parallel arrays of paths and MIME types, here one entry each. The type
        // comes from `Utils.getMimeType`, and no completion callback is passed.
        final String[] strFiles = new String[1];
        strFiles[0] = downloadPath;

        final String[] strContentTypes = new String[1];
        strContentTypes[0] = Utils.getMimeType(downloadPath);
        MediaScannerConnection.scanFile(this, strFiles, strContentTypes, null);
    }

    public boolean isWifiConnected() {
        return isWifiConnected;
    }

    public void setWifiConnected(boolean isWifiConnected) {
        this.isWifiConnected = isWifiConnected;
    }

    private void deleteThumbFile(DatabaseMedia media) {
        final String extStoragePath = FileUtil.getDefaultStorage();
        // Builds `<default storage>/Quick Transfer/<title>.JPG`; for example, title `SAM_0001`
        // gives `…/Quick Transfer/SAM_0001.JPG`. The file is deleted, and the gallery broadcast
        // carries this path.
        final String URL = extStoragePath + "/" + "Quick Transfer" + "/" + media.getTitle() + ".JPG";
        FileUtil.deleteFile(URL);

        // ****update db *****/
        DatabaseManager.deleteForLocalMedia(getApplicationContext(), media);

        // ****update local gallery *****/
        updateMedia(URL, media);

    }

    private void downloadNotFound(DatabaseMedia media) {
        final String extStoragePath = FileUtil.getDefaultStorage();
        // Uses the same path as `deleteThumbFile`, but leaves the file in place; the database row
        // gets the download path and URL instead.
        final String URL = extStoragePath + "/" + "Quick Transfer" + "/" + media.getTitle() + ".JPG";
        // ****update db *****/
        dbUpdate(media);

        // ****update local gallery *****/
        updateMedia(URL, media);

    }

    public void updateMedia(String fileName, DatabaseMedia media) {
        // Receivers read the "file_name" and "media" extras to refresh the gallery view.
        final Intent intent = new Intent(ACTION_UPDATE_GALLERY);
        intent.putExtra("file_name", fileName);
        intent.putExtra("media", media);
        sendBroadcast(intent);
    }

    public void updateOptionMenu(boolean status) {
        // The "optionMenuStatus" extra is false while an activation runs and true once it is
        // dismissed or completed.
        final Intent intent = new Intent(ACTION_UPDATE_OPTION_MENU);
        intent.putExtra("optionMenuStatus", status);
        sendBroadcast(intent);
    }
    
    private void updateBThandler(){
    	final Intent intent = new Intent(ACTION_UPDATE_BTHANDLER);	
    	sendBroadcast(intent);
    }

}
