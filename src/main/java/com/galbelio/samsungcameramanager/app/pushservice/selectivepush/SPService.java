/*
 * Runs the phone side of a camera-to-phone push: it announces the phone to the camera with a HEAD
 * /sp/control request carrying NTS alive, listens on a server socket for the camera's uploads,
 * writes each pushed file to the default storage folder, and says byebye on exit. onCreate posts
 * handler message 3, which registers a Wi-Fi receiver and starts InitTask; SSC_Init then starts
 * RcvThread, whose accept loop hands each connection to ImageDownloader.start on that same thread.
 * The download reports through numbered handler messages that drive notifications, broadcasts,
 * fileQueue and the static received-file list. Message 24 ends the session through finishSafe,
 * which acts only once.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.pushservice.common.CommonUtils;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.Charsets;

public class SPService extends Service implements
        MediaScannerConnection.OnScanCompletedListener {

    public static final String ACTION_FROM_SP_SERVICE = "action_from_sp_service";
    /**
     * Notification ids: 1 is the received-files count notification built by notifyCount, 2 is the
     * progress notification built by notifyProgressbar and cancelled by notifyProgressbarReset.
     */
    private static final int NOTI_RECEIVE_DONE = 1;
    private static final int NOTI_RECEIVE_PROGRESS = 2;

    private static final Trace.Tag TAG = Trace.Tag.SP;
    private static int mResolutionSize = 0;
    /**
     * Set in onCreate and cleared in onDestroy; getInstance hands it out and may return null
     * outside that span.
     */
    private static SPService sp_obj = null;
    InboundTrans inboundTrans = null;
    public static Context mContext = null;
    /**
     * Port the phone listens on; it is sent to the camera in the Data-Server and Data-Port lines
     * and bound by RcvThread.
     */
    private static int mPhoneServerPORT = 18100;
    /**
     * Camera control port, 8100 until a handshake connects on another. SSC_Init sets it to the
     * port that connected, or to -1 after an unrecognized reply, which InitTask.onPostExecute
     * turns into message 73. SSC_DeInit connects to it.
     */
    public static int mCameraServerPORT = 8100;
    /**
     * When true at onCreate, setup is skipped, a toast is shown and the service finishes after 3
     * s; onCreate clears it again.
     */
    private static boolean configChanged = false;
    /**
     * Number of body chunks between progress messages, chosen per file in ImageDownloader.start
     * from the file size.
     */
    private static int updateInterval = 0;
    private static WifiManager mWifimanager = null;
    /**
     * Received files, newest first, shared statically with the list screen; ImageDownloader adds
     * at the head and deleteFromLocalMedia removes entries.
     */
    public static ArrayList<InboundTrans> mInboundTransList = new ArrayList<InboundTrans>();
    /**
     * save_cnt counts files received and is lowered when their media rows are deleted;
     * spServiceSave_cnt is zeroed each time a progress notification is built and raised by message
     * 51.
     */
    public static int save_cnt = 0;
    public static int spServiceSave_cnt = 0;

    // Control Channel
    private InetAddress mPhoneServerAddress = null;
    /**
     * Listening socket owned by RcvThread; RcvThread.quit closes it from another thread to break a
     * blocked accept.
     */
    private ServerSocket svSock = null;
    private RcvThread mRcvThread = null;
    /**
     * Full path of the file currently being written. It is set on the download thread and read on
     * the main thread by messages 63 and 64 and by the progress broadcasts, so it names the latest
     * download.
     */
    private String mCreateFilePath = null;
    private String mReceivedFilePath = null;

    /**
     * Count of files this service finished receiving, used only in the log.
     */
    private int image_file_idx = 0;
    /**
     * bAcceptRun gates the accept loop and each download; bRcvThreadRun records that RcvThread was
     * started so SSC_Init does not start it again.
     */
    private boolean bAcceptRun = false;
    private boolean bRcvThreadRun = false;
    

    // SSC Init & DeInit
    private InitTask sscTask = null;
    private DeInitTask sscTaskEx = null;
    /**
     * Busy flags for five receive slots; getAvailSock hands out the first false one, and each
     * download clears its own slot when it ends.
     */
    private boolean[] rcv_on = new boolean[5];
    /**
     * Set by a CONNECTED or CONNECTING network-state broadcast; a later disconnect acts only while
     * it is true and then clears it, so one loss posts message 52 once.
     */
    private boolean wifi_stat_conn = false;
    // Notificaion
    private NotificationManager mNotificationManager;
    private Thread notiThread = null;
    private Notification.Builder mBuilder = null;
    private Notification.Builder mCountBuilder = null;
    CharSequence tickerText = "";
    long when = System.currentTimeMillis();
    /**
     * Percent of the current file received, written by the download thread and read every 250 ms
     * by NotiThread.
     */
    private int g_progress_percent = 0;
    private int pre_progress_percent;
    CountDownTimer mCountDownTimer = null;
    private boolean isHeaderError = false;
    /**
     * Cleared by onStartCommand; while true, notifyCount sets the notification defaults to none
     * before posting.
     */
    private boolean isBackGround = false;
    private boolean isFileSaveError = false;
    private boolean isHomeKeyPressed = false;
    /**
     * True once the camera answered the alive request with 200 OK; it gates sending byebye and is
     * cleared by SSC_DeInit, finishSafe and the Wi-Fi receiver.
     */
    private boolean dscConnected = false;
    /**
     * Connection info captured by message 3; DeInitTask sends byebye with it rather than with its
     * task argument.
     */
    private WifiInfo mWifiInfo;
    /**
     * Paths of files whose transfer began (message 63), oldest first; message 51, a save error or
     * a back-key exit removes the head.
     */
    private Queue<String> fileQueue = null;
    /**
     * Set by each progress message 62 and cleared by 51 and 64; the timer started in message 51
     * resets the progress notification only if no new progress arrived meanwhile.
     */
    private boolean progressing = false;
    private boolean bReject = false;
    private WifiStateChangedReceiverForAppClose mWifiStateChangedReceiverForAppClose = null;
    private SdcardStateChangedReceiver sdcardStateChangedReceiver = new SdcardStateChangedReceiver();
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Set when a header parses as type 3; the download then answers 200 OK, posts message 24 and
     * closes.
     */
    private boolean isGetCommand = false;
    /**
     * Makes finishSafe one-shot for this instance; it is never cleared.
     */
    private boolean isFinished = false;

    /**
     * Last progress state broadcast for types 62 to 64, returned by getLastDownloadedFileInfo.
     */
    SPDownloaded mSPDownloaded = new SPDownloaded();

    /**
     * Snapshot of the last progress broadcast; mFileSize and mRcvSize are the message arguments,
     * in thousands of bytes, and the object is updated in place on the main thread.
     */
    public static class SPDownloaded {
        long mHandlerType;
        int mProgPercent;
        long mFileSize;
        long mRcvSize;
        String mFilePath;
    }

    synchronized public static SPService getInstance() {
        if (sp_obj == null) {
            Trace.d(TAG, "sp_obj is null!");
        }
        return sp_obj;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            super.onStartCommand(intent, flags, startId);

        Trace.d(TAG, "**** onresume");
        isBackGround = false;
        Trace.d(TAG, "onResume() ended dscConnected : " + dscConnected);
        Trace.d(TAG, "isBackGround false");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Trace.i(TAG, "onDestroy()");
        exitAfterSendByeBye("Exit_Pressed");
        exit();
        sp_obj = null;
        super.onDestroy();

        // When CMUtil.isForceClose reports true the main thread sleeps 3 s here, which leaves the
        // byebye task, running on its own thread, that long before onDestroy returns.
        ActivityManager sAct = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (CMUtil.isForceClose(sAct)) {
            SystemClock.sleep(3000);
        }
    }

    private void waitPreviousDownloading() {
        // Polls slot 0 at most ten times at 100 ms, so it returns as soon as slot 0 is free or
        // after about one second either way.
        int roopCnt = 10;
        while (roopCnt-- > 0) {
            if (!rcv_on[0])
                break;
            else
                SystemClock.sleep(100);
        }
    }

    // AvailSock
    public int getAvailSock() {
        // Returns the lowest free slot index from 0 to 4, or -1 when all five are busy; RcvThread
        // then goes round its loop and asks again without waiting.
        int ret = -1;

        Trace.d(TAG, "getAvailSock");
        for (int i = 0; i < 5; i++) {
            if (rcv_on[i] == false) {
                return i;
            } else {
                Trace.d(TAG, "rcv_on[" + i + "] is true");
            }
        }

        return ret;
    }

    // Reset byte array
    public boolean barray_reset(byte[] barray) {
        // Zeroes the array in place and returns true; an empty array returns true at once.
        for (int i = 0; i < barray.length; i++)
            barray[i] = 0;
        return true;
    }

    // Make http response
    public byte[] make_resp(String err_code) {
        String ret_str;

        // Only "0" yields 200 OK with an empty body; any other code yields a 500 status carrying
        // it, e.g. "2502" gives "HTTP/1.1 500 Internal Server Error\r\nSub-ErrorCode:
        // 2502\r\n\r\n". A null code throws NullPointerException.
        if (err_code.equals("0")) {
            ret_str = "HTTP/1.1 200 OK" + "\r\n" + "Content-Length: 0" + "\r\n"
                    + "Sub-ErrorCode: " + err_code + "\r\n\r\n";
        } else {
            ret_str = "HTTP/1.1 500 Internal Server Error" + "\r\n"
                    + "Sub-ErrorCode: " + err_code + "\r\n\r\n";
        }

        Trace.d(TAG, "make_resp : " + err_code);
        return ret_str.getBytes(Charsets.UTF_8);
    }

    @Override
    public void onCreate() {
        // The handler field already exists here because field initializers ran in the constructor,
        // so messages posted below run on the main thread after onCreate returns.
        super.onCreate();
        mContext = getApplicationContext();
        sp_obj = this;
        mWifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        

        Intent intentActivity = new Intent(getApplicationContext(), InboundTransferActivity.class);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP
                + Intent.FLAG_ACTIVITY_NEW_TASK);

        // Normal start: make sure the storage folder exists, clear the slots, create but do not
        // start RcvThread, create the queue, then post message 3 to register the Wi-Fi receiver
        // and begin the handshake.
        if (!configChanged) {

            File file_path = new File(CommonUtils.getDefaultStorage());

            // A path that does not exist is never a directory, so this tests only for absence; a
            // failed mkdirs is only left unlogged, not treated as an error.
            if (!file_path.exists() && !file_path.isDirectory()) {

                boolean tf = file_path.mkdirs();
                if(tf) Trace.d(TAG, "file_path.mkdirs() ==> " + tf);
            }
            for (int i = 0; i < 5; i++) {
                rcv_on[i] = false;
            }
            if (mRcvThread == null) {
                Trace.d(TAG, "create RcvThread");
                mRcvThread = new RcvThread();
            }
            fileQueue = new LinkedList<String>();
            mHandler.sendEmptyMessage(3);

            Trace.e(TAG, "mWifimanager.isWifiEnabled() : " + mWifimanager.isWifiEnabled());
            Trace.e(TAG, "dscConnected : " + dscConnected);

            // dscConnected is still false here because message 3 has not run yet, so dialog 1005
            // opens whenever Wi-Fi is enabled.
            if (mWifimanager.isWifiEnabled() && !dscConnected) {
                shorDialogActivityOrSentBoradcast(1005, null);
            }

            mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Partial wake lock keeps the CPU running; RcvThread holds it around each download and
            // skips it when this branch did not run.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SSC_WAKE_LOCK");

        } else {
            Trace.d(TAG, "onCreate  configChanged is true");
            Toast.makeText(mContext, R.string.rvf_changed_system_setting, Toast.LENGTH_SHORT).show();
            configChanged = false;

            // With a configuration change pending the service does no setup and finishes after 3 s
            // through message 24 with a null reason, which finishSafe maps to beforefinish(0).
            mHandler.sendEmptyMessageDelayed(24, 3000);
        }

    }

    private void registerDisconnectReceiver() {
        // Listens for Wi-Fi Direct connection changes when CMService reports a Wi-Fi Direct link,
        // otherwise for network state changes; supplicant changes are watched in both cases.
        // finishSafe unregisters this receiver.
        mWifiStateChangedReceiverForAppClose = new WifiStateChangedReceiverForAppClose();
        IntentFilter filter = new IntentFilter();

        if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        } else {
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        }

        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(mWifiStateChangedReceiverForAppClose, filter);
    }

    private boolean bDownloading() {
        if (isBackGround) {

            if (pre_progress_percent != g_progress_percent) {
                for (int i = 0; i < 5; i++) {
                    if (rcv_on[i])
                        return true;
                }
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private int SSC_Init(int rcvedCameraServerPORT) throws java.io.IOException {
        // Returns 1 after a 200 OK, -1 after any other reply, and 0 when Wi-Fi is off or the
        // exchange throws before a reply is classified. The reply is judged by substring match on
        // the first read chunk containing a newline, or on everything read if the camera closes
        // first.
        int initState = 0;
        String phoneServerIP, cameraServerIP;
        Trace.d(TAG, "-----------------------------SSC_Init()");

        WifiInfo wifiInfo = mWifimanager.getConnectionInfo();

        if (mWifimanager.isWifiEnabled()) {

            // Both addresses come from CMInfo; the phone IP is also resolved into
            // mPhoneServerAddress, which RcvThread binds to, and it is left unchanged if resolving
            // fails.
            phoneServerIP = CMInfo.getInstance().getPhoneIP();
            cameraServerIP = CMInfo.getInstance().getConnectedCameraIP();

            Trace.d(TAG, "-----------------------------SSC_Init-----------------------------------------");
            Trace.d(TAG, "-----------------------------cameraServerIP" + " \t\t  : " + cameraServerIP);
            Trace.d(TAG, "-----------------------------rcvedCameraServerPORT : " + rcvedCameraServerPORT);
            Trace.d(TAG, "-----------------------------phoneServerIP" + " \t \t  : " + phoneServerIP);
            Trace.d(TAG, "-----------------------------mPhoneServerPORT      : " + mPhoneServerPORT);
            Trace.d(TAG, "------------------------------------------------------------------------------");

            try {
                mPhoneServerAddress = InetAddress.getByName(phoneServerIP);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            // RcvThread is started before the camera is contacted, so it binds the listening port
            // while the handshake runs; bRcvThreadRun keeps a second call in the same run from
            // starting it again.
            bAcceptRun = true;
            if (!bRcvThreadRun) {
                bRcvThreadRun = true;
                Trace.d(TAG, "-----------------------------start RcvThread");
                mRcvThread.start();
            }

            boolean isOldCamera = false;
            if (wifiInfo != null) {
                isOldCamera = CMUtil.checkOldVersionSmartCameraApp(wifiInfo.getSSID());
            }

            String accessMethod;
            // Access-Method is nfc only for an NFC launch to a camera whose SSID
            // CMUtil.checkOldVersionSmartCameraApp flags; every other case sends manual.
            if (CMInfo.getInstance().getIsNFCLaunch() && isOldCamera) {
                accessMethod = "nfc";
            } else {
                accessMethod = "manual";
            }

            Trace.d(TAG, "[SP]accessMethod : " + accessMethod);

            StringBuffer sb = new StringBuffer();
            if (wifiInfo != null) {
                // Join request: the User-Agent carries the lowercased Wi-Fi MAC, Data-Server and
                // Data-Port name where the camera should push, NTS alive marks the join and
                // HOST-PNumber carries the line number from CommonUtils. The empty line ends the
                // header; with null wifiInfo the buffer stays empty.
                sb.append("HEAD /sp/control HTTP/1.1")
                            .append("\r\n")
                            .append("Host: ")
                            .append("192.168.104.1")
                            .append(":")
                            .append(rcvedCameraServerPORT)
                            .append("\r\n")
                            .append("User-Agent: SEC_SP_")
                            .append(wifiInfo.getMacAddress().toLowerCase(Locale.ENGLISH))
                            .append("\r\n")
                            .append("Data-Server : ")
                            .append(phoneServerIP).append(":").append(mPhoneServerPORT)
                            .append("\r\n").append("Data-Port : ")
                            .append(mPhoneServerPORT).append("\r\n")
                            .append("NTS : alive")
                            .append("\r\n")
                            .append("HOST-PNumber : ")
                            .append(CommonUtils.getLineNumber(getApplicationContext()))
                            .append("\r\n").append("Access-Method : ").append(accessMethod)
                            .append("\r\n\r\n");
                        }

            try {
                Trace.d(TAG, "cameraServerIP:" + cameraServerIP + ", rcvedCameraServerPORT : " + rcvedCameraServerPORT);

                clientSocket = new Socket();

                SocketAddress addr = new InetSocketAddress(cameraServerIP, rcvedCameraServerPORT);
                // Connect waits at most 10 s; the port is recorded only after the connection
                // succeeds, so SSC_DeInit later targets the port that worked.
                clientSocket.connect(addr, 10000);

                mCameraServerPORT = rcvedCameraServerPORT;
                Trace.d(TAG, "Connected Port Num : " + mCameraServerPORT);

                bos = new BufferedOutputStream(clientSocket.getOutputStream());

                Trace.d(TAG, sb.toString());
                bos.write(sb.toString().getBytes(Charsets.UTF_8));
                bos.flush();
                Trace.d(TAG, "Performance Check Point : Discovery Request.");

                bis = new BufferedInputStream(clientSocket.getInputStream());

                byte[] buf = new byte[256];
                StringBuffer sb1 = new StringBuffer();

                Trace.d(TAG, "Camera Response Waiting...");

                while (true) {
                    // Reads up to 256 bytes at a time; -1 means the camera closed the connection,
                    // and the text gathered so far is classified as it stands.
                    int len = bis.read(buf, 0, buf.length);
                    if (len == -1) {
                        String str = sb1.toString();
                        Trace.e(TAG, "Performance Check Point : Camera Response Received.");
                        Trace.d(TAG, str.toString());

                        // Camera Response
                        if (str.contains("200 OK")) {
                            Trace.d(TAG, "Camera has Accept");
                            initState = 1;
                            dscConnected = true;

                            Trace.d(TAG, "SSC_Init() ended dscConnected : " + dscConnected);

                        } else if (str.contains("503 Service Unavailable")) {
                            // 503 and 401 each post a message, 74 and 73, that broadcasts the
                            // error to the main screen and finishes the service; both also stop
                            // the accept loop flags and set bReject.
                            Trace.d(TAG, "SSC_init Camera Not Accept - 503 Service Unavailable");
                            initState = -1;
                            mHandler.sendEmptyMessage(74);
                            bReject = true;
                            bAcceptRun = false;
                            bRcvThreadRun = false;
                        } else if (str.contains("401 Unauthorized")) {
                            Trace.d(TAG, "SSC_init Camera Not Accept - 401 Unauthorized");
                            initState = -1;
                            mHandler.sendEmptyMessage(73);
                            bReject = true;
                            bAcceptRun = false;
                            bRcvThreadRun = false;
                        } else {
                            // An unrecognized reply posts nothing itself; the port becomes -1,
                            // which InitTask.onPostExecute reports as message 73.
                            Trace.d(TAG, "SSC_init Camera Invalid Response");
                            initState = -1;
                            mCameraServerPORT = -1;
                            bReject = true;
                            bAcceptRun = false;
                            bRcvThreadRun = false;
                        }
                        break;
                    } else {
                        // Classification waits only for a chunk with a newline, e.g. "HTTP/1.1 200
                        // OK\r\n" in the first read gives 1 without reading the rest of the reply.
                        String s = new String(buf, 0, len, Charsets.UTF_8);
                        sb1.append(s);
                        if (s.indexOf("\n") != -1) {
                            String str = sb1.toString();
                            Trace.e(TAG, "Performance Check Point : Camera Response Received.");
                            Trace.d(TAG, str.toString());

                            // Camera Response
                            if (str.contains("200 OK")) {
                                Trace.d(TAG, "Camera has Accept");
                                initState = 1;
                                dscConnected = true;

                                Trace.d(TAG, "SSC_Init() ended dscConnected : " + dscConnected);

                            } else if (str.contains("503 Service Unavailable")) {
                                Trace.d(TAG, "SSC_init Camera Not Accept - 503 Service Unavailable");
                                initState = -1;
                                mHandler.sendEmptyMessage(74);
                                bReject = true;
                                bAcceptRun = false;
                                bRcvThreadRun = false;
                            } else if (str.contains("401 Unauthorized")) {
                                Trace.d(TAG, "SSC_init Camera Not Accept - 401 Unauthorized");
                                initState = -1;
                                mHandler.sendEmptyMessage(73);
                                bReject = true;
                                bAcceptRun = false;
                                bRcvThreadRun = false;
                            } else {
                                Trace.d(TAG, "SSC_init Camera Invalid Response");
                                initState = -1;
                                mCameraServerPORT = -1;
                                bReject = true;
                                bAcceptRun = false;
                                bRcvThreadRun = false;
                            }
                            break;
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
                Trace.d(TAG, "SSC_init SocketTimeoutException : " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Trace.d(TAG, "SSC_init IOException : " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Trace.d(TAG, "SSC_init IllegalArgumentException : " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The streams and socket are fields shared with SSC_DeInit; the inner catch
                // absorbs any close failure, including a null stream when connect failed before
                // the streams were set.
                try {
                    bos.close();
                    bis.close();
                    clientSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return initState;
    }

    private boolean SSC_DeInit(WifiInfo wifiInfo) throws java.io.IOException {

        // Sends NTS byebye to mCameraServerPORT with a 3 s connect timeout. Any reply line, or a
        // close by the camera, clears dscConnected and returns true whatever the status; false
        // comes back only when Wi-Fi is off or an exception ends the exchange first.
        boolean isDeInited = false;
        Trace.d(TAG, "SSC_DeInit()");
        String phoneServerIP, cameraServerIP;

        // DeInitTask passes mWifiInfo, which is null if message 3 never ran; the current
        // connection info is used then.
        if (wifiInfo == null) {
            wifiInfo = mWifimanager.getConnectionInfo();
        }

        if (mWifimanager.isWifiEnabled()) {

            phoneServerIP = CMInfo.getInstance().getPhoneIP();
            cameraServerIP = CMInfo.getInstance().getConnectedCameraIP();

            Trace.d(TAG, "-----------------------------SSC_DeInit-----------------------------------------");
            Trace.d(TAG, "-----------------------------cameraServerIP" + " \t\t: " + cameraServerIP);
            Trace.d(TAG, "-----------------------------mCameraServerPORT   : " + mCameraServerPORT);
            Trace.d(TAG, "-----------------------------phoneServerIP" + " \t\t: " + phoneServerIP);
            Trace.d(TAG, "-----------------------------mPhoneServerPORT" + " \t: " + mPhoneServerPORT);
            Trace.d(TAG, "-------------------------------------------------------------------------------");

            StringBuffer sb = new StringBuffer();
            if (wifiInfo != null) {
                // Same header shape as the join request without HOST-PNumber and Access-Method,
                // with NTS byebye marking the leave.
                sb.append("HEAD /sp/control HTTP/1.1").append("\r\n")
                            .append("Host: ")
                            .append("192.168.104.1")
                            .append(":")
                            .append("8100")
                            .append("\r\n")
                            .append("User-Agent: SEC_SP_")
                            .append(wifiInfo.getMacAddress().toLowerCase(Locale.ENGLISH))
                            .append("\r\n")
                            .append("Data-Server : ")
                            .append(phoneServerIP).append(":").append(mPhoneServerPORT)
                            .append("\r\n").append("Data-Port : ")
                            .append(mPhoneServerPORT).append("\r\n").append("NTS : byebye")
                            .append("\r\n\r\n");
                        }

            try {
                Trace.d(TAG, "cameraServerIP:" + cameraServerIP + ", mCameraServerPORT : " + mCameraServerPORT);

                clientSocket = new Socket();

                SocketAddress addr = new InetSocketAddress(cameraServerIP, mCameraServerPORT);
                clientSocket.connect(addr, 3000);

                bos = new BufferedOutputStream(clientSocket.getOutputStream());
                bos.write(sb.toString().getBytes(Charsets.UTF_8));
                bos.flush();
                Trace.d(TAG, sb.toString());

                bis = new BufferedInputStream(clientSocket.getInputStream());

                byte[] buf = new byte[256];
                StringBuffer sb1 = new StringBuffer();

                while (true) {
                    int len = bis.read(buf, 0, buf.length);
                    if (len == -1) {
                        String str = sb1.toString();
                        Trace.d(TAG, "Camera Response Received.");
                        Trace.d(TAG, str.toString());

                        // Camera Response
                        if (str.contains("200 OK")) {
                            Trace.d(TAG, "Camera has Accept");
                            dscConnected = false;
                            isDeInited = true;
                            Trace.d(TAG, "SSC_DeInit() ended dscConnected : " + dscConnected);
                        } else if (str.contains("500 Internal Server Error")) {
                            Trace.d(TAG, "Camera has Not Accept");
                        } else {
                            Trace.d(TAG, "Camera No Responce");
                        }
                        // Reached for every reply, so a 500 or unknown reply still counts as
                        // deinitialized.
                        dscConnected = false;
                        isDeInited = true;
                        Trace.d(TAG, "SSC_DeInit() ended dscConnected : " + dscConnected);
                        break;
                    } else {
                        String s = new String(buf, 0, len, Charsets.UTF_8);
                        sb1.append(s);
                        if (s.indexOf("\n") != -1) {
                            String str = sb1.toString();
                            Trace.d(TAG, "Camera Response Received.");
                            Trace.d(TAG, str.toString());

                            // Camera Response
                            if (str.contains("200 OK")) {
                                Trace.d(TAG, "Camera has Accept");
                                dscConnected = false;
                                isDeInited = true;
                                Trace.d(TAG, "SSC_DeInit() ended dscConnected : " + dscConnected);
                            } else if (str.contains("500 Internal Server Error")) {
                                Trace.d(TAG, "Camera has Not Accept");
                            } else {
                                Trace.d(TAG, "Camera No Responce");
                            }
                            dscConnected = false;
                            isDeInited = true;
                            Trace.d(TAG, "SSC_DeInit() ended dscConnected : " + dscConnected);

                            break;

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                    bis.close();
                    clientSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isDeInited;
    }

    public void exitAfterSendByeBye(String reason) {
        // Stops the progress thread, sends byebye in the background when the camera had accepted
        // the phone, and for a back-key exit deletes the head of fileQueue with its media row. The
        // shutdown itself is message 24 with the reason, 500 ms later, which calls finishSafe on
        // the main thread.
        if (notiThread != null) {
            notiThread.interrupt();
        }
        notiThread = null;

        if (dscConnected) {
            sscTaskEx = new DeInitTask();
            // The shared thread pool runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            sscTaskEx.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, mWifiInfo);
            Trace.d(TAG, " ================== SSC ByeBye Message Send Complete. ==================");
        }

        if (reason.equals("BackKey_Pressed")) {

            // The head of the queue is the oldest transfer that began and was not yet marked done
            // by message 51.
            if (!fileQueue.isEmpty()) {
                mReceivedFilePath = fileQueue.poll();
                File file = new File(mReceivedFilePath);
                if (file.exists()) {
                    boolean tf = file.delete();
                    if(tf) Trace.d(TAG, "file.delete() ==> " + tf);
                    deleteFromLocalMedia(mReceivedFilePath);
                }
                Trace.d(TAG, "exitAfterSendByeBye  exit during downloaing image file");
            }
        }

        Trace.d(TAG, "exitAfterSendByeBye, send message App close beacuseof : " + reason);
        Message msg = mHandler.obtainMessage(24, reason);
        mHandler.sendMessageDelayed(msg, 500);
    }

    private class InitTask extends AsyncTask<WifiInfo, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "InitTask onPreExecute()");
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(WifiInfo... params) {

            // Ignores its argument and handshakes on the current mCameraServerPORT, 8100 unless an
            // earlier connect changed it; the result is only logged and true is always returned.
            Trace.d(TAG, "InitTask doInBackground() ===> mCameraServerPORT : " + mCameraServerPORT);
            try {
                if (SSC_Init(mCameraServerPORT) != 0) {
                    Trace.d(TAG, "InitTask doInBackground() ===> Client Socket Received successfully");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Trace.d(TAG, "InitTask onPostExecute()");
            // Runs on the main thread after the handshake; -1 is set only by an unrecognized
            // camera reply.
            if (mCameraServerPORT == -1) {
                mHandler.sendEmptyMessage(73);
            }
            super.onPostExecute(result);
        }

    }

    private class DeInitTask extends AsyncTask<WifiInfo, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(WifiInfo... params) {

            // Uses the mWifiInfo field rather than its argument; an IOException from the exchange
            // is logged and the task still reports true.
            try {
                SSC_DeInit(mWifiInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    public void exit() {
        // Same as finishSafe with the Exit_Pressed reason, so CMService gets beforefinish(0); no
        // byebye is sent from here.
        finishSafe("Exit_Pressed");
    }

    /**
     * Runs once. Stops accepting, cancels the init task (a byebye already started still goes out),
     * shuts down RcvThread and drops the receiver. It then tells CMService how the session ended
     * and stops the service.
     * ByeBye_StandBy passes 1 to beforefinish, Low_Battery passes 2, and any other reason passes
     * 0.
     */
    public void finishSafe(String reason) {
        if (isFinished) {
            return;
        }
        isFinished = true;
        dscConnected = false;
        bAcceptRun = false;
        bRcvThreadRun = false;
        if (notiThread != null) {
            notiThread.interrupt();
        }
        notiThread = null;
        // notifyProgressbarReset uses mNotificationManager, hence the null check.
        if (mNotificationManager != null) {
            notifyProgressbarReset();
        }
        notiThread = null;
        if (sscTask != null)
            sscTask.cancel(true);
        isGetCommand = false;

        if (mRcvThread != null) {
            Trace.d(TAG, "finishSafe interrupt RcvThread");
            // quit closes the listening socket, which makes a blocked accept throw; an interrupt
            // alone does not wake accept. The check below waits one fixed second if the thread is
            // still alive rather than joining it.
            mRcvThread.quit();
            mRcvThread.interrupt();
            if (mRcvThread.isAlive()) {
                try {
                    SystemClock.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mRcvThread = null;
        }

        try {
            // unregisterReceiver throws when the receiver is null or was never registered, as when
            // message 3 did not run; that is logged and ignored.
            unregisterReceiver(mWifiStateChangedReceiverForAppClose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Trace.d(TAG, "Selective Push is finishing...");

        if(CMService.getInstance() != null) {

            if ("ByeBye_StandBy".equals(reason)) {
                Trace.i(TAG, "finishSafe set CMService restart search true");
                CMService.getInstance().beforefinish(1);
            } else if ("Low_Battery".equals(reason)) {
                Trace.i(TAG, "finishSafe set CMService with Low Battery");
                if (CMService.getInstance() != null) {
                    CMService.getInstance().beforefinish(2);
                }
            } else {
                Trace.i(TAG, "finishSafe set CMService restart search false");
                CMService.getInstance().beforefinish(0);
            }
        }

        // stopSelf leads to onDestroy, whose own call to exit then returns at once through
        // isFinished.
        stopSelf();
    }

    public class RcvThread extends Thread {
        public void quit() {
            // Closes the listening socket from the calling thread so accept returns with an
            // exception and run ends.
            if (svSock != null) {
                try {
                    svSock.close();
                    Trace.d(TAG, "Server Socket close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void run() {
            try {
                Trace.i(TAG, "SSC RcvThread Run...");

                // Binds mPhoneServerPORT with backlog 0, which lets the platform pick its default;
                // a null mPhoneServerAddress makes the socket accept on any local address.
                svSock = new ServerSocket(mPhoneServerPORT, 0, mPhoneServerAddress);
                Trace.i(TAG, "SSC RcvThread Server Socket Created.");
                socket_idx = 0;
                // Connections are served one at a time: ImageDownloader.start runs on this thread,
                // so the next accept waits until the current transfer has finished.
                while (true) {
                    // bAcceptRun is checked only between accepts; clearing it takes effect after
                    // the next accept returns, or when quit closes the socket under a blocked
                    // accept.
                    if (bAcceptRun == true) {
                        socket_idx = getAvailSock();
                        if (socket_idx != -1) {
                            Trace.i(TAG, "SSC RcvThread Server Socket Waiting..." + svSock + ":" + socket_idx);

                            Trace.i(TAG, "SSC RcvThread Server Socket Acept.");
                            Trace.i(TAG, "socket_idx1: " + socket_idx);
                            Socket client = svSock.accept();

                            // An interrupt that came while accept was blocked means the service is
                            // finishing, so the new client is dropped and the loop ends.
                            if (!isInterrupted()) {
                                // The slot is marked busy before the download starts;
                                // ImageDownloader frees it in its finally block.
                                rcv_on[socket_idx] = true;

                                try {
                                    svSockReceiveBufferSize = svSock.getReceiveBufferSize();
                                    Trace.d(TAG, "svSock.getReceiveBufferSize() : " + svSock.getReceiveBufferSize());
                                } catch (Exception e) {
                                    Trace.d(TAG, "Exception occurred");
                                }

                                if (mWakeLock != null) {
                                    // The wake lock is held for exactly the synchronous download
                                    // below and released once it returns.
                                    mWakeLock.acquire();
                                }

                                ImageDownloader imageDownloader = new ImageDownloader(client, socket_idx);

                                waitPreviousDownloading();

                                imageDownloader.start();

                                if (mWakeLock != null) {
                                    if (mWakeLock.isHeld()) {
                                        mWakeLock.release();
                                    }
                                }
                            } else {
                                // Received server socket accept after end
                                Trace.d(TAG, "RcvThread interrupted");
                                client.close();
                                svSock.close();

                                Trace.d(TAG, "Server Socket close");
                                break;
                            }
                        } else {
                            Trace.d(TAG, "No available socket");
                        }
                    } else {
                        svSock.close();

                        Trace.d(TAG, "Server Socket close");
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // svSock is null if the ServerSocket constructor failed; the resulting exception
                // is caught here as well.
                try {
                    svSock.close();
                    Trace.d(TAG, "Server Socket close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Trace.d(TAG, "RcvThread exit run");
        }
    }

    /**
     * Handles one pushed transfer on the caller's thread: find the header in the first chunk,
     * reply 100 Continue, stream the body to a file, then answer with make_resp and report through
     * handler messages. Its outer finally always frees the receive slot.
     */
    public class ImageDownloader {
        FileOutputStream fos;
        String mFileName;
        private TimerTask mTimer;
        InputStream inStream = null;
        OutputStream outStream = null;
        BufferedOutputStream dos = null;
        BufferedInputStream dis = null;
        File mReceivingFile = null;
        boolean isDuplicateFile = false;
        // made when first used: a Timer is a thread, and most transfers never use it
        private Timer timer = null;
        protected Socket socket;
        int sock_idx;

        public ImageDownloader(Socket socket, int sock_idx) {
            this.socket = socket;
            this.sock_idx = sock_idx;
            // The socket's streams are taken now; if that throws they stay null.
            try {
                inStream = socket.getInputStream();
                outStream = socket.getOutputStream();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        public String getFileName() {
            return mFileName;
        }

        private void startTimer() {
            Trace.d(TAG, "startTimer");
            mTimer = new TimerTask() {
                @Override
                public void run() {
                    Trace.d(TAG, "Blocking....");
                    rcv_on[sock_idx] = false;
                    try {
                        if (dis != null) {
                            dis.close();
                            dis = null;
                        }
                        if (dos != null) {
                            dos.close();
                            dos = null;
                        }
                    } catch (IOException e) {
                        Trace.d(TAG, "IOException 03");
                        e.printStackTrace();
                    }
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(mTimer, 1000);
        }

        private void stopTimer() {
            Trace.d(TAG, "stopTimer");
            mTimer.cancel();
        }

        private void start() {
            try {
                // Header reads use 512-byte chunks; once the header is parsed, length is re-chosen
                // from the file size.
                int length = 512;
                long receiving_size = 0, file_size = 0;
                int buffer_size = 102400;
                byte[] buf = new byte[buffer_size];
                boolean bHeaderParseCompleted = false;

                Trace.d(TAG, "ImageDownloader Start, bAcceptRun : " + bAcceptRun);
                // A transfer arriving after the accept loop was told to stop is closed without any
                // reply.
                if (!bAcceptRun) {
                    socket.close();
                    return;
                }

                try {

                    dis = new BufferedInputStream(inStream);
                    dos = new BufferedOutputStream(outStream);

                    int num;
                    int idx = 0;
                    int roop_Cnt = 0;
                    isHeaderError = false;
                    isFileSaveError = false;

                    Trace.d(TAG, "socket isConnected : " + socket.isConnected());

    
                    // Reads at most length bytes into the 100 KiB buffer per pass; -1 means the
                    // camera closed the stream.
                    while ((num = dis.read(buf, 0, length)) != -1) {

                        if (!bAcceptRun) {
                            break;
                        }

      
                        if (!bHeaderParseCompleted) {
                            // The header must end within the first chunk. idx runs up to num-4 so
                            // buf[idx+3] stays inside the bytes read, e.g. num=512 tests idx 0 to
                            // 508.
                            while (idx <= (num - 4))
                            {
                                if (buf[idx] == 0x0D && buf[idx + 1] == 0x0A
                                        && buf[idx + 2] == 0x0D && buf[idx + 3] == 0x0A) {
                                    bHeaderParseCompleted = true;
                                    Trace.d(TAG, "Performance Check Point : Header Received");

                                    // The header text excludes the blank-line terminator;
                                    // everything from idx+4 on in this chunk is file data.
                                    String header = new String(buf, 0, idx, Charsets.UTF_8);
                                    Trace.d(TAG, "header : " + header);

                                    HeaderParser headerParser = new HeaderParser(header);

                                    // Parse result 2 is a header error, answered 2100 after the
                                    // loop; 3 is a command that makes the download reply 200 OK
                                    // and close the service; anything else is read as a file
                                    // header.
                                    if (headerParser.getHeaderParsed() == 2) {
                                        isHeaderError = true;
                                        break;
                                    }
                                    
                                    if (headerParser.getHeaderParsed() == 3) {

                                        isGetCommand = true;
                                        bReject = true;
                                    }

                                    else {

                                        // A missing or non-numeric Content-Length throws here and
                                        // is answered 2999 by the catch below.
                                        file_size = Long.parseLong((headerParser
                                                .getContentLength()));
                                        Trace.d(TAG, "file_size : " + file_size);

                                        String fileName = headerParser.getFileName();
                                        // A file named .SRW or .srw is saved as .JPG instead, e.g.
                                        // SAM_0001.SRW becomes SAM_0001.JPG.
                                        if (fileName != null && (fileName.endsWith(".SRW") || fileName.endsWith(".srw"))) {
                                            if (fileName.lastIndexOf(".") != -1) {
                                                try {
                                                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                                                } catch (IndexOutOfBoundsException e) {
                                                    Trace.e(TAG, e.getMessage());
                                                } catch (Exception e) {
                                                    Trace.e(TAG, e.getMessage());
                                                }
                                            }
                                            fileName = fileName + ".JPG";
                                        }
                                        // renameFile returns a name relative to the storage
                                        // folder; the canonical-path check then refuses any result
                                        // that leaves that folder, answering 2500 through the
                                        // FileNotFoundException catch.
                                        mCreateFilePath = CommonUtils.renameFile(
                                                CommonUtils.getDefaultStorage(), fileName, file_size);
                                        mCreateFilePath = CommonUtils.getDefaultStorage() + mCreateFilePath;
                                        if (!isInsideFolder(CommonUtils.getDefaultStorage(), mCreateFilePath)) {
                                            throw new FileNotFoundException(mCreateFilePath);
                                        }

                                        File folderCheck = new File(CommonUtils
                                                .getDefaultStorage());
                                        if (!folderCheck.exists()) {
                                            boolean tf = folderCheck.mkdirs();
                                            if(tf) Trace.d(TAG, "folderCheck.mkdirs() ==> " + tf);
                                            Trace.d(TAG, "Creating missing folders @"
                                                    + CommonUtils.getDefaultStorage());
                                        }

                                        Trace.d(TAG, "Create File Path : " + mCreateFilePath);
                                        mReceivingFile = new File(mCreateFilePath);

                                        // An existing file means this name was received before; it
                                        // is overwritten below, and the flag keeps a second list
                                        // entry for the same path from being added.
                                        if (mReceivingFile != null
                                                && mReceivingFile.exists()) {
                                            isDuplicateFile = true;
                                        }

                                        // Opening the stream creates or truncates the file, so
                                        // from here every error path deletes it.
                                        fos = new FileOutputStream(mReceivingFile);

                                        // Smaller files get smaller reads and more frequent
                                        // updates: an 800 KB file reads 200 bytes and reports
                                        // every 10 chunks, about 2 KB; a 3 MiB file reads 1024 and
                                        // reports every 30, about 30 KB; larger files fill the
                                        // 102400-byte buffer and report every 50.
                                        if (file_size < 1024 * 1024) {
                                            updateInterval = 10;
                                            length = 200;
                                        } else if (file_size < 5 * 1024 * 1024) {
                                            updateInterval = 30;
                                            length = 1024;
                                        } else {
                                            updateInterval = 50;
                                            length = buf.length;
                                        }

                                        StringBuffer sb = new StringBuffer();

                                        // At least 10 MiB must stay free after the file, e.g. with
                                        // 15 MiB free a 6 MiB file fails. Then no 100 Continue is
                                        // sent, a toast is shown and the read loop ends so the
                                        // camera gets 2502.
                                        if (file_size > CommonUtils
                                                .getAvailableExternalMemorySize()
                                                - (10 * 1024 * 1024))// 10MB
                                        {
                                            Trace.d(TAG, "##### header check error - not enough memory !!! #####");
                                            Trace.d(TAG, "receving size : " + file_size
                                                            + "      phone free size : "
                                                            + CommonUtils
                                                                    .getAvailableExternalMemorySize());
                                            isFileSaveError = true;
                                            // Toasts need the main thread, so this one is posted
                                            // to the handler.
                                            mHandler.post(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(mContext, R.string.insufficient_memory,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            Trace.d(TAG,
                                                    "Performance Check Point : HTTP/1.1 500 Internal Server Error");
                                            Trace.d(TAG, "Sub-ErrorCode: 2502");
                                        } else {
                                            // 100 Continue tells the camera to send the body.
                                            // Sizes in the messages are thousands of bytes, e.g.
                                            // 4500000 becomes 4500; 63 queues the path and starts
                                            // the progress notification, then 62 broadcasts the
                                            // first progress.
                                            sb.append("HTTP/1.1 100 Continue").append("\r\n\r\n");
                                            dos.write(sb.toString().getBytes(Charsets.UTF_8));
                                            dos.flush();
                                            Trace.d(TAG, "Performance Check Point : HTTP/1.1 100 Continue");

                                            mHandler.sendMessage(mHandler.obtainMessage(63, (int)(file_size / 1000), 0));

                                            mHandler.sendMessage(mHandler.obtainMessage(62, (int)(file_size / 1000), 0));

                                            SystemClock.sleep(300);

                                            // Writes the body bytes that came with the header
                                            // chunk, e.g. num=512 and idx=180 leave 512-180-4=328
                                            // bytes.
                                            fos.write(buf, idx + 4, num - idx - 4);
                                            receiving_size = num - idx - 4;
                                            Trace.d(TAG, "file size first : "
                                                    + receiving_size);
                                            mHandler.sendMessage(mHandler.obtainMessage(62, (int)(file_size / 1000),
                                                    (int)(receiving_size / 1000)));
                                        }
                                    }
                                    // Leaves the scan once the terminator is handled; the same
                                    // read then goes on to the command and completion checks
                                    // below.
                                    break;
 
                                } 
                                idx++;
                            } 
                            // A header or storage error ends the read loop at once; the reply is
                            // sent after the loop.
                            if (isHeaderError || isFileSaveError) {
                                break;
                            }

                            // No terminator in the first chunk: the bytes are read as a control
                            // message whose Request value names the action. ByeBye_Stand is tested
                            // before Bye because it contains it, so standby reaches finishSafe as
                            // ByeBye_StandBy (beforefinish 1) while a plain bye posts 24 with no
                            // reason (beforefinish 0).
                            if (bHeaderParseCompleted == false) {
                                Trace.d(TAG, "Can't find contents download header start");

                                String header = new String(buf, 0, idx, Charsets.UTF_8);
                                Trace.d(TAG, "header : " + header);

                                HeaderParser headerParser = new HeaderParser(header);
                                String mRequest = headerParser.getSpecificValue("Request");

                                if (mRequest.contains("ByeBye_Stand")
                                        || mRequest.contains("byebye_stand")) {
                                    Trace.d(TAG, "ImageDownloader Header Parsing ByeBye_StandBy,"
                                                    + " send message App close with standby");

                                    Message msg = mHandler.obtainMessage(24,
                                            "ByeBye_StandBy");
                                    mHandler.sendMessage(msg);
                                    socket.close();
                                    return;
                                } else if (mRequest.contains("Bye") || mRequest.contains("bye")) {
                                    Trace.d(TAG, "ImageDownloader Header Parsing ByeBye, send message App close ");
                                    mHandler.sendEmptyMessage(24);
                                    socket.close();

                                    return;
                                } else {
                                    // Anything else without a terminator is a header error,
                                    // answered 2100.
                                    isHeaderError = true;
                                    break;
                                }
                            }
                        } else {
                            // Body read: the percent is taken over the whole file, e.g. 2250000 of
                            // 4500000 bytes gives 50.
                            fos.write(buf, 0, num);
                            receiving_size = receiving_size + num;

                            g_progress_percent = (int) (((receiving_size * 100) / file_size));

                            // Progress goes to the handler on chunk 0 and on every
                            // updateInterval-th chunk after it.
                            if (roop_Cnt % updateInterval == 0) {
                                Message msg = mHandler.obtainMessage(
                                        62, (int) (file_size / 1000),
                                        (int) (receiving_size / 1000));
                                mHandler.sendMessage(msg);
                            }
                            roop_Cnt++;
                        }

                        // Got command to get out from infinite loop
                        if (isGetCommand) {
                            // A type-3 header set isGetCommand during the scan; the camera gets
                            // 200 OK and message 24 finishes the service with no reason.
                            StringBuffer sb = new StringBuffer();
                            try {
                                sb.append("HTTP/1.1 200 OK")
                                            .append("\r\n")
                                            .append("Content-Length: 0")
                                            .append("\r\n").append("Sub-ErrorCode: 0")
                                            .append("\r\n\r\n");
                                dos.write(sb.toString().getBytes(Charsets.UTF_8));
                                dos.flush();

                                mHandler.sendEmptyMessage(24);

                            } catch (IOException err) {
                                err.printStackTrace();
                                Trace.d(TAG, "sNp command = Getout  IOException: "
                                        + err.toString());
                            }
                            break;
                        }

                        // More bytes are due until receiving_size reaches Content-Length; a header
                        // chunk that already held the whole body completes at once.
                        if (receiving_size < file_size) {
                            continue;
                        } else {
                            // A final 62 shows the full size, then after 200 ms message 64 marks
                            // completion, before the 200 OK reply goes out.
                            mHandler.sendMessage(mHandler.obtainMessage(62, (int)(file_size / 1000), (int)(receiving_size / 1000)));
                            SystemClock.sleep(200);
                            mHandler.sendMessage(mHandler.obtainMessage(64, (int)(file_size / 1000), (int)(receiving_size / 1000)));
                            Trace.d(TAG, "Performance Check Point : file receive complete !!!");
                            image_file_idx++;
                            Trace.d(TAG, "image file save num : " + image_file_idx);

                            dos.write(make_resp("0"));
                            dos.flush();

                            // New receipts go to the head of the list; an overwritten file is
                            // added only if no entry has its path. inboundTrans is what message 51
                            // later hands to the list screen.
                            if (mInboundTransList != null) {

                                if (isDuplicateFile) {

                                    boolean isInlist = false;
                                    for (InboundTrans ib : mInboundTransList) {
                                        if (mCreateFilePath.equals(ib.fileName)) {
                                            isInlist = true;
                                        }
                                    }

                                    if (isInlist == false) {

                                        inboundTrans = new InboundTrans();
                                        inboundTrans.fileName = mCreateFilePath;
                                        inboundTrans.fileSize = file_size;
                                        // recvTime is the local clock as hours and minutes, e.g.
                                        // 14:05; cameraName comes from getCameraName with the
                                        // device BTSAPConnectedDeviceInfo reports.
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        inboundTrans.recvTime = sdf.format(new Date(System
                                                .currentTimeMillis()));
                                        BluetoothDevice device = BTSAPConnectedDeviceInfo
                                                .getInstance().getBTSAPConnectedDeviceInfo();
                                        inboundTrans.cameraName = getCameraName(device);
                                        mInboundTransList.add(0, inboundTrans);
                                    } else {
                                        // already listed: nothing new for the list screen
                                        inboundTrans = null;
                                    }
                                } else {
                                    inboundTrans = new InboundTrans();
                                    inboundTrans.fileName = mCreateFilePath;
                                    inboundTrans.fileSize = file_size;
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    inboundTrans.recvTime = sdf.format(new Date(System
                                            .currentTimeMillis()));
                                    BluetoothDevice device = BTSAPConnectedDeviceInfo
                                            .getInstance().getBTSAPConnectedDeviceInfo();
                                    inboundTrans.cameraName = getCameraName(device);
                                    mInboundTransList.add(0, inboundTrans);
                                }
                            }

                            Trace.dd("===>SPService : " + mCreateFilePath);
                            break;
                        }
                    } // end [while]

                    // Got command to get out from infinite loop
                    if (isGetCommand) {
                        // Command path: the service is already finishing through message 24, so
                        // the socket is only closed; the finally below frees the slot.
                        socket.close();
                        if (socket.isClosed()) {
                            Trace.d(TAG, "sNp : socket close");
                        }else {
                            socket.close();
                        }
                        return;
                    }

                    // No header was received, so there is no file to report.
                    if (!bHeaderParseCompleted && !isHeaderError) {
                        return;
                    }

                    if (fos != null) {
                        fos.close();
                    }

                    // A stream that ends before Content-Length bytes arrived counts as a save
                    // error, answered 2502.
                    if (receiving_size < file_size) {
                        isFileSaveError = true;
                    }

                    Trace.d(TAG, "rcv_on[" + sock_idx + "] is false");
                    rcv_on[sock_idx] = false;

                    // Header error: reply 2100, post message 36, and delete any file already
                    // created together with its media row and list entry.
                    if (isHeaderError) {
                        dos.write(make_resp("2100"));
                        dos.flush();
                        Trace.d(TAG, "Performance Check Point : Header Error");
                        socket.close();
                        mHandler.sendEmptyMessage(36);

                        if (mReceivingFile != null && mReceivingFile.exists()) {
                            Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                            boolean tf = mReceivingFile.delete();
                            if(tf) Trace.d(TAG, "return value" + tf +"for mReceivingFile.delete()");
                            deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                        }

                        return;
                    }

                    if (isFileSaveError) {
                        // Save error: reply 2502 with the same cleanup; the head of fileQueue is
                        // dropped as the cancelled transfer.
                        dos.write(make_resp("2502"));
                        dos.flush();
                        Trace.d(TAG, "Performance Check Point : File Save Error");
                        socket.close();

                        mHandler.sendEmptyMessage(36);

                        if (mReceivingFile != null && mReceivingFile.exists()) {
                            Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                            boolean tf = mReceivingFile.delete();
                            if(tf) Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                            deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                        }
                        String cancelledFile = fileQueue.poll();

                        Trace.d(TAG, "SSC Thumbnail [" + save_cnt + "] change. path:"
                                + cancelledFile);
                        return;
                    } else {
                        Trace.d(TAG, "receive complete!");
                        // Success: the file goes to the media scanner, and message 51 updates
                        // counters, the queue and the list screen.
                        mediaScannerConnectionScanFile(mCreateFilePath);

                        mHandler.sendEmptyMessage(51);

                        socket.close();
                        Trace.d(TAG, "file write complete");
                    }

                } catch (FileNotFoundException e) {
                    // Covers a path outside the storage folder and a file that cannot be opened;
                    // the camera gets 2500.
                    e.printStackTrace();
                    Trace.d(TAG, "DownloadOnSDcard  FileNotFoundException: " + e.toString());
                    dos.write(make_resp("2500"));
                    dos.flush();
                    Trace.d(TAG, "Performance Check Point : File Not Found");

                    if (mReceivingFile != null && mReceivingFile.exists()) {
                        Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                        boolean tf = mReceivingFile.delete();
                        Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                        deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                    }
                    mHandler.sendEmptyMessage(36);
                } catch (IOException e) {
                    // No reply is written for an I/O failure; the partial file is closed and
                    // deleted and message 36 cancels the progress display.
                    e.printStackTrace();
                    Trace.d(TAG, "DownloadOnSDcard  IOException: " + e.toString());

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (mReceivingFile != null && mReceivingFile.exists()) {
                        Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                        boolean tf = mReceivingFile.delete();
                        Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                        deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                    }

                    mHandler.sendEmptyMessage(36);

                } catch (Exception e) {
                    // Anything else, such as a bad Content-Length, is answered 2999.
                    e.printStackTrace();
                    dos.write(make_resp("2999"));
                    dos.flush();
                    Trace.d(TAG, "Performance Check Point : Unknown Exception");

                    if (mReceivingFile != null && mReceivingFile.exists()) {
                        Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                        boolean tf = mReceivingFile.delete();
                        Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                        deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                    }

                    mHandler.sendEmptyMessage(36);

                } finally {
                    // Runs after every inner path, including the early returns, closing the socket
                    // and freeing the slot.
                    socket.close();
                    rcv_on[sock_idx] = false;
                }
            } catch (RuntimeException e) {
                // Reached when something escapes the inner block, such as an exception thrown
                // while an inner catch wrote its reply; the camera is sent 2400 if the socket
                // still takes it. This catch must come before the Exception catch, which would
                // otherwise cover it.
                e.printStackTrace();

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (mReceivingFile != null && mReceivingFile.exists()) {
                    Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                    boolean tf = mReceivingFile.delete();
                    Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                    deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                }
                Trace.d(TAG, "ImageDownloader  Exception: " + e.toString());

                try {
                    dos.write(make_resp("2400"));
                    dos.flush();
                    Trace.d(TAG, "Performance Check Point : Socket Create Fail");
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mHandler.sendEmptyMessage(36);
            } catch (Exception e) {
                e.printStackTrace();

                try {

                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (mReceivingFile != null && mReceivingFile.exists()) {
                    Trace.d(TAG, "ImageDownloader Cancel Saving File Delete : " + mReceivingFile.getName());
                    boolean tf = mReceivingFile.delete();
                    Trace.d(TAG, "mReceivingFile.delete() ==> " + tf);
                    deleteFromLocalMedia(mReceivingFile.getAbsolutePath());
                }

                Trace.d(TAG, "ImageDownloader  Exception: " + e.toString());

                try {
                    dos.write(make_resp("2400"));
                    dos.flush();
                    Trace.d(TAG, "Performance Check Point : Socket Create Fail");
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mHandler.sendEmptyMessage(36);

            } finally {
                rcv_on[sock_idx] = false;
            }
        }
    }

    private static boolean isInsideFolder(String folder, String path) throws IOException {
        // Compares canonical paths so .. and links are resolved first, and adds a trailing
        // separator so a sibling sharing the prefix fails: base /a/b accepts /a/b/x.jpg but
        // rejects /a/b/../c.jpg, which is /a/c.jpg, and /a/bc/x.jpg.
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private void deleteFromLocalMedia(String filePath) {

        // Deletes MediaStore rows whose file path equals filePath, then removes the first
        // InboundTrans with that path and lowers save_cnt by the number of rows deleted, e.g. one
        // row lowers it by 1; with no row deleted the count stays.
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]
        { filePath };
        int deleted_file = 0;
        try {
            deleted_file = mContext.getContentResolver().delete(uri, selection, selectionArgs);// delete
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        Trace.d(TAG, "Deleted fileNumber: " + deleted_file);

        try {
            if (mInboundTransList != null && mInboundTransList.size() > 0) {
                for (InboundTrans ib : mInboundTransList) {
                    if (ib.fileName.equals(filePath)) {
                        mInboundTransList.remove(ib);
                        SPService.save_cnt = SPService.save_cnt - deleted_file;
                        Trace.d(TAG, ">>>filePath: " + filePath + " =>> deleted_file :" + deleted_file);
                        // Returning right after remove keeps the for-each from continuing over a
                        // modified list, which would throw ConcurrentModificationException.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    break;
            }

        }
    }

    // class notification thread
    class NotiThread implements Runnable {
        @Override
        public void run() {
            // Redraws the custom progress notification every 250 ms from g_progress_percent. The
            // loop keeps running at 100%; it ends on an interrupt from notifyProgressbarReset,
            // exitAfterSendByeBye or finishSafe, or if the percent passes 100.
            while (g_progress_percent <= 100) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    Trace.d(TAG, "Thread interrupted");
                    e.printStackTrace();
                    return;
                }

                if (Thread.currentThread().isInterrupted()) {
                    Trace.d(TAG, "Thread interrupted");
                    break;
                }

                String ContentText = g_progress_percent + "%";

                String text = String.format(getResources().getString(
                        R.string.noti_ml_files_is_receiving));

                noti.contentView.setTextViewText(R.id.push_status_text, text);
                noti.contentView.setTextViewText(R.id.push_status_percentage, ContentText);
                noti.contentView.setProgressBar(R.id.push_status_progress, 100, g_progress_percent,
                        false);
                noti.contentView.setTextViewText(R.id.push_status_copy, "");
                mNotificationManager.notify(NOTI_RECEIVE_PROGRESS, noti);
            }
        }
    }

    @Override
    public String toString() {
        return "SelectivePush";
    }

    public static class InboundTrans {
        /**
         * One received file for the list screen: fileName is the full saved path and the key for
         * dedupe and removal, fileSize is in bytes and recvTime is HH:mm.
         */
        String fileName;
        long fileSize;
        String recvTime;
        String cameraName;
    }

    /**
     * Slot RcvThread picked for the connection it is about to accept.
     */
    int socket_idx = 0;
    /**
     * Receive buffer size of the listening socket, recorded by RcvThread at each accept.
     */
    int svSockReceiveBufferSize = 0;
    /**
     * clientSocket, bis and bos hold the control exchange of whichever of SSC_Init or SSC_DeInit
     * ran last; both close them in their finally blocks.
     */
    Socket clientSocket = null;
    BufferedInputStream bis;
    BufferedOutputStream bos;
    /**
     * One legacy notification object reused for every progress update; notifyProgressbar gives it
     * the RemoteViews layout that NotiThread fills in.
     */
    Notification noti = new Notification(R.drawable.sc_quick_panel_icon_down, tickerText, when);

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    public void mediaScannerConnectionScanFile(String filePath) {
        // Asks the media scanner to index one file with the MIME type Utils.getMimeType gives;
        // completion comes back to onScanCompleted, which does nothing.
        String strFile[] = new String[]
        { filePath };

        String strMimeType[] = new String[]
        { Utils.getMimeType(filePath) };
        MediaScannerConnection.scanFile(this, strFile, strMimeType, this);
    }

    private void shorDialogActivityOrSentBoradcast(int handler_type, Message msg) {

        // Only 62, 63 and 64 are broadcast and recorded in mSPDownloaded; 1000 to 1008 open
        // SPDialogActivity with their text. For those three, msg must not be null because its args
        // carry the sizes.
        if (handler_type == 63

        || handler_type == 62

        || handler_type == 64) {
            // start broadcast
            Intent intentBroadcast = new Intent();
            intentBroadcast.setAction(ACTION_FROM_SP_SERVICE);
            intentBroadcast.putExtra("handler_type", handler_type);
            intentBroadcast.putExtra("g_progress_percent", g_progress_percent);
            // Sizes in the broadcast and in mSPDownloaded are thousands of bytes, as the download
            // sent them.
            intentBroadcast.putExtra("file_size", msg.arg1);
            intentBroadcast.putExtra("receiving_size", msg.arg2);
            intentBroadcast.putExtra("mCreateFilePath", mCreateFilePath);
            sendBroadcast(intentBroadcast);
            // end broadcast

            mSPDownloaded.mFilePath = mCreateFilePath;
            mSPDownloaded.mHandlerType = handler_type;
            mSPDownloaded.mProgPercent = g_progress_percent;
            mSPDownloaded.mFileSize = msg.arg1;
            mSPDownloaded.mRcvSize = msg.arg2;
        } else if (handler_type >= 1000 && handler_type <= 1008) {
            Intent intentActivity = new Intent(getApplicationContext(), SPDialogActivity.class);
            intentActivity.putExtra("handler_type", handler_type);
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP
                    + Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentActivity);
        }
    }

    private Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if(tasks != null)
        {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (activityClass.getCanonicalName() != null)
                    if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                        return true;
            }
        }

        return false;
    }

    /**
     * Created during construction on the main thread, so every case runs there; the download
     * thread and the receivers reach the UI and notifications only through these numbered
     * messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    // The handshake starts only when Wi-Fi is on and no camera is connected yet;
                    // mWifiInfo captured here is later used for byebye.
                    Trace.d(TAG, "Const.MsgId.AP_CONNECTED");

                    registerDisconnectReceiver();

                    mWifiInfo = mWifimanager.getConnectionInfo();

                    int ip = mWifiInfo.getIpAddress();
                    Trace.d(TAG, "ip:" + ip + " -> " + CommonUtils.intToIp(ip));
                    if (mWifimanager.isWifiEnabled() && !dscConnected) {
                        Trace.d(TAG, "wifi was already connected");
                        sscTask = new InitTask();
                        sscTask.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, mWifiInfo);

                        Trace.d(TAG, "InitTask called  1");
                    }

                }
                    break;
                case 24: {
                    // obj is the exit reason or null, and finishSafe accepts both.
                    String exitReason = (String) msg.obj;
                    Trace.d(TAG, "APP_CLOSED with  : " + exitReason);
                    finishSafe(exitReason);
                }
                    break;
                case 72: {
                    // Shows a toast, then finishes after 3 s.
                    Toast.makeText(mContext, R.string.ml_apsettingfail,
                            Toast.LENGTH_SHORT).show();
                    Trace.d(TAG, "Const.MsgId.WIFI_CONNECTION_IS_BAD");
                    mHandler.sendEmptyMessageDelayed(24, 3000);
                }
                    break;
                case 22:
                    Trace.d(TAG, "Const.MsgId.APP_CLOSE_FOR_REMOVED_SD");
                    shorDialogActivityOrSentBoradcast(1003, msg);
                    break;
                case 71:
                    Trace.d(TAG, "Const.MsgId.BACK_BUTTON_INVALID");
                    break;
                case 74:
                    // Reports a busy camera to the main screen through CMUtil, then finishes with
                    // no reason.
                    Bundle busyBundle = new Bundle();
                    busyBundle.putString("error",
                            "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR");
                    CMUtil.sendBroadCastToMain(getApplicationContext(), busyBundle.getString("error"));
                    mHandler.sendEmptyMessage(24);
                    break;
                case 36:
                    Trace.d(TAG, "Const.MsgId.CANCEL_SAVING");
                    // The dialog helper ignores type 36; the reset removes the progress
                    // notification so the next file builds a new one.
                    try {
                        shorDialogActivityOrSentBoradcast(36, msg);
                        notifyProgressbarReset();
                    } catch (Exception e) {
                        Trace.d(TAG, "Should be a null Pointer exception");
                        e.printStackTrace();
                    }
                    break;
                case 73:
                    Bundle bundle = new Bundle();
                    bundle.putString("error",
                            "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_401_ERROR");
                    CMUtil.sendBroadCastToMain(getApplicationContext(), bundle.getString("error"));
                    mHandler.sendEmptyMessage(24);
                    break;
                case 53:
                    Trace.d(TAG, "Const.MsgId.IMAGE_RCV_WAIT");
                    break;
                case 51: {

                    Trace.d(TAG, "Const.MsgId.IMAGE_RCV_DONE");

                    // Removes the finished path from the queue head, counts the file and refreshes
                    // the count notification and the list screen.
                    if (!fileQueue.isEmpty()) {
                        mReceivedFilePath = fileQueue.poll();
                        Trace.d(TAG, "SSC Thumbnail [" + save_cnt + "] change. path:"
                                + mReceivedFilePath);
                    }
                    // Each assignment of a pre-increment just adds one.
                    spServiceSave_cnt = ++spServiceSave_cnt;
                    save_cnt = ++save_cnt;

                    Trace.d(TAG, "IMAGE_RCV_DONE [" + save_cnt + "] change. path:"
                            + mReceivedFilePath);
                    notifyCount();
                    if (InboundTransferActivity.getInstance() != null && inboundTrans != null) {
                        InboundTransferActivity.getInstance().notifyListUpdate(inboundTrans);
                    }
                    progressing = false;

                    // After about 1.3 s the progress notification is removed unless a message 62
                    // arrived meanwhile and set progressing; the 900 ms ticks only log.
                    CountDownTimer countDownTimer = new CountDownTimer(1300, 900) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            Trace.d(TAG, "SP Timer >>> onTick");
                        }

                        @Override
                        public void onFinish() {
                            Trace.d(TAG, "SP Timer >>> onFinish");
                            if (!progressing) {
                                progressing = true;
                                notifyProgressbarReset();

                            }

                        }

                    }.start();

                }
                    break;

                case 63: {

                    // mBuilder is null when no progress notification is up, so back-to-back files
                    // share one notification and its NotiThread.
                    fileQueue.offer(mCreateFilePath);
                    Trace.d(TAG, "SSC Thumbnail [" + save_cnt + "] add. path:" + mCreateFilePath);

                    shorDialogActivityOrSentBoradcast(63, msg);

                    if (mBuilder == null) {
                        notifyProgressbar();
                    }

                }
                    break;

                case 62:

                    // Marks a transfer as in progress, which keeps a pending timer from message 51
                    // from removing the notification.
                    progressing = true;

                    Trace.d(TAG, "Const.MsgId.PROGRESS_THREAD");
                    shorDialogActivityOrSentBoradcast(62, msg);

                    break;

                case 64:
                    Trace.d(TAG, "Const.MsgId.PROGRESS_COMPLETED");
                    // Asks the main screen to show its status bar before broadcasting completion.
                    progressing = false;
                    showStatusBar();
                    shorDialogActivityOrSentBoradcast(64, msg);

                    break;

                case 52: {

                    // Wi-Fi is gone: stop accepting, free all slots, open dialog 1006 and finish
                    // after 1 s with no reason.
                    bAcceptRun = false;
                    for (int i = 0; i < 5; i++) {
                        rcv_on[i] = false;
                    }
                    shorDialogActivityOrSentBoradcast(1006, msg);
                    Trace.d(TAG, "wifi disconnected!!!!!, send message app close after 1000ms");
                    mHandler.sendEmptyMessageDelayed(24, 1000);

                }
                    break;

                default:
                    break;
            }
        }
    };

    private void showStatusBar() {
        CMUtil.sendBroadCastToMain(getApplicationContext(),
                "com.galbelio.samsungcameramanager.extravalue.SHOW_STATUS_BAR");
    }

    private void notifyCount() {
        // Posts notification 1 with save_cnt; the builder is made once with a tap action to
        // InboundTransferActivity, after which only its text changes.
        String received = String.format(getResources().getString(R.string.files_received),
                save_cnt);
        if (mCountBuilder == null) {

            Intent galleryIntent = new Intent(getApplicationContext(),
                    InboundTransferActivity.class);
            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP
                    + Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pcontentIntent = PendingIntent.getActivity(this, 0, galleryIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mCountBuilder = new Notification.Builder(this);

            mCountBuilder.setContentTitle(getResources().getString(
                    R.string.noti_ml_files_received))
                        .setSmallIcon(R.drawable.sc_quick_panel_icon_image)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setDefaults(0)
                        .setContentIntent(pcontentIntent);

        }
        mCountBuilder.setContentText(received);
        // updating received image count
        if (isBackGround) {
            mCountBuilder.setDefaults(0);
        }
        mNotificationManager.notify(NOTI_RECEIVE_DONE, mCountBuilder.build());
    }

    private void notifyProgressbar() {
        // Starts a progress display: resets the batch count and percent, attaches the layout and
        // tap action to noti, starts NotiThread and posts notification 2. mBuilder itself is never
        // posted; being non-null marks that the display is up.
        spServiceSave_cnt = 0;
        g_progress_percent = 0;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle(getResources().getString(R.string.noti_ml_files_is_receiving));
        Intent contentIntent = new Intent(
                getApplicationContext(),
                SPDialogActivity.class);
        contentIntent.putExtra("handler_type", 50000);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP
                + Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pcontentIntent = PendingIntent.getActivity(this, 0, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.push_noti_indicator_progress);

        contentView.setImageViewResource(R.id.push_status_icon, R.drawable.sc_quick_panel_icon_down);
        contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);
        mBuilder.setProgress(100, 0, false);

        noti.contentView = contentView;
        noti.contentIntent = pcontentIntent;
        notiThread = new Thread(new NotiThread());
        notiThread.start();

        mNotificationManager.notify(NOTI_RECEIVE_PROGRESS, noti);
    }

    private void notifyProgressbarReset() {
        // Interrupts NotiThread only if it is alive, cancels notification 2 and clears mBuilder so
        // the next message 63 builds the display again.
        if (notiThread != null) {
            if (notiThread.isAlive()) {
                notiThread.interrupt();
                notiThread = null;
            }
        }

        mNotificationManager.cancel(NOTI_RECEIVE_PROGRESS);
        mBuilder = null;
    }

    private class WifiStateChangedReceiverForAppClose extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A supplicant disconnect acts only after a CONNECTED or CONNECTING state set
            // wifi_stat_conn, and once per such connect.
            if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {

                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (!connected) {
                    if (wifi_stat_conn) {
                        wifi_stat_conn = false;
                        dscConnected = false;
                        mHandler.sendEmptyMessage(52);
                    }
                }

            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    Trace.d(TAG, "NetworkInfo.DetailedState = " + state.name());
                    switch (state) {
                        case CONNECTED:
                            wifi_stat_conn = true;
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - CONNECTED");
                            break;
                        case DISCONNECTED:
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - DISCONNECTED");
                            Trace.d(TAG, "wifi_stat_conn : " + wifi_stat_conn);
                            if (wifi_stat_conn) {
                                wifi_stat_conn = false;
                                dscConnected = false;
                                mHandler.sendEmptyMessage(52);
                            }
                            break;
                        case CONNECTING:
                            wifi_stat_conn = true;
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - CONNECTING");
                            break;
                        case DISCONNECTING:
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - DISCONNECTING");
                            break;
                        case FAILED:
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - FAILED");
                            break;
                        case OBTAINING_IPADDR:
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - OBTAINING_IPADDR");
                            break;
                        default:
                            Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - Unknown");
                            break;
                    }
                }
            } else if (intent.getAction().equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {

                // A Wi-Fi Direct disconnect posts message 52 each time it is seen, without the
                // wifi_stat_conn guard.
                NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                        Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - DISCONNECTED");
                        dscConnected = false;
                        mHandler.sendEmptyMessage(52);
                    }
                }
            }

        }
    }

    private class SdcardStateChangedReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // On any of five removal-type storage actions, posts message 22 after 1 s, which opens
            // dialog 1003; other actions are ignored.
            Trace.e(TAG, "Sdcard onReceive() -- " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {

                Message newMsg = new Message();
                newMsg.what = 22;
                mHandler.sendMessageDelayed(newMsg, 1000);

            }
        }
    }

    /** The Bluetooth name of the camera, or the Wi-Fi name when it is known by Wi-Fi only. */
    private String getCameraName(BluetoothDevice device) {
        // getName can throw SecurityException without Bluetooth permission; that, a null device
        // and a null name all fall back to the SSID from CMInfo.
        try {
            if (device != null && device.getName() != null) {
                return device.getName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return CMInfo.getInstance().getConnectedSSID();
    }

    public SPDownloaded getLastDownloadedFileInfo() {
        // Returns the live object, not a copy; the main thread keeps updating it.
        return mSPDownloaded;
    }

}
