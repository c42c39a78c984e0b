/*
 * Handles Bluetooth broadcasts for camera discovery and pairing. Found devices go into the shared
 * BluetoothDeviceScannedList singleton and are passed, with that list, to BTService. A discovery
 * start clears the list, and a discovery finish starts a new scan until BTService reports the scan
 * stopped. Adapter power-on rescans or reconnects, depending on what BTSAPConnectedDeviceInfo and
 * BTSAPConnectingTarget hold. Bond changes are reported to the main screen through CMUtil
 * broadcasts, and an address is stored only for the device named in BTTryPairingTarget.
 */
package com.galbelio.samsungcameramanager.app.btm.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BluetoothDeviceScannedList;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own, so all state between broadcasts lives in the singletons it reads and
 * writes.
 */
public class BTScanResultReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();

		// Adapter-level actions such as discovery start and finish or adapter state changes carry
		// no device extra, so device is null for them and the name filter below is skipped.
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		// Any broadcast whose device name fails supportDSCPrefixForBT stops here, bond changes
		// included. Only devices that pass this check reach the scan list or the pairing logic.
		if(device != null && !CMUtil.supportDSCPrefixForBT(device.getName()))
	    {
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, NOT Samsung camera BT, return02");
	        return;
		}
		
		// When discovery finds a device.
		if(BluetoothDevice.ACTION_FOUND.equals(action) && device != null)
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_FOUND!!!");
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_FOUND!!!, device.getName() = " + device.getName());
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_FOUND!!!, device.getAddress() = " + device.getAddress());
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_FOUND!!!, device.getBondState() = " + device.getBondState());
			
			// Entries that repeat a stored address and name are skipped inside the list, so
			// repeated ACTION_FOUND reports for one camera leave its size unchanged.
			BluetoothDeviceScannedList.getInstance().addScannedBluetoothDevice(device);
			
			List<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
			// The getter returns the singleton's own list, so BTService receives the live list
			// rather than a snapshot, and later clears or additions show up in it.
			arrayList = BluetoothDeviceScannedList.getInstance().getScannedBluetoothDeviceList();
			
			BTService.getInstance().setBTScannedList(device, arrayList);
		}

		// When UUID of a device is fetched.
		else if(BluetoothDevice.ACTION_UUID.equals(action))
		{
			// UUID results are only logged; nothing is stored or forwarded.
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_UUID!!!");
		}

		// When local adapter start discovery.
		else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_DISCOVERY_STARTED!!!");
			
			// Scan 시작하기 전에 scanned list clear
			BluetoothDeviceScannedList.getInstance().clearScannedBluetoothDeviceList();
			
			List<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
			arrayList = BluetoothDeviceScannedList.getInstance().getScannedBluetoothDeviceList();
			// BTService gets the same list object, now empty, before any ACTION_FOUND of this
			// discovery adds to it.
			BTService.getInstance().updateBTScannedList(arrayList);
		}

		// When local adapter finish discovery.
		else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_DISCOVERY_FINISHED!!!, BTService is BTScanStop? => " + BTService.getInstance().isBTScanStop());

			// Adapter discovery ends by itself, so starting it again here repeats the scan cycle
			// until isBTScanStop returns true.
			if(!BTService.getInstance().isBTScanStop())
				BTService.getInstance().BTScanStart();
			else
				BTService.getInstance().BTScanStop();
		}

		// When the connection state of the remote device is changed.
		else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED!!!");
		}

		// When the state of the local Bluetooth adapter is changed.
		else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_STATE_CHANGED!!!");

			String message = null;

			// If the extra is missing, the default value matches none of the adapter state
			// constants below, so message stays null and is logged as null.
			int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1712);
			// Only STATE_ON and STATE_TURNING_OFF do any work; the other cases just name the state
			// for the final log line.
			switch(adapterState)
			{
				case BluetoothAdapter.STATE_CONNECTED:
					message = "STATE_CONNECTED";
					break;

				case BluetoothAdapter.STATE_CONNECTING:
					message = "STATE_CONNECTING";
					break;

				case BluetoothAdapter.STATE_DISCONNECTED:
					message = "STATE_DISCONNECTED";
					break;

				case BluetoothAdapter.STATE_DISCONNECTING:
					message = "STATE_DISCONNECTING";
					break;

				case BluetoothAdapter.STATE_OFF:
					message = "STATE_OFF";
					break;

				case BluetoothAdapter.STATE_ON:
					message = "STATE_ON";
					// A recorded connected device takes priority. When it is non-null a rescan
					// starts and the connecting address is ignored; only without one does a stored
					// address lead to connectSAP.
					BluetoothDevice btOnEventConnectedDeviceInfo = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
					String addressTemp = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
					
					if(btOnEventConnectedDeviceInfo != null)
					{
						// Nothing is started when getInstance returns null.
						if(BTService.getInstance() != null)
						{
							Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.STATE_ON!!!, \u00ec\u2014\u00b0\u00ea\u00b2\u00b0\u00eb\ufffd\u02dc\u00ec\u2014\u02c6\u00eb\ufffd\u02dc \u00eb\u201d\u201d\u00eb\u00b0\u201d\u00ec\ufffd\u00b4\u00ec\u0160\u00a4\u00ea\u00b0\u20ac \u00ec\u017e\u02c6\u00ec\u0153\u00bc\u00eb\u201a\u02dc, rescan...");
							BTService.getInstance().BTScanStart();
						}
					}
					else
					{
						// BTSAPConnectingTarget starts out null, so before any address is stored,
						// power-on with no connected device only logs.
						if(addressTemp != null)
						{
							if(BTService.getInstance() != null)
							{
								Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.STATE_ON!!!, \u00ec\u2014\u00b0\u00ea\u00b2\u00b0 \u00ec\u2039\u0153\u00eb\ufffd\u201e \u00ec\u00a4\u2018\u00ec\ufffd\u00b8 \u00eb\u201d\u201d\u00eb\u00b0\u201d\u00ec\ufffd\u00b4\u00ec\u0160\u00a4\u00ea\u00b0\u20ac \u00ec\u017e\u02c6\u00ec\u0153\u00bc\u00eb\u201a\u02dc, \u00ec\u2014\u00b0\u00ea\u00b2\u00b0 \u00ec\u017e\u00ac\u00ec\u2039\u0153\u00eb\ufffd\u201e!!!");
								BTService.getInstance().connectSAP();
							}
						}
					}
					
					break;

				case BluetoothAdapter.STATE_TURNING_OFF:
					message = "STATE_TURNING_OFF";
					BluetoothDevice connectedDeviceTemp = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
					
					// Only a log line is written here. The stored device and address stay in
					// place, so the STATE_ON branch can use them once the adapter is back on.
					if(connectedDeviceTemp != null)
					{
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_STATE_CHANGED!!!, STATE_OFF, \u00ec\u2014\u00b0\u00ea\u00b2\u00b0\u00eb\ufffd\u02dc\u00ec\u2014\u02c6\u00eb\ufffd\u02dc \u00eb\u201d\u201d\u00eb\u00b0\u201d\u00ec\ufffd\u00b4\u00ec\u0160\u00a4\u00ea\u00b0\u20ac \u00ec\u017e\u02c6\u00ec\u2014\u02c6\u00ec\ufffd\u0152...");
					}
					break;

				case BluetoothAdapter.STATE_TURNING_ON:
					message = "STATE_TURNING_ON";
					break;
			}

			// message is null for any state that has no case above.
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothAdapter.ACTION_STATE_CHANGED!!!, message = " + message);
		}

		// When PAIRING data status
		else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!");
			
			if(device != null)
			{
				Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, device.getName() = " + device.getName());
				
				// Uses the device's current bond state rather than a bond-state extra from the
				// intent.
				switch(device.getBondState())
				{
					// BOND_NONE is broadcast for any device that passes the name filter, not just
					// the pairing target.
					case BluetoothDevice.BOND_NONE:
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_NONE, Retry bonding!!!");
						
						// NONE일 경우, main으로 BT_BOND_NONE broadcast를 보낸다.
						CMUtil.sendBroadCastToMain(context, "com.galbelio.samsungcameramanager.extravalue.BT_BOND_NONE");
						
						break;
						
					case BluetoothDevice.BOND_BONDING:
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDING");
						break;
	
					case BluetoothDevice.BOND_BONDED:
						// Only a device whose address equals the stored pairing MAC is saved and
						// reported. For example, with target "X", a bonded "X" is stored and
						// broadcast, while a bonded "Y" only produces these logs. The target MAC
						// starts as an empty string, so no real address matches it before it is
						// set.
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDED, BTTryPairingTarget.getInstance().getTryPairingTargetMac() = " + BTTryPairingTarget.getInstance().getTryPairingTargetMac());
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDED, device.getAddress() = " + device.getAddress());
						
						// 연결할 target 블루투스 디바이스가 페어링된 디바이스인게 맞는지 검사한다. 페어링에 시도한 디바이스가 여러개일수 있으므로!!!
						if(BTTryPairingTarget.getInstance().getTryPairingTargetMac().equals(device.getAddress()))
						{
							// 페어링이 완료되었으면, 새로 들어온 address를 BTSAPConnectingTarget에 저장한다.
							BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(device.getAddress());
							
							// BOND가 되었으면, main으로 BT_BOND_BONDED broadcast를 보낸다.
							CMUtil.sendBroadCastToMain(context, "com.galbelio.samsungcameramanager.extravalue.BT_BOND_BONDED");
						}
						
						break;
				}
			}
		}
		
		// None
		else
		{
			// Reached by any unmatched action, and also by ACTION_FOUND without a device extra,
			// since that fails the first branch's null check; only a log line is written.
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, none");
		}
	}
}
