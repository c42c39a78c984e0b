/*
 * Acts as a Samsung Accessory SDK provider agent that finds, connects to and exchanges data with
 * one peer device. A client binds through LocalBinder, registers an IBTServiceCB and calls
 * sendScanStartRequest. Each peer the SDK reports goes through onPeerFound into mDeviceMap under a
 * time-based index, which the client passes back to sendConnectRequest.
 * onServiceConnectionResponse keeps the new socket and reports the device, after which the send
 * methods write on one of four channels. Incoming data and lost connections arrive through
 * BTMProviderConnection. Where no callback is registered, failed connections, received data and
 * lost connections stop the service.
 */
package com.galbelio.samsungcameramanager.app.btm.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.IOException;
import java.util.HashMap;

public class BTMProviderService extends SAAgent {
    public static final String TAG = "BTMProviderService";

    private int Connection_Class_____________________________________;
    private int Constructor_________________________________;
    private int Listeners_____________________________________;
    private int Local_Service_____________________________________;
    private int Member_Methods_____________________________________;
    private int Member_Variables___________________________;
    private int Static_Defines___________________________;
    private int UI_Interfaces_____________________________________;
    private int User_Methods_____________________________________;

    /**
     * Maps the indices handed out by onPeerFound to peers; created in onCreate and cleared at each
     * scan start.
     */
    HashMap<Integer, SAPeerAgent> mDeviceMap = null;
    
    /**
     * The one active connection; replaced by each later successful connection and set to null by
     * closeConnection.
     */
    private BTMProviderConnection mConnectionSocket = null;
    public static final int SERVICE_CONNECTION_RESULT_OK = 0;
    private final IBinder mBinder = new LocalBinder();
    
    /**
     * Gates onPeerFound: true only between sendScanStartRequest and sendScanStopRequest, and reset
     * on every bind.
     */
    private boolean mFindReceive = false;
    
    public class LocalBinder extends Binder {
        public BTMProviderService getService() {
            return BTMProviderService.this;
        }
    }
    
    /**
     * Null until setBTServiceCB is called; several paths stop the service while it is null.
     */
    private IBTServiceCB mIBTServiceCB;
    public interface IBTServiceCB {
    	public void cbFindDevice(int index, String name, String peerId, String productId);
    	public void cbServiceDisconnection();
    	public void cbReceive(int channel, byte[] data);
    	public void cbError(int code);
    	public void cbConnectDevice(String name, String peerId, String productId);
    }
    
    public BTMProviderService() {
        // Tells the SDK which SASocket subclass to create for each service connection.
        super(TAG, BTMProviderConnection.class);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result)
    {
    	// The result code is not checked; every response is passed on to onPeerFound.
    	onPeerFound(peerAgent);    	
    }
    
