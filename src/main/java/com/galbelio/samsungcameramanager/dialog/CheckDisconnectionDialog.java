/*
 * Asks the user to confirm dropping the current connection, naming the connected device. The
 * message is built from the stored first-connection type: the Bluetooth device name or the Wi-Fi
 * SSID. setTag supplies the title and keeps it for onClick. Confirm cancels the connection in
 * BTService and CMService, and opens device search when the tag was bt_search_device and test mode
 * is off.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;

public class CheckDisconnectionDialog extends CustomDialog implements DialogInterface.OnClickListener {

	/**
	 * String resource id passed through setTag; it stays 0 if setTag was never called, and then
	 * the search check in onClick fails.
	 */
	private int mTitle;

	public CheckDisconnectionDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContent();

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initContent() {
		String connected_device_name = "";
		// The empty default means a missing or unknown type leaves the name as "" in the message.
		String theFirstConnectionType = CMSharedPreferenceUtil.getString(getContext(), "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");
		if(theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")){
			BluetoothDevice connected_device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
			connected_device_name = connected_device.getName();
		} else if(theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")){
			connected_device_name = CMInfo.getInstance().getConnectedSSID();
		}
		setMessage(String.format(getContext().getResources().getString(R.string.bt_check_disconnection_desc), connected_device_name));
		// Cancel gets no listener, so onClick here handles only the confirm button.
		setNegativeButton(android.R.string.cancel, null);
		setPositiveButton(R.string.cm_confirm, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BTService.getInstance().connectCanceled(false);
		CMService.getInstance().connectCanceled();
		if(BTMain.mBT_TEST_MODE==false && mTitle == R.string.bt_search_device)
		{
			BTService.getInstance().goSearchActivity();
		}
		dismiss();
		
	}

	@Override
	public void setTag(Object tag) {
		// The tag must be an Integer resource id; any other type throws ClassCastException at this
		// cast.
		mTitle = (Integer)tag;
		setTitle(mTitle);

	}


}
