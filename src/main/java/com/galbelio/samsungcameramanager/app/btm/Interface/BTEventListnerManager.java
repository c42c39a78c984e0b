/*
 * Keeps a shared list of channel-and-listener pairs, passes Bluetooth and Wi-Fi events to those
 * listeners, and forwards outgoing requests to BTService and CMService. Listeners are added by
 * registBTEventListener and removed by unregistBTEventListener or clearBTMListner. BTMResponse
 * threads call performReceive, performServiceConnected and performServiceDisconnected. Received
 * data goes only to entries whose channel id matches, while connection and Wi-Fi events go to
 * every entry. send and requestWifiConnection do nothing when BTService.getInstance() returns
 * null.
 */
package com.galbelio.samsungcameramanager.app.btm.Interface;

import android.content.Context;
import android.content.Intent;

import com.galbelio.samsungcameramanager.app.btm.datatype.BTListnerInfo;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;

/**
 * Process-wide registry of listeners, each bound to one channel id. getInstance, registration,
 * removal, clearing and the dispatches from the Bluetooth service (performReceive,
 * performServiceConnected, performServiceDisconnected) are synchronized.
 */
public class BTEventListnerManager {

	/**
	 * Static, so one list is shared through the single instance. Entries keep insertion order, and
	 * callbacks run in that order.
	 */
	private static ArrayList<BTListnerInfo>	mIBTMInfoList = new ArrayList<BTListnerInfo>();
	private static BTEventListnerManager instance_BTEventListnerManager = null;
	
	private BTEventListnerManager() { }	
	
	/**
	 * Creates the instance on first use. The method locks on the class, so two first callers
	 * cannot each build one.
	 */
	public static synchronized BTEventListnerManager getInstance() {
		if (instance_BTEventListnerManager == null) {
			instance_BTEventListnerManager = new BTEventListnerManager();
		}
		return instance_BTEventListnerManager;
	}	
	
	/**
	 * After this, no dispatch reaches any listener until listeners register again.
	 */
	public synchronized void clearBTMListner() {
		mIBTMInfoList.clear();
	}
		
	/**
	 * Regist callback event listener.
	 * @param channelId int The channel whose received data is passed to the listener.
	 * @param iBTMListner IBTEventListner The listener that receives Bluetooth events.
	 */
	public synchronized void registBTEventListener(int channelId, IBTEventListner iBTMListner) {
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener -> " + iBTMListner);
		// Duplicates are judged only by listener equality, not by channel. For example,
		// registering listener L on channel 122 and then on 104 leaves L bound to 122 only,
		// because the second call returns early.
		int listner_size = mIBTMInfoList.size();
		for ( int i=0; i < listner_size; i++) {
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener -> mIBTMInfoList.get(" + i + ").getIBTM() = " + mIBTMInfoList.get(i).getIBTM());
			if ( iBTMListner.equals(mIBTMInfoList.get(i).getIBTM()) ) {
				Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener, already added.");
				return ;
			}
		}
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener, add done.");
		// The new entry goes at the end of the list, so it is notified after all earlier
		// listeners.
		BTListnerInfo ibtm_info = new BTListnerInfo(channelId, iBTMListner);
		mIBTMInfoList.add(ibtm_info);
	}	
	
	/**
	 * Unregist callback event listener.
	 * @param iBTMListner IBTEventListner The listener that receives Bluetooth events.
	 */	
	public synchronized void unregistBTEventListener(IBTEventListner iBTMListner) {
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener -> " + iBTMListner);
		// At most one entry can match, because registration rejects duplicates. Returning right
		// after remove(i) also keeps the loop from running to listner_size, which was read before
		// the list shrank.
		int listner_size = mIBTMInfoList.size();
		for ( int i=0; i < listner_size; i++) {
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener -> mIBTMInfoList.get(" + i + ").getIBTM() = " + mIBTMInfoList.get(i).getIBTM());
			if ( iBTMListner.equals(mIBTMInfoList.get(i).getIBTM()) ) {
				mIBTMInfoList.remove(i);
				Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener, remove done.");
				return ;
			}
		}
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener, There is no item to be removed");
	}
	