    @Override
    protected void onServiceConnectionResponse(SASocket thisConnection, int result)
    {		
    	Trace.d(CMConstants.TAG_NAME_SAP,  "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, result = " + result);
    	// Three outcomes: success stores the socket, 1029 is dropped, and any other code goes to
    	// the callback or stops the service.
    	if(result == SERVICE_CONNECTION_RESULT_OK)
    	{
            if(thisConnection != null)
            {
                // A different older socket is closed before being replaced, so only one connection
                // stays open.
                if(mConnectionSocket != null && mConnectionSocket != thisConnection) {
                    mConnectionSocket.close();
                }
                mConnectionSocket = (BTMProviderConnection) thisConnection;
                SAPeerAgent peerAgent = (SAPeerAgent) mConnectionSocket.getConnectedPeerAgent();
        		Trace.d(CMConstants.TAG_NAME_SAP,  "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, peerAgent = " + peerAgent);
        		Trace.d(CMConstants.TAG_NAME_SAP,  "onServiceConnectionResponse~~~!!! CONNECTED!!! provider and consumer!!!, mIBTServiceCB = " + mIBTServiceCB);
        		if(mIBTServiceCB!=null) {
        			// Gives the client the accessory name, peer id and product id of the device
        			// now connected.
        			mIBTServiceCB.cbConnectDevice(peerAgent.getAccessory().getName(), peerAgent.getPeerId(), peerAgent.getAccessory().getProductId());
        		}
            }
    	}
    	else if(result == 1029)
    	{
    		// result 1029 is ignored
    	}
    	else {
    		if(mIBTServiceCB!=null) {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, onServiceConnectionResponse, callback is ok!");
        		mIBTServiceCB.cbError(result);
        	}
        	else {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, onServiceConnectionResponse, callback is null! self stop!");
        		stopSelf();
        	}
    	}
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
    	Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, onServiceConnectionRequested, arg0.getDeviceName() = " + peerAgent.getAccessory().getName());
    	Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, onServiceConnectionRequested, arg0.getAppName() = " + peerAgent.getAppName());
    	Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, onServiceConnectionRequested, arg0.getProfileVersion() = " + peerAgent.getProfileVersion());
    	// Every incoming connection request is accepted.
    	acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    public void onCreate() {
    	Trace.de(" Provider \u00ec\u201e\u0153\u00eb\u00b9\u201e\u00ec\u0160\u00a4 \u00ec\u0192\ufffd\u00ec\u201e\u00b11 !!!");
        super.onCreate();
        Trace.de(" Provider \u00ec\u201e\u0153\u00eb\u00b9\u201e\u00ec\u0160\u00a4 \u00ec\u0192\ufffd\u00ec\u201e\u00b12 !!!");
        // Created here, before any scan, because sendScanStartRequest, onPeerFound and
        // sendConnectRequest all use it.
        mDeviceMap = new HashMap<Integer, SAPeerAgent>();

        SA mAccessory = new SA();
        // If the accessory SDK is unsupported on this device, the service stops itself.
        try {
			mAccessory.initialize(this);
			mAccessory.isFeatureEnabled(0);
		} catch (SsdkUnsupportedException e) {
			e.printStackTrace();
			stopSelf();
		}
        
        Trace.de(" Provider \u00ec\u201e\u0153\u00eb\u00b9\u201e\u00ec\u0160\u00a4 \u00ec\u0192\ufffd\u00ec\u201e\u00b13 !!!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Trace.de(" Provider \u00ec\u201e\u0153\u00eb\u00b9\u201e\u00ec\u0160\u00a4 onBind !!!");
        // A new bind stops peer reports until the client starts a new scan.
        mFindReceive = false;
        return mBinder;
    }
    
    public void setBTServiceCB(IBTServiceCB cb) {
    	mIBTServiceCB = cb;
    }

    public void sendScanStartRequest() {
    	// The flag is set and the map cleared before the search starts, so responses land in an
    	// empty map and indices from an earlier scan no longer resolve.
    	mFindReceive = true;
    	mDeviceMap.clear();
    	findPeerAgents();
    }
    
    public void sendScanStopRequest() {
    	// Only stops reporting; responses that arrive afterwards are ignored by onPeerFound.
    	mFindReceive = false;
    }
    
    /**
     * An index not in mDeviceMap does nothing and reports nothing.
     */
    public void sendConnectRequest(int index, String szName) {
    	// check device
    	SAPeerAgent peer = mDeviceMap.get(index);
    	if(peer != null) {
    		establishConnection(peer);
    	}
    }
    
    /**
     * Returns true only when a socket exists and the send does not throw; false when not connected
     * or on IOException. The next three methods differ only in the channel used.
     */
    public boolean sendCommand(byte[] data) {
    	boolean bRet = false;
    	try 
    	{
    		if(mConnectionSocket != null)
            {
                mConnectionSocket.send(IBTEventListner.SAP_COMMAND_CHANNELID, data);
                bRet = true;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bRet;
    } 
    
    /**
     * Same as sendCommand, but on the data channel.
     */
    public boolean sendData(byte[] data) {
    	boolean bRet = false;
    	try 
    	{
    		if(mConnectionSocket != null)
            {
                mConnectionSocket.send(IBTEventListner.SAP_DATA_CHANNELID, data);
                bRet = true;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bRet;
    } 
    
    /**
     * Same as sendCommand, but on the Prosuggest channel.
     */
    public boolean sendForProsuggest(byte[] data) {
    	boolean bRet = false;
    	try 
    	{
    		if(mConnectionSocket != null)
            {
                mConnectionSocket.send(IBTEventListner.SAP_PROSUGGEST_CHANNELID, data);
                bRet = true;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bRet;
    } 
    
    /**
     * Same as sendCommand, but on the mobile-link channel.
     */
    public boolean sendForMobileLink(byte[] data) {
    	boolean bRet = false;
    	try 
    	{
    		if(mConnectionSocket != null)
            {
                mConnectionSocket.send(IBTEventListner.SAP_BTML_CHANNELID, data);
                bRet = true;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bRet;
    } 
    
    public void onPeerFound(SAPeerAgent peer) {
		Trace.dd("DeviceName:" + peer.getAccessory().getName() + ", PeerId:" + peer.getPeerId() + ",ProduectId:" + peer.getAccessory().getProductId());
    	if(mFindReceive == true) {
    		// The cast keeps only the low 32 bits of the millisecond clock, so an index can be
    		// negative, and two peers found within the same millisecond share a key, the later one
    		// replacing the earlier.
    		int index = (int)System.currentTimeMillis();
    		mDeviceMap.put(index, peer);
			// The client later passes this index to sendConnectRequest.
			mIBTServiceCB.cbFindDevice(index, peer.getAccessory().getName(), peer.getPeerId(), peer.getAccessory().getProductId());
    	}
    }
    
	/**
	 * Returns true when a request is issued, not when connected; the outcome arrives later in
	 * onServiceConnectionResponse.
	 */
	public boolean establishConnection(SAPeerAgent device) {
		boolean bRet = false;
		if (device != null) {
			requestServiceConnection(device);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Returns true only if a socket was open; clearing it makes the send methods return false
	 * afterwards.
	 */
	public boolean closeConnection() {
		boolean bRet = false;
		if (mConnectionSocket != null) {
			mConnectionSocket.close();
			mConnectionSocket = null;
			bRet = true;
		}
		return bRet;
	}
    
    /**
     * Inner class, so each socket can reach the service's callback, closeConnection and stopSelf.
     */
    public class BTMProviderConnection extends SASocket {
		
    	public BTMProviderConnection() {
            super(BTMProviderConnection.class.getName());
        }
    	
    	/**
    	 * Channel errors are ignored here.
    	 */
    	@Override
        public void onError(int channelId, String errorString, int error) {
        }

    	@Override
        public void onServiceConnectionLost(int errorCode) {
        	// The client is told first, then the socket is closed and cleared, so later sends
        	// return false.
        	if(mIBTServiceCB != null) {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, BTMProviderConnection, onServiceConnectionLost callback is ok!");
        		mIBTServiceCB.cbServiceDisconnection();
        		closeConnection();
        	}
        	else {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, BTMProviderConnection, onServiceConnectionLost callback is null! self stop!");
        		stopSelf();
        	}
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
        	// The channel id is passed along so the client can tell command, data, Prosuggest and
        	// mobile-link traffic apart.
        	if(mIBTServiceCB != null) {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, BTMProviderConnection, onReceive callback is ok!");
        		mIBTServiceCB.cbReceive(channelId, data);
        	}
        	else {
        		Trace.d(CMConstants.TAG_NAME,  "BTMProviderService, BTMProviderConnection, onReceive callback is null! self stop!");
        		stopSelf();
        	}
        }
    }
}
