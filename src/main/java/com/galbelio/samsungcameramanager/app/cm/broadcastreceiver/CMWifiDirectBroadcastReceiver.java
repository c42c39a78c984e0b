/*
 * Reacts to the four Wi-Fi Direct system broadcasts and keeps CMService's connection state in step
 * with them. The receiver holds the P2P manager, channel and service it was built with. It passes
 * the service as the listener for peer, connection and group queries, so those results come back
 * to the service asynchronously. Connection changes drive shared static flags on CMService
 * (IS_WIFI_DIRECT_CONNECTED, mFindDevice, mIsConnectedNOTCamera) and send disconnect or
 * connect-failed messages to the main screen through CMUtil. The previous and current network
 * state strings are kept across calls so a disconnect can be judged against the broadcast before
 * it.
 */
package com.galbelio.samsungcameramanager.app.cm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;

import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.MySPDialogActivity;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.SPDialogActivity;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.util.Trace.Tag;

public class CMWifiDirectBroadcastReceiver extends BroadcastReceiver {
	private WifiP2pManager manager;
	private Channel channel;
	private CMService service;
	/**
	 * Name of the NetworkInfo state from the previous connection broadcast; it stays empty until
	 * the first broadcast carrying NetworkInfo has been handled, which is what case 1 of the
	 * disconnect branch tests for.
	 */
	private String mOldstate = "";
	private String mNewstate = "";
	/**
	 * Device addresses from consecutive connection broadcasts; mNewmac keeps its last value when a
	 * broadcast has no device extra, and these two fields only feed the trace, never the choice of
	 * branch.
	 */
	private String mOldmac = "";
	private String mNewmac = "";