	public synchronized void performReceive(int channelId, byte[] data) {
		int listenerSize = mIBTMInfoList.size();
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performReceive, listenerSize = " + listenerSize);
		// The loop reads the size on each pass; listenerSize is only logged. An entry bound to 104
		// is skipped when data arrives on 122. Each callback runs on the calling thread while the
		// manager lock is held.
		for ( int n = 0; n < mIBTMInfoList.size(); n++ ) {
			int channel_Id = mIBTMInfoList.get(n).getChannelId();
			IBTEventListner iBTM = mIBTMInfoList.get(n).getIBTM();
			
			if ( channelId == channel_Id ) {
				// Every matching listener receives the same array reference.
				iBTM.onReceive(data);
			}
		}
	}	
	
	public synchronized void performServiceDisconnected() {
		int listenerSize = mIBTMInfoList.size();
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performServiceDisconnected, listenerSize = " + listenerSize);
		// There is no channel filter here: every registered listener is told of the disconnect.
		for ( int n = 0; n < mIBTMInfoList.size(); n++ ) {
			IBTEventListner iBTM = mIBTMInfoList.get(n).getIBTM();
			iBTM.onServiceDisconnected();
		}
	}

	public synchronized void performServiceConnected() {
		int listenerSize = mIBTMInfoList.size();
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performServiceDisconnected, listenerSize = " + listenerSize);		
		for ( int n = 0; n < mIBTMInfoList.size(); n++ ) {
			IBTEventListner iBTM = mIBTMInfoList.get(n).getIBTM();
			iBTM.onServiceConnected();
		}
	}
	
	public void performWifiConnected(boolean isWifiDirect, String cameraaddress, String phoneaddress) {
		int listenerSize = mIBTMInfoList.size();
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performWifiConnected, listenerSize = " + listenerSize);		
		// Every entry is notified whatever its channel, and the camera and phone address strings
		// are passed on unchanged.
		for ( int n = 0; n < mIBTMInfoList.size(); n++ ) {
			IBTEventListner iBTM = mIBTMInfoList.get(n).getIBTM();
			iBTM.onWifiConnected(isWifiDirect, cameraaddress, phoneaddress);
		}
	}	
	
	public void performWifiDisconnected() {
		int listenerSize = mIBTMInfoList.size();
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performWifiDisconnected, listenerSize = " + listenerSize);
		for ( int n = 0; n < mIBTMInfoList.size(); n++ ) {
			IBTEventListner iBTM = mIBTMInfoList.get(n).getIBTM();
			iBTM.onWifiDisconnected();
		}
	}
	
	public void requestWifiConnection() {
		// Returns without doing anything when the Bluetooth service has no instance.
		if (BTService.getInstance() != null){
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, requestWifiConnection~~~, WIFI CONNECTED? => " + CMService.IS_WIFI_CONNECTED);
			// Sets the shared CMService flag and then asks the service to send a JSON command
			// built from the three strings.
			CMService.mOnlyWifiConnectionSupported = true;
			BTService.getInstance().sendCommandJson("cmd-req", "execute", "autoshare");
		}
	}	
	
	public void requestWifiDisconnection() {
		// Clears the flag that requestWifiConnection sets, and then cancels the connection through
		// CMService.
		CMService.mOnlyWifiConnectionSupported = false;
		CMService.getInstance().connectCanceled();
	}
	
	public boolean send(int protocol, byte[] data) {
		boolean success = false;
		// Without a service instance the result stays false; otherwise it is whatever
		// BTService.send returns.
		if (BTService.getInstance() != null){
			success = BTService.getInstance().send(protocol, data);
		}
			
		return success;
	}
	
	public void BTServiceStart(Context context) {
		Intent bnt_intent = new Intent(context, BTService.class);
		// Starts BTService through an explicit intent from the caller's context.
		context.startService(bnt_intent);
	}	
}
