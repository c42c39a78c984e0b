package com.galbelio.samsungcameramanager.app.cm.common;

import android.net.wifi.p2p.WifiP2pDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera the app aims at (chosen by the user or received over Bluetooth) and the link it has
 * to it: the connected SSID, the camera's address (the Wi-Fi gateway) and the phone's own address.
 */
public class CMInfo {
	private static CMInfo s_obj = null;

	private String mTargetSSID = null;
	private String mTargetPassword = null;
	private String mConnectedSSID = "";
	private String mConnectedCameraIP = "";
	private String mPhoneIP = "";
	private List<WifiP2pDevice> mPeerList = new ArrayList<WifiP2pDevice>();
	private boolean mIsNFCLaunch = false;
	private String mNFCTagSSID = null;

	public static synchronized CMInfo getInstance() {
		if (s_obj == null) {
			s_obj = new CMInfo();
		}
		return s_obj;
	}

	public String getTargetSSID() {
		return mTargetSSID;
	}

	public void setTargetSSID(String ssid) {
		mTargetSSID = ssid;
	}

	public String getTargetPassword() {
		return mTargetPassword;
	}

	public void setTargetPassword(String password) {
		mTargetPassword = password;
	}

	/** Never null: empty while no camera is connected. */
	public String getConnectedSSID() {
		return mConnectedSSID;
	}

	public String getConnectedCameraIP() {
		return mConnectedCameraIP;
	}

	public String getPhoneIP() {
		return mPhoneIP;
	}

	/** Records the link once the phone is on the camera's network; null values clear it. */
	public void setConnectedInfo(String ssid, String cameraIP, String phoneIP) {
		mConnectedSSID = (ssid != null) ? ssid : "";
		mConnectedCameraIP = (cameraIP != null) ? cameraIP : "";
		mPhoneIP = (phoneIP != null) ? phoneIP : "";
	}

	public List<WifiP2pDevice> getPeerList() {
		return mPeerList;
	}

	public void setPeerList(List<WifiP2pDevice> peers) {
		mPeerList = peers;
	}

	/** The app was started by touching the camera's NFC tag, which named its SSID. */
	public void setIsNFCLaunch(boolean isNFCLaunch, String nfcTagSSID) {
		mIsNFCLaunch = isNFCLaunch;
		mNFCTagSSID = nfcTagSSID;
	}

	public boolean getIsNFCLaunch() {
		return mIsNFCLaunch;
	}
}
