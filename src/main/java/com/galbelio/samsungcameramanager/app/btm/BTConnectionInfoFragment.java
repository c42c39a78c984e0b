/*
 * Shows the current camera link on a home panel and reacts to status broadcasts from the
 * connection services. A receiver is registered in onCreateView and unregistered in onDestroy. It
 * reads a string extra naming each event, then opens or dismisses progress and failure dialogs
 * kept by id in BTMain.mDialogList, and sometimes starts bonding, SAP connection or cancel calls
 * on BTService and CMService. updateConnectionInfo redraws the panel from the static flags
 * BTService.IS_BT_SAP_CONNECTED and CMService.IS_MODE_CONNECTED. The state label text it sets is
 * what the click handler later compares to choose between disconnecting and connecting.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.app.ActionBar;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.util.Trace;

public class BTConnectionInfoFragment extends Fragment  {
	private static final Trace.Tag TAG = Trace.Tag.COMMON;
	
    /**
     * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the first
     * view is created and after destroy.
     */
    private static BTConnectionInfoFragment s_obj = null;
	
	public static synchronized BTConnectionInfoFragment getInstance() {
        return s_obj;
    }    
		
	private static final String LOCAL_MEDIA_FOLDER = "%DCIM/Camera/Samsung Camera Manager%";
	
	private LinearLayout mConnectionInfo;	
	private TextView mConnectionState;
	private TextView mConnectedDeviceName;
	private TextView mConnectedCameraInfoSubTitle;
	private TextView mConnectedSmartCameraModelNumber;
	public static final String BUNDLE_KEY_DATA = "data";
	ActionBar mActionBar;
	
	/**
	 * Dialog ids are passed to Activity.showDialog and used as keys into BTMain.mDialogList to
	 * look up a dialog already created for that id; the public ones are also reachable from other
	 * classes.
	 */
	private final static int DIALOG_ID_PAIRED_CAMERA = 0; 
	public final static int DIALOG_ID_PAIRED_CAMERA_REMOVE = 1;
	private final static int DIALOG_ID_MANUAL_CONNECTION_GUIDE = 2;
	public final static int DIALOG_ID_NFC_CONNECTION_GUIDE = 3;
	private final static int DIALOG_ID_HELP = 4;
	private final static int DIALOG_ID_LICENSE = 5;
	public final static int DIALOG_ID_PASSWORD = 6;
	public final static int DIALOG_ID_WAIT = 7;
	public final static int DIALOG_ID_MODE_CLIENT = 8;
	public final static int DIALOG_ID_REFUSAL = 9;	
	public final static int DIALOG_ID_WAIT_PAIRING_PROGRESSBAR = 10;
	public final static int DIALOG_ID_CHECK_DISCONNECTION = 11;
	public final static int DIALOG_ID_BT_CONNECTION_FAILED = 12;
	public final static int DIALOG_ID_NO_LAST_CONNECTION_DEVICE = 13;
	public final static int DIALOG_ID_APP_PREPARE_PROGRESSBAR = 14;
	public final static int DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR = 15;
	public final static int DIALOG_ID_SAP_NOT_INSTALLED = 16;
	/**
	 * Used in this class only by dismissAllDialog.
	 */
	private final static int DIALOG_ID_SEARCH_AP = 2000;
	
	/**
	 * Dispatches each FROM_CM broadcast on its string extra. The int and bundle extras are read
	 * and logged, but no branch uses them. A missing or unrecognised string extra falls through
	 * with no effect.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {        	
           	if (intent != null && "com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction()))
        	{
        		Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, INTENT_FROM_CM~");
        		
            	String extraInfo = null;            
            	CustomDialog dialog = null;
            	int extraInfo2 = -1;
            	Bundle bundle = null;
            	
            	// With no extras, extraInfo stays null and nothing past the logging runs.
            	if (intent != null && intent.getExtras() != null)
            	{
            		extraInfo = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
            		extraInfo2 = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
            		bundle = intent.getExtras().getBundle("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");
            		Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
            	}
            	
        		if (extraInfo != null)
        		{
        			// Both events first refresh the panel so the label returns to the connect
        			// text. Only the connect-fail case also replaces the wait dialog with the
        			// failure dialog.
        			if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL") ||
        	    	    	extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_DISCONNECTED"))
        	    	    {
        	    	    	Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mNetworkReciever, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
        	    	    	
        	    	    	// 아마도 Bluetooth가 disconnection되었다면 들어온다.
        	    	    	updateConnectionInfo();
        	    	    	
        	    	    	if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL"))
        	    	    	{
        	    	    		// Connection Failure
        	    	    		Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mNetworkReciever, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
        	    	    		// The wait dialog is closed before the failure dialog opens, so
        	    	    		// the two never stack.
        	    	    		dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT);
        	    				if(dialog != null)
        	    				{
        	    					if (dialog.isShowing() == true)
        	    					{
        	    						dialog.dismiss();
        	    					}
        	    				}
        	    	    		
        	    				getActivity().showDialog(BTConnectionInfoFragment.DIALOG_ID_BT_CONNECTION_FAILED);
        	    	    	}
        	    	    }
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_PAIRING"))
        	    	    {
        	    	    	Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_PAIRING");
        	    	    	
        	    	    	dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
    						// A null entry means the dialog was never created, so it is shown; an
    						// already visible one is left alone, so repeated BT_PAIRING broadcasts
    						// do not reopen it.
    						if(dialog == null || dialog.isShowing() == false)
    						{
    							getActivity().showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
    						}
        	    	    }
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_BONDED"))
        	    		{
        	    			Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_BONDED");
        	    			// The target name is non-empty only while a pairing this code started
        	    			// is pending. Clearing it to "" marks that pairing finished, so a
        	    			// later BOND_NONE no longer passes the retry check below.
        	    			if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null &&
								BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty() == false)
        	    			{        	    				
        	    				BTTryPairingTarget.getInstance().setTryPairingTargetName("");
        	    				
								// Pairing이 성공하였으므로 관련 init
								dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
								if(dialog != null)
        	    				{
        	    					if (dialog.isShowing() == true)
        	    					{
        	    						// DIALOG_ID_WAIT_PAIRING_PROGRESSBAR이 사전에 show되었었다먼녀, 이를 dismiss한다.
        	    						dialog.dismiss();
        	    					}
        	    				}
							}
							
        	    			// connectSAP runs on every BONDED event, whether or not a pairing
        	    			// target was recorded.
        	    			BTService.getInstance().connectSAP();
        	    		}
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_NONE"))
        	    	    {
        	    	    	Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_NONE");
        	    	    	
        	    	    	dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
    						// BOND_NONE is acted on only while the pairing progress dialog is
    						// visible, that is, while the user is waiting on a connection;
    						// otherwise it is only logged.
    						if(dialog != null && dialog.isShowing() == true)
        	    			{
        	    				// Pairing Bonding재시도 여부를 타나다.
        	    				if (BTService.mRetryBonding == true)
        	    				{
        	    					// Pairing 재시도
        	    					if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null &&
        							BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty() == false)
        	    					{
        	    						// The retry reuses the saved MAC address and restarts
        	    						// through BTMConnectionStart. The progress dialog stays
        	    						// open, so a further BOND_NONE lands here again.
        	    						String address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();
        	    						BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(address);
        	    						
        	    						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + address);
        	    						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + device.getAddress());
        	    						
        	    						BTService.getInstance().BTMConnectionStart(device);
        	    					}
        	    				}
        	    				else
        	    				{
        	    					// Retry Cancel처리며, 관련 동작 cancel
        	    					Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
	        	    				dialog.dismiss();
	        	    				
	        	    				// Only links not yet established are cancelled: the Bluetooth
	        	    				// cancel is skipped once SAP is connected, and the Wi-Fi
	        	    				// cancel once the mode is connected.
	        	    				if (BTService.IS_BT_SAP_CONNECTED == false)
	        	    				{
	        	    					// bluetooth connection cancel
	        	    					BTService.getInstance().connectCanceled(false);
	        	    				}
	        	    				
	        	    				if (CMService.IS_MODE_CONNECTED == false)
	        	    				{
	        	    					// wifi connection cancel
	        	    					CMService.getInstance().connectCanceled();
	        	    				}
        	    				}
        	    			}
        	    			else
    						{
        	    				Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
    						}
        	    	    }
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECTING"))
        	    	    {
        	    	    	Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SAP_CONNECTING");
        	    	    	
        	    	    	// When SAP starts connecting, the pairing dialog gives way to the
        	    	    	// general wait dialog, which is shown unless already visible.
        	    	    	dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);        	    			
        	    			if(dialog != null)
            	    		{
            	    			if (dialog.isShowing() == true)
            	    			{
			    					// DIALOG_ID_WAIT_PAIRING_PROGRESSBAR이 사전에 show되었었다먼녀, 이를 dismiss한다.
			    					dialog.dismiss();
            	    			}    				
            	    		}
        	    			
        	    			dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT);        	    			
						
        	    			if(dialog == null || dialog.isShowing() == false)
        	    			{
        	    				getActivity().showDialog(DIALOG_ID_WAIT);
        	    			}	
        	    	    }
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED"))
        	    	    {
        	    	    	// The connected device is read from BTSAPConnectedDeviceInfo here only
        	    	    	// for logging.
        	    	    	BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();        	    			
        	    			Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = " + device.getName());
        	    			Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = " + device.getAddress());         	    			
        	    			
        	    			dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT);
        	    			// The wait dialog is closed and the panel refreshed only if the dialog
        	    			// is visible and BTMain's modelVersion is non-empty. Otherwise the
        	    			// dialog stays up until a later event, such as UPDATE_INFO or
        	    			// DISMISS_WAIT_CONNECTION, handles it.
        	    			if(dialog != null && dialog.isShowing() == true)
    						{
        	    				if (BTMain.getInstance().modelVersion.equals("") == false)
        	    				{
        	    					// DIALOG_ID_WAIT이 사전에 show되었었다먼녀, 이를 dismiss한다.
	        						dialog.dismiss();
	        						// ui update한다.
	        						updateConnectionInfo();
        	    				}        	    				
    						}        	    			
        	    	    }
        	    		else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED_UPDATE_INFO"))
        	    	    {
        	    	    	BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();        	    			
        	    			Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SAP_CONNECED_UPDATE_INFO, device.getName() = " + device.getName());
        	    			Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SAP_CONNECED_UPDATE_INFO, device.getAddress() = " + device.getAddress());         	    			
        	    			
        	    			dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT);
        	    			// Both branches refresh the panel; they differ only in whether the
        	    			// wait dialog is dismissed first.
        	    			if(dialog != null && dialog.isShowing() == true)
    						{        	    				
        	    				// DIALOG_ID_WAIT이 사전에 show되었었다먼녀, 이를 dismiss한다.
        						dialog.dismiss();
        						
        						updateConnectionInfo();
    						}
        	    			else 
        	    			{
        	    				updateConnectionInfo();
        	    			}

        	    	    }
        	    	    else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_WAIT_CONNECTION"))
        	    	    {
        	    	    	Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
        	    	    	
        	    	    	dialog = BTMain.mDialogList.get(DIALOG_ID_WAIT);
        	    			if(dialog != null && dialog.isShowing() == true)
    						{        	    				
        	    				// DIALOG_ID_WAIT이 사전에 show되었었다먼녀, 이를 dismiss한다.
        						dialog.dismiss();
    						}
        	    	    }
					else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SCAN_FAILED"))
					{
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, EXTRA_VALUE_BT_SCAN_FAILED");
						// A failed scan stops scanning and is then reported onward as
						// BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL through
						// CMUtil.sendBroadCastToMain.
						BTService.getInstance().BTScanStop();
						CMUtil.sendBroadCastToMain(mContext, "com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
					}        	    						
        		}
        	}
		}
	};
	
	/**
	 * Holds the hosting activity, set in onCreateView. The receiver and onDestroy both use it, so
	 * it must be assigned before broadcasts arrive.
	 */
	private Context mContext;

	private View mView;
	/**
	 * Both are rewritten on each updateConnectionInfo: this one holds the formatted subtitle, the
	 * next the raw device name it was built from.
	 */
	private String onlyDeviceName;
	private String textaboutDevicetext;
	
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mView = inflater.inflate(R.layout.bt_connectioninfo_activity, container,
				false);
		
        Trace.d(CMConstants.TAG_NAME_BT, "onCreate");
        // The instance is published before the receiver is registered, so getInstance already
        // works when the first broadcast can arrive.
        s_obj = this;		
        mContext = getActivity();
        
        // The custom action bar view is disabled and the title reset each time the view is
        // created.
        mActionBar = getActivity().getActionBar();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setTitle("Home");        

        registerLocalBroadcastReceiver();
        // initLayout binds the text views that updateConnectionInfo dereferences; it runs here,
        // before onResume calls updateConnectionInfo.
        initLayout(mView);
       
        return mView;
	}   
 
 

	/** register broadcast receiver for CM intents */
    private void registerLocalBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
        // Only senders holding CMUtil.PERMISSION_FROM_CM can reach the receiver. The null handler
        // means onReceive runs on the main thread, where the dialog and view calls belong.
        getActivity().registerReceiver(mNetworkReciever, intentFilter, CMUtil.PERMISSION_FROM_CM, null);
    }

	private void initLayout(View aView) {
		mConnectionInfo = (LinearLayout)aView.findViewById(R.id.bt_connection_info);
		
		mConnectionInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mConnectionInfo onClick.");				
				
				// Both values default to "". The name is only logged; an empty address sends the
				// user to the search screen instead of reconnecting.
				String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
				String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");
				
				// The action is chosen by comparing the label with the resource strings
				// updateConnectionInfo writes: the disconnect text means a link is up. With only
				// Wi-Fi connected the label also reads disconnect, but the confirm dialog opens
				// only while SAP is connected.
				if (mConnectionState.getText().equals(getResources().getString(R.string.bt_connection_info_state_disconnect)) == true)
				{					
					// Connected상태이므로 Disconnect한다.
					Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mConnectionInfo onClick, DO DISCONNECTION... name = " + lastConnectedDeviceName + ", address = " + lastConnectedDeviceAddress);
					
					BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
					if (device != null)
					{
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mConnectionInfo onClick, DO DISCONNECTION... name = " + device.getName() + ", address = " + device.getAddress());
					}					
					
					if (BTService.IS_BT_SAP_CONNECTED == true)
					{
			             // The bundle passes the label's string resource id to the confirm dialog
			             // under BUNDLE_KEY_DATA.
			             final Bundle bundle = new Bundle();
			             bundle.putInt(BUNDLE_KEY_DATA, R.string.bt_connection_info_state_disconnect);
			             getActivity().showDialog(DIALOG_ID_CHECK_DISCONNECTION, bundle);
					}					
				}
				else if (mConnectionState.getText().equals(getResources().getString(R.string.bt_connection_info_state_connect)) == true)
				{
					// Disconnect상태이므로 connect한다.
					Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mConnectionInfo onClick, DO CONNECTION...");
					BluetoothDevice device;
					CustomDialog dialog;
					
					dialog = BTMain.mDialogList.get(BTConnectionInfoFragment.DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
    				// A visible pairing dialog means an attempt is already running, so the tap is
    				// ignored rather than starting a second one.
    				if(dialog != null && dialog.isShowing() == true)
    				{
    					return;
    				}
					
					if (lastConnectedDeviceAddress != null &&
						lastConnectedDeviceAddress.isEmpty() == false)
					{
						// The progress dialog is shown first, and any running scan is stopped
						// before connecting to the stored address.
						getActivity().showDialog(BTConnectionInfoFragment.DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
						device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
						
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoFragment, mConnectionInfo onClick, DO CONNECTION... device.getAddress() = " + device.getAddress());
						
						BTService.getInstance().BTScanStop();
					
						BTService.getInstance().BTMConnectionStart(device);
					}
					else
					{						
						// 이전에 연결했던 기기가 없다면, search activity를 start
						BTService.getInstance().goSearchActivity();
					}
				}				
			}
		});
		
		// These are bound after the listener is set; that is harmless, because the listener reads
		// mConnectionState only at click time.
		mConnectionState = (TextView)aView.findViewById(R.id.bt_connection_info_state);
		mConnectedDeviceName = (TextView)aView.findViewById(R.id.bt_connection_info_device_name);	
		mConnectedCameraInfoSubTitle = (TextView)aView.findViewById(R.id.bt_smart_camera_info_sub_title);		
		mConnectedSmartCameraModelNumber = (TextView)aView.findViewById(R.id.bt_camera_model_name);		
		
	}
	
	
	 @Override
    public void onResume() {
        super.onResume();
        Trace.d(CMConstants.TAG_NAME_BT, "onResume");
        // The panel is refreshed on every resume, since the connection flags may have changed
        // while the fragment was hidden.
        updateConnectionInfo();
    }
	 
		/**
		 * Three states, checked in order: a Bluetooth SAP link takes priority over a Wi-Fi mode
		 * link, and neither means disconnected.
		 */
		private void updateConnectionInfo() {
			Trace.d(TAG, "BTService.IS_BT_SAP_CONNECTED :"+ BTService.IS_BT_SAP_CONNECTED);
			Trace.d(TAG, "CMService.IS_MODE_CONNECTED :"+ CMService.IS_MODE_CONNECTED );
			LinearLayout device_info = (LinearLayout) mView.findViewById(R.id.layout_device_info);
			LinearLayout device_ver = (LinearLayout) mView.findViewById(R.id.layout_sw);

			
			
			if (BTService.IS_BT_SAP_CONNECTED == true) // BT connect 되는 경우
			{
				mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_disconnect));
	
				BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
				
				mConnectedDeviceName.setText(device.getName()+"("+device.getAddress()+")");
				textaboutDevicetext = device.getName();
				// The subtitle uses the name before any "(": for example, "Cam(1234)" gives "Cam",
				// which is formatted into the bt_aboutcamera string.
				onlyDeviceName = String.format(getResources().getString(R.string.bt_aboutcamera),getNamePart(textaboutDevicetext));				
				mConnectedCameraInfoSubTitle.setText(onlyDeviceName);
				mConnectedSmartCameraModelNumber.setText(device.getName());

				TextView deviceVer = (TextView) mView.findViewById(R.id.tv_sw_version_name);
				// The version row shows "Ver " followed by BTMain's modelVersion.
				deviceVer.setText("Ver " + BTMain.getInstance().modelVersion);
				
				device_info.setVisibility(View.VISIBLE);
				device_ver.setVisibility(View.VISIBLE);
			}
			else if (CMService.IS_MODE_CONNECTED == true) // camera가 WIFI 로 접속 되는 경우
			{
				mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_disconnect));
				BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
				// In Wi-Fi mode the name line shows the SSID. The subtitle and model are updated
				// only when a Bluetooth device is remembered; otherwise they keep their earlier
				// text.
				String connected_ssid = CMInfo.getInstance().getConnectedSSID();
				
				mConnectedDeviceName.setText(connected_ssid);
				textaboutDevicetext = (device != null) ? device.getName() : null;
				if(textaboutDevicetext!=null)
				{
				onlyDeviceName = String.format(getResources().getString(R.string.bt_aboutcamera),getNamePart(textaboutDevicetext));
				mConnectedCameraInfoSubTitle.setText(onlyDeviceName);
				mConnectedSmartCameraModelNumber.setText(device.getName());
				}
				// The version row's visibility is not changed here, so it keeps whatever
				// visibility it was last given.
				device_info.setVisibility(View.VISIBLE);
			}
			else
			{
			
				mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_connect));
				mConnectedDeviceName.setText(getResources().getString(R.string.bt_disconnected));
				// Only the device info block is hidden here; the version row's visibility is left
				// unchanged.
				device_info.setVisibility(View.GONE);
			}
			
	     }
	 
    /** The camera name before its first "(", or the whole name when it has none; "" for none. */
    static String getNamePart(String name) {
        // A null name yields "", so the format call always receives a string.
        if (name == null) {
            return "";
        }
        // For "Cam(AB)", the index is 3 and the result is "Cam". A name with no "(" is returned
        // whole, and a name starting with "(" gives "".
        int index = name.indexOf("(");
        return (index >= 0) ? name.substring(0, index) : name;
    }

    @Override
    public void onPause() {
    	super.onPause();
        Trace.d(CMConstants.TAG_NAME_BT, "onPause");
    }
    
    @Override
    public void onDestroy() {
        Trace.d(CMConstants.TAG_NAME_BT, "onDestroy");
        // This pairs with the registration in onCreateView, through the same activity context.
        mContext.unregisterReceiver(mNetworkReciever);
        
        super.onDestroy();
        // Cleared after super.onDestroy, so getInstance returns null from here on.
        s_obj = null;
	}  
   
    
    /**
     * Closes only the search-AP dialog, and only if it is showing. It has no effect when
     * BTMain.mDialogList is null or holds no such dialog.
     */
    public void dismissAllDialog()
    {
        CustomDialog dialog = null;
    	
    	if (BTMain.mDialogList != null)
    	{
    		dialog = BTMain.mDialogList.get(DIALOG_ID_SEARCH_AP);
    		if (dialog != null && dialog.isShowing() == true)
    		{
    			dialog.dismiss();
    		}        		
    	}    	
	}    

}
