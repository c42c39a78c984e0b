/*
 * Shows the state of the Bluetooth link to a camera and lets the user connect or disconnect by
 * tapping one row. onCreate registers a receiver for the app's FROM_CM broadcast and binds the
 * views. onResume and several broadcast cases call updateConnectionInfo, which picks one of three
 * layouts from the static flags BTService.IS_BT_SAP_CONNECTED and CMService.IS_MODE_CONNECTED. The
 * tap handler reads back the state label that updateConnectionInfo wrote to choose between
 * connecting and disconnecting. Broadcast extras drive the pairing and connecting dialogs kept in
 * the inherited mDialogList, and a finished bond leads to BTService.connectSAP.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.SearchAPDialog;
import com.galbelio.samsungcameramanager.util.Trace;

public class BTConnectionInfoActivity extends BaseGalleryActivity {

	/**
	 * onCreateDialog builds this id as a SearchAPDialog, and dismissAllDialog looks it up; ids 7,
	 * 10, 11 and 12 used elsewhere in this class go to the base class instead.
	 */
	private static final int DIALOG_ID_SEARCH_AP = 2000;

	/**
	 * Set in onCreate and cleared at the end of onDestroy, so getInstance returns null whenever no
	 * instance is alive and callers must check for it.
	 */
	private static BTConnectionInfoActivity s_obj = null;
	private LinearLayout mConnectionInfo;
	private TextView mConnectionState;
	private TextView mConnectedDeviceName;
	private TextView mConnectedCameraInfoSubTitle;
	/**
	 * Both strings are rewritten on each updateConnectionInfo pass and only read there.
	 */
	private String textaboutDevicetext = null;
	private String onlyDeviceName = null;
	private TextView mConnectedSmartCameraModelNumber;
	/**
	 * Always the activity itself; the anonymous listener and receiver use it because inside them
	 * this refers to the inner object.
	 */
	private Context mContext;

	public static synchronized BTConnectionInfoActivity getInstance() {
		return s_obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Trace.d(CMConstants.TAG_NAME_BT, "onCreate");

		// Assigned before the layout exists, so getInstance can hand out the activity before
		// initLayout has bound the views.
		s_obj = this;
		mContext = this;

		// actionbar setting
		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.bt_paired_devices));
		mActionBar.show();

		// layout set
		setContentView(R.layout.bt_connectioninfo_activity);

		// Paired with the unregisterReceiver call in onDestroy, so the receiver stays registered
		// while the activity is paused or stopped, not just while it is visible.
		registerLocalBroadcastReceiver();
		// Must follow setContentView; findViewById returns null before a layout is set.
		initLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds no items, so the menu has nothing to show.
		return true;
	}

	private void registerLocalBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
		// The flag argument only exists from API 33. Older releases take a permission that only this app holds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mNetworkReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mNetworkReciever, intentFilter, CMUtil.PERMISSION_FROM_CM, null);
		}
	}

	/**
	 * 
	 * initialize layout component
	 * 
	 */

	private void initLayout() {

		mConnectionInfo = (LinearLayout) findViewById(R.id.bt_connection_info);
		// The row acts as a toggle whose meaning comes from the text currently in
		// mConnectionState.
		mConnectionInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, mConnectionInfo onClick.");

				// An empty default means no device is remembered; the connect branch tests the
				// address for emptiness to choose between reconnecting and searching.
				String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
				String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext,
						"com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");

				// updateConnectionInfo writes the disconnect label in both connected cases, so
				// this branch means "currently connected". When only CMService.IS_MODE_CONNECTED
				// is true, the label still reads disconnect, but no confirmation appears because
				// the dialog below also needs the Bluetooth link.
				if (mConnectionState.getText().equals(
						BTConnectionInfoActivity.this.getResources().getString(
								R.string.bt_connection_info_state_disconnect))) {

					Trace.d(CMConstants.TAG_NAME_BT,
							"BTConnectionInfoActivity, mConnectionInfo onClick, DO DISCONNECTION... name = "
									+ lastConnectedDeviceName + ", address = " + lastConnectedDeviceAddress);

					// The device record is fetched here only for logging, hence the null check.
					BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
					if (device != null) {
						Trace.d(CMConstants.TAG_NAME_BT,
								"BTConnectionInfoActivity, mConnectionInfo onClick, DO DISCONNECTION... name = "
										+ device.getName() + ", address = " + device.getAddress());
					}

					if (BTService.IS_BT_SAP_CONNECTED) {
						Bundle args = new Bundle();
						args.putInt("data", R.string.bt_connection_info_state_disconnect);
						// disconnect confirmation dialog
						showDialog(11, args);
					}

				} else if (mConnectionState.getText().equals(
						BTConnectionInfoActivity.this.getResources().getString(
								R.string.bt_connection_info_state_connect))) {

					Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, mConnectionInfo onClick, DO CONNECTION...");
					// waiting-for-pairing dialog
					CustomDialog dialog_wating_pairing = mDialogList.get(10);
					// Skips the tap entirely while a pairing dialog is already showing, so
					// repeated taps do not start more connection attempts.
					if (dialog_wating_pairing == null || !dialog_wating_pairing.isShowing()) {
						if (lastConnectedDeviceAddress != null && !lastConnectedDeviceAddress.isEmpty()) {
							showDialog(10);
							if (BTService.mBluetoothAdapter != null) {
								BluetoothDevice device = BTService.mBluetoothAdapter
										.getRemoteDevice(lastConnectedDeviceAddress);
								Trace.d(CMConstants.TAG_NAME_BT,
										"BTConnectionInfoActivity, mConnectionInfo onClick, DO CONNECTION... device.getAddress() = "
												+ device.getAddress());
								// Scanning is stopped before the connection to the remembered
								// address is started.
								BTService.getInstance().BTScanStop();
								BTService.getInstance().BTMConnectionStart(device);
							}

						} else {
							// no previously connected device: go to search
							BTService.getInstance().goSearchActivity();
							// Closes this screen once the search screen has been requested.
							finish();
						}
					}
				}
			}

		});

		// These views are bound after the listener is created; that is fine because the listener
		// reads mConnectionState only when a click happens.
		mConnectionState = (TextView) findViewById(R.id.bt_connection_info_state);
		mConnectedDeviceName = (TextView) findViewById(R.id.bt_connection_info_device_name);
		mConnectedCameraInfoSubTitle = (TextView) findViewById(R.id.bt_smart_camera_info_sub_title);
		mConnectedSmartCameraModelNumber = (TextView) findViewById(R.id.bt_camera_model_name);
	}

	/**
	 * <PRE>
	 * create default dialog
	 * 
	 * 
	 * @param id
	 * @param bundle
	 * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
	 * 
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		// Only the search-AP dialog is built here; every other id is left to BaseGalleryActivity.
		switch (id) {
		case DIALOG_ID_SEARCH_AP:
			dialog = new SearchAPDialog(this);
			break;

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Trace.d(CMConstants.TAG_NAME_BT, "onResume");

		// Runs on every resume, so connection changes that happen while the screen is hidden show
		// up when it returns.
		updateConnectionInfo();
	}

	/**
	 * <PRE>
	 * BT info update
	 * 
	 */

	private void updateConnectionInfo() {
		Trace.d(CMConstants.TAG_NAME_BT, "BTService.IS_BT_SAP_CONNECTED :" + BTService.IS_BT_SAP_CONNECTED);
		Trace.d(CMConstants.TAG_NAME_BT, "CMService.IS_MODE_CONNECTED :" + CMService.IS_MODE_CONNECTED);
		LinearLayout device_info = (LinearLayout) findViewById(R.id.layout_device_info);
		LinearLayout device_ver = (LinearLayout) findViewById(R.id.layout_sw);

		// The Bluetooth link takes precedence. When both flags are true, this branch runs and the
		// firmware row is shown.
		if (BTService.IS_BT_SAP_CONNECTED) {
			mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_disconnect));

			BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
			// String.valueOf turns a null name into "null". A device named X at address A is shown
			// as "X(A)".
			mConnectedDeviceName.setText(new StringBuilder(String.valueOf(device.getName())).append("(")
					.append(device.getAddress()).append(")").toString());

			textaboutDevicetext = device.getName();
			// The raw name goes through BTConnectionInfoFragment.getNamePart and is inserted into
			// the bt_aboutcamera format string.
			onlyDeviceName = String.format(getResources().getString(R.string.bt_aboutcamera),
					BTConnectionInfoFragment.getNamePart(textaboutDevicetext));
			mConnectedCameraInfoSubTitle.setText(onlyDeviceName);

			mConnectedSmartCameraModelNumber.setText(device.getName());

			TextView deviceVer = (TextView) findViewById(R.id.tv_sw_version_name);

			// modelVersion comes from BTMain; while it is still empty, the row reads just "Ver ".
			String fw = "Ver " + BTMain.getInstance().modelVersion;
			deviceVer.setText(fw);

			device_info.setVisibility(View.VISIBLE);
			device_ver.setVisibility(View.VISIBLE);

		} else if (CMService.IS_MODE_CONNECTED) {
			mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_disconnect));

			BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
			String connected_ssid = CMInfo.getInstance().getConnectedSSID();
			mConnectedDeviceName.setText(connected_ssid);

			if (device != null) {
				textaboutDevicetext = device.getName();
				onlyDeviceName = String.format(getResources().getString(R.string.bt_aboutcamera),
						BTConnectionInfoFragment.getNamePart(textaboutDevicetext));
				mConnectedCameraInfoSubTitle.setText(onlyDeviceName);

				mConnectedSmartCameraModelNumber.setText(device.getName());
			}

			device_info.setVisibility(View.VISIBLE);
			device_ver.setVisibility(View.GONE);

		} else {
			// Writing the connect label here is what makes the next tap start a connection.
			mConnectionState.setText(getResources().getString(R.string.bt_connection_info_state_connect));
			mConnectedDeviceName.setText(getResources().getString(R.string.bt_disconnected));

			device_info.setVisibility(View.GONE);
			device_ver.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Trace.d(CMConstants.TAG_NAME_BT, "onPause");
	}

	/**
	 * 
	 * releaseReceiver
	 * 
	 **/
	@Override
	protected void onDestroy() {
		Trace.d(CMConstants.TAG_NAME_BT, "onDestroy");
		// Unregisters from mContext, which is this activity, matching the registration made in
		// onCreate.
		mContext.unregisterReceiver(mNetworkReciever);
		super.onDestroy();
		// Cleared after super.onDestroy so that getInstance returns null from then on.
		s_obj = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only logs; without setIntent, getIntent keeps returning the intent that started the
		// activity.
		Trace.d(CMConstants.TAG_NAME_BT, "onNewIntent, intent.getAction() = " + intent.getAction());
	}

	// Dialog dismiss
	public void dismissAllDialog() {
		// Only the search-AP dialog is dismissed here; the pairing and connection dialogs (ids 10
		// and 7) are left as they are.
		if (mDialogList != null) {

			CustomDialog AP_connecting_dialog = mDialogList.get(DIALOG_ID_SEARCH_AP);
			if (AP_connecting_dialog != null) {
				if (AP_connecting_dialog.isShowing()) {
					AP_connecting_dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Dispatches on the string extra; each value maps to one dialog or connection step.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter holds only this one action.
			if (intent != null && "com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction())) {
				Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, INTENT_FROM_CM~");
				String intentExtra = null;
				// extra2 defaults to -1 when absent; extra2 and extra3 are only logged.
				int extra2 = -1;
				Bundle extra3 = null;
				if (intent != null && (intent.getExtras() != null)) {
					intentExtra = intent.getExtras().getString(
							"com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
					extra2 = intent.getExtras().getInt(
							"com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
					extra3 = intent.getExtras().getBundle(
							"com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");

					Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, extraInfo = " + intentExtra
							+ ", extraInfo2 = " + extra2 + ", bundle = " + extra3);
				}

				// An intent without the string extra is ignored.
				if (intentExtra != null) {
					if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")
							|| intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_DISCONNECTED")) {
						// update connection info UI after disconnection
						Trace.d(CMConstants.TAG_NAME_BT,
								"BTConnectionInfoActivity, mNetworkReciever, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
						// Both values refresh the UI. Only the connecting-fail value also swaps
						// the waiting dialog for the failure dialog.
						updateConnectionInfo();

						if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
							Trace.d(CMConstants.TAG_NAME_BT,
									"BTConnectionInfoActivity, mNetworkReciever, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
							// waiting-for-connection dialog
							CustomDialog dialog_wating_connection = mDialogList.get(7);
							if (dialog_wating_connection != null && dialog_wating_connection.isShowing()) {
								dialog_wating_connection.dismiss();
							}
							// connection failed dialog
							showDialog(12);
						}
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_PAIRING")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_PAIRING");

						CustomDialog dialog_wating_pairing = mDialogList.get(10);
						// Shows the pairing dialog only if it is not already on screen, to avoid
						// stacking a duplicate.
						if (dialog_wating_pairing == null || !dialog_wating_pairing.isShowing()) {
							showDialog(10);
						}
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_BONDED")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_BONDED");

						// A non-empty target name marks a pairing this app started. Clearing it to
						// "" means a later BOND_NONE cannot take the retry path, which needs a
						// non-empty name.
						if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null
								&& !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
							BTTryPairingTarget.getInstance().setTryPairingTargetName("");

							CustomDialog dialog_wating_pairing = mDialogList.get(10);
							if (dialog_wating_pairing != null && dialog_wating_pairing.isShowing()) {
								dialog_wating_pairing.dismiss();
							}
						}
						// Called for every bonded broadcast, whether or not a pairing target was
						// set.
						BTService.getInstance().connectSAP();
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_NONE")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_NONE");
						CustomDialog dialog_wating_pairing = mDialogList.get(10);

						// A bond-none event matters only while the pairing dialog is up; otherwise
						// it is just logged.
						if (dialog_wating_pairing != null && dialog_wating_pairing.isShowing()) {
							// The static BTService.mRetryBonding chooses between retrying the bond
							// and cancelling everything.
							if (BTService.mRetryBonding) {
								if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null
										&& !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {

									String address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();

									// getRemoteDevice throws IllegalArgumentException if the
									// stored MAC is not a valid Bluetooth address.
									BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(address);
									Trace.d(CMConstants.TAG_NAME_BT,
											"BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = "
													+ address);
									Trace.d(CMConstants.TAG_NAME_BT,
											"BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = "
													+ device.getAddress());
									BTService.getInstance().BTMConnectionStart(device);
								}
							} else {
								Trace.d(CMConstants.TAG_NAME_BT,
										"BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
								// On cancel, each service is told to cancel only if it is not
								// already connected, so a link that is already up on the other
								// side is kept.
								dialog_wating_pairing.dismiss();

								if (!BTService.IS_BT_SAP_CONNECTED) {
									BTService.getInstance().connectCanceled(false);
								}

								if (!CMService.IS_MODE_CONNECTED) {
									CMService.getInstance().connectCanceled();
								}
							}
						} else {
							Trace.d(CMConstants.TAG_NAME_BT,
									"BTConnectionInfoActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
						}
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECTING")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SAP_CONNECTING");
						// Moving to the connecting stage replaces the pairing dialog with the
						// waiting-for-connection dialog (id 7), shown at most once.
						CustomDialog dialog_wating_pairing = mDialogList.get(10);
						if (dialog_wating_pairing != null && dialog_wating_pairing.isShowing()) {
							dialog_wating_pairing.dismiss();
						}

						CustomDialog dialog_wating_connection = mDialogList.get(7);
						if (dialog_wating_connection == null || !dialog_wating_connection.isShowing()) {
							showDialog(7);
						}
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED")) {
						BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = "
								+ device.getName());
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = "
								+ device.getAddress());

						CustomDialog dialog_wating_connection = mDialogList.get(7);
						// The dialog is dismissed and the UI refreshed only once modelVersion is
						// non-empty. If the version is not yet known, the dialog stays up until
						// BT_SAP_CONNECED_UPDATE_INFO, which dismisses it unconditionally and
						// refreshes.
						if (dialog_wating_connection != null && dialog_wating_connection.isShowing()
								&& !BTMain.getInstance().modelVersion.equals("")) {
							dialog_wating_connection.dismiss();

							updateConnectionInfo();
						}

						Log.d("mgk", "BTConnectionInfoActivity: This is where I should put the activity.");

					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED_UPDATE_INFO")) {
						BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SAP_CONNECED_UPDATE_INFO, device.getName() = "
								+ device.getName());
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SAP_CONNECED_UPDATE_INFO, device.getAddress() = "
								+ device.getAddress());

						CustomDialog dialog_wating_connection = mDialogList.get(7);
						if (dialog_wating_connection != null && dialog_wating_connection.isShowing()) {
							dialog_wating_connection.dismiss();
						}
						updateConnectionInfo();

						Log.d("mgk", "BTConnectionInfoActivity: This is where I should put the activity.");

					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_WAIT_CONNECTION")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
						CustomDialog dialog_wating_connection = mDialogList.get(7);
						if (dialog_wating_connection != null && dialog_wating_connection.isShowing()) {
							dialog_wating_connection.dismiss();
						}
					} else if (intentExtra.equals("com.galbelio.samsungcameramanager.extravalue.BT_SCAN_FAILED")) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionInfoActivity, EXTRA_VALUE_BT_SCAN_FAILED");
						// A scan failure stops scanning and is passed on to the main screen as a
						// connecting-fail broadcast through CMUtil.sendBroadCastToMain.
						BTService.getInstance().BTScanStop();
						CMUtil.sendBroadCastToMain(mContext,
								"com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
					}
				}
			}

		}
	};

}
