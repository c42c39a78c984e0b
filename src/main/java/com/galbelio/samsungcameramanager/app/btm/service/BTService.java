/*
 * Runs the camera's Bluetooth link as a started service. onCreate registers the scan and bond
 * receiver and binds BTMProviderService, whose callbacks drive the link. An attempt goes through
 * BTMConnectionStart, pairing first if needed, then connectSAP, which arms a timeout and asks the
 * provider to scan. cbFindDevice then connects to the agent whose name matches the target, and
 * cbConnectDevice, cbError or the timeout ends the attempt. mSAPConnecting is the flag these steps
 * share. Outgoing command messages are built by sendMessage and routed by send.
 */
package com.galbelio.samsungcameramanager.app.btm.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.bluetooth.DIBTManager;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.BTSearchActivity;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTMResponse;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.btm.broadcastreceiver.BTScanResultReceiver;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTMLastRequestCommand;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.NFCTaggingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.ReceivedWifiApInfo;
import com.galbelio.samsungcameramanager.app.btm.notimanager.BTNotificationManager;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Bluetooth side of the camera link. It pairs with the camera, links to its accessory agent
 * through BTMProviderService, sends on the link's channels, and hands what arrives to
 * BTEventListnerManager (through BTMResponse, one at a time, in order). The camera's answers on the
 * command channel also reach the screens as FROM_CM broadcasts.
 *
 * Messages on the command channel are JSON: {"msgId":…, "<field>":{"enum":…, "description":…}}.
 */
public class BTService extends Service implements BTMProviderService.IBTServiceCB {
	/**
	 * Every broadcast to the screens is named by this prefix plus an event, e.g.
	 * BT_SAP_CONNECTING.
	 */
	private static final String EXTRA_VALUE = "com.galbelio.samsungcameramanager.extravalue.";
	private static final String PREF = "com.galbelio.samsungcameramanager.";
	private static final String ACTION_BT_SERVICE_DISCONNECTED = "btautotransfer_bt_service_disconnected";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** How long a link attempt waits for the camera's agent, in ms. */
	private static final long SAP_CONNECT_TIMEOUT = 10000;

	/**
	 * Static, so screens read the link state without the instance. cbConnectDevice sets it, while
	 * cbServiceDisconnection and onDestroy clear it.
	 */
	public static boolean IS_BT_SAP_CONNECTED = false;
	public static BluetoothAdapter mBluetoothAdapter = null;
	public static Context mContext = null;
	public static boolean mRetryBonding = false;
	public static boolean mBackBackFinish = false;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no service is
	 * running.
	 */
	private static BTService instance_BTService = null;

	public boolean isFromMl = false;

	private BTMProviderService mProviderService = null;
	/**
	 * True from connectSAP until the agent connects, fails, times out or is cancelled. It gates
	 * cbFindDevice and the scan started when the provider binds.
	 */
	private boolean mSAPConnecting = false;
	private boolean mBTScanStop = true;
	private List<BluetoothDevice> mBTScannedList = new ArrayList<BluetoothDevice>();
	private final BTScanResultReceiver mBTScanResultReceiver = new BTScanResultReceiver();
	private final Handler mHandler = new Handler();
	/**
	 * A single thread runs the BTMResponse tasks, so listeners get link, receive and disconnect
	 * events in the order they arrived.
	 */
	private final ExecutorService mResponseExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Posted by connectSAP, and removed on connect, cancel, failure and destroy.
	 */
	private final Runnable mSAPConnectTimeout = new Runnable() {
		public void run() {
			Trace.d(CMConstants.TAG_NAME_BT, "BTService, the camera's agent was not found in time.");
			connectFailed();
		}
	};

