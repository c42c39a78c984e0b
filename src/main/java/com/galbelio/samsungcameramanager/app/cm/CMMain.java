/*
 * Lists camera access points found by a Wi-Fi scan, or Wi-Fi Direct peers when
 * mUseSamsungWifidirect is set, and starts a connection when the user taps one. onCreate fills
 * CMService's static Wi-Fi manager, connectivity manager and application context, registers a
 * receiver for the service's FROM_CM broadcasts, builds the list and starts the scan. From then on
 * the service drives the screen: each broadcast names an event in a string extra, and the receiver
 * refreshes the list, shows or dismisses dialogs kept in the base class's mDialogList, or tears
 * the connection down. Connection state is shared through CMService's static flags and the CMInfo
 * singleton.
 */
package com.galbelio.samsungcameramanager.app.cm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.SearchAPDialog;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row click listener, so a tap in the AP list goes straight to
 * onItemClick.
 */
public class CMMain extends BaseGalleryActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared as the last step of onDestroy, so getInstance returns null
	 * whenever no screen is alive and callers must check for that.
	 */
	private static CMMain s_obj = null;

	public static final int DIALOG_ID_MAC_INPUT_TEST = 1011;

	/**
	 * This is the only dialog id this class builds itself in onCreateDialog; dismissAllDialog
	 * looks it up again by the same id.
	 */
	private static final int DIALOG_ID_SEARCH_AP = 2000;
	/**
	 * This holds the activity itself. The adapters use it to inflate rows, and the CMUtil helpers
	 * receive it.
	 */
	private Context mContext;

	private LinearLayout mEmptyView;
	/**
	 * The receiver replaces this list with the service's list on each AP_LIST_UPDATE. It starts
	 * empty, so the adapter count is zero and the empty view shows until the first result arrives.
	 */
	private List<ScanResult> mAPList = new ArrayList<ScanResult>();
	/**
	 * The receiver replaces this list with the CMInfo peer list on AP_LIST_UPDATE while the Wi-Fi
	 * Direct flag is set.
	 */
	private List<WifiP2pDevice> mAPList_Direct = new ArrayList<WifiP2pDevice>();
	private Button mSearchButton = null;
	/**
	 * Screen density, used to turn dp into pixels for toast padding. For example, at density 2.0
	 * the 18 and 9 dp paddings become 36 and 18 pixels.
	 */
	private float den;
	
	/**
	 * Visible while a scan runs and hidden when the button stops it.
	 */
	private LinearLayout mSearchDescView;
	private ListView mListView;
	
	/**
	 * Selects the Wi-Fi Direct path or the soft AP path in onCreate, the search button,
	 * updateListView, the receiver and onItemClick.
	 */
	private boolean mUseSamsungWifidirect = false;

	/**
	 * Returns the currently running instance, or null if none.
	 * 
	 * @return
	 */
	public static synchronized CMMain getInstance()
	{
		return s_obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only non-tablet resources lock the screen to portrait. Tablets keep the orientation the
		// manifest declares.
		if(getResources().getBoolean(R.bool.is_tablet))
		{
			Trace.i(CMConstants.TAG_NAME_BT,"==> is_tablet is found true; Configured to default as in the Manifest");
		}
		else
		{
			Trace.i(CMConstants.TAG_NAME_BT,"==> is_tablet is found False; Configuring to Portrait");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);

		// onItemClick later reads these static managers directly, so they must be set before any
		// row can be tapped.
		CMService.mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		CMService.mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		CMService.mContext = getApplicationContext();

		// The instance is published before the layout is built and the scan starts, so getInstance
		// already sees it while the screen is being set up.
		s_obj = this;
		mContext = this;

		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setTitle(getResources().getString(
				R.string.bt_choose_device));
		mActionBar.show();

		// Density is read once here and reused for both styled toasts.
		den = getResources().getDisplayMetrics().density;

		setContentView(R.layout.cm_main);

		// The receiver is registered before the scan starts, so an AP_LIST_UPDATE sent in reply is
		// not missed. onDestroy also relies on it being registered when it unregisters, even on
		// the early-finish path below.
		registerLocalBroadcastReceiver();

		// initLayout runs updateListView with the still-empty list, so the empty view is what the
		// user sees first.
		initLayout();
		
		if(mUseSamsungWifidirect)
		{
			CMService.getInstance().startWifiDirectScan();
		}
		else
		{
			// The managed AP list is cleared before every fresh soft AP scan, here and in the
			// search button. onItemClick then rebuilds it with the one chosen SSID.
			CMUtil.deleteManagedAPList(mContext);

			// With no service running, the screen hands over to BTMain and returns early, which
			// skips both the scan and the toast. onDestroy still runs after finish, so the
			// receiver registered above is released.
			if (CMService.getInstance() == null) {
				// service is not running: go back to the BT main screen
				Intent myIntent = new Intent(this, BTMain.class);
				startActivity(myIntent);
				finish();
				return;
			}
			CMService.getInstance().wifiScanStart();
		}
		
		// This toast is shown each time setup reaches this point, styled with the app's toast
		// frame when a view is available.
		Toast mToast = Toast.makeText(this, R.string.cm_toast_wifi_connection_bt_fail, Toast.LENGTH_LONG);
		View vToast = mToast.getView();        
		// a text toast the system draws has no view to style
		if (vToast != null) {
			vToast.setBackgroundResource(R.drawable.manager_toast_frame);
			// The padding is 18 dp left and right and 9 dp top and bottom, scaled by den.
			vToast.setPadding((int)(18*den), (int)(9*den), (int)(18*den), (int)(9*den));        
			TextView tvToast = (TextView)vToast.findViewById(android.R.id.message);
			tvToast.setTypeface(Typeface.SANS_SERIF);
			tvToast.setTextColor(getResources().getColor(R.color.color_app_000000));
		}
		mToast.show();

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the menu has no entries.
		return true;
	}

	private void registerLocalBroadcastReceiver() {
		// intent filter 를 생성하고 원하는 action 을 추가
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
		// From API 33 a runtime receiver must declare whether it is exported, and
		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Older versions use the
		// permission overload instead, so only senders holding CMUtil.PERMISSION_FROM_CM are
		// delivered, and the null handler means onReceive runs on the main thread.
		if (Build.VERSION.SDK_INT >= 33)
		{
			registerReceiver(mNetworkReciever, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(mNetworkReciever, filter, CMUtil.PERMISSION_FROM_CM, null);
		}
	}

	private void initLayout() {

		mListView = (ListView) findViewById(R.id.cm_ap_search_list);
		mListView.setOnItemClickListener(this);

		mEmptyView = (LinearLayout) findViewById(R.id.cm_ap_search_list_empty);

		// updateListView only needs mListView and mEmptyView, both assigned above, so it can run
		// before the other views are looked up.
		updateListView();
		mSearchDescView = (LinearLayout) findViewById(R.id.cm_main_sub_title2);
		mSearchDescView.setVisibility(View.VISIBLE);
		// The button starts labelled as stop because onCreate starts the scan right after
		// initLayout returns.
		mSearchButton = (Button) findViewById(android.R.id.button1);
		mSearchButton.setText(R.string.bt_stop);
		
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles the scan between running and stopped
				if(mUseSamsungWifidirect)
				{
					if (CMService.getInstance().isStopWifiDirectScan()) {
						CMService.getInstance().startWifiDirectScan();
						mSearchDescView.setVisibility(View.VISIBLE);
						mSearchButton.setText(R.string.bt_stop);
					} else {
						CMService.getInstance().stopWifiDirectScan();
						mSearchDescView.setVisibility(View.GONE);
						mSearchButton.setText(R.string.bt_search);
					}

				}
				else
				{
					if (CMService.getInstance().isWifiScanStop()) {
						// Clearing the managed list before restarting keeps the same rule as in
						// onCreate: each new soft AP scan begins with no managed SSIDs.
						CMUtil.deleteManagedAPList(mContext);
						CMService.getInstance().wifiScanStart();
						mSearchDescView.setVisibility(View.VISIBLE);
						mSearchButton.setText(R.string.bt_stop);
					} else {
						CMService.getInstance().wifiScanStop();
						mSearchDescView.setVisibility(View.GONE);
						mSearchButton.setText(R.string.bt_search);
					}
				}
				
			}
		});
	}

	/**
	 * The adapter for the active mode is attached again on each call, so the ListView reads the
	 * count afresh after the receiver replaces the list field. A count of zero hides the list and
	 * shows mEmptyView; any other count does the reverse.
	 */
	private void updateListView()
	{
		if(mUseSamsungWifidirect)
		{
			mListView.setAdapter(mAPListAdapter_Direct);
			if (mAPListAdapter_Direct.getCount() == 0) {
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			} 
			else
			{
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
		else
		{
			mListView.setAdapter(mAPListAdapter);
			if (mAPListAdapter.getCount() == 0) {
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			} 
			else
			{
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The adapter reads the mAPList field on every call, so once the receiver assigns a new list,
	 * notifyDataSetChanged is enough to show it. Each item id is simply its position.
	 */
	private BaseAdapter mAPListAdapter = new BaseAdapter() {

		public int getCount() 
		{
			// A null list counts as empty rather than failing.
			return (mAPList != null) ? mAPList.size() : 0;
		}

		public ScanResult getItem(int position) 
		{
			return mAPList.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}


		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			// A recycled row is reused when one is given. Otherwise a new bt_search_list_item row
			// is inflated without a parent.
			if (convertView == null) 
			{
				LayoutInflater 	inflater;
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bt_search_list_item, null);
			}
			ScanResult sr = getItem(position);

			TextView title_tv  = (TextView) convertView.findViewById(android.R.id.text1);
			title_tv.setVisibility(View.VISIBLE);
			// The SSID is shown exactly as the scan result holds it. onItemClick normalises it
			// separately before using it.
			title_tv.setText(sr.SSID);


			return convertView;
		}
	};
	/**
	 * This adapter mirrors the soft AP adapter over mAPList_Direct and shows each peer's
	 * deviceName.
	 */
	private BaseAdapter mAPListAdapter_Direct = new BaseAdapter() {

		public int getCount() 
		{
			return (mAPList_Direct != null) ? mAPList_Direct.size() : 0;
		}

		public WifiP2pDevice getItem(int position) 
		{
			return mAPList_Direct.get(position);
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				LayoutInflater 	inflater;
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.bt_search_list_item, null);
			}
			WifiP2pDevice sr = getItem(position);

			TextView title_tv  = (TextView) convertView.findViewById(android.R.id.text1);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText(sr.deviceName);


			return convertView;
		}
	};

	/**
	 * Handles the status intents sent by the connection manager service.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
		// Only the FROM_CM action is handled. The event name comes from the EXTRA_KEY string. The
		// second int extra, which defaults to -1, is only logged, and the EXTRA_KEY3 bundle is
		// passed on to the password dialogs.
		public void onReceive(Context context, Intent intent) {
			String action 	= intent.getAction();

			if ("com.galbelio.samsungcameramanager.intent.FROM_CM".equals(action))
			{
				Trace.d(CMConstants.TAG_NAME, "CMMain, INTENT_FROM_CM~");
				String extraInfo = null;
				Bundle bData = null;
				if (intent.getExtras() != null)
				{
					extraInfo = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
					int extraInfo2 = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
					bData = intent.getExtras().getBundle("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");
					Trace.d(CMConstants.TAG_NAME, "CMMain, extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bData);
				}

				// A broadcast with no extras, or without the event string, is ignored.
				if(extraInfo == null)
				{
					return;
				}

				if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.AP_LIST_UPDATE"))
				{
					Trace.d(CMConstants.TAG_NAME, "CMMain, mNetworkReciever, EXTRA_VALUE_AP_LIST_UPDATE");

					// The fresh list is taken from CMInfo for peers or from the service for scan
					// results. It is assigned directly to the field, so the adapter shows that
					// same list object, and then the views are refreshed.
					if(mUseSamsungWifidirect)
					{
						List<WifiP2pDevice> peers_temp = new ArrayList<WifiP2pDevice>();
						peers_temp = CMInfo.getInstance().getPeerList();
						Trace.d(CMConstants.TAG_NAME, "CMMain, mNetworkReciever, EXTRA_VALUE_AP_LIST_UPDATE, peers_temp.size() = " + peers_temp.size());
						mAPList_Direct = peers_temp;
						mAPListAdapter_Direct.notifyDataSetChanged();
						updateListView();
					}
					else
					{
						List<ScanResult> cameraSrs_temp = new ArrayList<ScanResult>();
						cameraSrs_temp = CMService.getInstance().getScannedList();
						Trace.d(CMConstants.TAG_NAME, "CMMain, mNetworkReciever, EXTRA_VALUE_AP_LIST_UPDATE, normal soft ap, cameraSrs_temp.size() = " + cameraSrs_temp.size());
						mAPList = cameraSrs_temp;
						mAPListAdapter.notifyDataSetChanged();
						updateListView();
					}
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.NEED_PASSWORD"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NEED_PASSWORD, CMService.IS_WIFI_CONNECTED = " + CMService.IS_WIFI_CONNECTED);
					// A password request is acted on only while soft AP Wi-Fi is not connected and
					// a bundle is attached.
					if(CMService.IS_WIFI_CONNECTED == false)
					{
						if(bData != null)
						{
							// The security details are only logged here; the whole bundle goes to
							// whichever password dialog is shown.
							Object dataObj = bData.getCharSequenceArray("data");
							if(dataObj != null)
							{
								String[] security_info = (String[])bData.getCharSequenceArray("data");
								if(security_info!=null)
								{
									Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NEED_PASSWORD, security_info[0] = " + security_info[0]);
									Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NEED_PASSWORD, security_info[1] = " + security_info[1]);
									Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NEED_PASSWORD, security_info[2] = " + security_info[2]);
								}
							}

							//cancel wait connecting dialog
							CustomDialog loading = (CustomDialog) mDialogList.get(45);
							if (loading != null && loading.isShowing())
							{
								loading.dismiss();
							}
							
							// password request dialog and wrong password dialog
							CustomDialog dialog = (CustomDialog) mDialogList.get(6);
							CustomDialog dialog2 = (CustomDialog) mDialogList.get(18);

							// PasswordDialog_Extra on the activity's intent marks that a password
							// was already asked for. When it is true, the request dialog is
							// closed, the flag is reset, and the wrong-password dialog is shown
							// unless it is already up. Otherwise the request dialog is shown only
							// when neither dialog is visible, so repeated broadcasts do not stack
							// dialogs.
							if(getIntent().hasExtra("PasswordDialog_Extra") && getIntent().getBooleanExtra("PasswordDialog_Extra", false) == true)
							{
								if (dialog != null && dialog.isShowing())
								{
									dialog.dismiss();
								}
								getIntent().putExtra("PasswordDialog_Extra", false);

								if (dialog2 != null && dialog2.isShowing())
								{
									Trace.d(CMConstants.TAG_NAME, "==> DIALOG_ID_WIFI_PASSWORD_WRONG is running");
								}
								else
								{
									showDialog(18, bData);
								}
							}
							else
							{
								if((dialog != null && dialog.isShowing()) || (dialog2 != null && dialog2.isShowing()))
								{
									Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NEED_PASSWORD, password already showing!");
								}
								else
								{
									showDialog(6, bData);
									
								}
							}
						}
					}
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.WAIT_CONNECTION"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_WIFIDIRECT_CONNECTION");
					// This shows the same wait dialog that onItemClick opens.
					showDialog(45);
				}				
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.RUN_MODEMANAGER"))
				{
					// The listeners are told about the connection first, with the Direct flag and
					// both IP addresses. Then, unless only the Wi-Fi connection is supported, the
					// password flag is reset and the mode step starts.
					String cameraip = CMInfo.getInstance().getConnectedCameraIP();
					String phoneIP = CMInfo.getInstance().getPhoneIP();
					BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, cameraip, phoneIP);
					
					if(CMService.mOnlyWifiConnectionSupported)
					{
						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER, ONLY WIFI CONNECTION SUPPORTED!!!");
					}
					else
					{
						if(getIntent().hasExtra("PasswordDialog_Extra"))
						{
							getIntent().putExtra("PasswordDialog_Extra", false);
						}
						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER");
						showModeManagerDialog();
					}
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_401_ERROR") || extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR");
					wifiDisconnected();
					showRefusalDialog(extraInfo);
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");

					// With no response from the camera, the connection is torn down, a short toast
					// is styled without the typeface change used in onCreate, and the failure
					// dialog follows.
					wifiDisconnected();
					Toast mToast = Toast.makeText(CMMain.this, "There is no response from the Camera. Please retry again", Toast.LENGTH_SHORT);
					View vToast = mToast.getView();        
					// a text toast the system draws has no view to style
					if (vToast != null) {
						vToast.setBackgroundResource(R.drawable.manager_toast_frame);
						vToast.setPadding((int)(18*den), (int)(9*den), (int)(18*den), (int)(9*den));        
						TextView tvToast = (TextView)vToast.findViewById(android.R.id.message);
						tvToast.setTextColor(getResources().getColor(R.color.color_app_333333));
					}
					mToast.show();

					showConnectFailedDialog();
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.WIFI_DISCONNECTED"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED");

					// wifi ap 연결이 끊겨 있는 상태~!
					wifiDisconnected();
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.CONNECTED_MODEMANAGER"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CONNECTED_MODEMANAGER");

					// Once the mode manager connects, its dialog is closed and the activity
					// finishes. onDestroy then stops the scans and unregisters the receiver.
					CustomDialog loading = (CustomDialog) mDialogList.get(7);
					if (loading != null && loading.isShowing())
					{
						loading.dismiss();
					}

					finish();
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_WAIT_CONNECTION"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
					// This closes only the wait dialog and leaves the connection untouched.
					CustomDialog loading = (CustomDialog) mDialogList.get(45);
					if (loading != null && loading.isShowing())
					{
						loading.dismiss();
					}
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFI_CONNECT_FAILED");
					// A failed Wi-Fi connect uses the shared teardown and then shows the failure
					// dialog.
					wifiDisconnected();
					showConnectFailedDialog();
				}
				else if (extraInfo
						.equals("com.galbelio.samsungcameramanager.extravalue.WIFIDIRECT_SCAN_TIMEOUT"))
				{
					Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT");
					
					// On a scan timeout the Bluetooth service is notified before the same teardown
					// and failure dialog as a failed connect.
					BTService.getInstance().sendDismissProtocol();
					wifiDisconnected();
					showConnectFailedDialog();
				}
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id,Bundle bundle) {

		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_SEARCH_AP:
			dialog = new SearchAPDialog(this);
			break;
			
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	};

	@Override
	protected void onResume() {

		// Any Bluetooth scan is stopped each time this screen comes to the front, guarded for a
		// missing service.
		super.onResume();
		Trace.d(CMConstants.TAG_NAME,"onResume, BT scan STOP~!");

		if (BTService.getInstance() != null)
		{
			BTService.getInstance().BTScanStop();
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		Trace.d(CMConstants.TAG_NAME,"onDestroy");

		// The first-connection-type preference is read only for logging. A missing value returns
		// the empty default and logs NONE.
		String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");
		if(theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT"))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = BT");
		}
		else if(theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI"))
		{
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = WIFI");
		}
		else
		{
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = NONE");
		}
		// Both the soft AP scan and the Direct scan are stopped whatever mode is in use, but only
		// while the service still exists.
		if (CMService.getInstance() != null)
		{
			CMService.getInstance().wifiScanStop();
			CMService.getInstance().stopWifiDirectScan();
		}

		if (!CMService.IS_WIFI_DIRECT_CONNECTED && CMService.IS_WIFI_CONNECTED == false)
		{
		}

		// This releases the receiver registered in onCreate; mContext is this activity. The
		// instance reference is cleared after super.onDestroy.
		mContext.unregisterReceiver(mNetworkReciever);

		super.onDestroy();
		s_obj = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is only logged. setIntent is not called, so getIntent keeps returning the
		// original intent that PasswordDialog_Extra is read from and written to.
		Trace.d(CMConstants.TAG_NAME,"onNewIntent, intent.getAction() = " + intent.getAction());
	}

	/**
	 * Dismisses the AP search dialog if it is showing.
	 */
	public void dismissAllDialog()
	{
		// The dialog is looked up by its id; an entry that was never created comes back null,
		// which the check handles.
		if (mDialogList != null)
		{
			CustomDialog dialog1 = (CustomDialog) mDialogList.get(DIALOG_ID_SEARCH_AP);
	
			if (dialog1 != null && dialog1.isShowing())
			{
				dialog1.dismiss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Trace.d(CMConstants.TAG_NAME, "onItemClick, position = " + position);
		
		// connecting wait dialog
		showDialog(45);
		
		if(mUseSamsungWifidirect)
		{
			WifiP2pDevice sr = (WifiP2pDevice) mAPListAdapter_Direct.getItem(position);
			Trace.d(CMConstants.TAG_NAME, "onItemClick, device.deviceAddress = " + sr.deviceAddress);
			
			// On the Direct path the peer's deviceName becomes the target SSID, then the peer scan
			// is restarted and the Direct connect is requested.
			CMInfo.getInstance().setTargetSSID(sr.deviceName);
	
			CMService.getInstance().startWifiDirectScan();
			CMService.getInstance().connectWifiDirect();
		}
		else // normal soft ap
		{
			ScanResult sr = (ScanResult) mAPListAdapter.getItem(position);
	
			// The SSID passes through CMUtil.convertToNOTQuotedString. That result is what the
			// managed list, the target SSID and the comparison below all use, and the managed list
			// is reset so it holds only this one SSID.
			String ssid_temp = CMUtil.convertToNOTQuotedString(sr.SSID);

			CMUtil.deleteManagedAPList(mContext);
	
	
			CMUtil.addToManagedAPList(mContext, ssid_temp);
	
			CMInfo.getInstance().setTargetSSID(ssid_temp);
	
			// The current Wi-Fi connection is read once so its SSID can be compared with the
			// chosen one.
			WifiInfo wininfo = CMService.mWifiManager.getConnectionInfo();
	
			NetworkInfo netInfo_temp = CMService.mConnectivityManager.getActiveNetworkInfo();
			// With no active network, the connector is handed the scan result directly. With a
			// connected network that is not an available Wi-Fi network, the connector is used as
			// well.
			if (netInfo_temp != null)
			{
				NetworkInfo.DetailedState state_connectivitymanager = netInfo_temp.getDetailedState();
				String typeName = netInfo_temp.getTypeName();
				boolean isAvailable = netInfo_temp.isAvailable();
	
				Trace.d(CMConstants.TAG_NAME,
						"onItemClick : ~~~~~~~~~~~~~~~~~~~~~~~~~ state_connectivitymanager : " + state_connectivitymanager);
				Trace.d(CMConstants.TAG_NAME,
						"onItemClick : ~~~~~~~~~~~~~~~~~~~~~~~~~ typeName : " + typeName + ", available : " + isAvailable);
	
	
				if (NetworkInfo.DetailedState.CONNECTED == state_connectivitymanager)
				{
					if ("WIFI".equals(typeName) && isAvailable)
					{
						// IS_WIFI_CONNECTED is true only when the current SSID passes all three
						// checks: the DSC prefix, the managed list and a match with the chosen
						// SSID. For example, with CAM-1 chosen and the phone already on a managed,
						// prefixed CAM-1, the service checks the sub application; on any other
						// network the connector is used.
						CMService.IS_WIFI_CONNECTED = (CMUtil.supportDSCPrefix(wininfo.getSSID()) && CMUtil.isManagedSSID(mContext,
								wininfo.getSSID()) && CMUtil.isEqualSSID(ssid_temp, wininfo.getSSID()));
	
	
						Trace.d(CMConstants.TAG_NAME, "onItemClick, IS_CONNECTED = " + CMService.IS_WIFI_CONNECTED);
	
						if (CMService.IS_WIFI_CONNECTED)
						{
							Trace.d(CMConstants.TAG_NAME, "already connected by wifi-manager!");
							if (CMService.getInstance() != null)
							{
								CMService.getInstance().checkSubApplicationType();
							}
						}
						else
						{
							Trace.d(CMConstants.TAG_NAME, "test06");
							CMCameraAPConnector.getInstance().setSr(sr, mContext,
									CMService.mWifiManager);
						}
					}
					else
					{
						Trace.d(CMConstants.TAG_NAME, "test06-1");
						CMCameraAPConnector.getInstance().setSr(sr, mContext,
								CMService.mWifiManager);
					}
				}
			}
			else
			{
				Trace.d(CMConstants.TAG_NAME, "test07");
				CMCameraAPConnector.getInstance().setSr(sr, mContext, CMService.mWifiManager);
			}
		}
	}


	/**
	 * This acts only when soft AP or Direct Wi-Fi is connected and the mode link is not. It starts
	 * the mode server and then the client, and shows the wait dialog unless it is already visible,
	 * so the dialog is never opened twice.
	 */
	private void showModeManagerDialog()
	{
		Trace.d(CMConstants.TAG_NAME, "showModeManagerDialog(), WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED + ", MODE CONNECTED = " + CMService.IS_MODE_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
		if(CMService.IS_WIFI_CONNECTED || CMService.IS_WIFI_DIRECT_CONNECTED)
		{
			if(CMService.IS_MODE_CONNECTED)
			{
				Trace.d(CMConstants.TAG_NAME, "showModeManagerDialog(), wifi conneced and mode connected. NOT show ModeManager Dialog.");
			}
			else
			{
				CMService.getInstance().runModeServer();
				CMService.getInstance().runModeClient(false);
				CustomDialog loading = (CustomDialog) mDialogList.get(45);
				if (loading == null || !loading.isShowing())
				{
					showDialog(45);
				}
			}
		}
	}

	/**
	 * This is the shared teardown for every failure event. It clears the only-Wi-Fi flag, notifies
	 * the Bluetooth listeners, stops the mode server and cancels the connection, in that order.
	 */
	private void wifiDisconnected()
	{
		CMService.mOnlyWifiConnectionSupported = false;

		BTEventListnerManager.getInstance().performWifiDisconnected();

		CMService.getInstance().stopModeServer();

		CMService.getInstance().connectCanceled();
	}

	/**
	 * The event string is stored under "data" so the refusal dialog receives which code caused it.
	 * The wait dialog is dismissed after the new dialog is requested.
	 */
	private void showRefusalDialog(String extra)
	{
		Bundle bundle = new Bundle();
		bundle.putString("data", extra);
		showDialog(9, bundle);
		dismissDialog(45);
	}

	/**
	 * The failure dialog is requested first and then the wait dialog is dismissed, the same order
	 * used for the refusal dialog.
	 */
	private void showConnectFailedDialog()
	{
		showDialog(17);
		dismissDialog(45);
	}
}
