/*
 * Lazily created single holder for the Bluetooth device treated as connected; it is null until
 * set. BTScanResultReceiver reads it on adapter power-on to choose between a rescan and
 * connectSAP.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

import android.bluetooth.BluetoothDevice;

public class BTSAPConnectedDeviceInfo
{
	private static BTSAPConnectedDeviceInfo instance_BTSAPConnectedDeviceInfo   = null;
	private BluetoothDevice 							mDevice = null;
	
	private BTSAPConnectedDeviceInfo()
	{
		
	}
	
	synchronized public static BTSAPConnectedDeviceInfo getInstance()
	{
		if(instance_BTSAPConnectedDeviceInfo == null)  
	    {
			instance_BTSAPConnectedDeviceInfo = new BTSAPConnectedDeviceInfo();
	    }
		
		return instance_BTSAPConnectedDeviceInfo;
	}
	
	public void setBTSAPConnectedDeviceInfo(BluetoothDevice device)
	{
		mDevice = device;
	}
	
	public BluetoothDevice getBTSAPConnectedDeviceInfo()
	{
		return mDevice;
	}
}