	private final ServiceConnection mProviderConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mProviderService = ((BTMProviderService.LocalBinder) binder).getService();
			mProviderService.setBTServiceCB(BTService.this);
			// A connectSAP that ran before the bind finished could not scan, so the scan starts
			// here instead.
			if (mSAPConnecting) {
				mProviderService.sendScanStartRequest();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mProviderService = null;
		}
	};

	public static BTService getInstance() {
		return instance_BTService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, onCreate");
		instance_BTService = this;
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_UUID);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		registerReceiver(mBTScanResultReceiver, filter);

		// mProviderService stays null until onServiceConnected. The methods that may run before
		// then check it for null.
		bindService(new Intent(this, BTMProviderService.class), mProviderConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onDestroy() {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, onDestroy");
		mHandler.removeCallbacks(mSAPConnectTimeout);
		unregisterReceiver(mBTScanResultReceiver);
		if (mProviderService != null) {
			// The callback is cleared before the connection is closed, so the closing no longer
			// reports back into this service.
			mProviderService.setBTServiceCB(null);
			mProviderService.closeConnection();
		}
		unbindService(mProviderConnection);
		// shutdown lets queued responses finish but accepts no new tasks. An execute after this
		// throws RejectedExecutionException.
		mResponseExecutor.shutdown();
		IS_BT_SAP_CONNECTED = false;
		instance_BTService = null;
		super.onDestroy();
	}

	public void BTScanStart() {
		mBTScanStop = false;
		// Found devices arrive as ACTION_FOUND broadcasts to the receiver registered in onCreate.
		mBluetoothAdapter.startDiscovery();
	}

	public void BTScanStop() {
		mBTScanStop = true;
		mBluetoothAdapter.cancelDiscovery();
	}

	public boolean isBTScanStop() {
		return mBTScanStop;
	}

	/** A device was found: the list goes to the screens; an NFC-tagged camera is linked at once. */
	public void setBTScannedList(BluetoothDevice device, List<BluetoothDevice> list) {
		updateBTScannedList(list);
		String tagged = NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress();
		// The tagged address is cleared before linking, so later finds of the same device start no
		// second link.
		if (!tagged.isEmpty() && tagged.equalsIgnoreCase(device.getAddress())) {
			NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress("");
			BTScanStop();
			BTMConnectionStart(device);
		}
	}

	public void updateBTScannedList(List<BluetoothDevice> list) {
		mBTScannedList = list;
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SCAN_DEVICE_LIST_UPDATE");
	}

	public List<BluetoothDevice> getBTScannedList() {
		return mBTScannedList;
	}

	/** Links to the camera: a paired one at once, another after pairing (BTScanResultReceiver, BT_BOND_BONDED). */
	public void BTMConnectionStart(BluetoothDevice device) {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, BTMConnectionStart, " + device.getName() + ", bond state " + device.getBondState());
		// The target address is stored first, because connectSAP, cbFindDevice and cbConnectDevice
		// all read it.
		BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(device.getAddress());
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			connectSAP();
			return;
		}
		// The first pairing attempt with a device may be retried once when it fails (BT_BOND_NONE).
		mRetryBonding = !device.getAddress().equals(BTTryPairingTarget.getInstance().getTryPairingTargetMac());
		// This is stored after the comparison above, so the next attempt at the same address
		// compares equal. A first try at device A gives mRetryBonding true, and a second try at A
		// gives false.
		BTTryPairingTarget.getInstance().setTryPairingTargetName(device.getName());
		BTTryPairingTarget.getInstance().setTryPairingTargetMac(device.getAddress());
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_PAIRING");
		// createBond returns at once. The result arrives as ACTION_BOND_STATE_CHANGED to the
		// receiver.
		device.createBond();
	}

	/** Looks for the connecting target's accessory agent; cbFindDevice links to it. */
	public void connectSAP() {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, connectSAP, target " + BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress());
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SAP_CONNECTING");
		mSAPConnecting = true;
		// Removing before posting restarts the timer, so calling connectSAP again never leaves two
		// timeouts pending.
		mHandler.removeCallbacks(mSAPConnectTimeout);
		mHandler.postDelayed(mSAPConnectTimeout, SAP_CONNECT_TIMEOUT);
		// With no provider yet, the scan waits for onServiceConnected, which sees mSAPConnecting
		// already true.
		if (mProviderService != null) {
			mProviderService.sendScanStartRequest();
		}
	}

	/** Stops a link attempt, or drops the link. The option is false at every call. */
	public void connectCanceled(boolean option) {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, connectCanceled");
		mHandler.removeCallbacks(mSAPConnectTimeout);
		mSAPConnecting = false;
		if (mProviderService != null) {
			mProviderService.sendScanStopRequest();
			// The disconnection is reported only when closeConnection returns true, and it takes
			// the same path as a link the provider loses.
			if (mProviderService.closeConnection()) {
				cbServiceDisconnection();
			}
		}
	}

	/** Opens the camera search, e.g. after the user dropped the link to look for another camera. */
	public void goSearchActivity() {
		// NEW_TASK is needed to start an activity from a Service context.
		startActivity(new Intent(this, BTSearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void beforefinish() {
		BTScanStop();
		connectCanceled(false);
	}

	public void finishSafe() {
		stopSelf();
	}

	private void connectFailed() {
		mHandler.removeCallbacks(mSAPConnectTimeout);
		mSAPConnecting = false;
		if (mProviderService != null) {
			mProviderService.sendScanStopRequest();
		}
		// The screens learn of the failure only through this broadcast.
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
	}

	@Override
	public void cbFindDevice(int index, String name, String peerId, String productId) {
		String address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, cbFindDevice, " + name + ", target " + address);
		// Finds outside an attempt are ignored. An agent matches when its name equals the name the
		// adapter reports for the target address.
		if (mSAPConnecting && address != null && name != null && name.equals(mBluetoothAdapter.getRemoteDevice(address).getName())) {
			// Scanning stops before the connect request is sent.
			mProviderService.sendScanStopRequest();
			mProviderService.sendConnectRequest(index, name);
		}
	}

	@Override
	public void cbConnectDevice(String name, String peerId, String productId) {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, cbConnectDevice, " + name);
		mHandler.removeCallbacks(mSAPConnectTimeout);
		mSAPConnecting = false;
		// The flag is set before the BTMResponse is queued, so listeners that read it see the link
		// as up.
		IS_BT_SAP_CONNECTED = true;
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress());
		BTSAPConnectedDeviceInfo.getInstance().setBTSAPConnectedDeviceInfo(device);
		CMSharedPreferenceUtil.put(this, PREF + "LAST_CONNECTED_DEVICE_NAME", device.getName());
		CMSharedPreferenceUtil.put(this, PREF + "LAST_CONNECTED_DEVICE_ADDRESS", device.getAddress());
		// Records Bluetooth as the first connection type.
		CMSharedPreferenceUtil.put(this, PREF + "THE_FIRST_CONNECTION_TYPE", PREF + "THE_FIRST_CONNECTION_TYPE_BT");
		// Channel 0 with no data carries the link state to the listeners: true here, false in
		// cbServiceDisconnection.
		mResponseExecutor.execute(new BTMResponse(0, null, true));
		// quick transfer: the screennails the camera pushes (the download of their originals starts
		// when the user asks for it, from the gallery: starting it here would ask for Wi-Fi at once)
		startService(new Intent(this, DIBTManager.class));
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SAP_CONNECED");
		BTNotificationManager.getInstance().init(this);
		// The ongoing notification also shows the Wi-Fi state that CMService holds.
		BTNotificationManager.getInstance().notifyStatusChange(true, CMService.IS_WIFI_CONNECTED, null, null, null, R.string.bt_noti_ongoing);
		// the camera's model and firmware version, told back as BT_SAP_CONNECED_UPDATE_INFO
		sendMessage("device-info-req", "action", "execute", "device-info");
	}

	@Override
	public void cbError(int code) {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, cbError, " + code);
		// Any provider error ends the attempt the same way the timeout does.
		connectFailed();
	}

	@Override
	public void cbServiceDisconnection() {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService, cbServiceDisconnection");
		IS_BT_SAP_CONNECTED = false;
		mResponseExecutor.execute(new BTMResponse(0, null, false));
		CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SAP_DISCONNECTED");
		BTNotificationManager.getInstance().cancelNoti(R.string.bt_noti_ongoing);
		// The broadcast is limited to this app's package, so only its own receivers get it.
		sendBroadcast(new Intent(ACTION_BT_SERVICE_DISCONNECTED).setPackage(getPackageName()));
	}

	@Override
	public void cbReceive(int channel, byte[] data) {
		// Data on every channel goes to the listeners. The command channel is also parsed here, on
		// the caller's thread.
		mResponseExecutor.execute(new BTMResponse(channel, data, true));
		if (channel == IBTEventListner.SAP_COMMAND_CHANNELID) {
			readCommand(data);
		}
	}

	/** The camera's answers and requests on the command channel, told to the screens. */
	private void readCommand(byte[] data) {
		try {
			JSONObject msg = new JSONObject(new String(data, UTF8));
			String msgId = msg.optString("msgId");
			Trace.d(CMConstants.TAG_NAME_BT, "BTService, from the camera: " + msg);
			if ("cmd-rsp".equals(msgId)) {
				// For {"msgId":"cmd-rsp","result":{"enum":"failure","description":"203"}}, getInt
				// turns "203" into 203 and broadcasts it.
				CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "COMMAND_RESPONSE_RCODE", msg.getJSONObject("result").getInt("description"));
			} else if ("remote-release-rsp".equals(msgId)) {
				JSONObject result = msg.getJSONObject("result");
				// On success the screens get the action's description. Otherwise they get the
				// result code.
				if ("success".equals(result.getString("enum"))) {
					CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "RELEASE_RESPONSE_SUCCESS", msg.getJSONObject("action").getString("description"));
				} else {
					CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "RELEASE_RESPONSE_RCODE", result.getInt("description"));
				}
			} else if ("device-info-rsp".equals(msgId)) {
				// The model and firmware version are kept only while BTMain exists, but the update
				// broadcast goes out either way.
				if (BTMain.getInstance() != null) {
					BTMain.getInstance().modelName = msg.optString("model");
					BTMain.getInstance().modelVersion = msg.optString("fw-version");
				}
				CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "BT_SAP_CONNECED_UPDATE_INFO");
			} else if ("ap-info".equals(msgId)) {
				// The Wi-Fi details are stored before CM_START, so its receivers can read them
				// from the singleton.
				ReceivedWifiApInfo info = ReceivedWifiApInfo.getInstance();
				info.setChannel(msg.optString("channel"));
				info.setWifiDirectSSID(msg.optString("wifidirect-ssid"));
				info.setSoftApSSID(msg.optString("softap-ssid"));
				info.setSoftApPsword(msg.optString("softap-password"));
				info.setSecurityType(msg.optString("security"));
				CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "CM_START");
			} else if ("cmd-req".equals(msgId) && "pro-suggest".equals(msg.getJSONObject("action").getString("description"))) {
				CMUtil.sendBroadCastToMain(this, EXTRA_VALUE + "PROSUGGEST_START");
			}
		} catch (JSONException e) {
			// Text that is not JSON, or a message that lacks a required field, ends only in this
			// log line.
			Trace.e(CMConstants.TAG_NAME_BT, "BTService, not a command message: " + e);
		}
	}

	public boolean send(int channel, byte[] data) {
		// Returns false when the provider is not bound or the channel is unknown.
		if (mProviderService == null) {
			return false;
		}
		switch (channel) {
		case IBTEventListner.SAP_COMMAND_CHANNELID:
			return mProviderService.sendCommand(data);
		case IBTEventListner.SAP_DATA_CHANNELID:
			return mProviderService.sendData(data);
		case IBTEventListner.SAP_PROSUGGEST_CHANNELID:
			return mProviderService.sendForProsuggest(data);
		case IBTEventListner.SAP_BTML_CHANNELID:
			return mProviderService.sendForMobileLink(data);
		default:
			return false;
		}
	}

	/** Sends msgId and, for each following (name, enum, description), a field of that name. */
	private void sendMessage(String msgId, String... fields) {
		try {
			JSONObject msg = new JSONObject().put("msgId", msgId);
			// Only complete triples are read, so one or two trailing strings are dropped: 7
			// strings give 2 fields (i = 0 and 3; at i = 6, 8 < 7 fails).
			for (int i = 0; i + 2 < fields.length; i += 3) {
				msg.put(fields[i], new JSONObject().put("enum", fields[i + 1]).put("description", fields[i + 2]));
			}
			Trace.d(CMConstants.TAG_NAME_BT, "BTService, to the camera: " + msg);
			send(IBTEventListner.SAP_COMMAND_CHANNELID, msg.toString().getBytes(UTF8));
		} catch (JSONException e) {
			Trace.e(CMConstants.TAG_NAME_BT, "BTService, sendMessage: " + e);
		}
	}

	/** Asks the camera to execute or dismiss a service ("mobilelink", "rvf", "remote-release", …). */
	public void sendCommandJson(String msgId, String enumValue, String description) {
		// The request is remembered before sending, so sendDismissProtocol can later dismiss it.
		BTMLastRequestCommand.getInstance().setLastEnumValue(enumValue);
		BTMLastRequestCommand.getInstance().setLastDescriptionValue(description);
		sendMessage(msgId, "action", enumValue, description);
	}

	/** Dismisses the service last asked for. */
	public void sendDismissProtocol() {
		String last = BTMLastRequestCommand.getInstance().getLastDescriptionValue();
		// An empty description means nothing has been requested, and then no message is sent.
		if (!last.isEmpty()) {
			sendCommandJson("cmd-req", "dismiss", last);
		}
	}

	/** A shutter action ("Normal-push", "Press-Lock-start", "Record-end", …). */
	public void sendRemoteReleaseJson(String msgId, String releaseAction) {
		sendMessage(msgId, "action", "execute", releaseAction);
	}

	/** The answer to the camera's widget request: the result and the location tag ("on"/"off" and where). */
	public void sendWidgetRespJson(String msgId, String enumValue, String description, String gps, String location) {
		// From sendLocationToCamera this gives
		// {"msgId":"widget-info-rsp","result":{"enum":"success","description":"100"},"gps":{"enum":"on","description":"lat,lon"}}.
		sendMessage(msgId, "result", enumValue, description, "gps", gps, location);
	}

	public void sendLocationToCamera() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The last GPS fix comes first, then the network one. With neither, the place is "UNKNOWN"
		// while gps stays "on".
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		String where = (location == null) ? "UNKNOWN" : location.getLatitude() + "," + location.getLongitude();
		sendWidgetRespJson("widget-info-rsp", "success", "100", "on", where);
	}

	/** Tells the camera of a newer firmware and where to get it. */
	public void sendFWInfoJson(String version, String url) {
		// Gives {"msgId":"fw-info","fw":{"enum":version,"description":url}}.
		sendMessage("fw-info", "fw", version, url);
	}
}
