/*
 * Lets the user pick a Bluetooth camera to connect to from two lists: devices found by a running
 * scan, and already-bonded devices whose names pass a prefix check. Scanning, bonding and
 * connecting are handed to the BTService singleton. This activity follows their progress through
 * FROM_CM broadcasts, whose string extra names the step, and opens or closes dialogs and refreshes
 * the lists in response. Start-up goes through runtime permission checks on API 23 and later, then
 * optional intro and NFC guide dialogs, and ends in ServiceStart, which starts the scan and fills
 * the bonded list. The static start flag records whether a scan was last started or stopped, so a
 * tablet rotation can restore it.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.NoticeDialogActivity;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.NFCTaggingTarget;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.IntroNoticeDialog;
import com.galbelio.samsungcameramanager.dialog.SearchAPDialog;
import com.galbelio.samsungcameramanager.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is the item-click listener for both device lists and tells them apart by adapter
 * identity in onItemClick.
 */
public class BTSearchActivity extends BaseGalleryActivity implements AdapterView.OnItemClickListener {
	public static final int DIALOG_ID_MAC_INPUT_TEST = 1011;
	/**
	 * Request code passed to requestPermissions in checkRunTimePermission and matched in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	/**
	 * Set when the BT_PAIRING broadcast opens dialog 10. While it is set, a later BT_BOND_NONE
	 * broadcast restarts bonding with the stored pairing target instead of cancelling the
	 * connection.
	 */
	public boolean BTConnectionRetry = false;
	private static final int DIALOG_ID_SEARCH_AP = 2000;
	/**
	 * Used to build the "package:" URI that opens this app's details screen in system settings
	 * from dialog 1113.
	 */
	private static final String packageNameACM = "com.galbelio.samsungcameramanager";

	private Context mContext;

	/**
	 * Replaced on each scan-update broadcast by the list BTService returns, so the scanned adapter
	 * shows that list directly.
	 */
	private List<BluetoothDevice> mBTScannedList = new ArrayList<BluetoothDevice>();
	/**
	 * Rebuilt from the adapter's bonded set by setBondedDeviceList. It holds only devices whose
	 * names pass CMUtil.supportDSCPrefixForBT.
	 */
	private List<BluetoothDevice> mBTBondedList = new ArrayList<BluetoothDevice>();

	private TextView mBTScannedEmptyView;
	private TextView mBTScannedEmptyView_divider;
	private TextView mBTBondedEmptyView;
	private LinearLayout mSearchDescView;
	private Button mSearchButton = null;

	private ListView mBTScannedListView;
	private ListView mBTBondedListView;
	/**
	 * Assigned in onCreate and cleared at the end of onDestroy, so getInstance returns null
	 * whenever no instance is alive.
	 */
	private static BTSearchActivity s_obj = null;
	/**
	 * True after BTScanStart and false after BTscanStop. onConfigurationChanged reads it to
	 * restart or stop the scan after re-inflating the layout.
	 */
	private static Boolean start = true;

	public static synchronized BTSearchActivity getInstance() {
		return s_obj;
	}

	/**
	 * Closes the search-AP dialog and dialog 37 if they are showing. onDestroy calls it so neither
	 * outlives the activity.
	 */
	public void dismissAllDialog() {
		CustomDialog dlg;

		if (mDialogList != null) {
			// SearchAPDialog 처리
			dlg = mDialogList.get(DIALOG_ID_SEARCH_AP);
			if ((dlg != null) && (dlg.isShowing())) {
				dlg.dismiss();
				dlg = null;
			}

			dlg = mDialogList.get(37);
			if ((dlg != null) && (dlg.isShowing())) {
				dlg.dismiss();
				dlg = null;
			}
		}
	}

	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * With no Looper argument, the handler binds to the thread that constructs the activity.
	 * Message 204 starts the scan and 205 stops it, each reposting itself every 500 ms until a
	 * BTService instance exists. For example, if the service appears at 1.2 s, the message runs at
	 * 0, 0.5, 1.0 and 1.5 s, and the scan starts on the fourth run.
	 */
	private Handler mBTScanHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 204:
				Trace.i(CMConstants.TAG_NAME_BT, "mBTScanHandler : handleMessage()");