	/**
	 * All three references are kept for the receiver's lifetime; a null manager makes peer-change
	 * broadcasts do nothing and connection-change broadcasts return early, while service is used
	 * without a null check.
	 */
	public CMWifiDirectBroadcastReceiver(WifiP2pManager manager,
			Channel channel, CMService service) {
		super();
		this.manager = manager;
		this.channel = channel;
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, action = " + action);

		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			Trace.d(Tag.CM, "WIFI_P2P_STATE_CHANGED_ACTION ");
			// Check to see if Wi-Fi P2P is enabled and notify the service
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				// Wifi P2P is enabled
				Trace.d(Tag.CM, "setIsWifiP2pEnabled setIsWifiP2pEnabled true");
				service.setIsWifiP2pEnabled(true);

			} else {
				Trace.d(Tag.CM, "setIsWifiP2pEnabled setIsWifiP2pEnabled false");
				// The disconnect message to the main screen is sent only on the
				// enabled-to-disabled transition as recorded by the service, so a repeated
				// disabled broadcast does not send it twice.
				if (service.getIsWifiP2pEnabled()) {
					CMService.IS_WIFI_DIRECT_CONNECTED = false;
					CMService.mFindDevice = false;
					Trace.d(Tag.CM,
							"sendBroadCastToMain EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED ");
					CMUtil.sendBroadCastToMain(
							context,
							"com.galbelio.samsungcameramanager.extravalue.WIFI_DISCONNECTED");
				}
				// Wi-Fi P2P is not enabled
				service.setIsWifiP2pEnabled(false);
			}

			Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P state changed = "
					+ state);

		}

		else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			Trace.d(Tag.CM, "WIFI_P2P_PEERS_CHANGED_ACTION ");
			if (manager != null) {
				Trace.d(Tag.CM, "requestPeers ");
				// The service is the PeerListListener, so the fresh peer list arrives in its
				// callback rather than here.
				manager.requestPeers(channel, service);
			}

			Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P peers changed");

		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
				.equals(action)) {
			Trace.d(Tag.CM,
					"WiFiDirectBroadcastReceiver, WIFI_P2P_CONNECTION_CHANGED_ACTION");
			// Returning here skips the state bookkeeping at the end, so mOldstate and mOldmac are
			// left unchanged.
			if (manager == null)
				return;
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
			// Without NetworkInfo the broadcast is ignored entirely, including the shift of new
			// state into old state.
			if (networkInfo != null) {
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getDetailedState() = "
								+ networkInfo.getDetailedState().toString()
								+ ", networkInfo.getState() = "
								+ networkInfo.getState());
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getExtraInfo() = "
								+ networkInfo.getExtraInfo());
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getReason() = "
								+ networkInfo.getReason());
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getSubtype() = "
								+ networkInfo.getSubtype()
								+ ", networkInfo.getSubtypeName() = "
								+ networkInfo.getSubtypeName());
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getReason() = "
								+ networkInfo.getType()
								+ ", networkInfo.getTypeName() = "
								+ networkInfo.getTypeName());
				WifiP2pDevice p2pinfo = (WifiP2pDevice) intent
						.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
				if (p2pinfo != null) {
					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, p2pinfo.groupOwnerAddress.getHostAddress() = "
									+ p2pinfo.deviceAddress);
					mNewmac = p2pinfo.deviceAddress;
				}
				mNewstate = networkInfo.getState().toString();
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, mOldstate = "
								+ mOldstate + ", mNewstate = " + mNewstate);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P connection changed, mOldmac = "
								+ mOldmac + ", mNewmac = " + mNewmac);

				// Branches are tried in order and each requires the WIFI_P2P type name; a state
				// that matches none of them (for example CONNECTING) still updates mOldstate
				// below.
				if (networkInfo.getTypeName().equals("WIFI_P2P")
						&& networkInfo.isConnected()) {

					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P CONNECTED~~~!!!");
					CMService.getInstance().removeP2PScanTimerMSG(403);
					CMService.IS_WIFI_DIRECT_CONNECTED = true;
					// Both queries are answered asynchronously through the service's listener
					// callbacks; the connected flag is set before either request is made.
					manager.requestConnectionInfo(channel, service);
					manager.requestGroupInfo(channel, service);

				} else if (networkInfo.getTypeName().equals("WIFI_P2P")
						&& networkInfo
								.getDetailedState()
								.toString()
								.equals(NetworkInfo.DetailedState.FAILED
										.toString())
						&& networkInfo
								.getState()
								.toString()
								.equals(NetworkInfo.DetailedState.DISCONNECTED
										.toString())) {
					// Connection attempt failed

					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL~~~!!!, Target SSID => "
									+ CMInfo.getInstance().getTargetSSID());
					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL~~~!!!, CMService.mFindDevice = "
									+ CMService.mFindDevice);

					// A failure is reported to the main screen only while a target SSID is set and
					// a device search is marked active; that report also clears the search and
					// connection flags, so later failures for the same attempt are only logged.
					if (CMInfo.getInstance().getTargetSSID() != null) {
						Trace.d(Tag.CM,
								"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, getTargetSSID() is NOT NULL!!!");
						if (CMService.mFindDevice) {
							Trace.d(Tag.CM,
									"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, mFindDevice is TRUE!!!");
							CMService.mIsConnectedNOTCamera = false;
							CMService.IS_WIFI_DIRECT_CONNECTED = false;
							CMService.mFindDevice = false;
							CMUtil.sendBroadCastToMain(
									context,
									"com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED");
						} else {
							Trace.d(Tag.CM,
									"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, mFindDevice is FALSE!!!");
						}

					} else {
						Trace.d(Tag.CM,
								"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, getTargetSSID() is NULL!!!");
					}
				} else if (networkInfo.getTypeName().equals("WIFI_P2P")
						&& networkInfo
								.getDetailedState()
								.toString()
								.equals(NetworkInfo.DetailedState.DISCONNECTED
										.toString())
						&& networkInfo
								.getState()
								.toString()
								.equals(NetworkInfo.DetailedState.DISCONNECTED
										.toString())) {

					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!, Connected SSID => "
									+ CMInfo.getInstance().getConnectedSSID()
									+ ", CMService.IS_WIFI_DIRECT_CONNECTED = "
									+ CMService.IS_WIFI_DIRECT_CONNECTED);
					Trace.d(Tag.CM,
							"WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!, CMService.mFindDevice = "
									+ CMService.mFindDevice);
					// Every WIFI_P2P disconnect clears this flag, even when no message is sent.
					CMService.mIsConnectedNOTCamera = false;
					if (!CMInfo.getInstance().getConnectedSSID().isEmpty()) {

						// Of these conditions, only the empty old state and the connected flag
						// decide the outcome, so case 1 applies just to the first NetworkInfo
						// broadcast this receiver sees while the service still counts itself
						// connected.
						if (mOldstate.equalsIgnoreCase("")
								&& mOldstate.equals("")
								&& !mOldstate
										.equalsIgnoreCase(NetworkInfo.DetailedState.DISCONNECTED
												.toString())
								&& CMService.IS_WIFI_DIRECT_CONNECTED) {
							Trace.e(Tag.CM,
									"WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, case 1, mOldstate : "
											+ mOldstate);
							CMService.IS_WIFI_DIRECT_CONNECTED = false;
							CMService.mFindDevice = false;
							CMUtil.sendBroadCastToMain(
									context,
									"com.galbelio.samsungcameramanager.extravalue.WIFI_DISCONNECTED");
						} else if (!CMService.IS_WIFI_DIRECT_CONNECTED) {
							CMService.mFindDevice = false;
							Trace.e(Tag.CM,
									"WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, case 2, mOldstate : "
											+ mOldstate
											+ ", mFindDevice : "
											+ CMService.mFindDevice);
						} else {
							CMService.IS_WIFI_DIRECT_CONNECTED = false;
							CMService.mFindDevice = false;
							CMUtil.sendBroadCastToMain(
									context,
									"com.galbelio.samsungcameramanager.extravalue.WIFI_DISCONNECTED");
							Trace.e(Tag.CM,
									"WiFiDirectBroadcastReceiver,  WIFI_P2P DISCONNECTED~~~!!!, case 3, mOldstate : "
											+ mOldstate + ", mFindDevice : "
											+ CMService.mFindDevice);
						}

					} else {
						Trace.e(Tag.CM,
								"WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, getConnectedSSID().isEmpty()!!!");
					}

				}

				// Done after the branches so the checks above see the state from the previous
				// broadcast rather than this one.
				mOldstate = mNewstate;
				mOldmac = mNewmac;
			}

		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
				.equals(action)) {
			Trace.d(Tag.CM,
					"WiFiDirectBroadcastReceiver, P2P this device state changed");
			// Any change to this device's P2P details finishes the SPDialogActivity instance when
			// MySPDialogActivity reports it was created.
			if (MySPDialogActivity.isActivityCreated())
				SPDialogActivity.getInstance().finish();
			WifiP2pDevice device = (WifiP2pDevice) intent
					.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
			if (device != null) {
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.deviceAddress = "
								+ device.deviceAddress);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.deviceName = "
								+ device.deviceName);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.primaryDeviceType = "
								+ device.primaryDeviceType);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.secondaryDeviceType = "
								+ device.secondaryDeviceType);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.status = "
								+ device.status);
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.isGroupOwner() = "
								+ device.isGroupOwner());
				Trace.d(Tag.CM,
						"WiFiDirectBroadcastReceiver, P2P this device state changed, device.wpsPbcSupported() = "
								+ device.wpsPbcSupported());

				// Only the status field is handed to the service; the other device fields are just
				// traced.
				CMService.getInstance().setThisDeviceState(device.status);
			}
		}
	}

}
