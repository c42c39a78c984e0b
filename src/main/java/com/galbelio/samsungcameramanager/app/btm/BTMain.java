package com.galbelio.samsungcameramanager.app.btm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.NoticeDialogActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIBadgeManager;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIOnBadgeCountListener;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.database.DIDataBase;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTShutterActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTShutterFragment;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTTryPairingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.NFCTaggingTarget;
import com.galbelio.samsungcameramanager.app.btm.datatype.ReceivedWifiApInfo;
import com.galbelio.samsungcameramanager.app.btm.notimanager.BTNotificationManager;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.CMMain;
import com.galbelio.samsungcameramanager.app.cm.Interface.IModeClient;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;
import com.galbelio.samsungcameramanager.app.cm.connector.CMEnableAllApsAfterConnecting;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.modemanager.ModeServer;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.localgallery.LocalGallery;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.ProSuggestMarket;
import com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink.MobileLink;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.LiveShutter;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.SPService;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.CustomProgressDialog;
import com.galbelio.samsungcameramanager.dialog.IntroNoticeDialog;
import com.galbelio.samsungcameramanager.dialog.SearchAPDialog;
import com.galbelio.samsungcameramanager.dialog.SimpleGuideDialog;
import com.galbelio.samsungcameramanager.util.FWDownloader;
import com.galbelio.samsungcameramanager.util.FWQueryTask;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.Charsets;

/**
 * Several members used below are not declared in this class: mActionBar, mNFCAdapter, mSettings,
 * getSettings, mIsBackPressed, showCancelAfterSec and the static mDownloadStatus. They come from
 * BaseGalleryActivity. On large screens a right-hand pane (R.id.flRight) shows connection info,
 * help or the shutter as fragments. On smaller screens the same entries open separate activities.
 */
public class BTMain extends BaseGalleryActivity {

	// Test Mode : TestMode use only MacAddress Input Dialog(1004)
	public static final int DIALOG_ID_MAC_INPUT_TEST = 1004;
	// Test Mode : TestMode use only Test Mode Password Input Dialog(1005)
	private static final int DIALOG_ID_TEST_MODE_PASSWORD = 1005;
	// Test Mode : TestMode use only Test Mode(1006)
	public static final int DIALOG_ID_TEST_MODE = 1006;
	
	private static final String packageNameACM = "com.galbelio.samsungcameramanager";

	// Verifying Poor Link Dialog
	private static final int DIALOG_ID_VERIFYING_POOR_LINK = 1001;
	// Not supported camera Dialog
	private static final int DIALOG_ID_NOT_SUPPORTED_CAMERA = 1002;
	// Now App Closing...Sending byebye...
	private static final int DIALOG_ID_NOW_APP_CLOSING = 1003;
    // SearchAP Dialog
    private static final int DIALOG_ID_SEARCH_AP = 2000;

	private TextView mDeviceSearchLayout;
	private TextView mTestModeLayout;
	private TextView mTestModeLayout_div;
	private TextView mAppFinishLayout;
	private LinearLayout mConnectionInfo;
	
	public LinearLayout mHelpInfo;

	/**
	 * When true, initLayout swaps the search menu entry for the test-mode entry. goCMMainActivity
	 * then reads the "p2pEnabled" preference instead of asking CMUtil whether the platform Wi-Fi
	 * Direct path applies.
	 */
	public static boolean mBT_TEST_MODE = false;
	public static String mBT_TEST_MODE_PASSWORD = "TEST_MODE_PASSWORD";

	/**
	 * Passed to ActivityCompat.requestPermissions so that onRequestPermissionsResult can tell the
	 * startup permission set apart from the GET_ACCOUNTS request used for ProSuggest.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	public static final int REQUEST_ID_PROSUGGEST = 2;

	/**
	 * Static handler created in each onCreate and handed to BTShutterFragment. Message 5000 must
	 * carry an Integer in obj, which is unboxed into an error code before showErrorDialog runs.
	 * Both 5000 and 5001 end by returning the tablet pane to connection info through
	 * resetFragment.
	 */
	static android.os.Handler msgHandler;

	/**
	 * Set to false in onCreate and onNewIntent, and to true only at the end of onResume.
	 * onBackPressed ignores the back key while it is false, so a press during start-up or a
	 * relaunch does nothing.
	 */
	private static boolean IS_INITIALIZE_FINISHED = false;

	/**
	 * Counts WIFI_CONNECT_FAILED events across instances. Failures 1 to 4 each raise it by one and
	 * restart the Wi-Fi Direct scan. The fifth failure sees 4, fails the `< 4` test, resets it to
	 * 0 and shows the connect-failed dialog.
	 */
	private static int p2pRetryCount = 0;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
	 * onCreate and after teardown. Callers such as the RCODE branch use it to reach
	 * showErrorDialog.
	 */
	private static BTMain s_obj = null;

	/**
	 * Filled only by onPrepareDialog, keyed by dialog id, and this class never removes entries. An
	 * entry can therefore hold a dismissed or removed dialog, which is why every lookup checks for
	 * null and for isShowing before acting.
	 */
	public static SparseArray<CustomDialog> mDialogList = new SparseArray<CustomDialog>();
	/**
	 * Filled lazily by showListItem from ViewStubs and null until the first time each list section
	 * is shown.
	 */
	View mBt_ml_rvf_view;
	View mBt_bta_pro_view;
	View mBt_grp_sett_view;

	// Firmware Update Views
	TextView mFirmwareAvailableTxt;
	/**
	 * Shows either the camera icon or the firmware-download icon, chosen by updateFWInfo. It only
	 * has a click listener (mFwDownloadClick) while a newer firmware is known.
	 */
	ImageView mPairedImgView;
	/**
	 * Created in onCreate with mFwMsgHandler as its result channel. Its broadcast receivers are
	 * registered there and unregistered in onDestroy.
	 */
	private FWDownloader mFwDownloader;
	/**
	 * Null until the BT_SAP_CONNECED_UPDATE_INFO event starts a query. mFwDownloadClick and the
	 * disconnect branch read its last FirmwareInfo.
	 */
	FWQueryTask mFwQueryTask;
	/**
	 * Looked up only in updateListView's connected branch, so it stays null until a SAP link has
	 * been seen. Callers guard their use with IS_BT_SAP_CONNECTED or a null check.
	 */
	public LinearLayout mBluetoothShatter;
	ImageView mHeader_top_menu_icon;
	/**
	 * Header pop-up menu. Its visibility is mirrored in mIsMenuInvoked, and onPause, onResume,
	 * onBackPressed and the default click case hide it again.
	 */
	View mHeaderTopMenu;

	// for tablet configuration
	BTShutterFragment btShutterFragment;

	FragmentManager fragmentManager;
	/**
	 * Reassigned for every pane change, because a FragmentTransaction can be committed only once.
	 */
	FragmentTransaction fragmentTransaction;

	/**
	 * Display density used to turn dp values into pixels for the toast padding. At density 2.0, 18
	 * dp becomes 36 px.
	 */
	private float den;

	boolean isTablet = false;

	/**
	 * Each pane switch replaces these with fresh instances, so the equality checks in
	 * resetFragment compare against whichever instance was committed last.
	 */
	BTConnectionInfoFragment deviceInfo_fragment = new BTConnectionInfoFragment();
	BTHelpFragment btHelpFragment = new BTHelpFragment();
	BTSettingsFragment btSettingsFragment = new BTSettingsFragment();
	
	private TextView mlastConnectionDeviceName;
	private TextView mlastConnectionDeviceState;
	
	/**
	 * Rebuilt by updateListView: four localized entries while a SAP link is up, otherwise one
	 * "Help" entry.
	 */
	private List<String> mSubServiceList = new ArrayList<String>();

	/**
	 * Counts failed polls of message 204 and is not reset in this class. The handler gives up on
	 * the 15th failure (count > 14); with 500 ms between polls that is about 7 seconds after the
	 * first check.
	 */
	private int mWaitCountForServiceCreated = 0;

	/**
	 * Model name and firmware version of the connected camera, assigned outside this class.
	 * modelVersion is parsed as a float for the remote-release version gate and passed to
	 * FWQueryTask. modelName selects the firmware query URL.
	 */
	public String modelName = "";
	public String modelVersion = "";

	/**
	 * The activity itself, set in onCreate. It is used as the Context for preferences, receivers
	 * and activity launches.
	 */
	private Context mContext;
	
	/**
	 * True between onResume and onPause. resetFragment only swaps the pane while the screen is in
	 * front.
	 */
	private boolean isActivityInFront = false;

	/**
	 * Synchronized on the class. It returns whatever onCreate last stored, or null once onDestroy
	 * has run.
	 */
	public static synchronized BTMain getInstance() {
		return s_obj;
	}