				// Wait until the BT service is available before scanning
				if (BTService.getInstance() == null) {
					// Reposting instead of proceeding keeps BTScanStart from calling into a
					// service that is not there yet.
					this.sendEmptyMessageDelayed(204, 500L);
				} else {
					BTScanStart();
				}
				break;
			case 205:
				// Wait until the BT service is available before stopping the scan
				if (BTService.getInstance() == null) {
					this.sendEmptyMessageDelayed(205, 500L);
				} else {
					BTscanStop();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Read from the "BOOLEAN" intent extra, defaulting to true. False shows the header image,
	 * hides the action bar, stops scanning and routes start-up through the intro dialog. True
	 * shows the normal title and starts scanning.
	 */
	private boolean devStat = true;
	private RelativeLayout mSelectDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Trace.d(CMConstants.TAG_NAME_BT, "onCreate");

		if (BTService.getInstance() == null) {
			Trace.d(CMConstants.TAG_NAME_BT, "onCreate, BTService is NULL, Search activity finish!");
			finish();
		}

		/*
		 * Phones are locked to portrait; tablets keep the orientation
		 * configured in the Manifest
		 */
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			Trace.i(CMConstants.TAG_NAME_BT, "==> is_tablet is found False; Configuring to Portrait");
			// Phones are pinned to portrait, so onConfigurationChanged only has layout work to do
			// on tablets.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			Trace.i(CMConstants.TAG_NAME_BT,
					"==> is_tablet is found true; Configured to default as in the Manifest");
		}

		s_obj = this;

		mContext = this;
		// The default adapter is null on hardware without Bluetooth. setBondedDeviceList checks
		// for this before using it.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setTitle(getResources().getString(R.string.bt_choose_device));
		mActionBar.show();

		setContentView(R.layout.bt_search_activity);

		// Registered here and unregistered in onDestroy, so service updates are handled only while
		// this activity exists.
		registerLocalBroadcastReceiver();

		initLayout();
		// With no extras at all, devStat keeps its default of true.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			devStat = getIntent().getBooleanExtra("BOOLEAN", true);
		}
		// On API 23 and later, the choice between intro dialog, NFC guide and scan start waits for
		// the permission check. Older versions decide here at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showInitAndNfcDialog();
		} else {
			if (!devStat) {
				// showDialog does not block, so ServiceStop runs while the intro dialog is
				// visible. Closing the dialog leads on to showInitNFCDialog, which starts the
				// scan.
				showInitdialog();
				mActionBar.hide();
				mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
				mSelectDevice.setVisibility(View.VISIBLE);
				ServiceStop();
			} else {
				mActionBar.setDisplayShowCustomEnabled(false);
				mActionBar.setDisplayHomeAsUpEnabled(false);
				mActionBar.setTitle(getResources().getString(R.string.bt_choose_device));
				mActionBar.show();
				mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
				mSelectDevice.setVisibility(View.GONE);
				ServiceStart();
			}
		}
	}

	/**
	 * Applies the same header switch as the pre-M branch of onCreate, then hands off to
	 * checkRunTimePermission. That method continues the dialog chain if everything is already
	 * granted, or requests the missing permissions and continues in onRequestPermissionsResult.
	 * With devStat false, the scan is also stopped right away.
	 */
	public void showInitAndNfcDialog() {
		if (!devStat) {
			mActionBar.hide();
			mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
			mSelectDevice.setVisibility(View.VISIBLE);
			checkRunTimePermission();
			ServiceStop();
		} else {
			mActionBar.setDisplayShowCustomEnabled(false);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setTitle(getResources().getString(R.string.bt_choose_device));
			mActionBar.show();
			mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
			mSelectDevice.setVisibility(View.GONE);
			checkRunTimePermission();
		}
	}

	/**
	 * Shows intro dialog 37 only if the settings flag says it has not been seen. That dialog's
	 * close button calls showInitNFCDialog, so both paths reach the same next step.
	 */
	private void showInitdialog() {
		if (!getSettings().getIntroNoticeGuide()) {
			showDialog(37);
		} else {
			showInitNFCDialog();
		}
	}

	/**
	 * Shows NFC guide dialog 3 with "data" set to true only when the device has an NFC adapter and
	 * the guide flag is unset. In every other case the scan starts at once. After the guide, the
	 * NFC_GUIDE_DISMISS broadcast calls ServiceStart.
	 */
	private void showInitNFCDialog() {
		if (mNFCAdapter != null) {
			if (!mSettings.getNFCConnectionGuide()) {
				Bundle b = new Bundle();
				b.putBoolean("data", true);
				showDialog(3, b); // NFC Help Dialog
			} else {
				ServiceStart();
			}
		} else {
			ServiceStart();
		}
	}

	/**
	 * Masks out the screen-size bits and counts LARGE or larger as a tablet. For example, XLARGE
	 * (4) >= LARGE (3) gives true, and NORMAL (2) gives false.
	 */
	private boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Only tablets act here, because phones are locked to portrait. setContentView replaces every
	 * view, so initLayout must re-bind the lists, adapters and button before the scan state and
	 * header visibility are applied again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig != null) {
			super.onConfigurationChanged(newConfig);

			if (isTablet(mContext)) {
				// Both orientations re-inflate the same layout. An undefined orientation keeps the
				// current views.
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setContentView(R.layout.bt_search_activity);
					initLayout();
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					setContentView(R.layout.bt_search_activity);
					initLayout();
				}

				// initLayout always labels the button "stop", so the saved scan state is reapplied
				// to make the service, button text and description agree again.
				if (start) {
					BTScanStart();
				} else {
					BTscanStop();
				}

				if (!devStat) {
					mActionBar.hide();
					mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
					mSelectDevice.setVisibility(View.VISIBLE);
				} else {
					mActionBar.setDisplayShowCustomEnabled(false);
					mActionBar.setDisplayHomeAsUpEnabled(false);
					mActionBar.setTitle(getResources().getString(R.string.bt_choose_device));
					mActionBar.show();
					mSelectDevice = (RelativeLayout) findViewById(R.id.quaddeal_header_image2);
					mSelectDevice.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * If no bonded camera is listed, or no last-connected device name is saved, there is nothing
	 * to return to. CMService is shut down unless its sub app is alive, and both this activity and
	 * BTMain are finished. Otherwise the default back handling runs alone.
	 */
	@Override
	public void onBackPressed() {
		Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed(), ACTIVE_SERVICE = " + CMService.ACTIVE_SERVICE);

		String last_connected_device_name = CMSharedPreferenceUtil.getString(mContext,
				"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
		if (mBTBondedList.size() == 0 || last_connected_device_name.isEmpty()) {
			if (CMService.getInstance() != null) {
				if(!CMService.getInstance().isSubAppAlive()) {
					CMService.getInstance().finishSafe();
				}
			}
			finish();

			if (BTMain.getInstance() != null) {
				BTMain.getInstance().finish();
			}
		}

		super.onBackPressed();
	}

	/**
	 * Returns true without adding any items, so the options menu stays empty.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Does nothing when there is no Bluetooth adapter. Otherwise it clears the list and refills it
	 * from the adapter's bonded set, keeping only names accepted by the prefix check. A null
	 * bonded set leaves the list empty.
	 */
	private void setBondedDeviceList() {
		Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList()");

		if (mBluetoothAdapter != null) {
			mBTBondedList.clear();
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices != null) {
				Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = " + pairedDevices.size());
				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						if (CMUtil.supportDSCPrefixForBT(device.getName())) {
							mBTBondedList.add(device);
						}
					}
				}
			} else {
				Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = NULL pairedDevices");
			}
			// The notify call makes the ListView redraw its rows. updateListView then switches
			// between the list and its empty-text view based on the new count.
			mBTBonedListAdapter.notifyDataSetChanged();
			updateListView();
		}
	}

	private void registerLocalBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
		// Only broadcasts with the FROM_CM action, sent by holders of CMUtil.PERMISSION_FROM_CM,
		// reach mNetworkReciever.
		registerReceiver(mNetworkReciever, intentFilter, CMUtil.PERMISSION_FROM_CM, null);
	}

	/**
	 * Adapter for bonded devices. getCount treats a null list as empty, the row id is the
	 * position, and each row shows the device name followed by its address in parentheses.
	 */
	private BaseAdapter mBTBonedListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return (mBTBondedList != null) ? mBTBondedList.size() : 0;
		}

		@Override
		public BluetoothDevice getItem(int position) {
			return mBTBondedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent. A recycled convertView is reused as-is, and only its
				// text is replaced.
				view = inflater.inflate(R.layout.bt_search_list_item, null);
			} else {
				view = convertView;
			}

			BluetoothDevice device = getItem(position);
			TextView deviceName = (TextView) view.findViewById(android.R.id.text1);
			deviceName.setVisibility(View.VISIBLE);
			deviceName.setText(device.getName()+"("+device.getAddress()+")");

			return view;
		}
	};
	/**
	 * Adapter for scanned devices. It reads whichever list mBTScannedList currently refers to and
	 * uses the same row format as the bonded adapter.
	 */
	private BaseAdapter mBTScannedListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return (mBTScannedList != null) ? mBTScannedList.size() : 0;
		}

		@Override
		public BluetoothDevice getItem(int position) {
			return mBTScannedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.bt_search_list_item, null);
			} else {
				view = convertView;
			}

			BluetoothDevice device = getItem(position);
			TextView deviceName = (TextView) view.findViewById(android.R.id.text1);
			deviceName.setVisibility(View.VISIBLE);
			deviceName.setText(device.getName()+"("+device.getAddress()+")");

			return view;
		}
	};

	/**
	 * Drives the connection flow. The string extra picks one step: scan-list update, NFC guide
	 * dismissed, wait-connection dismissed, pairing, bonded, bond none, SAP connecting, SAP
	 * connected, SAP failure or disconnect, or scan failed. Each step opens or closes dialogs and
	 * starts or stops the scan to match.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored before the extras are read.
			if ((intent == null) || (!"com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction()))) {
				return;
			}
			Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, INTENT_FROM_CM~");
			String tmpIntent = null;
			int tmpIfIntent = -1;

			Bundle info = null;
			if (intent != null && intent.getExtras() != null) {
				// The string extra selects the step. The int and bundle extras are only logged.
				tmpIntent = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
				tmpIfIntent = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
				info = intent.getExtras().getBundle("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");

				Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, extraInfo = " + tmpIntent + ", extraInfo2 = "
						+ tmpIfIntent + ", bundle = " + info);
			}

			if (tmpIntent != null) {
				if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SCAN_DEVICE_LIST_UPDATE")) {
					Trace.d(CMConstants.TAG_NAME_BT,
							"BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE");
					List<BluetoothDevice> tmp_list = new ArrayList<BluetoothDevice>();
					tmp_list = BTService.getInstance().getBTScannedList();

					Trace.d(CMConstants.TAG_NAME_BT,
							"BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE, scanned_list.size() = "
									+ tmp_list.size());

					// Replaces the field with the service's list, then notifies the adapter and
					// refreshes the empty-view visibility.
					mBTScannedList = tmp_list;
					mBTScannedListAdapter.notifyDataSetChanged();
					updateListView();

				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.NFC_GUIDE_DISMISS")) {
					// The NFC guide has closed, so the scan starts and the bonded list loads, as
					// in showInitNFCDialog.
					ServiceStart();
				}
				else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_WAIT_CONNECTION")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_DISMISS_WAIT_CONNECTION");

					// The wait-connection dialog is closed and scanning resumes, so the user can
					// pick another device.
					CustomDialog dlg = mDialogList.get(7);
					if ((dlg != null) && (dlg.isShowing())) {
						dlg.dismiss();
					}

					BTScanStart();

				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_PAIRING")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_PAIRING");
					// Dialog 10 is opened only if it is not already showing, so repeated pairing
					// broadcasts do not stack it. The retry flag is armed, and scanning stops
					// while pairing runs.
					CustomDialog dlg = mDialogList.get(10);
					if ((dlg == null) || (!dlg.isShowing())) {
						BTConnectionRetry = true;
						showDialog(10);
					}
					BTscanStop();
				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_BONDED")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_BONDED");

					// A pending pairing target name is cleared here. BT_BOND_NONE retries only
					// when that name is non-empty, so clearing it stops a retry after bonding has
					// already succeeded.
					if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null 
							&& !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
						BTTryPairingTarget.getInstance().setTryPairingTargetName("");
						CustomDialog dlg = mDialogList.get(10);
						if ((dlg != null) && (dlg.isShowing())) {
							dlg.dismiss();
							BTscanStop();
						}						
					}

					// The new bond is shown in the bonded list before the service is asked to
					// connect SAP.
					setBondedDeviceList();
					BTService.getInstance().connectSAP();
				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_NONE")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE");
					String mTmpPairingTargetAddress;
					String mTmpPairingName;

					// With the retry flag set, bonding restarts against the stored target's MAC,
					// looked up through the service's adapter. This happens only if a target name
					// is still stored, and the scan is stopped first.
					if (BTConnectionRetry) {
						mTmpPairingName = BTTryPairingTarget.getInstance().getTryPairingTargetName();
						
						if (mTmpPairingName != null && !mTmpPairingName.isEmpty()){
							mTmpPairingTargetAddress = BTTryPairingTarget.getInstance().getTryPairingTargetMac();
							
							BluetoothDevice mTmpPairingTarget = BTService.mBluetoothAdapter.getRemoteDevice(mTmpPairingTargetAddress);
							Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + mTmpPairingTargetAddress);
							Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + mTmpPairingTarget.getAddress());
							BTscanStop();
							BTService.getInstance().BTMConnectionStart(mTmpPairingTarget);
						}
					} else {
						// Without the retry flag, this acts only while dialog 10 is showing. If
						// BTService.mRetryBonding is set, bonding is retried as above. Otherwise
						// the dialog closes, the BTService connection is cancelled unless SAP is
						// connected, and the CMService connection is cancelled unless its mode is
						// connected.
						CustomDialog dlg = mDialogList.get(10);
						
						if ((dlg != null) && (dlg.isShowing())) {
							if(BTService.mRetryBonding == true) {

								mTmpPairingName = BTTryPairingTarget.getInstance().getTryPairingTargetName();
								
								if (mTmpPairingName != null && !mTmpPairingName.isEmpty()){
									mTmpPairingTargetAddress = BTTryPairingTarget.getInstance().getTryPairingTargetMac();
									
									BluetoothDevice mTmpPairingTarget = BTService.mBluetoothAdapter.getRemoteDevice(mTmpPairingTargetAddress);
									Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + mTmpPairingTargetAddress);
									Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + mTmpPairingTarget.getAddress());
									BTscanStop();
									BTService.getInstance().BTMConnectionStart(mTmpPairingTarget);
								}
							} else {
								Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
								dlg.dismiss();
								if(BTService.IS_BT_SAP_CONNECTED == false) {
									BTService.getInstance().connectCanceled(false);
								}
								if(CMService.IS_MODE_CONNECTED == false) CMService.getInstance().connectCanceled();
								
							}
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
						}
					}
				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECTING")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECTING");

					// The pairing dialog 10 gives way to connection dialog 7, which is shown only
					// if not already visible. Scanning stops for the connection.
					CustomDialog dlg = mDialogList.get(10);
					if ((dlg != null) && (dlg.isShowing())) {
						dlg.dismiss();
					}

					BTscanStop();
					dlg = mDialogList.get(7);
					if ((dlg == null) || (!dlg.isShowing())) {
						showDialog(7);
					}
				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED")) {

					BluetoothDevice mTMPSAPConnectedDevice = BTSAPConnectedDeviceInfo.getInstance()
							.getBTSAPConnectedDeviceInfo();
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = "
							+ mTMPSAPConnectedDevice.getName());
					Trace.d(CMConstants.TAG_NAME_BT,
							"BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = "
									+ mTMPSAPConnectedDevice.getAddress());

					// On a SAP connection, dialog 7 closes. The notice activity opens unless the
					// "notice_show_key" preference is false (default true), and this screen
					// finishes.
					CustomDialog dlg = mDialogList.get(7);
					if ((dlg != null) && (dlg.isShowing())) {
						dlg.dismiss();
					}									
					if(CMSharedPreferenceUtil.getBool(mContext, "notice_show_key", true)){
						
						Intent intnt = new Intent(mContext, NoticeDialogActivity.class);
						startActivity(intnt);
					}
					
					finish();
					
				} else if ((tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL"))
						|| (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_DISCONNECTED"))) {
					String mTmpWantToConnectAddress = null;
					mTmpWantToConnectAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
					Trace.d(CMConstants.TAG_NAME_BT,
							"BTSearchActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, address = "
									+ mTmpWantToConnectAddress);

					// Dialog 7 is closed only when BTSAPConnectingTarget holds no address. With an
					// address stored, it stays open.
					if (mTmpWantToConnectAddress == null) {
						CustomDialog dlg = mDialogList.get(7);
						if ((dlg != null) && (dlg.isShowing())) {
							dlg.dismiss();
						}
					}

					// Only the connecting-fail case shows error dialog 12. A plain disconnect
					// shows nothing.
					if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
						showDialog(12);
					}
				} else if (tmpIntent.equals("com.galbelio.samsungcameramanager.extravalue.BT_SCAN_FAILED")) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SCAN_FAILED");
					BTscanStop();
					// No device found: report a connection failure to main
					if (mBTScannedList.size() == 0) {
						CMUtil.sendBroadCastToMain(mContext,
								"com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");						
					}
				}
			}
		}
	};
	

	/**
	 * Finds the views and wires both lists to their adapters and to this activity as click
	 * listener. It sets the list or empty-view visibility and labels the button "stop", since a
	 * scan is expected to be running. onCreate calls it, and so does every tablet re-inflation.
	 */
	private void initLayout() {
		mBTScannedListView = (ListView) findViewById(R.id.bt_search_list);
		mBTScannedListView.setOnItemClickListener(this);
		mBTScannedListView.setAdapter(mBTScannedListAdapter);
		mBTScannedEmptyView = (TextView) findViewById(R.id.bt_search_list_empty);
		mBTScannedEmptyView_divider = (TextView) findViewById(R.id.bt_search_list_empty_divider);

		mBTBondedListView = (ListView) findViewById(R.id.bt_managed_list);
		mBTBondedListView.setOnItemClickListener(this);
		mBTBondedListView.setAdapter(mBTBonedListAdapter);
		mBTBondedEmptyView = (TextView) findViewById(R.id.bt_managed_list_empty);

		updateListView();

		mSearchDescView = (LinearLayout) findViewById(R.id.bt_search_sub_title2);
		mSearchDescView.setVisibility(View.VISIBLE);

		mSearchButton = (Button) findViewById(android.R.id.button1);
		mSearchButton.setText(getResources().getString(R.string.bt_scan_stop));
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the scan through BTscanStopUIUpdate.
				BTscanStopUIUpdate();
			}
		});
	}

	/**
	 * The toggle reads the service's own stop state, not the start flag, so it follows the actual
	 * scan even if the flag is out of date.
	 */
	public void BTscanStopUIUpdate() {
		Trace.i(CMConstants.TAG_NAME_BT, "BTscanStopUIUpdate()");
		if (BTService.getInstance().isBTScanStop()) {
			BTScanStart();
		} else {
			BTscanStop();
		}
	}

	/**
	 * Needs a live BTService instance and views already bound by initLayout. Callers that cannot
	 * be sure of the service go through mBTScanHandler.
	 */
	private void BTScanStart() {
		start = true;

		Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");

		BTService.getInstance().BTScanStart();
		mSearchDescView.setVisibility(View.VISIBLE);
		mSearchButton.setText(getResources().getString(R.string.bt_scan_stop));
	}

	/**
	 * Mirror of BTScanStart. It clears the start flag, stops the service scan, hides the searching
	 * description and relabels the button "start".
	 */
	private void BTscanStop() {
		start = false;
		BTService.getInstance().BTScanStop();
		mSearchDescView.setVisibility(View.GONE);
		mSearchButton.setText(getResources().getString(R.string.bt_scan_start));
	}

	/**
	 * Swaps each list with its empty-text view based on the adapter count. When the bonded list
	 * has more than two entries, its height is fixed to a dimension resource. For example, three
	 * bonded devices get the fixed height, and two keep the layout's height.
	 */
	private void updateListView() {
		if (mBTScannedListAdapter.getCount() == 0) {
			Trace.d(CMConstants.TAG_NAME_BT, "updateListView01");
			mBTScannedListView.setVisibility(View.GONE);
			mBTScannedEmptyView.setVisibility(View.VISIBLE);
			mBTScannedEmptyView_divider.setVisibility(View.VISIBLE);
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "updateListView02");
			mBTScannedListView.setVisibility(View.VISIBLE);
			mBTScannedEmptyView.setVisibility(View.GONE);
			mBTScannedEmptyView_divider.setVisibility(View.GONE);
		}

		if (mBTBonedListAdapter.getCount() == 0) {
			mBTBondedListView.setVisibility(View.GONE);
			mBTBondedEmptyView.setVisibility(View.VISIBLE);
		} else {

			if (mBTBonedListAdapter.getCount() > 2) {
				ViewGroup.LayoutParams mParam = mBTBondedListView.getLayoutParams();
				mParam.height = (int) (getResources().getDimension(
						R.dimen.bt_search__activity_frame_no_paired_device_layout_height));
				mBTBondedListView.setLayoutParams(mParam);
				mBTBondedListView.requestLayout();
			}

			mBTBondedListView.setVisibility(View.VISIBLE);
			mBTBondedEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds dialogs 37, the search-AP dialog and 1113. Any other ID, including 3, 7, 10 and 12,
	 * is left to the base class.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;

		switch (id) {

		case 37:
			dialog = new IntroNoticeDialog(BTSearchActivity.this);
			((CustomDialog)dialog).setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {

				// Closing the intro notice continues the start-up chain into the NFC guide or the
				// scan.
				public void onClick(DialogInterface dlg, int which) {

					dlg.dismiss();
					showInitNFCDialog();
				}
			});
			break;	
		case DIALOG_ID_SEARCH_AP:
			dialog = new SearchAPDialog(this);
			break;

		// Settings prompt listing each still-denied permission group, checked for location, phone
		// state and external-storage write, with its label and icon. The two lists are filled in
		// the same order, so their positions match in CustomAdapter.
		case 1113:
			dialog = new CustomDialog(BTSearchActivity.this);

			((CustomDialog) dialog).setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG,
					getString(R.string.app_name)));
			List<String> listPermission = new ArrayList<String>();
			List<Drawable> permissionDrawableList = new ArrayList<Drawable>();

			if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				listPermission.add(BTSearchActivity.getPermissionGroupString(getApplicationContext(),
						android.Manifest.permission.ACCESS_FINE_LOCATION));

				permissionDrawableList.add(BTSearchActivity.getPermissionGroupDrawable(getApplicationContext(),
						android.Manifest.permission.ACCESS_FINE_LOCATION));

			}
			if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
					android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

				listPermission.add(BTSearchActivity.getPermissionGroupString(getApplicationContext(),
						android.Manifest.permission.READ_PHONE_STATE));

				permissionDrawableList.add(BTSearchActivity.getPermissionGroupDrawable(getApplicationContext(),
						android.Manifest.permission.READ_PHONE_STATE));

			}
			if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				listPermission.add(BTSearchActivity.getPermissionGroupString(getApplicationContext(),
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE));

				permissionDrawableList.add(BTSearchActivity.getPermissionGroupDrawable(getApplicationContext(),
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE));

			}

			((CustomDialog) dialog)
					.setAdapter(new CustomAdapter(this, listPermission, permissionDrawableList));

			((CustomDialog) dialog).setPositiveButton(
					getResources().getString(R.string.menu_txt_settings), new DialogInterface.OnClickListener() {
						// Opens this app's details screen in system settings. If no activity
						// handles that, it falls back to the general application-management
						// screen. The dialog is dismissed in both cases.
						public void onClick(DialogInterface dialog, int id) {

							try {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + packageNameACM));
								startActivity(intent);
								dismissDialogPerform(1113);
							} catch (ActivityNotFoundException e) {
								Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								startActivity(intent);
								dismissDialogPerform(1113);
							}
						}
					});

			((CustomDialog) dialog).setNegativeButton(R.string.psm_popup_button_cancel, new DialogInterface.OnClickListener() {
				// Cancel shuts down the same way the back key does when nothing is bonded:
				// CMService stops unless its sub app is alive, and both this activity and BTMain
				// finish.
				public void onClick(DialogInterface dlg, int which) {
					dismissDialogPerform(1113);
					if(CMService.getInstance() != null) {
						if(!CMService.getInstance().isSubAppAlive()) {
							CMService.getInstance().finishSafe();
						}
					}
					finish();
					if(BTMain.getInstance() != null) BTMain.getInstance().finish();
				}
			});

			((CustomDialog) dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
				// The search key is swallowed. Back closes the dialog and finishes only this
				// activity. Other keys return false so default handling applies.
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

					if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						dismissDialogPerform(1113);
						finish();
						return true;
					}

					return false;
				}
			});

			break;			
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Trace.d(CMConstants.TAG_NAME_BT, "onResume");

	}

	/**
	 * Starts the scan now, or polls through message 204 until the service exists. The bonded list
	 * fills at once either way, because it needs only the Bluetooth adapter.
	 */
	private void ServiceStart() {
		Trace.i(CMConstants.TAG_NAME_BT, "ServiceStart()");

		if (BTService.getInstance() == null) {
			mBTScanHandler.sendEmptyMessage(204);
		} else {
			BTScanStart();
		}
		setBondedDeviceList();
	}

	/**
	 * Stops the scan now, or polls through message 205 until the service exists.
	 */
	private void ServiceStop() {
		Trace.i(CMConstants.TAG_NAME_BT, "ServiceStop()");
		if (BTService.getInstance() == null) {
			mBTScanHandler.sendEmptyMessage(205);
		} else {
			BTscanStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.d(CMConstants.TAG_NAME_BT, "onPause");
	}

	@Override
	protected void onDestroy() {
		// Pending 204 and 205 messages are removed first, so a delayed retry cannot touch views or
		// the service after destruction.
		mBTScanHandler.removeCallbacksAndMessages(null);
		mContext.unregisterReceiver(mNetworkReciever);
		dismissAllDialog();

		String NFCTaggingTargetAddress = NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress();
		Trace.d(CMConstants.TAG_NAME_BT, "onDestroy, NFCTaggingTargetAddress = " + NFCTaggingTargetAddress);

		// The service scan is stopped only when the NFC tagging target address is empty. Otherwise
		// the scan is left running.
		if (NFCTaggingTargetAddress.isEmpty()) {
			if (BTService.getInstance() != null) {
				BTService.getInstance().BTScanStop();
			}
		}

		super.onDestroy();

		// Cleared after super.onDestroy, so getInstance returns null from here on.
		s_obj = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs. The new intent's extras do not change devStat or the dialog chain.
		Trace.d(CMConstants.TAG_NAME_BT, "onNewIntent, intent.getAction() = " + intent.getAction());
	}

	/**
	 * Row adapter for dialog 1113. Labels and icons are parallel lists indexed by position, and
	 * getCount uses the label list's size, so both lists must have the same length. ViewHolder
	 * caches the two child views in the row's tag so recycled rows skip findViewById.
	 */
	public class CustomAdapter extends BaseAdapter {
		public class ViewHolder {
			TextView tv;
			ImageView img;
		}

		List<String> result;
		Context context;
		List<Drawable> imageId;
		private LayoutInflater inflater = null;

		public CustomAdapter(BTSearchActivity mainActivity, List<String> listPermission,
				List<Drawable> permissionDrawableList) {
			result = listPermission;
			context = mainActivity;
			imageId = permissionDrawableList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.simple_list_item_permission, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.text_permission_needed);
				holder.img = (ImageView) convertView.findViewById(R.id.image_permission_needed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(result.get(position));
			holder.img.setImageDrawable(imageId.get(position));

			return convertView;
		}

	}

	/**
	 * Finds the clicked device by comparing the parent's adapter with each list adapter. If
	 * connection dialog 7 is already showing, the click is ignored, so a second tap cannot start a
	 * second connection. Otherwise it shows dialog 7, stops the scan and asks the service to
	 * connect to that device.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, position = " + position);
		BluetoothDevice deviceName = null;

		if (parent.getAdapter() == mBTScannedListAdapter) {
			deviceName = (BluetoothDevice) mBTScannedListAdapter.getItem(position);
		}

		if (parent.getAdapter() == mBTBonedListAdapter) {
			deviceName = (BluetoothDevice) mBTBonedListAdapter.getItem(position);
		}

		Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, position1 = " + deviceName);

		CustomDialog dlg = mDialogList.get(7);
		if (dlg == null || !dlg.isShowing()) {
			showDialog(7);

			String mLastConnectedDeviceName;
			String mLastConnectedDeviceAdderess;

			if (parent.getAdapter() == mBTScannedListAdapter) {
				BluetoothDevice device = (BluetoothDevice) mBTScannedListAdapter.getItem(position);
				Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, device.getName() = " + device.getName());

				mLastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
				mLastConnectedDeviceAdderess = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");

				if (device.getName().equals(mLastConnectedDeviceName)
						&& device.getAddress().equals(mLastConnectedDeviceAdderess)) {
				}

				BTscanStop();
				BTService.getInstance().BTMConnectionStart(device);
			} else if (parent.getAdapter() == mBTBonedListAdapter) {

				BluetoothDevice pair_device = (BluetoothDevice) mBTBonedListAdapter.getItem(position);
				Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, device.getName() = " + pair_device.getName());

				mLastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
				mLastConnectedDeviceAdderess = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");

				if (pair_device.getName().equals(mLastConnectedDeviceName)
						&& pair_device.getAddress().equals(mLastConnectedDeviceAdderess)) {
				}

				BTscanStop();
				BTService.getInstance().BTMConnectionStart(pair_device);
			}
		}
	}

	/**
	 * Shared between checkRunTimePermission, which fills it, and onRequestPermissionsResult, which
	 * walks it to decide whether any rationale can still be shown.
	 */
	final ArrayList<String> deniedPermissions = new ArrayList<String>();

	/**
	 * Checks location, external-storage read and phone state. If none is missing, it continues at
	 * once: devStat false goes to the intro chain, true to the NFC guide chain. Otherwise it
	 * requests the missing ones, and the flow resumes in onRequestPermissionsResult.
	 */
	private void checkRunTimePermission() {
		List<String> newPermission = new ArrayList<String>();

		if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (ContextCompat.checkSelfPermission(BTSearchActivity.this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (deniedPermissions.isEmpty()) {

			if (!devStat) {
				showInitdialog();
			} else {
				showInitNFCDialog();
			}
		} else {
			ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]),
					REQUEST_ID_MULTIPLE_PERMISSIONS);
		}
	}

	/**
	 * Skips showing once the activity is destroyed, and logs any exception instead of propagating
	 * it.
	 */
	private void showDialogSafe(int ID) {
		try {
			if (!isDestroyed()) {
				showDialog(ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dismissDialog throws IllegalArgumentException for an ID never shown through showDialog.
	 * Catching it lets callers dismiss without checking first.
	 */
	private void dismissDialogPerform(int ID) {
		try {
			dismissDialog(ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grant case: stores firstTimeAccount as true and continues, with devStat false going to the
	 * intro dialog and true going straight to ServiceStart without the NFC guide. Denial case: a
	 * stored false shows settings dialog 1113. Otherwise, if no denied permission allows a
	 * rationale, false is stored, and the screen closes either way. For example, a first "don't
	 * ask again" stores false and exits, and the next launch's instant denial opens dialog 1113.
	 */
	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {

		case REQUEST_ID_MULTIPLE_PERMISSIONS:
			SharedPreferences mPreferences = getSharedPreferences("configuration", Context.MODE_PRIVATE);
			boolean firstTimeAccount = mPreferences.getBoolean("firstTimeAccount", true);
			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initialize the map with the requested permissions
			perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
			perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

			// An empty result array, as from an interrupted request, takes no action and leaves
			// the screen as it is.
			if (grantResults.length > 0) {
				// Fill with actual results from user
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check that all requested permissions were granted
				if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("firstTimeAccount", true);
					editor.commit();
					if (!devStat) {
						showInitdialog();
					} else {
						ServiceStart();
					}

				} else {
					if (!firstTimeAccount) {
						showDialogSafe(1113);
					} else {
						boolean showRationale = false;
						for (String perm : deniedPermissions) {
							showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
							if (showRationale) {
								break;
							}
						}
						if (!showRationale) {
							SharedPreferences.Editor editor = mPreferences.edit();
							editor.putBoolean("firstTimeAccount", false);
							editor.commit();
							if(CMService.getInstance() != null) {
								if(!CMService.getInstance().isSubAppAlive()) {
									CMService.getInstance().finishSafe();
								}
							}
							finish();
							if(BTMain.getInstance() != null) BTMain.getInstance().finish();
						} else {
							if(CMService.getInstance() != null) {
								if(!CMService.getInstance().isSubAppAlive()) {
									CMService.getInstance().finishSafe();
								}
							}
							finish();
							if(BTMain.getInstance() != null) BTMain.getInstance().finish();
						}
					}
				}

			}

			break;

		}
	}

	/**
	 * Maps a permission to its group and returns the group's icon, or null if the permission or
	 * group name is not found or there is no PackageManager. The getDrawable overload with a theme
	 * needs API 21, which the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	public static Drawable getPermissionGroupDrawable(Context paramContext, String paramString) {
		Drawable drawable = null;
		try {
			PackageManager localPackageManager = paramContext.getPackageManager();
			if (localPackageManager != null) {
				PermissionInfo localPermissionInfo = localPackageManager.getPermissionInfo(paramString,
						PackageManager.GET_PERMISSIONS);
				PermissionGroupInfo localPermissionGroupInfo = localPackageManager
						.getPermissionGroupInfo(localPermissionInfo.group, PackageManager.GET_PERMISSIONS);
				drawable = paramContext.getResources().getDrawable(localPermissionGroupInfo.icon, null);

			}
		} catch (PackageManager.NameNotFoundException e)

		{

		}
		return drawable;
	}

	/**
	 * Maps a permission to its group and resolves the group's label resource through the given
	 * context's resources. It returns null if there is no PackageManager or a name is not found.
	 */
	public static String getPermissionGroupString(Context paramContext, String paramString) {

		String label = null;
		try {
			PackageManager localPackageManager = paramContext.getPackageManager();
			if (localPackageManager == null) {
				label = null;
			} else {
				PermissionInfo localPermissionInfo = localPackageManager.getPermissionInfo(paramString,
						PackageManager.GET_PERMISSIONS);
				PermissionGroupInfo localPermissionGroupInfo = localPackageManager
						.getPermissionGroupInfo(localPermissionInfo.group, PackageManager.GET_PERMISSIONS);
				label = paramContext.getResources().getString(localPermissionGroupInfo.labelRes);
			}
		}

		catch (PackageManager.NameNotFoundException localNameNotFoundException) {

		}

		return label;
	}
}
