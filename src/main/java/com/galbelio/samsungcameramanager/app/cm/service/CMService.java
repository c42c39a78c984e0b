package com.galbelio.samsungcameramanager.app.cm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;

import com.galbelio.samsungcameramanager.app.cm.Interface.IModeClient;
import com.galbelio.samsungcameramanager.app.cm.Interface.IModeServer;
import com.galbelio.samsungcameramanager.app.cm.broadcastreceiver.CMScanResultReceiver;
import com.galbelio.samsungcameramanager.app.cm.broadcastreceiver.CMWifiDirectBroadcastReceiver;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.connector.CMEnableAllApsAfterConnecting;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.modemanager.ModeServer;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.MobileLink;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.LiveShutter;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.SPService;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi link to the camera: scans for camera access points, joins one through
 * CMCameraAPConnector, then runs the mode handshake with the camera (CMModeManager as client,
 * ModeServer for the camera's calls back) and starts the application the camera's mode asks for.
 * It tells the screens what happens with FROM_CM broadcasts. With the camera's Wi-Fi Direct
 * (setUseSamsungWifidirect) it finds the camera among the P2P peers and joins its group instead.
 */
public class CMService extends Service implements WifiP2pManager.PeerListListener, WifiP2pManager.ConnectionInfoListener,
		WifiP2pManager.GroupInfoListener, IModeClient, IModeServer {
	/** The running sub application: 1 Mobile Link, 2 remote viewfinder, 0 none. */
	public static int ACTIVE_SERVICE = 0;
	public static boolean IS_MODE_CONNECTED = false;
	public static boolean IS_WIFI_CONNECTED = false;
	public static boolean IS_WIFI_DIRECT_CONNECTED = false;
	public static WifiManager mWifiManager;
	public static ConnectivityManager mConnectivityManager;
	public static Context mContext;
	public static boolean mFindDevice = false;
	public static boolean mIsConnectedNOTCamera = false;
	public static boolean mOnlyWifiConnectionSupported = false;
	public static boolean mUseSamsungWifidirect = false;

	private static final String EXTRA_VALUE = "com.galbelio.samsungcameramanager.extravalue.";
	private static final int MSG_WIFI_SCAN = 400;
	private static final long WIFI_SCAN_INTERVAL = 10000;
	private static final int MSG_WIFIDIRECT_SCAN_TIMEOUT = 403;
	private static final long WIFIDIRECT_SCAN_TIMEOUT = 60000;

	private static CMService s_obj = null;

	public boolean beforeFinishFlag = false;
	/** Scans whose managed camera APs went to the connector since the search started. */
	public int mConnectionTryCount = 0;

	private List<ScanResult> mScannedList = new ArrayList<ScanResult>();
	private boolean mWifiScanStop = true;
	private CMScanResultReceiver mScanResultReceiver;
	private ModeServer mModeServer;
	private boolean mSubAppAlive = false;
	private WifiP2pManager mWifiP2pManager;
	private WifiP2pManager.Channel mChannel;
	private CMWifiDirectBroadcastReceiver mWifiDirectReceiver;
	private boolean mIsWifiP2pEnabled = false;
	private boolean mStopWifiDirectScan = true;
	private int mThisDeviceState = WifiP2pDevice.UNAVAILABLE;
	private String mP2pCameraIP = "";

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WIFI_SCAN && !mWifiScanStop) {
				mWifiManager.startScan();
				sendEmptyMessageDelayed(MSG_WIFI_SCAN, WIFI_SCAN_INTERVAL);
			} else if (msg.what == MSG_WIFIDIRECT_SCAN_TIMEOUT) {
				stopWifiDirectScan();
				send("WIFIDIRECT_SCAN_TIMEOUT");
			}
		}
	};

	public static synchronized CMService getInstance() {
		return s_obj;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Trace.d(CMConstants.TAG_NAME, "CMService, onCreate");
		mContext = getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		s_obj = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Trace.d(CMConstants.TAG_NAME, "CMService, onDestroy");
		wifiScanStop();
		stopWifiDirectScan();
		if (mWifiDirectReceiver != null) {
			unregisterReceiver(mWifiDirectReceiver);
		}
		stopModeServer();
		connectCanceled();
		s_obj = null;
		super.onDestroy();
	}

	private void send(String event) {
		CMUtil.sendBroadCastToMain(mContext, EXTRA_VALUE + event);
	}

	/** Scans for camera access points every few seconds until wifiScanStop(). */
	public void wifiScanStart() {
		Trace.d(CMConstants.TAG_NAME, "CMService, wifiScanStart");
		mConnectionTryCount = 0;
		if (mScanResultReceiver == null) {
			mScanResultReceiver = new CMScanResultReceiver();
			registerReceiver(mScanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		mWifiScanStop = false;
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
		mHandler.removeMessages(MSG_WIFI_SCAN);
		mHandler.sendEmptyMessage(MSG_WIFI_SCAN);
	}

	public void wifiScanStop() {
		mWifiScanStop = true;
		mHandler.removeMessages(MSG_WIFI_SCAN);
		if (mScanResultReceiver != null) {
			unregisterReceiver(mScanResultReceiver);
			mScanResultReceiver = null;
		}
	}

	public boolean isWifiScanStop() {
		return mWifiScanStop;
	}

	/** The camera access points of the last scan; never null. */
	public List<ScanResult> getScannedList() {
		return mScannedList;
	}

	public void setScannedList(List<ScanResult> list) {
		mScannedList = (list != null) ? list : new ArrayList<ScanResult>();
		send("AP_LIST_UPDATE");
	}

	/**
	 * The phone is on the camera's network: records the link (the camera is the DHCP gateway)
	 * and asks the screens to run the mode handshake.
	 */
	public void checkSubApplicationType() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		DhcpInfo dhcp = mWifiManager.getDhcpInfo();
		CMInfo.getInstance().setConnectedInfo(CMUtil.convertToNOTQuotedString(info.getSSID()),
				Formatter.formatIpAddress(dhcp.gateway), Formatter.formatIpAddress(dhcp.ipAddress));
		Trace.d(CMConstants.TAG_NAME, "checkSubApplicationType, camera = " + CMInfo.getInstance().getConnectedCameraIP()
				+ ", phone = " + CMInfo.getInstance().getPhoneIP());
		IS_WIFI_CONNECTED = true;
		wifiScanStop();
		send("RUN_MODEMANAGER");
	}

	/** Whether the phone is on a camera's network already: then the mode handshake is asked for at once. */
	public void checkCurrentWifiConnection() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		IS_WIFI_CONNECTED = info != null && info.getNetworkId() != -1 && CMUtil.supportDSCPrefix(info.getSSID());
		if (IS_WIFI_CONNECTED) {
			checkSubApplicationType();
		}
	}

	public void runModeServer() {
		if (mModeServer == null) {
			mModeServer = new ModeServer(mContext, this);
			try {
				mModeServer.start();
			} catch (IOException e) {
				Trace.e(CMConstants.TAG_NAME, "runModeServer, " + e);
				mModeServer = null;
			}
		}
	}

	public void stopModeServer() {
		if (mModeServer != null) {
			mModeServer.stop();
			mModeServer = null;
		}
	}

	public void runModeClient(boolean sendByebye) {
		CMModeManager.runModeClient(this, sendByebye);
	}

	/** The camera's mode: the handshake is done, the matching application starts. */
	@Override
	public void runSubApplication(int mode) {
		Trace.d(CMConstants.TAG_NAME, "CMService, runSubApplication, mode = " + mode);
		IS_MODE_CONNECTED = true;
		if (mode == CMModeManager.MODE_MOBILELINK || mode == CMModeManager.MODE_LIVESHUTTER) {
			ACTIVE_SERVICE = mode;
		}
		mSubAppAlive = true;
		if (mode == CMModeManager.MODE_LIVESHUTTER) {
			startActivity(new Intent(this, LiveShutter.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (mode == CMModeManager.MODE_MOBILELINK) {
			startActivity(new Intent(this, MobileLink.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		send("CONNECTED_MODEMANAGER");
		send("DISMISS_WAIT_CONNECTION");
		if (mode == CMModeManager.MODE_SELECTIVEPUSH) {
			if (CMModeManager.mSubApplicationPort > 0) {
				SPService.mCameraServerPORT = CMModeManager.mSubApplicationPort;
			}
			startService(new Intent(this, SPService.class));
		}
	}

	/** The camera ended the session. */
	@Override
	public void runByebye() {
		Trace.d(CMConstants.TAG_NAME, "CMService, runByebye");
		connectCanceled();
		send("WIFI_DISCONNECTED");
	}

	/** Gives up the camera: the attempt, the handshake and the network; the phone's other networks come back. */
	public void connectCanceled() {
		Trace.d(CMConstants.TAG_NAME, "CMService, connectCanceled");
		CMCameraAPConnector.getInstance().cancel();
		CMModeManager.stopModeClient();
		CMUtil.disableConnectedCamera(mWifiManager);
		if (IS_WIFI_DIRECT_CONNECTED) {
			disconnectChannel();
		}
		CMEnableAllApsAfterConnecting.enalbleNOTCameraAps(mContext);
		CMInfo.getInstance().setConnectedInfo(null, null, null);
		IS_WIFI_CONNECTED = false;
		IS_WIFI_DIRECT_CONNECTED = false;
		IS_MODE_CONNECTED = false;
		mFindDevice = false;
		mSubAppAlive = false;
		mConnectionTryCount = 0;
	}

	/** True while a sub application the camera asked for runs. */
	public boolean isSubAppAlive() {
		return mSubAppAlive;
	}

	/**
	 * A sub application ends: 0 normally, 1 the camera went to standby (search again), 2 the
	 * camera's battery is low.
	 */
	public void beforefinish(int reason) {
		Trace.d(CMConstants.TAG_NAME, "CMService, beforefinish, reason = " + reason);
		beforeFinishFlag = true;
		ACTIVE_SERVICE = 0;
		mSubAppAlive = false;
		IS_MODE_CONNECTED = false;
		if (reason == 1) {
			connectCanceled();
			wifiScanStart();
		} else if (reason == 2) {
			send("SEND_BYEBYE_FOR_LOW_BATTERY");
		}
	}

	/** Closes the app in order: the home screen says byebye to the camera, then calls appclose(). */
	public void finishSafe() {
		send("APP_CLOSE_SENDING_BYEBYE");
	}

	public void appclose() {
		wifiScanStop();
		stopModeServer();
		connectCanceled();
		send("FINISH_AND_PROCESSKILL");
		stopSelf();
	}

	/** Whether the camera is reached over its Wi-Fi Direct rather than its access point. */
	public void setUseSamsungWifidirect(boolean use) {
		mUseSamsungWifidirect = use;
		if (use && mWifiP2pManager == null) {
			mWifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
			mChannel = mWifiP2pManager.initialize(this, getMainLooper(), null);
			mWifiDirectReceiver = new CMWifiDirectBroadcastReceiver(mWifiP2pManager, mChannel, this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
			filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
			filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
			filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
			registerReceiver(mWifiDirectReceiver, filter);
		}
	}

	public boolean isWifiDirectConnected() {
		return IS_WIFI_DIRECT_CONNECTED;
	}

	public void setIsWifiP2pEnabled(boolean enabled) {
		mIsWifiP2pEnabled = enabled;
	}

	public boolean getIsWifiP2pEnabled() {
		return mIsWifiP2pEnabled;
	}

	/** This phone's P2P status (WifiP2pDevice.CONNECTED, AVAILABLE, ...). */
	public void setThisDeviceState(int state) {
		mThisDeviceState = state;
	}

	/** Looks for the camera among the P2P peers; WIFIDIRECT_SCAN_TIMEOUT if no group forms in time. */
	public void startWifiDirectScan() {
		mStopWifiDirectScan = false;
		mHandler.removeMessages(MSG_WIFIDIRECT_SCAN_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MSG_WIFIDIRECT_SCAN_TIMEOUT, WIFIDIRECT_SCAN_TIMEOUT);
		mWifiP2pManager.discoverPeers(mChannel, null);
	}

	public void stopWifiDirectScan() {
		mHandler.removeMessages(MSG_WIFIDIRECT_SCAN_TIMEOUT);
		if (!mStopWifiDirectScan) {
			mStopWifiDirectScan = true;
			mWifiP2pManager.stopPeerDiscovery(mChannel, null);
		}
	}

	public boolean isStopWifiDirectScan() {
		return mStopWifiDirectScan;
	}

	public void removeP2PScanTimerMSG(int what) {
		mHandler.removeMessages(what);
	}

	/** Joins the peer named by the target SSID (its device name or address). */
	public void connectWifiDirect() {
		String target = CMInfo.getInstance().getTargetSSID();
		for (WifiP2pDevice device : CMInfo.getInstance().getPeerList()) {
			if (device.deviceName.equalsIgnoreCase(target) || device.deviceAddress.equalsIgnoreCase(target)) {
				mFindDevice = true;
				WifiP2pConfig config = new WifiP2pConfig();
				config.deviceAddress = device.deviceAddress;
				config.wps.setup = WpsInfo.PBC;
				mWifiP2pManager.connect(mChannel, config, null);
				send("WAIT_CONNECTION");
				return;
			}
		}
	}

	/** Leaves the camera's P2P group. */
	public void disconnectChannel() {
		if (mWifiP2pManager != null) {
			mWifiP2pManager.cancelConnect(mChannel, null);
			mWifiP2pManager.removeGroup(mChannel, null);
		}
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		CMInfo.getInstance().setPeerList(new ArrayList<WifiP2pDevice>(peers.getDeviceList()));
		send("AP_LIST_UPDATE");
		if (!mFindDevice && CMInfo.getInstance().getTargetSSID() != null) {
			connectWifiDirect();
		}
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {
		if (info.groupFormed && info.groupOwnerAddress != null) {
			mP2pCameraIP = info.groupOwnerAddress.getHostAddress();
		}
	}

	/** The group with the camera (its owner) is up: records the link and asks for the mode handshake. */
	@Override
	public void onGroupInfoAvailable(WifiP2pGroup group) {
		if (group == null || group.getOwner() == null) {
			return;
		}
		String phoneIP = "";
		try {
			NetworkInterface p2p = NetworkInterface.getByName(group.getInterface());
			for (InetAddress address : (p2p != null) ? Collections.list(p2p.getInetAddresses()) : new ArrayList<InetAddress>()) {
				if (address.getAddress().length == 4) {
					phoneIP = address.getHostAddress();
				}
			}
		} catch (IOException e) {
			Trace.e(CMConstants.TAG_NAME, "onGroupInfoAvailable, " + e);
		}
		CMInfo.getInstance().setConnectedInfo(group.getOwner().deviceName, mP2pCameraIP, phoneIP);
		stopWifiDirectScan();
		send("RUN_MODEMANAGER");
	}
}