	/**
	 * Order matters here. The static service fields are filled first, the badge table is cleared
	 * on first launch, and then the launch either hands off to the inst package or builds content,
	 * registers receivers and starts services (after the permission check on API 23+). The
	 * handlers are created last, so they exist even on the finish() paths, which return only after
	 * onCreate ends.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Trace.d(CMConstants.TAG_NAME_BT, "onCreate");

		// Tells ActivityStack users that the main screen is alive. onBackPressed clears it when it
		// sends the user home.
		ActivityStack.IS_BTMAIN_NOT_CLOSED = true;

		IS_INITIALIZE_FINISHED = false;
		// BTService reads its Bluetooth adapter from this static field. getDefaultAdapter returns
		// null on hardware without Bluetooth, which btServiceStart and appPreparing check for.
		BTService.mContext = getApplicationContext();
		BTService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// The flag defaults to true, so this branch runs only on the first launch after install or
		// after app data is cleared. It is written back as false with a synchronous commit before
		// the database work starts.
		boolean firstStart = sp.getBoolean("firstStart", true);
		if (firstStart) {
			// 최초 시작
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("firstStart", false);
			editor.commit();
			Trace.i(CMConstants.TAG_NAME_BT, "==> Got first start...");

			// Clear the badge table of an existing database
			File dbFile = new File(DIDataBase.DATABASE_NAME);
			if (dbFile.exists()) {
				try {
					// The nested helper is opened at version 1. Emptying the badge table resets
					// stored badge counts, and any exception is logged and swallowed so start-up
					// continues.
					DatabaseHelper mDbHelper = new DatabaseHelper(this, DIDataBase.DATABASE_NAME, null, 1);
					SQLiteDatabase db = mDbHelper.getWritableDatabase();
					int count = db.delete("badge", null, null);
					db.close();
					Trace.i(CMConstants.TAG_NAME_BT, "==> Deleted " + count + " rows");
				} catch (Exception e) {
					Trace.e(CMConstants.TAG_NAME_BT, "==> Exeption on Database Operation");
					e.printStackTrace();
				}
			} else {
				Trace.i(CMConstants.TAG_NAME_BT, "==> DB Doesn't exist");
			}
		}

		// CMService keeps its system services and context in static fields, and they are filled
		// before CMService is started by mainServiceStart.
		CMService.mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		CMService.mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		CMService.mContext = getApplicationContext();
		// From here on, code that reaches BTMain.getInstance() gets this instance.
		s_obj = BTMain.this;
		mContext = BTMain.this;
		// The action bar is hidden. The layout draws its own header with the menu icon.
		mActionBar.hide();
		den = getResources().getDisplayMetrics().density;

		// isHideInstIcon returns false only when the inst package is installed and its start
		// activity is not disabled. In that case this screen starts that package's launcher intent
		// (if it has one) and finishes without building UI or starting services.
		if (!isHideInstIcon()) {
			Intent newintent = null;
			if (getPackageManager() != null) {
				newintent = getPackageManager().getLaunchIntentForPackage("com.galbelio.samsungcameramanagerinst");
			}

			if (newintent != null) {
				Trace.d(CMConstants.TAG_NAME_BT, "newintent() is not null, start SCMInst");
				newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newintent);
			}
			finish();
		} else {
			// A restored state is handled by finishing (see the note below), so only a fresh start
			// builds content.
			if (savedInstanceState == null) {
				// The layout must exist before the receivers are registered, because their
				// handlers call updateConnectionUIInfo and touch the views found by initLayout.
				createContent();
				registerLocalBroadcastReceiver();
				
				registerPkgBroadcastReceiver();
				
				// On API 23 and above, services start only after permissions are granted, either
				// directly in checkRunTimePermission or later in onRequestPermissionsResult.
				// Clearing mPermissionGrantedFlag stops onResume from refreshing connection UI in
				// the meantime.
				if (Build.VERSION.SDK_INT >= 23) {
					mPermissionGrantedFlag = false;
					checkRunTimePermission();
				} else {
					btServiceStart();
				}
			} else {
				// savedInstanceState가 null이 아닌 경우는 앱이 정상적이지 않은 비정상적인 종료가 됐을때이다
				// 따라서 앱을 종료시킨다
				Trace.d(CMConstants.TAG_NAME_BT, "onCreate, app restore...finish!!!");
				finish();
			}
		}

		// Replaces the static handler on every onCreate, so the shutter fragment must be created
		// after this point to receive the current one.
		msgHandler = new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// msg.obj is unboxed from Integer. Any other object type would throw at the cast.
				case 5000:
					int errorCode = (Integer) msg.obj;
					showErrorDialog(errorCode);
					resetFragment();
					break;
				case 5001:
					resetFragment();
					break;
				}
			}
		};

		// The downloader reports start, completion and cancel requests through mFwMsgHandler.
		mFwDownloader = new FWDownloader(this, mFwMsgHandler);
		mFwDownloader.registerFWDownloadReceivers();
	}

	/**
	 * Decides whether the saved device is still bonded, handles the launch intent, and then starts
	 * the services unless the NFC guide or intro dialog is showing. Those dialogs call
	 * mainServiceStart themselves when they close (through showInitNFCDialog or the
	 * NFC_GUIDE_DISMISS event). With no saved device name, isPaired stays false and the search
	 * screen opens after the services start.
	 */
	public void btServiceStart() {
		boolean isPaired = false;
		final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
		Trace.d(Trace.Tag.BT,"===>>> Last Connected Device: "+lastConnectedDeviceName);
		// Bonding is checked only when a device name was saved. An empty name skips straight to
		// the intent handling with isPaired false.
		if (!lastConnectedDeviceName.isEmpty()) {
			if(BTService.mBluetoothAdapter != null){
				// Records once, as "true" or "false", whether the adapter was already on or
				// turning on the first time this check ran. Later runs leave the stored value
				// alone.
				if (CMSharedPreferenceUtil.getString(BTMain.this, "com.galbelio.samsungcameramanager.ATFIRST_BTENABLED", "").equals("")) {
					if (BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON || BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						CMSharedPreferenceUtil.put(BTMain.this, "com.galbelio.samsungcameramanager.ATFIRST_BTENABLED","true");
					} else {
						CMSharedPreferenceUtil.put(BTMain.this, "com.galbelio.samsungcameramanager.ATFIRST_BTENABLED","false");
					}
				}
				
				if(BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON){
					// enable() is asynchronous, so the loop below polls the adapter state.
					BTService.mBluetoothAdapter.enable();
				}

				int cnt=0;
				// Waits on the calling thread (the UI thread when reached from onCreate) for at
				// most 50 × 100 ms = 5 s. For example, an adapter that reports ON after 1.2 s
				// leaves cnt at 12.
				while ( (BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) && cnt < 50 ) {
					cnt++;
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						Trace.d(Trace.Tag.BT, "===>>> Exception while waiting for bluetooth adapter to turn on");
					}
				}
				Trace.d(Trace.Tag.BT, "===>>> Bluetooth is on after count: "+cnt);
				// getBondedDevices may return null. In that case isPaired stays false and the
				// saved name is left untouched.
				Set<BluetoothDevice> pairedDevices = BTService.mBluetoothAdapter.getBondedDevices();
				if (pairedDevices != null) {
					Trace.d(Trace.Tag.BT, "===>>> Size of paired device: "+pairedDevices.size());
					// Loop through paired devices while bluetooth is on
					if(BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						// Runs only when the adapter reached ON. If it did not, the else branch
						// below treats the device as paired, so the search screen is not forced
						// while Bluetooth is still coming up.
						for (BluetoothDevice dev : pairedDevices) {
							Trace.d(Trace.Tag.BT, "===>>> Paired Device: "+dev.getName());
							// Substring match on the saved name. A saved "X100 Kitchen" counts as
							// paired when a bonded device is named "X100".
							if (lastConnectedDeviceName.contains(dev.getName())) {
								isPaired = true;
								break;
							}
						}

						// Did not find this paired device, so let's empty the last device name to
						// pull up the search dialog
						if (!isPaired) {
							// Clearing both name and address makes checkLastConnection and later
							// launches treat the app as having no previous device.
							CMSharedPreferenceUtil.put(BTMain.this, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
							CMSharedPreferenceUtil.put(BTMain.this, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS","");
						}
					} else {
						// Adapter still not ON after the wait: assume paired instead of clearing
						// saved data.
						isPaired = true;
					}
				}
			}
		} else {
			Trace.d(Trace.Tag.BT, "===>>> Last Connected device is empty!!! "+lastConnectedDeviceName.length());
		}
		
		Trace.d(Trace.Tag.BT,"Is paired " +isPaired);

		Trace.de("BT Main의 OnCreate 상황입니다. ");
		// Uses the launch intent. onNewIntent does not call setIntent, so later calls keep seeing
		// the original intent.
		final Intent intent = getIntent();
		String actionName = intent.getAction();
		Trace.de("이때의 action 명은  " + actionName);
		// The INSTALLER action carries NDEF data. processTag runs only when extras exist, and no
		// intro or NFC guide dialog is shown on this path.
		if ("com.galbelio.samsungcameramanager.INSTALLER".equals(actionName)) {
			Trace.i(CMConstants.TAG_NAME, "SCM is called successfully by INSTALLER !");
			if (intent.getExtras() != null) {
				processTag(intent);
			} else {
				Trace.de("매뉴얼 실행 - 1 -");
			}
		} else {
			Trace.de("setNFCTaggingTargetAddress()04");
			// A normal launch drops any stale tag address, so the 204 handler takes the
			// last-connection path.
			NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress("");
			// The intro and NFC guide only appear when the saved device is still bonded. Otherwise
			// the user lands on the search screen.
			if(isPaired){
				showInitDialog();
			}
			// isSAPInstalled checks the accessory package's version code, and dialog 16 is shown
			// when it is missing.
			if (!isSAPInstalled()) {
				// SAP App이 설치 안 되면, SAP 앱 설치 유도
				showDialog(16);
			}
		}
		
		// Dialogs 3 (NFC guide) and 37 (intro) postpone the service start. Their dismiss paths
		// call mainServiceStart later.
		CustomDialog nfc_guide = BTMain.mDialogList.get(3);
		CustomDialog intro_init_guide = BTMain.mDialogList.get(37);
		if ((nfc_guide == null || !nfc_guide.isShowing()) && (intro_init_guide == null || !intro_init_guide.isShowing())) {
			mainServiceStart();

			// Startup opens the search screen with false; user-initiated searches pass true.
			if(!isPaired) {
				gotoSearchActivity(false);
			}
		}
	}

	/**
	 * Starts CMService before BTService and subscribes to badge counts. Several paths call this
	 * (btServiceStart, showInitNFCDialog, onNewIntent, NFC_GUIDE_DISMISS), so the listener is
	 * added once per call. startBTService itself returns early when the service already exists.
	 */
	public void mainServiceStart() {
		Trace.de("mainServiceStart()");
		// Start required processes.
		cmStart();
		startBTService();

		DIBadgeManager.getInstance().addOnBadgeCountListener(mDIOnBadgeCountListener);
	}

	/**
	 * Only large screens adjust the layout. The list and pane weights become 30/70 in landscape
	 * and 43/57 in portrait. If the shutter fragment is in the pane, its handler receives 5002
	 * after the new weights are applied.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(newConfig != null) {       
			super.onConfigurationChanged(newConfig);

			if(isTablet(mContext)) {
				if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Trace.de("==> Configuration.ORIENTATION_LANDSCAPE");
					LinearLayout.LayoutParams bt_id_scroll_view = (LinearLayout.LayoutParams) findViewById(R.id.bt_id_scroll_view).getLayoutParams();
					bt_id_scroll_view.weight = 30;
					findViewById(R.id.bt_id_scroll_view).setLayoutParams(bt_id_scroll_view);

					LinearLayout.LayoutParams flRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					flRight.weight = 70;
					findViewById(R.id.flRightall).setLayoutParams(flRight);
				} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					Trace.de("==> Configuration.ORIENTATION_PORTRAIT");
					LinearLayout.LayoutParams bt_id_scroll_view = (LinearLayout.LayoutParams) findViewById(R.id.bt_id_scroll_view).getLayoutParams();
					bt_id_scroll_view.weight = 43;
					findViewById(R.id.bt_id_scroll_view).setLayoutParams(bt_id_scroll_view);

					LinearLayout.LayoutParams flRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					flRight.weight = 57;
					findViewById(R.id.flRightall).setLayoutParams(flRight);
				}
				if(fragmentManager.findFragmentById(R.id.flRight).equals(btShutterFragment)){
					BTShutterFragment.getInstance().mHandler.sendEmptyMessage(5002);
				}
			}
		}
	}

	/**
	 * Counts the accessory package named in pkgName as installed when the package manager returns
	 * a non-zero version code. A missing package leaves versionCode at 0 and returns false.
	 */
	private boolean isSAPInstalled() {
		boolean rt = false;

		Trace.d(CMConstants.TAG_NAME_BT, "isSAPInstalled");
		String pkgName = "com.samsung.accessory";
		int versionCode = 0;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			versionCode = packageManager.getPackageInfo(pkgName, 0).versionCode;
			Trace.d(CMConstants.TAG_NAME_BT, "isSAPInstalled, pkgName = " + pkgName + ", versionCode = " + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Trace.d(CMConstants.TAG_NAME_BT, "isSAPInstalled, NameNotFoundException");
			e.printStackTrace();
		}

		if (versionCode != 0) {
			rt = true;
		}

		return rt;
	}

	/**
	 * Returns false (show the inst icon, so hand off) only when the inst package exists and its
	 * ScmStartActivity is not explicitly disabled. The default enabled state counts as shown. An
	 * absent package returns true.
	 */
	private boolean isHideInstIcon() {
		boolean hide = true;
		Trace.d(CMConstants.TAG_NAME_BT, "isHideInstIcon()");
		int versionCode = 0;
		final PackageManager p = mContext.getPackageManager();
		try {
			versionCode = p.getPackageInfo("com.galbelio.samsungcameramanagerinst", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (versionCode != 0) {
			ComponentName componentName = new ComponentName("com.galbelio.samsungcameramanagerinst",
					"com.galbelio.samsungcameramanagerinst.activity.ScmStartActivity");

			if (p.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				Trace.d(CMConstants.TAG_NAME_BT, "Inst icon is not enable");
			} else {
				hide = false;
			}
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "Inst is not installed");
		}

		return hide;
	}

	/**
	 * Shows the intro notice (37) until the settings say it was seen. Its close button calls
	 * showInitNFCDialog, so the chain always ends in the NFC guide or in mainServiceStart.
	 */
	private void showInitDialog() {
		if (!getSettings().getIntroNoticeGuide()) {
			showDialog(37);
		} else {
			// NFC 연결 가이드 보여줌
			showInitNFCDialog();
		}
	}

	/**
	 * The NFC guide (3) appears only on devices with an NFC adapter, and only until its guide flag
	 * is set. In every other case the services start at once.
	 */
	private void showInitNFCDialog() {
		if (mNFCAdapter != null) {
			if (!mSettings.getNFCConnectionGuide()) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("data", true);
				showDialog(3, bundle);
			} else {
				mainServiceStart();
			}
		} else {
			mainServiceStart();
		}
	}

	/**
	 * Dialog 15 is shown only once at a time. A repeat call while it is visible just logs.
	 */
	public void showSubServiceFinishingDialog() {
		CustomDialog wait = mDialogList.get(15);
		if (wait != null && wait.isShowing()) {
			Trace.d(CMConstants.TAG_NAME, "showSubServiceFinishingDialog, Now wait sub srvice finishing...");
		} else {
			Trace.d(CMConstants.TAG_NAME, "showSubServiceFinishingDialog, showDialog(DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR)...");
			showDialog(15);
		}
	}

	public void dismissSubServiceFinishingDialog() {
		CustomDialog wait = mDialogList.get(15);
		if (wait != null && wait.isShowing()) {
			Trace.d(CMConstants.TAG_NAME, "dismissSubServiceFinishingDialog...");
			wait.dismiss();
		}
	}

	/**
	 * Kept in a field because the Runnable below reads it later on the UI thread. Two quick calls
	 * show the dialog for the second code only.
	 */
	private int mErrorCode = 0;

	/**
	 * Maps a camera response code to a dialog on the UI thread, after closing the wait dialog (7).
	 * Code 218 is tested before the named constants and opens 39. The success code shows nothing.
	 * Each named code opens one dialog from 21 to 36, and any other code opens 20, the
	 * unknown-error guide. Example: 218 dismisses 7 and then shows 39.
	 */
	public void showErrorDialog(int errorcode) {
		Trace.d(CMConstants.TAG_NAME, "showErrorDialog... errorcode = " + errorcode);
		mErrorCode = errorcode;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog wait = mDialogList.get(7);
				if (wait != null && wait.isShowing()) {
					wait.dismiss();
				}
				
				if (mErrorCode != BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_SUCCESS_NUMBER) {
					if (mErrorCode == 218) {
						showDialog(39);
					} else {
						if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_BATTERY_LOW_NUMBER) {
							showDialog(21);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_LENS_LOCK_NUMBER) {
							showDialog(22);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_LENS_DETACH_NUMBER) {
							showDialog(23);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_CARD_LOCK_NUMBER) {
							showDialog(24);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_3D_LENS_NUMBER) {
							showDialog(25);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_FILE_SAVING_NUMBER) {
							showDialog(26);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_EVF_ERROR_NUMBER) {
							showDialog(27);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_NO_CARD_ERROR_NUMBER) {
							showDialog(28);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_NO_PHOTO_ERROR_NUMBER) {
							showDialog(29);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_HDMI_ERROR_NUMBER) {
							showDialog(30);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_USB_ERROR_NUMBER) {
							showDialog(31);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_MOVIE_ERROR_NUMBER) {
							showDialog(32);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_MEMORY_FULL_NUMBER) {
							showDialog(33);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_LENS_CHECK) {
							showDialog(34);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_MOVIE_PLAY_ERROR_NUMBER) {
							showDialog(35);
						} else if (mErrorCode == BTAMainActivity.COMMAND_RESPONSE_DESCRIPTION_DCF_FULL_ERROR_NUMBER) {
							showDialog(36);
						} else {
							showDialog(20);
						}
					}
				}
			}
		});
	}

	private void createContent() {
		// initLayout looks up views in this layout, so the content view must be set first.
		setContentView(R.layout.bt_main);
		initLayout();
	}

	/**
	 * Decodes every NDEF record payload as UTF-8 into a message × record table and treats the
	 * third record of the first message as a device address. Nothing happens when that address
	 * matches the connected device, the SAP connecting target or the current pairing target. For a
	 * new address, pending connects are cancelled and the readiness poll (204) restarts with the
	 * tag address stored. The NFC guide is closed in every case that gets past the length check.
	 */
	private void processTag(Intent parsedIntent) {
		String act = parsedIntent.getAction();
		Trace.dd("processTag(), act = " + act);
		if ("com.galbelio.samsungcameramanager.INSTALLER".equals(act)) {
			Trace.dd("processTag(), ACTION_NDEF_DISCOVERED");
			NdefMessage[] messages = getNdefMessages(parsedIntent);

			int outerCnt = 0;
			if (messages != null) {
				Trace.dd("processTag(), messages.length = " + messages.length);
				outerCnt = messages.length;
			}
			// Stays a zero-length table when getNdefMessages returned null, so the loop below does
			// not run.
			String[][] ndefMsgArray = new String[outerCnt][];
			for (int i = 0; i < outerCnt; i++) {
				byte[] payload_record_byteArr;
				int innerCnt = messages[i].getRecords().length;
				ndefMsgArray[i] = new String[innerCnt];

				for (int j = 0; j < innerCnt; j++) {
					payload_record_byteArr = messages[i].getRecords()[j].getPayload();

					ndefMsgArray[i][j] = new String(payload_record_byteArr, Charsets.UTF_8);
					Trace.dd("processTag(), payload_record_str[" + j + "] : " + ndefMsgArray[i][j]);
				}
			}
			
			// an installer start with no tag (the fallback message has one empty record) has no address
			if (outerCnt == 0 || ndefMsgArray[0].length < 3) {
				return;
			}
			// Uppercasing lets the comparisons below and the stored target match Bluetooth address
			// strings, which Android reports in uppercase. For example " 00:11:aa:bb:cc:dd "
			// becomes "00:11:AA:BB:CC:DD".
			String nfcTagSSID = ndefMsgArray[0][2].trim().toUpperCase();
			
			Trace.d(CMConstants.TAG_NAME_BT, "processTag~, nfcTagSSID = "+nfcTagSSID);
			
			// Records in CMInfo that this launch came from an NFC tag, along with the tag address.
			CMInfo.getInstance().setIsNFCLaunch(true, nfcTagSSID);
			
			final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
			final String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, lastConnectedDeviceName = "+lastConnectedDeviceName);
			Trace.d(CMConstants.TAG_NAME_BT, "processTag~, lastConnectedDeviceAddress = "+lastConnectedDeviceAddress);
			
			//NFC tagging한 기기가 현재 연결된 기기인지 검사
			if(BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo() != null && BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo().getAddress().equals(nfcTagSSID)) {
				Trace.d(CMConstants.TAG_NAME_BT, "processTag~, connected device is tagging device.");
				//Do nothing!
			} else if(BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress() != null 
					&& BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress().equals(nfcTagSSID)) {
				//현재 근접한 기기에 접속중인지 검사
				Trace.d(CMConstants.TAG_NAME_BT, "processTag~, connecting device is tagging device.");
			} else if(BTTryPairingTarget.getInstance().getTryPairingTargetMac().equals(nfcTagSSID)) {
				//이전 연결기기 pairing 시도중인지 검사
				Trace.d(CMConstants.TAG_NAME_BT, "processTag~, trying pairing device is tagging device.");
			} else {
				Trace.d(CMConstants.TAG_NAME_BT, "processTag~, tagging device is new device.");
				
				// The preparing dialog (14) is shown only while appPreparing still reports the
				// services as not ready, and never twice.
				CustomDialog btconfaildialog = BTMain.mDialogList.get(14);
				if (btconfaildialog == null || !btconfaildialog.isShowing()) {
					if (appPreparing()) {
						Trace.d(CMConstants.TAG_NAME_BT, "DIALOG_ID_APP_PREPARE_PROGRESSBAR01");
						showDialog(14);
					}
				}
				
				// Cancels any connection BTService is making before it is retargeted at the tag
				// address.
				if(BTService.getInstance() != null){
					BTService.getInstance().connectCanceled(false);
				}
				
				// Removing a pending 204 first keeps a single polling chain. The new chain starts
				// immediately and, once ready, scans for the stored tag address.
				if(mBTServiceCheckHandler.hasMessages(204)){
					mBTServiceCheckHandler.removeMessages(204);
				}
				
				NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress(nfcTagSSID);
				mBTServiceCheckHandler.sendEmptyMessage(204);
			}

			CustomDialog nfc_guide = BTMain.mDialogList.get(3);
			if (nfc_guide != null) {
				if (nfc_guide.isShowing()) {
					nfc_guide.dismiss();
				}
			}
		}
	}

	/**
	 * Returns null for any action other than INSTALLER. When the intent has no NDEF extra, it
	 * returns one message holding one empty TNF_UNKNOWN record, so processTag sees a single
	 * message with one record and its length guard returns early.
	 */
	private NdefMessage[] getNdefMessages(Intent intent) {
		Trace.dd("getNdefMessages()");
		NdefMessage[] msgs = null;
		String action = intent.getAction();
		if ("com.galbelio.samsungcameramanager.INSTALLER".equals(action)) {
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
				Trace.d(CMConstants.TAG_NAME_BT, "getNdefMessages~, Installer로부터 Extra 영역에 NDEF가 제대로 들어왔다!.");
			} else {
				byte[] empty = new byte[0];
				NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
						empty, empty, empty);
				NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
				msgs = new NdefMessage[] { msg };
			}
		}
		return msgs;
	}

	/**
	 * Starts BTService only when no instance exists, shows the preparing dialog if services are
	 * not ready, and posts the first readiness check (204) unless one is already queued.
	 */
	private void startBTService() {
		if (BTService.getInstance() == null) {
			if (BTService.getInstance() == null) {
				Trace.d(CMConstants.TAG_NAME_BT, "startBTService~!");
				Intent intent = new Intent(getApplicationContext(), BTService.class);
				startService(intent);
				
				CustomDialog btconfaildialog = BTMain.mDialogList.get(14);
				if (btconfaildialog == null || !btconfaildialog.isShowing()) {
					if (appPreparing()) {
						Trace.d(CMConstants.TAG_NAME_BT, "DIALOG_ID_APP_PREPARE_PROGRESSBAR02");
						showDialog(14);
					}
				}
				
				if(!mBTServiceCheckHandler.hasMessages(204)){
					Trace.d(CMConstants.TAG_NAME_BT, "startBTService~, mBTServiceCheckHandler has not MSG_BT_CHECK_BTSERVICE_CREATED msg.");
					mBTServiceCheckHandler.sendEmptyMessage(204);
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "startBTService~, mBTServiceCheckHandler already has MSG_BT_CHECK_BTSERVICE_CREATED msg.");
				}
			}
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "startBTService~!, already BTService started.");
		}
	}

	/**
	 * True while any of these holds: BTService has no instance, the adapter is missing or not ON,
	 * a SAP link is already marked connected, or CMService has no instance. The 204 handler keeps
	 * polling as long as this returns true.
	 */
	private boolean appPreparing() {

		boolean ret = false;

		// BTService가 생성되기 전이거나...
		// mBluetoothAdapter가 null이거나 BluetoothAdapter 상태가 on이 아니거나...
		// SAP는 접속된 상태이거나...
		// CMService가 null이라거나...

		if (BTService.getInstance() == null
				|| (BTService.mBluetoothAdapter == null || BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
				|| BTService.IS_BT_SAP_CONNECTED || CMService.getInstance() == null) {

			Trace.d(CMConstants.TAG_NAME_BT, "BTMain, appPreparing... NOW preparing...");
			ret = true;
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "BTMain, appPreparing... prepared!!!");
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Dismisses dialog 14 when it is showing. Otherwise removeDialog discards the cached instance
	 * so that a later showDialog(14) creates it again.
	 */
	private void dismissPrepareServiceDialog(){
		CustomDialog btconfaildialog = BTMain.mDialogList.get(14);
		if (btconfaildialog != null && btconfaildialog.isShowing()) {
			Trace.d(CMConstants.TAG_NAME_BT, "BTMain, dismissPrepareServiceDialog... dismiss DIALOG_ID_APP_PREPARE_PROGRESSBAR");
			btconfaildialog.dismiss();
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "BTMain, dismissPrepareServiceDialog... remove DIALOG_ID_APP_PREPARE_PROGRESSBAR");
			removeDialog(14);
		}
	}

	/**
	 * Runs on the UI thread. Message 204 polls service readiness and message 300 ends the
	 * one-second rebuild guard set by activityRebuild.
	 */
	private Handler mBTServiceCheckHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			
			case 204:
				Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is created..., mBTServiceCheckHandler, BTService.IS_BT_SAP_CONNECTED = " + BTService.IS_BT_SAP_CONNECTED);
				
				// Each failed check raises mWaitCountForServiceCreated and schedules another check
				// 500 ms later. On the 15th failure the app shuts down through
				// CMService.finishSafe when that service exists, or through finish() otherwise.
				if (appPreparing()) {

					if (BTService.mBluetoothAdapter == null) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is NOT created..., mBluetoothAdapter is null");
					} else {
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is NOT created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
					}

					mWaitCountForServiceCreated++;
					Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is NOT created..., mWaitCountForServiceCreated = " + mWaitCountForServiceCreated);
					if (mWaitCountForServiceCreated > 14) {

						// 7초간 기다려도 BTService는 생성되지 않음
						// 어플리케이션 종료

						if (CMService.getInstance() != null) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is NOT created..., app is NOT prepared...app finish()01");
							CMService.getInstance().finishSafe();
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is NOT created..., app is NOT prepared...app finish()02");
							finish();
						}

					} else {
						mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
					}

				} else {
					// 생성됨
					Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
					// Once ready: close the preparing dialog, load the mode-server port, and make
					// sure mNetworkReciever is registered (the flag inside makes a second call a
					// no-op).
					dismissPrepareServiceDialog();
					checkModeServerPort();
					registerLocalBroadcastReceiver();
					
					// With no NFC tag address, the saved last device is reconnected. With one, the
					// wait dialog is shown and a Bluetooth scan starts while the address stays in
					// NFCTaggingTarget.
					if (NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress().isEmpty()) {
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is created..., NFC Tagging mac is null, last connection check!!!");
						checkLastConnection();
					} else {
						CustomDialog wait = mDialogList.get(7);
						if (wait == null || !wait.isShowing()) {
							showDialog(7);
						}
						String nfc_tagging_mac = NFCTaggingTarget.getInstance().getNFCTaggingTargetAddress();
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, BTService is created..., NFC Tagging mac " + nfc_tagging_mac);
						BTService.getInstance().BTScanStart();
					}
				}
				break;
			case 300:
				Trace.d(CMConstants.TAG_NAME_BT, "BTMain, MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE, activityRebuild, @END@");
				// Posted 1 s after activityRebuild starts, so rebuild requests during that second
				// are ignored.
				mIsRebuilding = false;
				break;
			}
		}
	};

	/**
	 * Reads the first-connection type from preferences. An empty or BT type reconnects the saved
	 * Bluetooth device by its stored address, or opens the search screen when no name was saved. A
	 * WIFI type opens the Wi-Fi flow through goCMMainActivity with empty strings; without a SAP
	 * link that simply starts CMMain. Any other stored value does nothing.
	 */
	public void checkLastConnection() {

		Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~");

		final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
		final String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS", "");
		Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, lastConnectedDeviceName = " + lastConnectedDeviceName);
		String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");
		if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")) {
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = BT");
		} else if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = WIFI");
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, theFirstConnectionType = NONE");
		}

		// 처음 접속 타입이 비어있거나...
		// 처음 접속이 BT 타입
		if (theFirstConnectionType.isEmpty() || theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")) {

			// Only the name decides whether a reconnect is attempted. The address read above is
			// what getRemoteDevice is given.
			if (lastConnectedDeviceName.isEmpty()) {
				gotoSearchActivity(false);
			} else {

				// 이전에 접속한 device가 있음
				BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
				Trace.d(CMConstants.TAG_NAME_BT, "checkLastConnection~, device = " + device);
				// The scan is stopped before the direct connect so the two do not run at the same
				// time.
				BTService.getInstance().BTScanStop();

				if (device != null) {
					BTService.getInstance().BTMConnectionStart(device);
				} else {
					Trace.d(CMConstants.TAG_NAME_BT,
							"==> The Bluetooth device found is null, so skipping BTMConnectionStart");
				}
			}

		}
		// 처음 접속이 WIFI 타입
		else if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
			goCMMainActivity("", "", "", "", "");
		}
	}

	/**
	 * Finds the views and wires the click listeners. On large screens it puts connection info in
	 * the right pane. On other screens it locks the orientation to portrait. Test mode decides
	 * which header menu entries are visible.
	 */
	private void initLayout() {

		mFirmwareAvailableTxt = (TextView) findViewById(R.id.bt_main_fw_upgrade_available);
		mPairedImgView = (ImageView) findViewById(R.id.paired_device_icon);
		View mSearchButton = findViewById(R.id.bt_main_menu_search);
		// The header menu entry and the search button below run the same logic. If the first
		// connection was BT and a SAP link is up, or the first connection was Wi-Fi and the mode
		// link is up, dialog 11 asks first, with a message string resource in "data". Otherwise
		// the search screen opens with true.
		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeaderTopMenu.setVisibility(View.INVISIBLE);
				mHeader_top_menu_icon.setSelected(false);
				Trace.d(Trace.Tag.BT, "===>>> Clicked Search for New Device.");
				String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");
				if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")) {
					if (BTService.IS_BT_SAP_CONNECTED) {
						Bundle bundle = new Bundle();
						Trace.d(Trace.Tag.BT, "===>>> THE_FIRST_CONNECTION_TYPE_BT. Starting search dialog.");
						bundle.putInt("data", R.string.bt_search_device);
						showDialog(11, bundle);
					} else {
						gotoSearchActivity(true);
					}

				} else if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
					if (CMService.IS_MODE_CONNECTED) {
						Bundle bundle = new Bundle();
						Trace.d(Trace.Tag.BT, "===>>> THE_FIRST_CONNECTION_TYPE_WIFI. Starting disconnect dialog");
						bundle.putInt("data", R.string.bt_connection_info_state_disconnect);
						showDialog(11, bundle);
					} else {
						gotoSearchActivity(true);
					}
				} else {
					gotoSearchActivity(true);
				}
			}
		});

		Button mSearch = (Button) findViewById(R.id.search_button);
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Trace.d(Trace.Tag.BT, "===>>> Clicked Search for New Device.");
				String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");
				if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")) {
					if (BTService.IS_BT_SAP_CONNECTED) {
						Bundle bundle = new Bundle();
						Trace.d(Trace.Tag.BT, "===>>> THE_FIRST_CONNECTION_TYPE_BT. Starting search dialog.");
						bundle.putInt("data", R.string.bt_search_device);
						showDialog(11, bundle);
					} else {
						gotoSearchActivity(true);
					}

				} else if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
					if (CMService.IS_MODE_CONNECTED) {
						Bundle bundle = new Bundle();
						Trace.d(Trace.Tag.BT, "===>>> THE_FIRST_CONNECTION_TYPE_WIFI. Starting disconnect dialog");
						bundle.putInt("data", R.string.bt_connection_info_state_disconnect);
						showDialog(11, bundle);
					} else {
						gotoSearchActivity(true);
					}
				} else {
					gotoSearchActivity(true);
				}
			}
		});

		// The close button leaves through backPressed_ForCM, which shuts CMService down unless a
		// sub app is still alive.
		Button mCloseButton = (Button) findViewById(R.id.close_button);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: app finish");
				backPressed_ForCM();
			}
		});
		
		mHeader_top_menu_icon = (ImageView) findViewById(R.id.home_header_top_menu_icon);
		mHeaderTopMenu = findViewById(R.id.home_header_top_menu);
		// The pop-up menu starts hidden, and mIsMenuInvoked starts false to match.
		mHeaderTopMenu.setVisibility(View.INVISIBLE);
			
		mlastConnectionDeviceName = (TextView) findViewById(R.id.bt_main_connection_info_device_name);
		mlastConnectionDeviceName.setText(getResources().getString(R.string.bt_unknown));
		
		mlastConnectionDeviceState = (TextView) findViewById(R.id.bt_main_connection_info_connection);
		mlastConnectionDeviceState.setText(getResources().getString(R.string.bt_disconnected));
		
		mConnectionInfo = (LinearLayout) findViewById(R.id.paired_device_info);
		mHelpInfo = (LinearLayout) findViewById(R.id.home_list_item_help);

		// Large screens start with the connection-info row selected, matching the fragment placed
		// in the pane further down.
		isTablet = isTablet(mContext);
		
		if(isTablet) {
			mConnectionInfo.setSelected(true);
		}
		
		// On large screens this swaps a fresh connection-info fragment into the pane and clears
		// the other selections. On other screens it opens the connection-info activity when a BT
		// device was saved, asks first through dialog 11 while a Wi-Fi mode link is up, and
		// otherwise shows dialog 13.
		mConnectionInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Screen size is read again on each click, so the cached flag follows
				// configuration changes.
				isTablet = isTablet(mContext);
				if(isTablet) {
					mHeaderTopMenu.setVisibility(View.INVISIBLE);
					mIsMenuInvoked = false;
					
					mConnectionInfo.setSelected(true);
					mHelpInfo.setSelected(false);
					if(BTService.IS_BT_SAP_CONNECTED) {
						mBluetoothShatter.setSelected(false);
					}
					fragmentTransaction = fragmentManager.beginTransaction();
					deviceInfo_fragment = new BTConnectionInfoFragment();
					fragmentTransaction.replace(R.id.flRight, deviceInfo_fragment);
					fragmentTransaction.commit();
				} else {
					String theFirstConnectionType = CMSharedPreferenceUtil
							.getString(mContext, "com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE", "");

					if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_BT")) {
						final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
						if(lastConnectedDeviceName.isEmpty()) {
							showDialog(13);
						}else{
							goConnectionInfoActivity();						
						}
					} else if (theFirstConnectionType.equals("com.galbelio.samsungcameramanager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
						if (CMService.IS_MODE_CONNECTED) {
							// 메시지 알림창이 발생될 수 있게
							Bundle bundle = new Bundle();
							bundle.putInt("data", R.string.bt_connection_info_state_disconnect);

							showDialog(11, bundle);
						} else {
							// 마지막 접속 정보 없음 알림창이 발생될 수 있게 한다
							showDialog(13);
						}
					} else {
						showDialog(13);
					}
			}
		}
	});

		// Uses the is_tablet resource flag, not isTablet(), to decide whether orientation stays as
		// declared in the manifest or is forced to portrait.
		if (getResources().getBoolean(R.bool.is_tablet)) {
			Trace.i(CMConstants.TAG_NAME_BT, "==> is_tablet is found true; Configured to default as in the Manifest");
		} else {
			Trace.i(CMConstants.TAG_NAME_BT, "==> is_tablet is found False; Configuring to Portrait");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ImageView home_header_logo = (ImageView) findViewById(R.id.home_header_logo);

		isTablet = isTablet(mContext);

		// Must be set before any pane transaction. The click handlers and resetFragment use it
		// later.
		fragmentManager = getFragmentManager();

		if (isTablet) {
			home_header_logo.setImageResource(R.drawable.sc_home_title_logo_single_line);															
			fragmentTransaction = fragmentManager.beginTransaction();

			deviceInfo_fragment = new BTConnectionInfoFragment();

			fragmentTransaction.replace(R.id.flRight, deviceInfo_fragment);

			fragmentTransaction.commit();
		} else {
			home_header_logo.setImageResource(R.drawable.sc_home_title_logo);
		}

		mDeviceSearchLayout = (TextView) findViewById(R.id.bt_main_menu_search);
		mTestModeLayout = (TextView) findViewById(R.id.bt_main_menu_testmode);
		mTestModeLayout_div = (TextView) findViewById(R.id.bt_main_menu_testmode_divider);
		mAppFinishLayout = (TextView) findViewById(R.id.bt_main_menu_app_finish);

		// In test mode the search entry is hidden and the test-mode entry and its divider are
		// shown. The app-finish entry is visible either way.
		if (mBT_TEST_MODE) {
			mDeviceSearchLayout.setVisibility(View.GONE);
			mTestModeLayout.setVisibility(View.VISIBLE);
			mTestModeLayout_div.setVisibility(View.VISIBLE);
			mAppFinishLayout.setVisibility(View.VISIBLE);
		} else {
			mDeviceSearchLayout.setVisibility(View.VISIBLE);
			mTestModeLayout.setVisibility(View.GONE);
			mTestModeLayout_div.setVisibility(View.GONE);
			mAppFinishLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void goConnectionInfoActivity(){
		Intent intent = new Intent(mContext, BTConnectionInfoActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	/**
	 * Passes the flag under the "BOOLEAN" extra. Startup and reconnect paths pass false, while
	 * user searches and the NFC-guide flow pass true. The intent is new, so getExtras starts null
	 * and a fresh bundle is always used.
	 */
	private void gotoSearchActivity(boolean _isPaired)
	{
		Intent intent = new Intent(BTMain.this, BTSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = intent.getExtras();
		
		if(bundle == null){
			bundle = new Bundle();
		}
		bundle.putBoolean("BOOLEAN", _isPaired);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		
		startActivity(intent);
	}

	/**
	 * A ViewStub can be inflated only once and then leaves the hierarchy, so the inflated root is
	 * kept and later calls only toggle its visibility. The third argument is accepted but not
	 * used.
	 */
	private void showListItem(boolean ml_rvf, boolean bta_pro, boolean grp_sett) {
		if (ml_rvf) {
			if (mBt_ml_rvf_view == null) {
				ViewStub vs = (ViewStub) findViewById(R.id.stub_bt_main_ml_rvf);
				mBt_ml_rvf_view = vs.inflate();
			} else {
				mBt_ml_rvf_view.setVisibility(View.VISIBLE);
			}
		} else {
			if (mBt_ml_rvf_view != null) {
				mBt_ml_rvf_view.setVisibility(View.GONE);
			}
		}

		if (bta_pro) {
			if (mBt_bta_pro_view == null) {
				ViewStub vs = (ViewStub) findViewById(R.id.stub_bt_main_bta_pro);
				mBt_bta_pro_view = vs.inflate();
			} else {
				mBt_bta_pro_view.setVisibility(View.VISIBLE);
			}
			// Refreshes the badge each time the auto-transfer section is shown, using the last
			// count stored in mBadgeCount.
			showBadgeCount();
		} else {
			if (mBt_bta_pro_view != null) {
				mBt_bta_pro_view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Posted with runOnUiThread so it can be called from the badge listener on any thread. A count
	 * of 3 shows "3", and 0 or less hides the badge.
	 */
	private void showBadgeCount() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mBt_bta_pro_view != null) {
					TextView badge = (TextView) mBt_bta_pro_view.findViewById(R.id.txtVwListItemBadge);
					if (mBadgeCount > 0) {
						badge.setVisibility(View.VISIBLE);
						badge.setText(String.format("%d", mBadgeCount));
					} else {
						badge.setVisibility(View.GONE);
					}
				}
			}
		});
	}
		
	/**
	 * Rebuilds the service list and section visibility from the SAP link state. On large screens,
	 * losing the link also returns the pane from the shutter to connection info.
	 */
	private void updateListView() {
		if(BTService.IS_BT_SAP_CONNECTED) {
			mSubServiceList.clear();
			mSubServiceList.add(getResources().getString(R.string.mobile_link));
			mSubServiceList.add(getResources().getString(R.string.remote_viewfinder));
			mSubServiceList.add(getResources().getString(R.string.auto_transfer));
			mSubServiceList.add(getResources().getString(R.string.pro_suggest));
			showListItem(true, true, true);
			mBluetoothShatter = (LinearLayout) findViewById(R.id.home_list_item_remote_release);

		} else {
			mSubServiceList.clear();
			mSubServiceList.add("Help");
			showListItem(false, false, false);
			if(isTablet(mContext)) {
				resetFragment();
			}
		}
	}

	/**
	 * Builds only the dialogs listed here, and every other id goes to the superclass. Activity
	 * caches the result per id until removeDialog, so this runs once per id. Each time a dialog is
	 * shown, onPrepareDialog records it in mDialogList.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Trace.d(Trace.Tag.BT, "===>>> Entered onCreateDialog()");
		Dialog dialog = null;
		switch (id) {

        case DIALOG_ID_SEARCH_AP:
            dialog = new SearchAPDialog(this);
            break;

		case 20:
			dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.bt_command_response_rcode_error_unknown_error));
			break;
		case 39:
			dialog = new SimpleGuideDialog(this, getResources().getString(R.string.bt_command_response_rcode_error_bt_shutter));
			break;
		// The intro's close button continues the start-up chain through showInitNFCDialog.
		case 37:
			dialog = new IntroNoticeDialog(this);

			((CustomDialog) dialog).setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					showInitNFCDialog();
				}
			});
			break;
		// Needs the FirmwareInfo parcel that mFwMsgHandler and mFwDownloadClick put in the bundle.
		// It is kept as the dialog's tag so the confirm button can read the version and URL back.
		case 41:
			CustomDialog ddialog = new CustomDialog(this);
			FWQueryTask.FirmwareInfo fwInfo = (FWQueryTask.FirmwareInfo) bundle.getParcelable(FWQueryTask.FirmwareInfo.class.getSimpleName());
			ddialog.setTitle("New Firmware Available!");
			if (fwInfo != null) {
				ddialog.setTag(fwInfo);
				ddialog.setMessage("New Firmware v" + fwInfo.mServerFwVersion + " for "+modelName+" is available for download.\nDownload the Firmware now?");
			}
			ddialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			ddialog.setPositiveButton(R.string.cm_confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The confirm button reads the tag set when the dialog was created and starts
					// the download for modelName.
					FWQueryTask.FirmwareInfo fwInfo = (FWQueryTask.FirmwareInfo) ((CustomDialog) arg0).getTag();
					downloadFirmware(modelName, fwInfo.mServerFwVersion, fwInfo.mFWDownloadURL);
					arg0.dismiss();
				}
			});
			dialog = ddialog;
			break;
		case 42:
			CustomDialog fwc = new CustomDialog(this);
			fwc.setMessage("Cancel firmware download?");
			fwc.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			fwc.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (mFwDownloader != null) {
						// Cancels the running download. Completion and cancel results come back
						// through mFwMsgHandler.
						mFwDownloader.cancelDownload();
					}
					arg0.dismiss();
				}
			});
			dialog = fwc;
			break;

		// Lists the permissions that are still denied, each with its group label and icon.
		// "Settings" opens this app's detail page and finishes. If that page cannot be opened, the
		// general app list opens instead and the activity is not finished. Cancel and Back both
		// finish, and the search key is consumed. The dialog is returned directly rather than
		// through the shared return.
		case 1113:
			CustomDialog mCustomDialog1113 = new CustomDialog(BTMain.this);
			mCustomDialog1113.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG, getString(R.string.app_name)));

			List<String> permissionStringList = new ArrayList<String>();
			List<Drawable> permissionDrawableList = new ArrayList<Drawable>();

			// 1. Check the permission group using CheckSelfPermission
			// 1-1. permission has not been granted(= PERMISSION_DENIED) -> ArrayList add
			// 1-2. permission has been granted(= PERMISSION_GRANTED)
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Each denied permission adds one label and one icon at the same index, which is
				// how CustomAdapter pairs them.
				permissionStringList.add(getPermissionGroupString(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION));
				permissionDrawableList.add(getPermissionGroupDrawable(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION));
			}

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissionStringList.add(getPermissionGroupString(getApplicationContext(), Manifest.permission.READ_PHONE_STATE));
				permissionDrawableList.add(getPermissionGroupDrawable(getApplicationContext(), Manifest.permission.READ_PHONE_STATE));
			}

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionStringList.add(getPermissionGroupString(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
				permissionDrawableList.add(getPermissionGroupDrawable(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
			}

			mCustomDialog1113.setAdapter(new CustomAdapter(this, permissionStringList, permissionDrawableList));

			mCustomDialog1113.setPositiveButton(getResources().getString(R.string.menu_txt_settings), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// A "package:" URI with this app's package name selects the detail page
						// for this app.
						i.setData(Uri.parse("package:com.galbelio.samsungcameramanager"));
						startActivity(i);
						dismissDialog(1113);
						finish();
					} catch (ActivityNotFoundException e) {
						Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						startActivity(i);
						dismissDialog(1113);
					}
				}
			});

			mCustomDialog1113.setNegativeButton(R.string.psm_popup_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(1113);
					finish();
				}
			});

			mCustomDialog1113.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean rt = false;
					if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						rt = true;
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						rt = true;
						dismissDialog(1113);
						finish();
					}
					return rt;
				}

			});
			return mCustomDialog1113;

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;

		}

		return dialog;

	}

	/**
	 * Marks the screen as in front. If BTService exists, no SAP link is up, its scan is stopped
	 * and a device was saved, the scan restarts. Once permissions are granted, it reloads the
	 * badge count, refreshes the connection UI and rebuilds sub screens. It ends by setting
	 * IS_INITIALIZE_FINISHED, which enables the back key.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Trace.d(CMConstants.TAG_NAME_BT, "onResume");
		
		ActivityStack.IS_BTMAIN_BACKGROUND = false;
		
		mHeaderTopMenu.setVisibility(View.INVISIBLE);
		
		isActivityInFront = true;
		
		// No scan restart happens while BTService has no instance, for example during the first
		// onResume before the service has been created.
		if(BTService.getInstance() != null) {
            Trace.d(CMConstants.TAG_NAME_BT, "onResume -=> let's BT ScanStart! , isBTScanStop() : " + BTService.getInstance().isBTScanStop());
			if(!BTService.IS_BT_SAP_CONNECTED){
				if(BTService.getInstance().isBTScanStop()){
					String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
					if (!lastConnectedDeviceName.isEmpty()) {
						Trace.d(CMConstants.TAG_NAME_BT,"onResume -=> let's BT ScanStart! , lastConnectedDeviceName : " + lastConnectedDeviceName);
						BTService.getInstance().BTScanStart();
					} else {
						Trace.d(CMConstants.TAG_NAME_BT,"onResume -=> let's BT ScanStart! , But, lastConnectedDeviceName is empty!!");
					}
				} else {
					Trace.d(CMConstants.TAG_NAME_BT,"onResume -=> let's BT ScanStart! , But, isBTScanStop is already true!!");
				}
			} else {
				Trace.d(CMConstants.TAG_NAME_BT,"onResume -=> let's BT ScanStart! , But, IS_BT_SAP_CONNECTED = treu, BT is connected already now~~~~~~~~~~~~~!");
			}
		} 

		// Skipped while the API 23+ permission request is pending, because btServiceStart has not
		// run yet.
		if (mPermissionGrantedFlag) {
			mBadgeCount = DIBadgeManager.getInstance().getBadgeCount(mContext);
			Trace.d(CMConstants.TAG_NAME_BT, "onResume, mBadgeCount = "+mBadgeCount);
			updateConnectionUIInfo();
			activityRebuild(null);
		}
		
		// isFromMl is a one-shot flag. It is cleared before the notice is built, so the notice
		// appears once per setting.
		if (BTService.getInstance() != null && BTService.getInstance().isFromMl) {
			BTService.getInstance().isFromMl = false;
			CustomDialog customDialog = new CustomDialog(mContext);
			customDialog.setMessage(R.string.ml_network_disconnect);
			customDialog.setCancelable(false);
			customDialog.setNeutralButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
			});
			if (!customDialog.isShowing()) {
				customDialog.show();
			}
		}
		
		IS_INITIALIZE_FINISHED = true;
	}
	
	/**
	 * Hides the header menu and clears mIsMenuInvoked if it is open, so the menu is closed when
	 * the user returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Trace.d(CMConstants.TAG_NAME_BT, "onPause");
		
		ActivityStack.IS_BTMAIN_BACKGROUND = true;
		
		if (mIsMenuInvoked) {
			mHeaderTopMenu.setVisibility(View.INVISIBLE);															
			mHeader_top_menu_icon.setSelected(false);
			mIsMenuInvoked = false;
		}
		isActivityInFront = false;
	}

	/**
	 * These flags make registration happen once and let onDestroy unregister only receivers that
	 * were actually registered. Unregistering an unregistered receiver throws
	 * IllegalArgumentException.
	 */
	private boolean mIsLocalBroadcastReceiverRegistered = false;
	private boolean mIsPkgBroadcastReceiverRegistered = false;

	// BTMain 종료되면 꼭 BTService와 CMService도 종료되어야 한다..
	@Override
	protected void onDestroy() {
		
		// Tears down in this order: badge listener, pending readiness poll, Wi-Fi scans,
		// receivers, BTService pre-finish, a 3 s sleep when CMUtil reports a force close,
		// BTService finishSafe, notifications, firmware receivers, and finally killProcess, which
		// ends this process.
		super.onDestroy();
		Trace.d(CMConstants.TAG_NAME_BT, "onDestroy");

		DIBadgeManager.getInstance().removeOnBadgeCountListener(mDIOnBadgeCountListener);

		// Drops any queued readiness check so it cannot run against a destroyed activity.
		if(mBTServiceCheckHandler.hasMessages(204)){
			mBTServiceCheckHandler.removeMessages(204);
		}
		if (CMService.getInstance() != null) {
			CMService.getInstance().wifiScanStop();
			CMService.getInstance().stopWifiDirectScan();
		}

		if (mIsLocalBroadcastReceiverRegistered) {
			mContext.unregisterReceiver(mNetworkReciever);
			mIsLocalBroadcastReceiverRegistered = false;
		}


		if (mIsPkgBroadcastReceiverRegistered) {
			mContext.unregisterReceiver(mPkgChangeReceiver);
			mIsPkgBroadcastReceiverRegistered = false;
		}

		// Empty block: neither Wi-Fi flag changes what happens next.
		if (CMService.IS_WIFI_DIRECT_CONNECTED || CMService.IS_WIFI_CONNECTED) {
		}

		if (BTService.getInstance() != null) {
			BTService.getInstance().beforefinish();
		}

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Sleeps on the main thread for 3 s before the service is finished, but only when
		// CMUtil.isForceClose says so.
		if (CMUtil.isForceClose(activityManager)) {
			SystemClock.sleep(3000);
		}

		if (BTService.getInstance() != null) {
			BTService.getInstance().finishSafe();
		}

		BTNotificationManager.getInstance().cancelAllNoti();
		mFwDownloader.unregisterFWDownloadReceivers();
		
		killProcess();
		s_obj = null;
	}

	/**
	 * Sends the home screen to the front with NEW_TASK. This activity and the services stay alive
	 * in the background.
	 */
	private void goToHome() {

		Trace.d(CMConstants.TAG_NAME_BT, "goToHome.");

		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * The first Back only closes an open header menu. Back is ignored until onResume has finished.
	 * When BTService asks for back-to-finish, or has no instance, the app shuts down through
	 * backPressed_ForCM. Otherwise it only goes home and marks the main screen as not alive.
	 */
	@Override
	public void onBackPressed() {
		if (mHeaderTopMenu.getVisibility() == View.VISIBLE) {
			mHeaderTopMenu.setVisibility(View.GONE);
			mIsMenuInvoked = false;
		} else if (IS_INITIALIZE_FINISHED) {
			if (BTService.mBackBackFinish) {
				Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed01");
				backPressed_ForCM();
			} else {
				if (BTService.getInstance() == null) {
					Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed02");

						backPressed_ForCM();

				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed03");
					mIsBackPressed = false;
					ActivityStack.IS_BTMAIN_NOT_CLOSED = false;
					goToHome();
				}
			}
		}
	}

	// Sub Activity를 포함해서 위에 떠 있는 액티비티를 리턴한다
	private Activity[] topActivity() {

		// Returns the activities above BTMain in ActivityStack's alive list, in the list's order,
		// or null when none are above it. With ids [BTMain, Search, CMMain], the index is 0, the
		// length is 3 − 1 − 0 = 2, and the result is [Search, CMMain]. If no id contains the
		// BTMain class name, the index stays 0 and everything after the first entry is returned.
		Activity[] activity_stack = null;

		ActivityStack activityStack = ActivityStack.getInstance();
		String aliveId[] = activityStack.getAliveIDs();
		Trace.d(CMConstants.TAG_NAME_BT, "topActivity, aliveId.length = " + aliveId.length);

		String temp_aliveId;

		int btmainactivity_num = 0;

		for (int i = 0; i < aliveId.length; i++) {

			temp_aliveId = aliveId[i];
			Trace.d(CMConstants.TAG_NAME_BT, "topActivity, temp_aliveId = " + temp_aliveId);

			if (temp_aliveId.contains("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
				btmainactivity_num = i;
				break;
			}

		}

		int activity_stack_length = (aliveId.length - 1) - btmainactivity_num;

		if (activity_stack_length > 0) {
			activity_stack = new Activity[activity_stack_length];

			Trace.d(CMConstants.TAG_NAME_BT, "topActivity, activity_stack.length = " + activity_stack.length);

			int activity_stack_count = 0;

			for (int j = btmainactivity_num + 1; j < aliveId.length; j++) {

				String temp_aliveId2 = aliveId[j];
				Trace.d(CMConstants.TAG_NAME_BT, "topActivity, temp_aliveId2 = " + temp_aliveId2);

				activity_stack[activity_stack_count] = activityStack.getActivity(aliveId[j]);

				activity_stack_count++;

			}

		}

		return activity_stack;
	}

	/**
	 * Called when the running instance is launched again. It resets the alive and initialized
	 * flags, then, if the accessory package is installed, rebuilds sub screens for this intent.
	 * For any intent that carries an action, the services start unless the NFC guide is showing.
	 * setIntent is not called, so getIntent still returns the first launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		Trace.d(CMConstants.TAG_NAME_BT, "onNewIntent, intent.getAction() = " + intent.getAction());

		ActivityStack.IS_BTMAIN_NOT_CLOSED = true;
		IS_INITIALIZE_FINISHED = false;

		if (isSAPInstalled()) {
			activityRebuild(intent);
			if (intent.getAction() != null) {
				CustomDialog nfc_guide = BTMain.mDialogList.get(3);
				if (nfc_guide == null || !nfc_guide.isShowing()) {
					mainServiceStart();
				}
			}
		}
	}

	// 현재 Activity가 모두 비정상 종료 되었다가 다시 처음 접속이 되었을때는
	// Sub Activity의 경우 Activity가 복원되어야 한다
	private boolean mIsRebuilding = false;

	/**
	 * Restores or closes the screens above BTMain after a relaunch. An INSTALLER intent closes the
	 * plain UI screens and processes the tag. A MAIN intent re-launches each listed screen
	 * single-top and drops the tag address. The remaining steps depend on the first screen above
	 * BTMain and on the active sub service. mIsRebuilding blocks re-entry until message 300
	 * arrives 1 s later.
	 */
	private void activityRebuild(Intent intent) {

		Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, mIsRebuilding = " + mIsRebuilding);

		// Clears CMService's before-finish flag on every call, even while a rebuild is already in
		// progress.
		if (CMService.getInstance() != null) {
			CMService.getInstance().beforeFinishFlag = false;
		}

		if (!mIsRebuilding) {

			mIsRebuilding = true;

			Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, @START@");

			Activity[] top_activitys = topActivity();

			if (top_activitys == null) {
				Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, top_activity is null.");
			} else {
				Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, top_activitys.length = " + top_activitys.length);
			}

			if (intent != null && "com.galbelio.samsungcameramanager.INSTALLER".equals(intent.getAction())) {

				if (top_activitys != null) {
					for (int i = 0; i < top_activitys.length; i++) {
						Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, ACTION_NDEF_DISCOVERED, top_activitys[i].getClass().getName() = " + top_activitys[i].getClass().getName());

						// Only these UI screens are finished. Sub-service screens above them are
						// left open.
						if (top_activitys[i] instanceof BTSearchActivity || top_activitys[i] instanceof BTConnectionInfoActivity || top_activitys[i] instanceof CMMain || top_activitys[i] instanceof BTHelpActivity || top_activitys[i] instanceof BTSettingsActivity || top_activitys[i] instanceof BTOpenSourceListActivity) {
							top_activitys[i].finish();
						}
					}
				}
				if (intent.getExtras() != null) {
					processTag(intent);
				} else {
					Trace.de("매뉴얼 실행 - 2 -");
				}
			} else if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
				if (top_activitys != null) {
					for (int i = 0; i < top_activitys.length; i++) {
						Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, top_activitys[i].getClass().getName() = " + top_activitys[i].getClass().getName());

						if (top_activitys[i] instanceof BTSearchActivity || top_activitys[i] instanceof BTConnectionInfoActivity || top_activitys[i] instanceof CMMain || top_activitys[i] instanceof BTHelpActivity || top_activitys[i] instanceof BTSettingsActivity || top_activitys[i] instanceof BTOpenSourceListActivity || top_activitys[i] instanceof MobileLink || top_activitys[i] instanceof LiveShutter
								|| top_activitys[i] instanceof LocalGallery) {
							// The screens are re-launched in list order, each single-top, so an
							// instance already on top receives onNewIntent instead of a copy.
							Intent intent_temp = new Intent(mContext, top_activitys[i].getClass());
							intent_temp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent_temp);
						}
					}
				}
				Trace.de("setNFCTaggingTargetAddress()05");
				NFCTaggingTarget.getInstance().setNFCTaggingTargetAddress("");
			}

			if (top_activitys != null) {

				// Decides on the first screen directly above BTMain. Plain UI screens need nothing
				// more.
				if (top_activitys[0] instanceof BTSearchActivity || top_activitys[0] instanceof BTConnectionInfoActivity || top_activitys[0] instanceof CMMain || top_activitys[0] instanceof NoticeDialogActivity || top_activitys[0] instanceof BTHelpActivity || top_activitys[0] instanceof BTSettingsActivity || top_activitys[0] instanceof BTOpenSourceListActivity) {
					// sub service가 가동되고 있지 않을때의 액티비티
					Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, NOT sub service activity");
				} else if (top_activitys[0] instanceof LiveShutter || top_activitys[0] instanceof MobileLink || top_activitys[0] instanceof LocalGallery) {

					// A value of 0 or less in CMService.ACTIVE_SERVICE means no sub service is
					// running. In that case only a LocalGallery screen is closed and the others
					// stay.
					if (CMService.ACTIVE_SERVICE <= 0) {
						Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()01 = " + top_activitys[0].getClass().getName());
						Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, sub service activity, BUT ml, rvf is finishing");

						if (top_activitys[0] instanceof LocalGallery) {
							top_activitys[0].finish();
						}

					} else if (CMService.ACTIVE_SERVICE == CMModeManager.MODE_LIVESHUTTER || CMService.ACTIVE_SERVICE == CMModeManager.MODE_MOBILELINK) {

						// When the running mode and the kind of screen disagree, nothing is
						// launched and the mismatch is only logged.
						if (CMService.ACTIVE_SERVICE == CMModeManager.MODE_LIVESHUTTER && top_activitys[0] instanceof MobileLink) {
							Log.d("devA", "Service RVF but top activity is MobileLink");
						} else if (CMService.ACTIVE_SERVICE == CMModeManager.MODE_MOBILELINK && top_activitys[0] instanceof LiveShutter) {
							Log.d("devA", "Service MobileLink but top activity is RVF");
						} else {
							Log.d("devA", "Normal Case");
							Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()02 = " + top_activitys[0].getClass().getName());

							// The check looked at the first screen above BTMain, but the last
							// (topmost) screen is brought back, with CLEAR_TOP dropping anything
							// above it.
							Intent intent_temp = new Intent(mContext, top_activitys[top_activitys.length - 1].getClass());

							intent_temp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent_temp);
						}

					}

				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()03 = " + top_activitys[0].getClass().getName());

					// Any other screen type is re-launched in a new task.
					Intent intent_temp = new Intent(mContext, top_activitys[0].getClass());

					intent_temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent_temp);
				}

			}

			// Schedules at most one end-of-rebuild message. The Bluetooth connect-fail dialog (12)
			// is closed on the way.
			if (!mBTServiceCheckHandler.hasMessages(300)) {

				CustomDialog btconfaildialog = mDialogList.get(12);
				if (btconfaildialog != null && btconfaildialog.isShowing()) {
					btconfaildialog.dismiss();
				}

				Trace.d(CMConstants.TAG_NAME_BT, "activityRebuild, @sendEmptyMessageDelayed@");
				mBTServiceCheckHandler.sendEmptyMessageDelayed(300, 1000);
			}

		}

	}

	boolean mIsMenuInvoked = false;
	private int mBadgeCount = 0;
	/**
	 * Stores the new count and redraws the badge. It returns false in every case.
	 */
	private DIOnBadgeCountListener mDIOnBadgeCountListener = new DIOnBadgeCountListener() {

		@Override
		public boolean onBadgeCounted(int badgeCount) {

			Trace.d(CMConstants.TAG_NAME_BT, "mDIOnBadgeCountListener, badgeCount = " + badgeCount);

			mBadgeCount = badgeCount;

			showBadgeCount();

			return false;
		}

	};

	/**
	 * Central click handler for the header menu and home list rows, dispatched by view id. A click
	 * on any other id closes the header menu if it is open.
	 */
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.bt_main_menu_search:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Search for Device");
			break;
		case R.id.bt_main_menu_helps:
		case R.id.home_list_item_help:
			
			// On large screens, help replaces the pane. The shutter row is only deselected while a
			// SAP link exists, because mBluetoothShatter is set only in that case.
			isTablet = isTablet(mContext);
			if(isTablet) {
				mHeaderTopMenu.setVisibility(View.INVISIBLE);
				mIsMenuInvoked = false;

				mHelpInfo.setSelected(true);
				mConnectionInfo.setSelected(false);
				if(BTService.IS_BT_SAP_CONNECTED) {
					mBluetoothShatter.setSelected(false);
				}
				fragmentTransaction = fragmentManager.beginTransaction();
				btHelpFragment = new BTHelpFragment();
				fragmentTransaction.replace(R.id.flRight, btHelpFragment);
				fragmentTransaction.commit();
			} else {
				Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Search for Help List Item");
				Intent i = new Intent(this, BTHelpActivity.class);
				startActivity(i);
			}

			break;
		case R.id.bt_main_menu_testmode:
			mHeader_top_menu_icon.setSelected(false);
			mHeaderTopMenu.setVisibility(View.INVISIBLE);
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: TEST MODE");
			showPasswordDialogForTestMode();
			break;
		case R.id.bt_main_menu_app_finish:
			mHeader_top_menu_icon.setSelected(false);
			mHeaderTopMenu.setVisibility(View.INVISIBLE);
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: app finish");
			backPressed_ForCM();
			break;
			
		case R.id.home_list_item_settings:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Search for Settings");
			Intent intent = new Intent(this, BTSettingsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.home_header_top_menu_icon_lay:
		case R.id.home_header_top_menu_icon:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Menu Option");
			
			// Toggles the pop-up menu, keeping the icon's selected state and mIsMenuInvoked in
			// step with its visibility.
			if(!mIsMenuInvoked) {
				mHeaderTopMenu.setVisibility(View.VISIBLE);
				mHeader_top_menu_icon.setSelected(true);
				mIsMenuInvoked = true; 
			} else {
				mHeaderTopMenu.setVisibility(View.INVISIBLE);
				mHeader_top_menu_icon.setSelected(false);
				mIsMenuInvoked = false; 
			}
			break;
			
		case R.id.home_list_item_AutoTransfer:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Search for Auto Transfer");
			
			// Requires a SAP link. CMService.ACTIVE_SERVICE is set to 9 before BTAMainActivity is
			// launched.
			if(BTService.IS_BT_SAP_CONNECTED) {
				CMService.ACTIVE_SERVICE = 9;
				Intent intent_btatransfer = new Intent(mContext, BTAMainActivity.class);
				intent_btatransfer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent_btatransfer);
			}
			break;

		case R.id.home_list_item_proSuggest:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: Search for ProSuggest");
			// The camera is told to run pro-suggest over the SAP link first, and then the local
			// screen is opened after the permission check.
			if(BTService.IS_BT_SAP_CONNECTED) {
				BTService.getInstance().sendCommandJson("cmd-req", "execute", "pro-suggest");
				requestProSuggestStart();
			}

			break;

		case R.id.home_list_item_ml:
		case R.id.home_list_item_rvf:
			// Depends on the transfer status. While a download is running, a confirm dialog offers
			// to stop it. On OK, if the download has already stopped, the service starts directly;
			// otherwise a stop broadcast is sent with the clicked view id, and the
			// btautotransfer_download_activate_dismiss branch of mNetworkReciever reads that id
			// back and calls requestSubServiceStart. While the download is only issued, a notice
			// is shown. When it is stopped, the service starts at once.
			switch (mDownloadStatus) {
			case Running:
				final CustomDialog mCustomDialogOKCancel = new CustomDialog(BTMain.this);
				mCustomDialogOKCancel.setTitle(getResources().getString(R.string.cancel_reception));
				mCustomDialogOKCancel.setMessage(getResources().getString(R.string.bt_download_cancel_str));
				mCustomDialogOKCancel.setNegativeButton(getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCustomDialogOKCancel != null) {
							mCustomDialogOKCancel.dismiss();
						}
					}
				});
				mCustomDialogOKCancel.setPositiveButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mDownloadStatus == BaseGalleryActivity.DownloadStatus.Stopped)
						{
							requestSubServiceStart(v.getId());
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: SubService(Need Wi-Fi connection)");
							Intent intent = new Intent("btautotransfer_stop_download");
							intent.putExtra("btautotransfer_stop_download_view_id", v.getId());
							Trace.d(CMConstants.TAG_NAME_BT, "==> Puttin extra id: " + v.getId());
							sendBroadcast(intent);
						}

						mCustomDialogOKCancel.dismiss();
					}
				});
				mCustomDialogOKCancel.show();
				break;
			case Issued:
				final CustomDialog mCustomDialogOKOnly = new CustomDialog(BTMain.this);
				mCustomDialogOKOnly.setTitle(R.string.rvf_title_notice);
				mCustomDialogOKOnly.setMessage(R.string.bt_download_starting);
				mCustomDialogOKOnly.setNeutralButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mCustomDialogOKOnly.show();
				break;
			case Stopped:
				Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: SubService(Need Wi-Fi connection)");
							requestSubServiceStart(v.getId());
				break;
			}
			break;
		case R.id.home_list_item_remote_release:
			Trace.d(CMConstants.TAG_NAME_BT, "onClicked called for: BT Remote Release");
			// Parsed before the link check, because the gate below compares the version
			// numerically. For model "NX1", version "1.1" gives 1.1 < 1.2, so the firmware notice
			// appears instead of the shutter.
			float modelVer=Float.parseFloat(modelVersion);
			if(BTService.IS_BT_SAP_CONNECTED) {
				if(modelName.equalsIgnoreCase("NX1") && (modelVer < 1.2)){
					Trace.d(CMConstants.TAG_NAME_BT, "Is not execute, remote-release, camera FW ver."+modelVer);
					final CustomDialog mCustomDialogOKOnly = new CustomDialog(BTMain.this);
					mCustomDialogOKOnly.setTitle(R.string.rvf_title_notice);
					mCustomDialogOKOnly.setMessage(R.string.blr_firmware_update);
					mCustomDialogOKOnly.setNeutralButton(getResources().getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					mCustomDialogOKOnly.show();
				}else{
				Trace.d(CMConstants.TAG_NAME_BT, "Remote Release execute, remote-release");
				// Tells the camera to enter remote release and sets CMService.ACTIVE_SERVICE to
				// 11.
				BTService.getInstance().sendCommandJson("cmd-req", "execute", "remote-release");
				
				CMService.ACTIVE_SERVICE = 11;

				isTablet = isTablet(mContext);

				// On large screens a new shutter fragment, bound to msgHandler, goes into the pane
				// only when no shutter fragment is visible there. On other screens
				// BTShutterActivity opens.
				if(isTablet) {
					if ((btShutterFragment == null || !btShutterFragment.isVisible())) {

						mConnectionInfo.setSelected(false);

						mHelpInfo.setSelected(false);
						if(BTService.IS_BT_SAP_CONNECTED) {
							mBluetoothShatter.setSelected(true);
						}

						fragmentTransaction = fragmentManager.beginTransaction();
						btShutterFragment = new BTShutterFragment(msgHandler);
						fragmentTransaction.replace(R.id.flRight, btShutterFragment);
						fragmentTransaction.commit();
					}
				} else {
					Intent intent_btremoterelease = new Intent(mContext, BTShutterActivity.class);
					intent_btremoterelease.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent_btremoterelease);
				}
			}
			}
			break;
		default:

			// 그외 다른 화면을 터치하면 기존 상태로 돌아간다.
			if(mIsMenuInvoked) {
				mHeaderTopMenu.setVisibility(View.INVISIBLE);															
				mHeader_top_menu_icon.setSelected(false);
				mIsMenuInvoked = false;
			}
			break;
		}
	}

	/**
	 * Dialog 6 is shown only once at a time.
	 */
	private void showPasswordDialogForTestMode() {
		CustomDialog pw = BTMain.mDialogList.get(6);
		if (pw == null || !pw.isShowing()) {
			showDialog(6);
		}
	}

	/**
	 * Acts only on large screens, while the screen is in front, and when the pane currently holds
	 * btShutterFragment. It then puts a fresh connection-info fragment back and moves the row
	 * selection to match.
	 */
	public void resetFragment() {
		if(isTablet(mContext) && !fragmentManager.findFragmentById(R.id.flRight).equals(deviceInfo_fragment)
				&& isActivityInFront && fragmentManager.findFragmentById(R.id.flRight).equals(btShutterFragment))
		{	
				mConnectionInfo.setSelected(true);
				mHelpInfo.setSelected(false);
				if (mBluetoothShatter != null) 
				{
					mBluetoothShatter.setSelected(false);				
				}
				fragmentTransaction = fragmentManager.beginTransaction();
				deviceInfo_fragment = new BTConnectionInfoFragment();
				fragmentTransaction.replace(R.id.flRight, deviceInfo_fragment);
				fragmentTransaction.commit();
			}
	}

	/**
	 * On API 23 and above, GET_ACCOUNTS is requested first and the result callback calls
	 * requestProsuggest. Older releases go straight to it.
	 */
	private void requestProSuggestStart() {
		Trace.d(CMConstants.TAG_NAME_BT, "requestProSuggestStart()");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 마쉬멜로 이상은 런타임 권한 확인
			checkRunTimePermissionProsuggest();
		} else {
			requestProsuggest();
		}
	}

	/**
	 * Launches ProSuggestMarket with CMService.ACTIVE_SERVICE set to 10. When the platform Wi-Fi
	 * Direct mode is not in use, the phone is first steered away from camera access points
	 * (pending connect cancelled, saved networks re-enabled, priority lowered, camera networks
	 * disabled). If Wi-Fi is then still CONNECTING, the launch waits 2 s. If getNetworkInfo
	 * returns null, nothing is launched.
	 */
	private void requestProsuggest() {
		CMService.getInstance();

		if (!CMService.mUseSamsungWifidirect) {
			CMCameraAPConnector.getInstance().cancel();

			CMEnableAllApsAfterConnecting.enalbleAllAps(mContext);
			CMUtil.downPriority(CMService.mWifiManager);
			CMUtil.disalbleCameraAps(mContext, null);

			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(mWifi != null){
				if(mWifi.getState() == NetworkInfo.State.CONNECTING){
				
					// The Handler is created on the calling thread's looper, so the delayed launch
					// runs on that same thread.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CMService.ACTIVE_SERVICE = 10;
							Intent intent_prosuggest = new Intent(mContext, ProSuggestMarket.class);
							intent_prosuggest.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent_prosuggest);
						}
					}, 2000);
				}else{
					CMService.ACTIVE_SERVICE = 10;
					Intent intent_prosuggest = new Intent(mContext, ProSuggestMarket.class);
					intent_prosuggest.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent_prosuggest);
				}
			}
		} else {
			CMService.ACTIVE_SERVICE = 10;
			Intent intent_prosuggest = new Intent(mContext, ProSuggestMarket.class);
			intent_prosuggest.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent_prosuggest);
		}
	}

	private void requestSubServiceStart(final int subservice) {
		Trace.d(CMConstants.TAG_NAME_BT,
				"requestSubServiceStart, Only Wifi Connection Supported ? => " + CMService.mOnlyWifiConnectionSupported);

		// A sub-service start clears Wi-Fi-only mode, so the RUN_MODEMANAGER event later opens the
		// mode manager instead of just closing the wait dialog.
		CMService.mOnlyWifiConnectionSupported = false;
		
		showCancelAfterSec = 3000;
		
		// The wait dialog (7) doubles as a re-entry guard: while it is showing, a second request
		// returns without sending anything.
		CustomDialog wait = mDialogList.get(7);
		if (wait != null && wait.isShowing()) {
			Trace.d(CMConstants.TAG_NAME_BT, "requestSubServiceStart, Already started!, return.");
			return;
		} else {
			showDialog(7);
		}

		// Sends the mobilelink or rvf command over the SAP link. Without a SAP link, nothing is
		// sent after the wait dialog appears.
		switch (subservice) {
		case R.id.home_list_item_ml:
			Trace.d(CMConstants.TAG_NAME_BT, "requestSubServiceStart,  called for: ML");
			if (BTService.IS_BT_SAP_CONNECTED) {
				BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
			} else {
				if (CMService.IS_MODE_CONNECTED)
				{
				}
			}
			break;
		case R.id.home_list_item_rvf:
			Trace.d(CMConstants.TAG_NAME_BT, "requestSubServiceStart,  called for: RVF");
			if (BTService.IS_BT_SAP_CONNECTED) {
				BTService.getInstance().sendCommandJson("cmd-req", "execute", "rvf");
			} else {
				if (CMService.IS_MODE_CONNECTED)
				{
				}
			}
			break;
		}
	}

	// Firmware query and download results
	private Handler mFwMsgHandler = new Handler() {

		// Runs on the UI thread for FWQueryTask and FWDownloader results. A newer firmware is
		// acted on only while a SAP link is up. Errors are only logged. A cancel request opens
		// confirmation dialog 42.
		@Override
		public void handleMessage(Message msg) {
			String s;
			switch (msg.what) {

			case FWQueryTask.MSG_FW_INFO_QUERY_COMPLETE:
				FWQueryTask.FirmwareInfo fwInfo = (FWQueryTask.FirmwareInfo) msg.obj;
				// The query result is shown locally (icon and text), sent to the camera with its
				// version and URL, and offered for download through dialog 41.
				if (BTService.IS_BT_SAP_CONNECTED && fwInfo.mIsNewFirmwareAvailable) {

					updateFWInfo(fwInfo);
					BTService.getInstance().sendFWInfoJson(fwInfo.mServerFwVersion, fwInfo.mFWDownloadURL);
					Trace.d(CMConstants.TAG_NAME_BT, "==> Init content");
					Bundle b = new Bundle();
					b.putParcelable(FWQueryTask.FirmwareInfo.class.getSimpleName(), fwInfo);
					showDialog(41, b);
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "==> BT SAP Not Connected, cannot send FW Msg");
				}
				break;
			case FWQueryTask.MSG_FW_INFO_QUERY_ERROR:
			case FWQueryTask.MSG_FW_INFO_QUERY_FAILED:
				Trace.d(CMConstants.TAG_NAME_BT, "==> Query error or failed");
				break;
			case FWDownloader.MSG_FW_DOWNLOAD_CANCEL_REQUEST:
				Trace.d(CMConstants.TAG_NAME_BT, "==> FW Download Cancel requested");
				Toast.makeText(BTMain.this, "FW Download Cancel requested", Toast.LENGTH_SHORT).show();
				showDialog(42);
				break;
			case FWDownloader.MSG_FW_DOWNLOAD_STARTED:
				Trace.d(CMConstants.TAG_NAME_BT, "==> Firmaware Download Started");
				Toast.makeText(BTMain.this, "Firmaware Download Started!", Toast.LENGTH_SHORT).show();
				break;
			// Completion first resets the icon through updateFWInfo(null), which also hides the
			// text, and then shows the text again with the downloaded label.
			case FWDownloader.MSG_FW_DOWNLOAD_COMPLETE:
				s = (String) msg.obj;
				Trace.d(CMConstants.TAG_NAME_BT, "==> Download Completed. Filename: " + s);
				updateFWInfo(null);
				mFirmwareAvailableTxt.setVisibility(View.VISIBLE);
				mFirmwareAvailableTxt.setText("Firmware Downloaded");
				Toast.makeText(BTMain.this, "Firmware Download Completed", Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};
	

	
	
	/**
	 * With a newer firmware, shows the "available" text and the download icon and makes the icon
	 * clickable. A null or no-update info restores the camera icon and removes the listener.
	 */
	private void updateFWInfo(FWQueryTask.FirmwareInfo fwInfo) {
		if (fwInfo != null && fwInfo.mIsNewFirmwareAvailable) {
			mFirmwareAvailableTxt.setVisibility(View.VISIBLE);
			mPairedImgView.setImageDrawable(getResources().getDrawable(R.drawable.sc_home_list_icon_fw_download));
			mPairedImgView.setOnClickListener(mFwDownloadClick);
		} else {
			mFirmwareAvailableTxt.setVisibility(View.GONE);
			mPairedImgView.setImageDrawable(getResources().getDrawable(R.drawable.sc_home_list_icon_camera));
			mPairedImgView.setOnClickListener(null);
		}
	}

	/**
	 * Offers dialog 41 again only when no download is running and the last query found a newer
	 * version. Otherwise it shows a "downloading" toast.
	 */
	View.OnClickListener mFwDownloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!mFwDownloader.isDownloading() && mFwQueryTask.getFirmwareInfo().mIsNewFirmwareAvailable) {
				Bundle b = new Bundle();
				b.putParcelable(FWQueryTask.FirmwareInfo.class.getSimpleName(), mFwQueryTask.getFirmwareInfo());
				showDialog(41, b);
			} else {
				Toast.makeText(BTMain.this, "Firmware is downloading...", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The connected SAP device's name takes priority, then the Wi-Fi SSID of a mode link. Without
	 * either, the saved name (if any) is shown as disconnected and the firmware indicator is
	 * reset. The service list is rebuilt at the end in every case.
	 */
	private void updateConnectionUIInfo(){
		Trace.d(CMConstants.TAG_NAME_BT, "updateConnectionUIInfo, BT CONNECTED? => "+BTService.IS_BT_SAP_CONNECTED);
		Trace.d(CMConstants.TAG_NAME_BT, "updateConnectionUIInfo, MODE CONNECTED? => "+CMService.IS_MODE_CONNECTED);

		if(BTService.IS_BT_SAP_CONNECTED){
			
			BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
			mlastConnectionDeviceName.setText(device.getName());
			mlastConnectionDeviceState.setText(getResources().getString(R.string.bt_connected));
			
		} else if (CMService.IS_MODE_CONNECTED){
			
			final String connected_ssid = CMInfo.getInstance().getConnectedSSID();
			mlastConnectionDeviceName.setText(connected_ssid);
			mlastConnectionDeviceState.setText(getResources().getString(R.string.bt_connected));
				
		} else {
			final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
			if (lastConnectedDeviceName.isEmpty()) {
				mlastConnectionDeviceState.setText(getResources().getString(R.string.bt_disconnected));
			} else {
				String _t = lastConnectedDeviceName;
				mlastConnectionDeviceName.setText(_t);
				mlastConnectionDeviceState.setText(getResources().getString(R.string.bt_disconnected));
			}
			mFirmwareAvailableTxt.setVisibility(View.GONE);
			mPairedImgView.setImageDrawable(getResources().getDrawable(R.drawable.sc_home_list_icon_camera));
			mPairedImgView.setOnClickListener(null);
		}
		
		// sub menu listview의 상태를 갱신한다
		updateListView();
	}
	
	
	/**
	 * Stops SPService when it has an instance. CMService is finished only when no sub app is
	 * alive, so while one is, this does nothing more.
	 */
	private void backPressed_ForCM(){
		
		Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed(), ACTIVE_SERVICE = " + CMService.ACTIVE_SERVICE);
		
		if(SPService.getInstance()!=null){
			stopService(new Intent(BTMain.this, SPService.class));
		}
		
		if (CMService.getInstance() != null && !CMService.getInstance().isSubAppAlive()) {
			CMService.getInstance().finishSafe();
		}
	}
	
	private void checkModeServerPort() {
		// Falls back to port 7789 when no port has been stored.
		ModeServer.mCallbackServerPort = CMSharedPreferenceUtil.getInteger(BTMain.this, "com.galbelio.samsungcameramanager.MODESERVER_PORT", 7789);
		Trace.d(CMConstants.TAG_NAME, "checkModeServerPort, ModeServer.mServerPort : " + ModeServer.mCallbackServerPort);
	}

	/**
	 * Registered with CMUtil.PERMISSION_FROM_CM, so only senders holding that permission reach the
	 * receiver. onCreate and the readiness handler both call this, and the flag turns the second
	 * call into a no-op.
	 */
	private void registerLocalBroadcastReceiver() {
		if (!mIsLocalBroadcastReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			filter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
			filter.addAction("btautotransfer_download_activate_dismiss");
			mContext.registerReceiver(mNetworkReciever, filter, CMUtil.PERMISSION_FROM_CM, null);
			mIsLocalBroadcastReceiverRegistered = true;
		}
	}
	
	/**
	 * A data scheme of "package" is needed, because package broadcasts carry a package: URI and a
	 * filter without it matches none of them.
	 */
	private void registerPkgBroadcastReceiver() {
		
		Trace.i(CMConstants.TAG_NAME_BT, "mIsPkgBroadcastReceiverRegistered : "+mIsPkgBroadcastReceiverRegistered);
		
		if (!mIsPkgBroadcastReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			mContext.registerReceiver(mPkgChangeReceiver, filter);
			mIsPkgBroadcastReceiverRegistered = true;
		}
	}

	/**
	 * Closes this screen when the accessory package named here is removed. Events for other
	 * packages are only logged.
	 */
	private BroadcastReceiver mPkgChangeReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String packageName = intent.getData().getSchemeSpecificPart();
			String action = intent.getAction();
			Trace.i(CMConstants.TAG_NAME_BT, "mPkgChangeReceiver : " + packageName);
			if ("com.samsung.accessory".equals(packageName)) {
				if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					Trace.i(CMConstants.TAG_NAME_BT, "mPkgChangeReceiver : SAP has deleted!!!, finish the SCM!");
					finish();
				} else {
					Trace.i(CMConstants.TAG_NAME_BT, "mPkgChangeReceiver : Invalid Action is receved from SAP : " + action);
				}
			}
		}
	};
	
	/**
	 * Starts CMService with a plain startService call.
	 */
	private void cmStart() {

		// start CMService
		startForegroundService();
	}
	
	private void startForegroundService() {
		Intent intent = new Intent(getApplicationContext(), CMService.class);
		startService(intent);
	}

	/**
	 * Dispatches on the intent action. A locale change restarts this activity with its launch
	 * intent. FROM_CM events are told apart by the string under EXTRA_KEY_FROM_CM, which may come
	 * with an int (default -1) and a bundle. The auto-transfer dismiss action restarts a sub
	 * service by view id. Many branches only act when BTMain, not CMMain, is the top activity.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
					// The original launch intent is kept before finish and started again, so the
					// new instance rebuilds its text in the new locale.
					Intent restartintent = getIntent();
					BTMain.this.finish();
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(restartintent);
				}
			}

			if (intent != null && "com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction())) {
				Trace.d(CMConstants.TAG_NAME, "INTENT_FROM_CM~");
				String extraInfo = null;
				Bundle bundle = null;
				int extraInfo2 = -1;

				if (intent != null && intent.getExtras() != null) {
					extraInfo = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
					extraInfo2 = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
					bundle = intent.getExtras().getBundle("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");
					Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
				}

				if (extraInfo != null) {
					if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.WIFI_DISCONNECTED")) {
						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED");

						// While CMMain is on top, this event is left to that screen. Otherwise the
						// Wi-Fi link is torn down and the UI refreshed.
						if (!CMUtil.whatIsTopActivity(context).equals("com.galbelio.samsungcameramanager.app.cm.CMMain")) {
							wifiDisconnected();
							updateConnectionUIInfo();
						} else {
							Trace.d(CMConstants.TAG_NAME,
									"EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.RUN_MODEMANAGER")) {

						if (!CMUtil.whatIsTopActivity(context).equals("com.galbelio.samsungcameramanager.app.cm.CMMain")) {

							final String cameraip = CMInfo.getInstance().getConnectedCameraIP();
							String phoneIP = CMInfo.getInstance().getPhoneIP();
							// Registered BT event listeners are told the link type and both IP
							// addresses before any mode-manager step.
							BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, cameraip, phoneIP);

							// In Wi-Fi-only mode only the wait dialog closes. Otherwise the mode
							// server and client start through showModeManagerDialog.
							if (CMService.mOnlyWifiConnectionSupported) {

								Trace.d(CMConstants.TAG_NAME,
										"EXTRA_VALUE_RUN_MODEMANAGER, ONLY WIFI CONNECTION SUPPORTED!!!, IS_WIFI_CONNECTED = "
												+ CMService.IS_WIFI_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = "
												+ CMService.IS_WIFI_DIRECT_CONNECTED);

								CustomDialog wait = mDialogList.get(7);
								if (wait != null && wait.isShowing()) {
									wait.dismiss();
								}

							} else {
								Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER");
								showModeManagerDialog();
							}
						} else {
							Trace.d(CMConstants.TAG_NAME,
									"EXTRA_VALUE_RUN_MODEMANAGER, BTMain is NOT top, CMMain is top.");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CM_START")) {
						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CM_START");

						// Uses the access-point details last received over Bluetooth. With both
						// SSIDs empty, nothing is done.
						String channel = ReceivedWifiApInfo.getInstance().getChannel();
						String wifiDirectSSID = ReceivedWifiApInfo.getInstance().getWifiDirectSSID();
						String softApSSID = ReceivedWifiApInfo.getInstance().getSoftApSSID();
						String softApPsword = ReceivedWifiApInfo.getInstance().getSoftApPsword();
						String securitytype = ReceivedWifiApInfo.getInstance().getSecurityType();

						if (wifiDirectSSID.isEmpty() && softApSSID.isEmpty()) {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CM_START, wifiDirectSSID & softApSSID is Empty!!!!");
						} else {

							// If the mode link is already up, RUN_MODEMANAGER is re-broadcast, but
							// only in Wi-Fi-only mode. Otherwise the Wi-Fi flow starts through
							// goCMMainActivity.
							if (CMService.IS_MODE_CONNECTED) {
								Trace.d(CMConstants.TAG_NAME,
										"EXTRA_VALUE_CM_START, ModeManager already connected!!!, mOnlyWifiConnectionSupported = "
												+ CMService.mOnlyWifiConnectionSupported);

								// Modemanager를 구동시켜주기 위해서 RUN_MODEMANAGER 액션을 보낸다

								if (CMService.mOnlyWifiConnectionSupported) {
									CMUtil.sendBroadCastToMain(mContext, "com.galbelio.samsungcameramanager.extravalue.RUN_MODEMANAGER");
								}

							} else {
								goCMMainActivity(channel, wifiDirectSSID, softApSSID, softApPsword, securitytype);
							}

						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.PROSUGGEST_START")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_PROSUGGEST_START");
						Trace.d(CMConstants.TAG_NAME, "top Activity is " + CMUtil.whatIsTopActivity(context));

						requestProSuggestStart();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_INTERNET_SERVICE_IN_SETTINGS")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_INTERNET_SERVICE_MENU_IN_SETTINGS");

						// Shows dialog 1001.
						showVerifyingPoorLinkDialog();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_401_ERROR")
							|| extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR")) {

						Trace.d(CMConstants.TAG_NAME,
								"EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR");

						// 401 and 503 refusals tear the Wi-Fi link down, then show dialog 9 with
						// the event string as its "data".
						if (!CMUtil.whatIsTopActivity(context).equals("com.galbelio.samsungcameramanager.app.cm.CMMain")) {
							wifiDisconnected();
							showRefusalDialog(extraInfo);
						} else {
							Trace.d(CMConstants.TAG_NAME,
									"EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR, NOT top activity...");
						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.SHOW_NOT_SUPPORTED_DIALOG")) {

						showNOTSupportedDialog();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED")) {

						Trace.d(CMConstants.TAG_NAME,
								"EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");
						if (!CMUtil.whatIsTopActivity(context).equals("com.galbelio.samsungcameramanager.app.cm.CMMain")) {

							// A no-response or cancelled mode client tears the link down, shows a
							// toast and then the connect-failed dialog.
							wifiDisconnected();

							Toast mToast = Toast.makeText(BTMain.this, "Camera에서 응답이 없거나 취소되었습니다.", Toast.LENGTH_SHORT);
							View vToast = mToast.getView();
							// a text toast the system draws has no view to style
							if (vToast != null) {
								vToast.setBackgroundResource(R.drawable.manager_toast_frame);
								// Padding of 18 dp by 9 dp, scaled by den. The styling is only
								// applied when the toast has a view.
								vToast.setPadding((int) (18 * den), (int) (9 * den), (int) (18 * den), (int) (9 * den));
								TextView tvToast1 = (TextView) vToast.findViewById(android.R.id.message);
								tvToast1.setTextColor(getResources().getColor(R.color.color_app_333333));
							}
							mToast.show();

							showConnectFailedDialog();

						} else {
							Trace.d(CMConstants.TAG_NAME,
									"EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED, NOT top activity...");
						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.START_WIFI_SCAN_TIMER_FOR_MIMUTES")) {

						Trace.d(CMConstants.TAG_NAME,
								"EXTRA_VALUE_START_WIFI_SCAN_TIMER_FOR_MIMUTES, extraInfo2 = " + extraInfo2);

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.STOP_WIFI_SCAN_TIMER_FOR_MIMUTES")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_STOP_WIFI_SCAN_TIMER_FOR_MIMUTES");

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.SHOW_STATUS_BAR")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_SHOW_STATUS_BAR");

						showStatusBar();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.APP_CLOSE_SENDING_BYEBYE")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_APP_CLOSE_SENDING_BYEBYE");

						// The app-icon badge is set to 0 before the bye-bye shutdown starts.
						DIBadgeManager.getInstance().showBadgeOnAppIcon(BTMain.this, 0);
						appcloseSendingByeBye();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.WAIT_CONNECTION")) {
						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION");

						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION");
							showDialog(7);
						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION, NOT top activity...");
						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.CONNECTED_MODEMANAGER")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CONNECTED_MODEMANAGER");

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_WAIT_CONNECTION")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION");

						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							CustomDialog wait = mDialogList.get(7);
							if (wait != null && wait.isShowing()) {
								wait.dismiss();
							}
						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.DISMISS_ALL_DIALOG")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_ALL_DIALOG");

						dismissAllDialog();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.FINISH_AND_PROCESSKILL")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_FINISH_AND_PROCESSKILL");

						finish();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.SEND_BYEBYE_FOR_LOW_BATTERY")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_SEND_BYEBYE_FOR_LOW_BATTERY");

						sendByebyeForLowBattery();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.WIFI_CONNECT_FAILED")) {
						// Up to four failures retry the Wi-Fi Direct scan. The fifth failure tells
						// the camera to dismiss, tears the link down and shows the connect-failed
						// dialog.
						if (p2pRetryCount < 4) {
							p2pRetryCount++;
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFI_CONNECT_FAILED >> Retry Count >> " + p2pRetryCount);
							CMService.getInstance().startWifiDirectScan();
						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFI_CONNECT_FAILED");
							p2pRetryCount = 0;
							BTService.getInstance().sendDismissProtocol();
							wifiDisconnected();
							showConnectFailedDialog();
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.WIFIDIRECT_SCAN_TIMEOUT")) {

						Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT");

						// A Wi-Fi Direct scan timeout tells the camera to dismiss, tears the link
						// down, switches Wi-Fi off while CMService exists, and then shows the
						// failure dialog.
						BTService.getInstance().sendDismissProtocol();
						wifiDisconnected();

						// wifi off 시도
						if (CMService.getInstance() != null) {
							if (CMService.mWifiManager.isWifiEnabled()) {
								CMService.mWifiManager.setWifiEnabled(false);
								Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT, WiFi OFF!!!!");
							}
						}
		
						showConnectFailedDialog();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.NFC_GUIDE_DISMISS")) {
						// Acts only while BTMain is on top. Without a saved device, the search
						// screen opens. With one, the bonded list is checked as in btServiceStart,
						// but without waiting for the adapter; if it is not ON, nothing is
						// cleared. A device no longer bonded is forgotten and search opens. The
						// services start afterwards in every branch that passes the top check.
						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME", "");
							if (lastConnectedDeviceName.isEmpty()) {
								gotoSearchActivity(true);
							} else {
								// 이전에 접속했던 기기가 아직 paired 상태인지 확인
								
								boolean isPaired = false;
								Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
								if (pairedDevices != null) {
									if(BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
										for (BluetoothDevice dev : pairedDevices) {
											if (lastConnectedDeviceName.contains(dev.getName())) {
												isPaired = true;
												break;
											}
										}

										if (!isPaired) {
											CMSharedPreferenceUtil.put(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_NAME","");
											CMSharedPreferenceUtil.put(mContext, "com.galbelio.samsungcameramanager.LAST_CONNECTED_DEVICE_ADDRESS","");
											gotoSearchActivity(true);
										}
									}
								}
							}
							mainServiceStart();
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED")) {
						
						// Refreshes the badge count and connection UI. The wait dialog is
						// dismissed and also removed, so the next showDialog(7) builds a new
						// instance.
						BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
						
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = "+device.getName());
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = "+device.getAddress());
						
						mBadgeCount = DIBadgeManager.getInstance().getBadgeCount(mContext);
						// Do not write Firmware code here....for Updating UI !!!
						updateConnectionUIInfo();

						// Close the wait dialog
						CustomDialog wait = mDialogList.get(7);
						if (wait != null && wait.isShowing()) {
							wait.dismiss();
							BTMain.this.removeDialog(7);
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECED_UPDATE_INFO")) {
						// The camera told its model and firmware: look for a newer firmware.
						try {
							// Queries for newer firmware using the model and version held in
							// modelName and modelVersion. A URL that cannot be built is logged and
							// the check is skipped.
							mFwQueryTask = new FWQueryTask(modelVersion, mFwMsgHandler);
							mFwQueryTask.execute(mFwQueryTask.generateFWQueryUrl(modelName));
						} catch (MalformedURLException e) {
							Trace.e(CMConstants.TAG_NAME_BT, "BTMain, no firmware query for " + modelName);
						}
					} else if ((extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")	|| extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_DISCONNECTED"))) {

						// A failed connect and a SAP disconnect share this branch: the icon badge
						// is cleared, the transfer status is set to Stopped, the UI is refreshed,
						// firmware dialogs are closed and any running download is cancelled.
						DIBadgeManager.getInstance().showBadgeOnAppIcon(BTMain.this, 0);

						BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
						if(device != null) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device.getName() = "+device.getName());
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device is null.");
						}

						// Do not write Firmware code here....for Updating UI !!!
					mDownloadStatus = DownloadStatus.Stopped;
						updateConnectionUIInfo();
						// Close FW Update Dialog
						if (mFwQueryTask != null) {
							// Re-applies the last query result after updateConnectionUIInfo reset
							// the icon. If that query found a newer version, the download icon
							// comes back.
							updateFWInfo(mFwQueryTask.getFirmwareInfo());
						}
						CustomDialog fwQuery = BTMain.mDialogList
								.get(41);
						if (fwQuery != null) {
							if (fwQuery.isShowing()) {
								fwQuery.dismiss();
							}
						}
						// Cancel FW download if in progress...
						if (mFwDownloader != null) {
							mFwDownloader.cancelDownload();
							CustomDialog fwQuery1 = BTMain.mDialogList
									.get(42);
							if (fwQuery1 != null) {
								if (fwQuery1.isShowing()) {
									fwQuery1.dismiss();
								}
							}
						}

						// Only a connect failure, seen while BTMain is on top, also swaps the wait
						// dialog for dialog 12.
						if (extraInfo
								.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
							if (CMUtil.whatIsTopActivity(context)
									.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
								Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
								CustomDialog wait = mDialogList.get(7);
								if (wait != null && wait.isShowing()) {
									wait.dismiss();
								}
								showDialog(12);
							} else {
								Trace.d(CMConstants.TAG_NAME,
										"BTMain, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, NOT top activity...");
							}

						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_DISCONNECTED")) {

						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_DISCONNECTED");

						// 여기에 Firmware 관련 코드를 배치하지 마세요!!!. UI와 관련된 것입니다.
						updateConnectionUIInfo();

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_PAIRING")) {

						// Shows the pairing dialog (10) once while pairing runs.
						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_PAIRING");
							CustomDialog wait_pairing = mDialogList.get(10);
							if (wait_pairing == null || !wait_pairing.isShowing()) {
								showDialog(10);
							}
						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_PAIRING, NOT top activity...");
						}

					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_BONDED")) {

						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_BOND_BONDED");

							// When a pairing target name was recorded, pairing was started by hand
							// without a prior connection. The name is cleared and the pairing
							// dialog closed. In both cases the SAP connection then starts.
							if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null
									&& !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
								
								BTTryPairingTarget.getInstance().setTryPairingTargetName("");
								
								// Pairing을 미접속으로 직접 시도한 경우는
								// 페어링 완료되면, 페어링 시도 중 progressbar는 dismiss만 한다
								CustomDialog wait_pairing = mDialogList.get(10);
								if (wait_pairing != null) {
									if (wait_pairing.isShowing()) {
										wait_pairing.dismiss();
									}
								}
							}

							// Pairing이 완료되어서 connectedSAP 해야 한다
							BTService.getInstance().connectSAP();

						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_BOND_BONDED, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_BOND_NONE")) {
						// Acts only while the pairing dialog is showing. When BTService asks for a
						// retry and a target name exists, the last-connection flow runs again.
						// Otherwise the dialog closes and whichever Bluetooth or mode connection
						// is not yet up is cancelled.
						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_BOND_NONE");

							CustomDialog wait_pairing = mDialogList.get(10);
							if (wait_pairing != null && wait_pairing.isShowing()) {

								if (BTService.mRetryBonding) {
									if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null
											&& !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
										Trace.d(CMConstants.TAG_NAME_BT,
												"BTMain, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding...");
										checkLastConnection();
									}
								} else {
									Trace.d(CMConstants.TAG_NAME_BT,
											"BTMain, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
									wait_pairing.dismiss();

									if (!BTService.IS_BT_SAP_CONNECTED) {
										// BT SAP 접속 중일때는 연결 해재시킨다
										BTService.getInstance().connectCanceled(false);
									}

									if (!CMService.IS_MODE_CONNECTED) {
										CMService.getInstance().connectCanceled();
									}

								}

							} else {
								Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
							}

						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_BOND_NONE, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SAP_CONNECTING")) {

						// Once the SAP connection starts, the pairing dialog (10) gives way to the
						// wait dialog (7).
						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SAP_CONNECTING");

							CustomDialog wait_pairing = mDialogList.get(10);
							if (wait_pairing != null && wait_pairing.isShowing()) {
								wait_pairing.dismiss();
							}

							CustomDialog wait = mDialogList.get(7);
							if (wait == null || !wait.isShowing()) {
								showDialog(7);
							}

						} else {
							Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_SAP_CONNECTING, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.BT_SCAN_FAILED")) {
						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {
							Trace.d(CMConstants.TAG_NAME_BT, "BTMain, EXTRA_VALUE_BT_SCAN_FAILED");
							CustomDialog wait = mDialogList.get(7);
							if (wait != null && wait.isShowing()) {
								wait.dismiss();
							}
							// A failed scan is turned into the connecting-fail event, so the
							// failure UI above runs through the same receiver.
							BTService.getInstance().BTScanStop();
							CMUtil.sendBroadCastToMain(mContext,
									"com.galbelio.samsungcameramanager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
						} else {
							Trace.d(CMConstants.TAG_NAME, "BTMain, EXTRA_VALUE_BT_SCAN_FAILED, NOT top activity...");
						}
					} else if (extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.COMMAND_RESPONSE_RCODE")) {
						Trace.d(CMConstants.TAG_NAME,
								"BTMain, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, r-code = " + extraInfo2);

						if (CMUtil.whatIsTopActivity(context)
								.equals("com.galbelio.samsungcameramanager.app.btm.BTMain")) {

							// Only positive codes are shown. Zero and the default -1 are ignored.
							if (extraInfo2 > 0) {
								BTMain.getInstance().showErrorDialog(extraInfo2);
							}
						} else {
							Trace.d(CMConstants.TAG_NAME,
									"BTMain, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, NOT top activity...");
						}

					}

				}

			} else if (intent != null && "btautotransfer_download_activate_dismiss".equalsIgnoreCase(intent.getAction())) {
				// The view id comes from the stop-download request built in onClicked. Without it
				// (-1), nothing starts.
				int viewId = intent.getIntExtra("btautotransfer_stop_download_view_id", -1);
				Trace.d(CMConstants.TAG_NAME, "==> Got action : " + intent.getAction() + ", and view ID: " + viewId);
				if (viewId != -1) {
					requestSubServiceStart(viewId);
				}
			}
		}
	};

	/**
	 * The password is logged only as "none" or "*". The Wi-Fi Direct mode is chosen only when a
	 * direct SSID was given, the platform supports it (or the test-mode preference says so) and a
	 * SAP link is up. With a SAP link, the direct SSID, else the soft-AP SSID, is passed to
	 * showWifiManagerDialog. Without one, CMMain opens. Wi-Fi is then switched on if it is off,
	 * and any Throwable from that is ignored.
	 */
	public void goCMMainActivity(String channel, String direct_ssid, String softap_ssid, String password, String securitytype) {
		if (password != null && password.isEmpty())
			Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel
					+ ", direct_ssid = " + direct_ssid +", softap_ssid = " + softap_ssid + ", ps = " + "none" +
					", securitytype = " + securitytype);
		else
			Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel
					+ ", direct_ssid = " + direct_ssid +", softap_ssid = " + softap_ssid + ", ps = " + "*" +
					", securitytype = " + securitytype);

		boolean isSamsungWifidirect = false;

		// In test mode the "p2pEnabled" preference replaces the platform check, so testers can
		// force either path.
		if (mBT_TEST_MODE==true) {
			Trace.d(CMConstants.TAG_NAME,"BTMain - tester - mP2P_ENABLED : "	+ CMSharedPreferenceUtil.getBool(BTMain.this, "p2pEnabled", false));
			isSamsungWifidirect = CMSharedPreferenceUtil.getBool(BTMain.this, "p2pEnabled", false);
		} else {
			isSamsungWifidirect = CMUtil.isSamsungWifiDirect(mContext);
			Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, isSamsungWifidirect = " + isSamsungWifidirect);
		}
		
		// Example: an empty direct SSID, soft-AP "CAM-AP" and a SAP link give the plain Wi-Fi
		// mode, and "CAM-AP" is passed on as the name.
		if (!direct_ssid.isEmpty() && isSamsungWifidirect && BTService.IS_BT_SAP_CONNECTED) {
			// 와이파이다이렉트 모드
			CMService.getInstance().setUseSamsungWifidirect(true);
		} else { 
			
			// 기존 와이파이 모드
			CMService.getInstance().setUseSamsungWifidirect(false);
		}
		

		if(BTService.IS_BT_SAP_CONNECTED){
			String name="";
			if (!direct_ssid.isEmpty()) {
				name = direct_ssid;
			} else if (!softap_ssid.isEmpty()) {
				name = softap_ssid;
			}
				showWifiManagerDialog(name,password);
		}else{
			Intent i = new Intent(CMService.mContext, CMMain.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}



			// Runs on both paths, after the dialog or CMMain launch has been started.
			if (CMService.mWifiManager != null) {
				try {
					if (!CMService.mWifiManager.isWifiEnabled()) {
						CMService.mWifiManager.setWifiEnabled(true);
						Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, WIFI ON!!!");
					}
				} catch (Throwable e) {
				}
			}
			
		
	}
	
	private void showWifiManagerDialog(String ssid, String password) {
		
		Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), ssid = " + ssid + ", CMService.mUseSamsungWifidirect = " + CMService.mUseSamsungWifidirect);
		// Checks CMService's current Wi-Fi state before reading its connection flags below.
		CMService.getInstance().checkCurrentWifiConnection();
		
		// Both modes show the wait dialog only when it is not already up and no download is
		// running, then start a scan aimed at the target SSID. The plain Wi-Fi mode also resets
		// the managed AP list to just this SSID, stores the password and turns Wi-Fi on. Nothing
		// happens when the matching link is already connected.
		if (CMService.mUseSamsungWifidirect) {
			// 와이파이다이렉트 모드
			Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
			
			if (!CMService.IS_WIFI_DIRECT_CONNECTED) {
				CustomDialog wait = mDialogList.get(7);
				if (wait == null || !wait.isShowing()) {
					Trace.d(CMConstants.TAG_NAME, "QT Download Status: "+mDownloadStatus);
					if(mDownloadStatus == BaseGalleryActivity.DownloadStatus.Stopped) {
						showDialog(7);
					}
				}

				CMInfo.getInstance().setTargetSSID(ssid);
				CMService.getInstance().startWifiDirectScan();
			}

		} else {
			// 기존 와이파이 모드
			Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_CONNECTED = " + CMService.IS_WIFI_CONNECTED);
			if (!CMService.IS_WIFI_CONNECTED) {
				CustomDialog wait = mDialogList.get(7);
				if (wait == null || !wait.isShowing()) {
					Trace.d(CMConstants.TAG_NAME, "QT Download Status: "+mDownloadStatus);
					if(mDownloadStatus == BaseGalleryActivity.DownloadStatus.Stopped) {
						showDialog(7);
					}
				}
				
				CMUtil.deleteManagedAPList(CMService.mContext);
				CMUtil.addToManagedAPList(CMService.mContext, ssid);

				CMInfo.getInstance().setTargetSSID(ssid);
				CMInfo.getInstance().setTargetPassword(password);

				if (!CMService.mWifiManager.isWifiEnabled()) {
					CMService.mWifiManager.setWifiEnabled(true);
				}
				CMService.getInstance().wifiScanStart();
			}
		}
	}
	
	
	
	/**
	 * Starts the mode server and client, and shows the wait dialog, only when a Wi-Fi or Wi-Fi
	 * Direct link is up and the mode link is not. In every other case it only logs.
	 */
	private void showModeManagerDialog() {
		
		Trace.d(CMConstants.TAG_NAME, "showModeManagerDialog(), WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED + ", MODE CONNECTED = " + CMService.IS_MODE_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
		if (CMService.IS_WIFI_CONNECTED || (CMService.IS_WIFI_DIRECT_CONNECTED)) {
			if (CMService.IS_MODE_CONNECTED) {
				Trace.d(CMConstants.TAG_NAME,
						"showModeManagerDialog(), wifi conneced and mode connected. NOT show ModeManager Dialog.");
			} else {
				Trace.d(CMConstants.TAG_NAME, "Starting Modemanager from BTMAIN");
				CMService.getInstance().runModeServer();
				CMService.getInstance().runModeClient(false);
				CustomDialog wait = mDialogList.get(7);
				if (wait == null || !wait.isShowing()) {
					showDialog(7);
				}
			}
		}
	}

	private void showVerifyingPoorLinkDialog() {
		showDialog(DIALOG_ID_VERIFYING_POOR_LINK);
	}

	/**
	 * The refusal dialog (9) receives the raw event string as "data", so it can tell 401 apart
	 * from 503.
	 */
	private void showRefusalDialog(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("data", msg);

		showDialog(9, bundle);
	}

	private void showConnectFailedDialog() {
		showDialog(17);
	}

	private void showNOTSupportedDialog() {
		showDialog(DIALOG_ID_NOT_SUPPORTED_CAMERA);
	}

	/**
	 * Closes the mode-client dialog (8), the app-closing progress dialog (1003) and the wait
	 * dialog (7). The 1003 entry is cast to CustomProgressDialog.
	 */
	private void dismissAllDialog() {

		if (mDialogList != null) {

			CustomDialog modeClientDialog = mDialogList.get(8);

			if (modeClientDialog != null && modeClientDialog.isShowing()) {
				modeClientDialog.dismiss();
			}

			CustomProgressDialog nowAppClosingDialog = (CustomProgressDialog) mDialogList.get(DIALOG_ID_NOW_APP_CLOSING);

			if (nowAppClosingDialog != null && nowAppClosingDialog.isShowing()) {
				nowAppClosingDialog.dismiss();
			}

			CustomDialog wait = mDialogList.get(7);
			if (wait != null && wait.isShowing()) {
				wait.dismiss();
			}
		}

	}

	/**
	 * Set on the first bye-bye request and not reset, so a later call only shows the closing
	 * dialog again without starting another thread.
	 */
	private Thread mFinishThread = null;

	/**
	 * Shows the closing dialog, then on a worker thread sends bye-bye through a mode client when
	 * Wi-Fi is connected and the camera is not an old version. It waits until a callback clears
	 * IS_WIFI_CONNECTED or i reaches 2 (two 500 ms sleeps, about 1 s). It then closes the dialogs,
	 * stops the client and calls CMService.appclose.
	 */
	public void appcloseSendingByeBye() {

		Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye()");

		showDialog(DIALOG_ID_NOW_APP_CLOSING);

		if (mFinishThread == null) {

			mFinishThread = new Thread(new Runnable() {

				@Override
				public void run() {

					boolean old = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
					Trace.d(CMConstants.TAG_NAME,
							"appcloseSendingByeBye, old camera= " + old + ", WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED);

					if (CMService.IS_WIFI_CONNECTED && !old) {

						CMModeManager.runModeClient(mIModeClientForSendingByebye, true);

						for (int i = 0; ; i++) {
							Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run... count = " + i);
							if (!CMService.IS_WIFI_CONNECTED) {
								Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run...break01");
								break;
							} else if(i == 2) {
								Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run...break02");
								break;
							} else {
								SystemClock.sleep(500);
							}
						}
					}

					dismissAllDialog();

					CMModeManager.stopModeClient();
					CMService.getInstance().appclose();
				}

			});

			mFinishThread.start();

		}

	}

	/**
	 * Same exchange as appcloseSendingByeBye, but it waits until i reaches 12 (twelve 500 ms
	 * sleeps, about 6 s). It then stops the client, disables the camera network and clears both
	 * the Wi-Fi and mode flags, without closing the app.
	 */
	private void sendByebyeForLowBattery() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				boolean old = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
				Trace.d(CMConstants.TAG_NAME,
						"sendByebyeForLowBattery, old camera= " + old + ", WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED);

				if (CMService.IS_WIFI_CONNECTED && !old) {

					CMModeManager.runModeClient(mIModeClientForSendingByebye, true);

					for (int i = 0; ; i++) {
						Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run... count = " + i);

						if (!CMService.IS_WIFI_CONNECTED) {
							Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run...break01");
							break;
						} else if (i == 12) {
							Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run...break02");
							break;
						} else {
							SystemClock.sleep(500);
						}
					}

				}

				CMModeManager.stopModeClient();
				CMUtil.disableConnectedCamera(CMService.mWifiManager);

				CMService.IS_WIFI_CONNECTED = false;
				CMService.IS_MODE_CONNECTED = false;
			}
		});

		thread.start();

	}

	/**
	 * Both callbacks disable the camera network and clear IS_WIFI_CONNECTED, which is what ends
	 * the wait loops in the bye-bye threads early.
	 */
	private IModeClient mIModeClientForSendingByebye = new IModeClient() {
		@Override
		public void runSubApplication(int msg) {
			Trace.d(CMConstants.TAG_NAME,
					"CMService, ModeClient Sending byebye...response runSubApplication, msg = " + msg);

			CMUtil.disableConnectedCamera(CMService.mWifiManager);

			CMService.IS_WIFI_CONNECTED = false;
		}

		@Override
		public void runByebye() {
			Trace.d(CMConstants.TAG_NAME, "CMService, ModeClient Sending byebye...response 200OK byebye.");

			CMUtil.disableConnectedCamera(CMService.mWifiManager);

			CMService.IS_WIFI_CONNECTED = false;
		}

	};
	
	/**
	 * Starts a thread named "CM" that asks ActivityManager to kill this package's background
	 * processes when it finds this app's own process in the running list. Then, on the calling
	 * thread, it kills the current process by its pid. Any Throwable is printed.
	 */
	public void killProcess(){
		 
		 try{
			 final ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
				 new Thread(new Runnable() {
				 public void run() {
						 	if (am.getRunningAppProcesses() != null) {
						 		
				         for(ActivityManager.RunningAppProcessInfo rai : am.getRunningAppProcesses()) {
				             if (rai.processName.equals(BTMain.this.getApplicationInfo().processName)) {
				                 rai.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
				                 Trace.d(CMConstants.TAG_NAME, "killBackgroundProcesses");
				                 am.killBackgroundProcesses(BTMain.this.getPackageName());
				                 continue;
				             }
				
				             Thread.yield();
				         }
				     }
				 }
				 }, "CM").start();
			 
			 Trace.d(CMConstants.TAG_NAME, "killProcess");
			 android.os.Process.killProcess(android.os.Process.myPid());
			 
		 }catch(Throwable t){
			 
			 t.printStackTrace();
		 }
	 }
	 /**
	  * Leaves Wi-Fi-only mode, tells the BT event listeners the link is gone, marks the transfer
	  * as Stopped, and, when CMService exists, stops its mode server and cancels its connection.
	  */
	 private void wifiDisconnected(){
		 
		 CMService.mOnlyWifiConnectionSupported = false;
		 BTEventListnerManager.getInstance().performWifiDisconnected();
		 BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;
	        
		 if (CMService.getInstance() != null) {
			 
			 CMService.getInstance().stopModeServer();
			 CMService.getInstance().connectCanceled();
		 }
	 }
	
	private void downloadFirmware(String modelName, String version,
			String fwuri) {
		// A second request while downloading, or a request without a SAP link, is ignored.
		if (!mFwDownloader.isDownloading()) {
			if (BTService.IS_BT_SAP_CONNECTED) {
				Trace.d(CMConstants.TAG_NAME_BT, "==> Firmware URL: " + fwuri);
				Trace.d(CMConstants.TAG_NAME_BT, "==> Downloading firmware... Model: " + modelName + ", Fw Version: " + version);
				mFwDownloader.startDownload(modelName, version, Uri.parse(fwuri));
			}
		}
	}
	
	/**
	 * Filled by the two permission checks and read by onRequestPermissionsResult to decide whether
	 * the system would still show a rationale.
	 */
	final ArrayList<String> deniedPermissions = new ArrayList<String>();
	final ArrayList<String> deniedPermissionsProsuggest = new ArrayList<String>();

	/**
	 * Starts true, so the pre-API-23 path counts as granted. onCreate clears it on API 23+ until
	 * all three permissions are granted.
	 */
	private boolean mPermissionGrantedFlag = true;
	/**
	 * Collects the ungranted ones among location, storage and phone state, and requests them
	 * together under REQUEST_ID_MULTIPLE_PERMISSIONS. When none are missing, it marks permissions
	 * granted and calls btServiceStart directly.
	 */
	private void checkRunTimePermission() {

		// 권한 체크
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 권한 체크
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		// 권한 체크
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!deniedPermissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
		}
		// 모든 권한이 승인된 상태
		else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mPermissionGrantedFlag = true;

			btServiceStart();
		}
	}

	/**
	 * Requests GET_ACCOUNTS under REQUEST_ID_PROSUGGEST and records it as denied when not yet
	 * granted. onRequestPermissionsResult calls requestProsuggest once it is granted.
	 */
	private void checkRunTimePermissionProsuggest() {

		List<String> listPermissionsNeeded = new ArrayList<String>();
		listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			deniedPermissionsProsuggest.add(Manifest.permission.GET_ACCOUNTS);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_PROSUGGEST);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
			requestProsuggest();
		}
	}

	/**
	 * Both request codes share the "firstTimeAccount" preference. Missing results count as granted
	 * because the map is seeded that way. If all are granted, the flag is stored as true and the
	 * flow continues. If one is denied while the flag is already false, dialog 1113 points to
	 * settings. Otherwise the flag is set to false when no denied permission would show a
	 * rationale, and the activity finishes either way. Empty results do nothing.
	 */
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case REQUEST_ID_MULTIPLE_PERMISSIONS: {

			Log.e("devB", "BTMain onRequestPermissionsResult 0");

			boolean firstTimeAccount = false;
			SharedPreferences mPreferences = this.getSharedPreferences("configuration", MODE_PRIVATE);
			firstTimeAccount = mPreferences.getBoolean("firstTimeAccount", true);

			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initial
			perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
			// Fill with results
			if (grantResults.length > 0) {
				Log.e("devB", "BTMain onRequestPermissionsResult 1");
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				// Check for ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE
				if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

					mPermissionGrantedFlag = true;

					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("firstTimeAccount", true);
					editor.commit();

					// All Permissions Granted
					Log.e("devB", "BTMain onRequestPermissionsResult 2");
					// All three granted: the deferred start that onCreate skipped happens here.
					btServiceStart();

				} else {
					Log.e("devB", "BTMain onRequestPermissionsResult 3 firatTime = " + firstTimeAccount);
					// Trace: the first denial with "don't ask again" stores false and finishes. On
					// the next launch the request fails again, this branch sees false and shows
					// dialog 1113.
					if (firstTimeAccount == false) {
						showDialog(1113);

						return;
					}

					Log.e("devB", "BTMain onRequestPermissionsResult 4");
					boolean showRationale = false;
					for (String permission : deniedPermissions) {
						Log.e("devB", "BTMain onRequestPermissionsResult 4-1");
						showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
						if (showRationale) {
							break;
						}
					}
					if (showRationale == false) {
						Log.e("devB", "BTMain onRequestPermissionsResult 5");
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putBoolean("firstTimeAccount", false);
						editor.commit();
						finish();
					} else {
						finish();
					}
				}
			}
			break;
		}

		// Same flow as above for GET_ACCOUNTS alone. A grant leads to requestProsuggest.
		case REQUEST_ID_PROSUGGEST: {
			boolean firstTimeAccount = false;

			SharedPreferences mPreferences = this.getSharedPreferences("configuration", MODE_PRIVATE);
			firstTimeAccount = mPreferences.getBoolean("firstTimeAccount", true);

			Map<String, Integer> perms = new HashMap<String, Integer>();
			// Initial
			perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);

			if (grantResults.length > 0) {
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				// Check for GET_ACCOUNTS
				if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putBoolean("firstTimeAccount", true);
					editor.commit();

					requestProsuggest();

				} else {
					if (firstTimeAccount == false) {
						showDialog(1113);

						return;
					}

					boolean showRationale = false;
					for (String permission : deniedPermissionsProsuggest) {
						showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
						if (showRationale) {
							break;
						}
					}
					if (showRationale == false) {

						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putBoolean("firstTimeAccount", false);
						editor.commit();
						finish();
					} else {
						finish();
					}
				}
			}

			break;
		}

		}
	}

	/**
	 * Backs the denied-permission list in dialog 1113. Row i shows label i and icon i from two
	 * lists of equal length. getItem and getItemId both return the position.
	 */
	public class CustomAdapter extends BaseAdapter {

		Context context;
		List<String> result;
		List<Drawable> imageId;
		private LayoutInflater inflater = null;
		View rowView;

		public CustomAdapter(BTMain mainActivity, List<String> listPermission, List<Drawable> permissionDrawableList) {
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

		/**
		 * Row views are recycled. A new row is inflated and its holder stored in the tag only when
		 * convertView is null.
		 */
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

		public class ViewHolder {
			TextView tv;
			ImageView img;
		}

	}
	
	
	/**
	 * Maps a permission to its permission group and loads that group's icon. It returns null when
	 * the package manager is missing or either lookup throws NameNotFoundException.
	 * getDrawable(int, Theme) needs API 21, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public static Drawable getPermissionGroupDrawable(Context context, String requestedPermission) {

		Drawable drawable = null;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PermissionInfo pi = pm.getPermissionInfo(requestedPermission, PackageManager.GET_PERMISSIONS);
				PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_PERMISSIONS);

				drawable = context.getResources().getDrawable(pgi.icon, null);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return drawable;
	}

	/**
	 * Same lookup as getPermissionGroupDrawable, returning the group's localized label, or null on
	 * the same failures.
	 */
	public static String getPermissionGroupString(Context context, String requestedPermission) {

		String label = null;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				label = null;
			} else {
				PermissionInfo pi = pm.getPermissionInfo(requestedPermission, PackageManager.GET_PERMISSIONS);
				PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_PERMISSIONS);
				label = context.getResources().getString(pgi.labelRes);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return label;
	}
	
	/**
	 * Defines the media and badge tables. In this class it is used only to open the existing
	 * database at version 1 and empty badge. onUpgrade drops and recreates both tables, so stored
	 * rows are lost on a version change.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table media("
					+ BaseColumns._ID
					+ " integer primary key autoincrement, device_uid text not null , name text not null , shot_type text , original_url text "
					+ ",screen_url text ,thumb_url text "
					+ ",download_path text,date_media datetime default current_date);");
			db.execSQL("create table badge(" 
				+ BaseColumns._ID 
				+ " integer primary key autoincrement, device_uid text not null , count INT );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS media");
			db.execSQL("DROP TABLE IF EXISTS badge");
			onCreate(db);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Returning false keeps the system options menu from showing. The header's own pop-up menu
		// is used instead.
		return false;
	}
	
	/**
	 * True for the LARGE and XLARGE screen-size classes. A normal phone reports NORMAL, which is
	 * below LARGE, so it returns false.
	 */
	private boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Runs each time a managed dialog is shown and records the current CustomDialog instance under
	 * its id in mDialogList. Dialogs of other types are not recorded.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		 if (dialog instanceof CustomDialog) {
			 Trace.i(CMConstants.TAG_NAME_BT, "==> adding dialog: " + id);
			 mDialogList.put(id, (CustomDialog) dialog);
		}
		super.onPrepareDialog(id, dialog);
	}

}
