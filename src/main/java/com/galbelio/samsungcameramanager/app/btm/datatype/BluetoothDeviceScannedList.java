/*
 * Shared list of discovered Bluetooth devices, kept as one lazily created instance. The receiver
 * clears it when discovery starts, appends to it on each found device and hands the live list to
 * BTService. Nothing here synchronizes list access beyond instance creation.
 */
package com.galbelio.samsungcameramanager.app.btm.datatype;

import android.bluetooth.BluetoothDevice;

import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceScannedList
{
	private static BluetoothDeviceScannedList instance_BluetoothDeviceScannedList   = null;
	private List<BluetoothDevice> mBluetoothDeviceList = new ArrayList<BluetoothDevice>(); 
	
	private BluetoothDeviceScannedList()
	{
			
	}
	
	synchronized public static BluetoothDeviceScannedList getInstance()
	{
		if(instance_BluetoothDeviceScannedList == null)  
	    {
			instance_BluetoothDeviceScannedList = new BluetoothDeviceScannedList();
	    }
		
		return instance_BluetoothDeviceScannedList;
	}	
		
	public void addScannedBluetoothDevice(BluetoothDevice device)
	{
		boolean isExist = false;		
		int size = mBluetoothDeviceList.size();
		
		Trace.d(CMConstants.TAG_NAME_BT, "addScannedBluetoothDevice, size = " + size);
		
		// A stored entry counts as a duplicate only when its name is non-null and both its address
		// and name equal the new device's. For example, a stored entry with address X and name "N"
		// blocks a new report of X with "N", but a report of X with "M" is appended, giving two
		// entries with address X.
		for(int i = 0; i < size; i++)
		{
			BluetoothDevice deviceTemp = mBluetoothDeviceList.get(i);
			// A stored entry with a null name never matches, so a device that reported no name can
			// be appended again on each report.
			if(deviceTemp.getName() != null)
			{
				if(deviceTemp.getAddress().equals(device.getAddress()))
				{
					if(deviceTemp.getName().equals(device.getName()))
					{
						isExist = true;
						break;
					}
				}
			}
		}
		
		if(!isExist)
		{			
			Trace.d(CMConstants.TAG_NAME_BT, "addScannedBluetoothDevice, device added => " + device.getName());
			
			mBluetoothDeviceList.add(device);
		}        
    }
	
	public void clearScannedBluetoothDeviceList()
	{
		mBluetoothDeviceList.clear();
	}
	
	public List<BluetoothDevice> getScannedBluetoothDeviceList()
	{
		// Returns the internal list itself, so callers share it and see every later add and clear.
		return mBluetoothDeviceList;
	}
}
