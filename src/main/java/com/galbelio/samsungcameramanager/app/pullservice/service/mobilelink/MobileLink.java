/*
 * Connects to a camera over UPnP, lists its files in a gallery fragment backed by a local
 * database, and copies the files the user picks to the phone or shares them. onCreate installs two
 * handlers. One gets connector events and copy progress from the UPnP controller. The other gets
 * results of device-controller actions. Configuration is asked for first, then DoBrowse fills the
 * static itemCollection, itemDBInsert writes it to the camera-media table, and the gallery reads
 * it through getQuery. While a copy runs, NotiThread redraws a progress notification and each
 * received file updates a count notification. Leaving goes through onUnsubscribe or appClose, and
 * onDestroy detaches the handlers and releases the receiver, notifications and wake lock.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.modemanager.CMModeManager;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.app.pullservice.controller.DeviceController;
import com.galbelio.samsungcameramanager.app.pullservice.controller.UPNPController;
import com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager.SMLConfigurationManager;
import com.galbelio.samsungcameramanager.app.pullservice.service.rvf.LiveShutter;
import com.galbelio.samsungcameramanager.app.pullservice.util.CommonUtils;
import com.galbelio.samsungcameramanager.app.pullservice.util.PUtils;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.CustomProgressDialog;
import com.galbelio.samsungcameramanager.dialog.MLNoticeDialog;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment.State;
import com.galbelio.samsungcameramanager.manager.DatabaseManager;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.Trace;
import com.galbelio.samsungcameramanager.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

/**
 * Takes the gallery's query-completed callback so that a last-shot URL waiting from remote view
 * opens the image viewer as soon as the freshly written rows are loaded.
 */
public class MobileLink extends BaseGalleryActivity implements android.view.View.OnClickListener, GalleryFragment.OnQueryCompletedListener {

    private Trace.Tag TAG = Trace.Tag.ML;

    private SMLConfigurationManager mConfigurationManager;
    /**
     * Read only in onClose; when true, closing also calls beforefinish(2) and finishSafe on
     * CMService.
     */
    private boolean bCloseByFinishSafe = false;
    /**
     * Main-thread handler made in onCreate. It is given to the UPnP controller as both event and
     * device-notify handler, and to the gallery's copy call, so connector events and copy progress
     * all arrive in one switch.
     */
    private Handler handler = null;

    public final static String ACTION_ML_SHARE_LIST = "com.srbd.action.ml_share";

    /**
     * Static, so it outlives a single activity instance; DoBrowse clears it before each browse,
     * and itemDBInsert and onPrepareOptionsMenu read its size and contents.
     */
    public static List<Item> itemCollection         = new ArrayList<Item>();
    /**
     * True from onCreate until a browse finishes. While true, back presses are ignored, the home
     * button does not leave, and onPrepareOptionsMenu enables menu items by the inverse rule.
     */
    private static boolean isInitializing           = true;
    private static boolean isByebyeSent             = false;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
     */
    private static MobileLink ml_obj                = null;

    /**
     * Actions carried by the pending intents of the received-count notification; the receiver
     * resets both counters on either one and opens the image list on a click.
     */
    public static final String ACTION_ML_NOTI_CLICKED = "mobilelink_noti_clicked";
    public static final String ACTION_ML_NOTI_CLEARED = "mobilelink_noti_cleared";
    private NotificationManager mNotificationManager = null;
    /**
     * Latest browse task, kept so onClose can cancel it while it is still running.
     */
    private DoBrowse BrowseTask = null;

    /**
     * Separate ids let the done-count and progress notifications be updated in place and cancelled
     * one at a time.
     */
    private static final int NOTIFICATIONID_RECEIVE_DONE = 5555;
    private static final int NOTIFICATIONID_RECEIVE_PROGRESS = 5556;

    private LinearLayout ml_home_header_top_menu = null;

    private LinearLayout description_area = null;
    private LinearLayout selectallarea = null;
    private CheckBox cbSelectAll = null;
    private TextView mRVF = null;
    private TextView mDivider = null;
    private TextView mFilter = null;

    private UPNPController upnpController = null;
    private DeviceController deviceController = null;

    /**
     * Title of the first browsed item; showLastShotURL uses it and then resets it to empty, so the
     * viewer opens only once per browse.
     */
    private String mLastShotURL = "";
    /**
     * When true, a finished gallery query or message 48 opens the viewer on the last shot;
     * onCreate sets it when coming back from remote view with a non-empty last-shot URL.
     */
    private boolean mImageViewMode = false;
    /**
     * Written by onPause and onResume; the progress notification is posted at copy start only
     * while this is true.
     */
    private boolean mIsBackground = false;

    /**
     * successedCount and failedCount build up until the done notification is clicked or cleared,
     * while notifySuccessedCount restarts at each copy start; progressbarPercent is written on the
     * main thread and read by NotiThread.
     */
    private int successedCount = 0;
    private int notifySuccessedCount = 0;
    private int failedCount = 0;
    private int progressbarPercent = 0;
    private Thread notiThread = null;
    /**
     * Partial wake lock taken in onCreate and released in onDestroy, so the CPU keeps running
     * during transfers with the screen off.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * mBuilder is non-null from notifyProgressbar until notifyProgressbarReset, and message 40
     * checks it so a copy gets one progress display. mCountBuilder is built once and then only
     * gets new text.
     */
    private Notification.Builder mBuilder   = null;
    private Notification.Builder mCountBuilder   = null;
    /**
     * Set when a share cancels the camera connection; from then on the receiver returns before
     * handling any action, so the disconnect that follows does not close the screen.
     */
    private boolean isImageShareIntentCall = false;
    /**
     * Set by shareToInternet. After that, a network disconnect shows a dialog and closes only when
     * the user confirms, instead of closing at once.
     */
    private boolean netDisconnectDialog = false;

    /**
     * File URIs gathered from received files or from the viewer's current item; shareToInternet
     * builds the send intent from them and then clears the list.
     */
    private ArrayList<Uri> mShareList = new ArrayList<>();
    public ArrayList<String> mFileName = new ArrayList<>();

    /**
     * When true as a copy finishes (message 43), the copied files are shared rather than only
     * saved. The share menu sets it and the copy menu clears it.
     */
    boolean mShareToInternet = false;
    /**
     * Set when switching to remote view so onDestroy leaves the subscription in place; cleared
     * when the camera rejects the change.
     */
    boolean mChangingToRVF = false;

    //------------------------- For share view GridView -------------------------------------------//
    private GridView lv;
    /**
     * Request code that onActivityResult answers by unsubscribing.
     */
    private static final int SHARE_ACTIVITY_RESULT = 1000;
    /**
     * Compared with Display.getOrientation, whose 0 means the display is at its natural rotation.
     */
    private int SCREEN_PORTRAIT = 0;
    private int orientation;
    //---------------------------------------------------------------------------------------------//

    private boolean multiSelectFromCopyToDeviceButton = false;
    /**
     * shareIntnt is built by shareToInternet and read by show_custom_chooser, both to find the
     * apps that accept it and to launch the chosen one; adapter backs that chooser's grid.
     */
    AppAdapter adapter = null;
    Intent shareIntnt = null;

    // Animation
    HideTopMenu hideTopMenuAsyncTask;

    // count progress
    private UnsubscribeTask unSubscribeAsync;
    /**
     * number holds the total file count parsed from the camera for the progress line; tickerText
     * and when feed the Notification constructor used for noti.
     */
    int number = 0;
    String totalNumber;
    CharSequence tickerText = "";
    long when = System.currentTimeMillis();

    private static final int REQUEST_GALLERY = 0;

    /**
     * Synchronized only around reading the static field; logs when no instance exists and then
     * returns null.
     */
    public static synchronized MobileLink getInstance()
    {
        if( ml_obj == null ) Trace.d(CMConstants.TAG_NAME, "ml_obj is null!");
        return ml_obj;
    }

    /**
     * Installs the handlers on the controllers first, then chooses a start path. If already
     * connected, an old camera app is configured at once. A newer one either asks the camera to
     * change back to this mode, when coming from remote view, or is configured. If not connected,
     * it connects and waits for connector events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so back presses and menus stay locked until DoBrowse finishes.
        isInitializing = true;
        if ( savedInstanceState == null ) {
            savedInstanceState = new Bundle();
        }
        // The key is put before the super call so the base activity receives it; a new bundle
        // replaces null so the put can run on a first launch.
        savedInstanceState.putInt("app", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilelink);
        ml_obj = this;

        // Screen density for turning dp sizes into pixels when styling the toast; at density 3.0,
        // 18 dp gives 54 px.
        den = getResources().getDisplayMetrics().density;

        mConfigurationManager =  SMLConfigurationManager.getInstance(getApplicationContext());

        // Cases that return skip super.handleMessage; every other case reaches it after the
        // switch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch ( msg.what ) {
                    // Event for Handling
                    case UPNPController.CONNECTOR_ON_ALIVE:
                        Trace.d(TAG, "CONNECTOR_ON_ALIVE");
                        // With the phone memory full, dialog 2010 appears and its button
                        // unsubscribes, so nothing further is started.
                        if(CommonUtils.isMemoryFull()) {
                            showDialog(2010);
                            return;
                        }
                        break;
                    case UPNPController.CONNECTOR_ON_BYEBYE:
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // On byebye, the screen closes and drops the connection without an unsubscribe.
                        appClose();
                        break;
                    case 118:
                        Trace.d(TAG, "CONNECTOR_ON_OCCURED_PARSER_EXCEPTION");
                        break;
                    case UPNPController.CONNECTOR_ON_CHANGED_OPERATION_STATE:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_OPERATION_STATE: " + (String) msg.obj);
                        // The camera reports the mode it changed to. Remote view replaces this
                        // screen with LiveShutter. This mode goes on to configuration and then
                        // browsing.
                        if(((String) msg.obj).equals("TransitionToRVF")) {
                            // ACTIVE_SERVICE is switched before LiveShutter starts so the service
                            // state already names the new mode.
                            CMService.ACTIVE_SERVICE = CMModeManager.MODE_LIVESHUTTER;
                            Intent intent = new Intent(MobileLink.this, LiveShutter.class);
                            startActivity(intent);
                            finish();
                        }else if(((String) msg.obj).equals("TransitionToML")) {
                            // Dialog 3001 was shown in onCreate only when the launching intent
                            // asked for changeToML, so only then is it dismissed here.
                            String requestMessage = getIntent().getStringExtra("requestServiceChange");
                            if (requestMessage != null && requestMessage.equals("changeToML")) {
                                dismissDialog(3001);
                            }

                            // check the memory of phone
                            if(CommonUtils.isMemoryFull()) {
                                showDialog(2010);
                                return;
                            }

                            // Configuration leads to the browse, either through
                            // deviceControlHandler when the camera reports the end of
                            // configuration or through message 5.
                            doDeviceConfiguration();
                        }
                        break;
                    case 119:
                        Trace.d(TAG, "CONNECTOR_ON_ML_CLOSE");
                        break;

                    // browse the camera contents
                    case 5:
                        if(!CommonUtils.isMemoryFull()) {
                            // The browse runs on an AsyncTask worker; with full memory no browse
                            // starts.
                            BrowseTask = new DoBrowse();
                            BrowseTask.execute();
                        }
                        break;
                    // copy started, show the progress notification
                    case 40:
                        // The first start message of a copy builds the progress display. Later
                        // ones are ignored until notifyProgressbarReset clears mBuilder.
                        if(mBuilder == null) {
                            notifyProgressbar();
                        }
                        break;
                    // one file received
                    case 42:
                        // Each received file sets the percent to 100 so NotiThread draws a full
                        // bar once, and the thread then sets it back to 0 for the next file.
                        processProgressbar(100);
                        showStatusBar();
                        notifyCount();
                        // While sharing, the path in msg.obj is recorded and, if the file exists,
                        // queued as a file URI for shareToInternet.
                        if (mShareToInternet) {
                            if (msg.obj == null) {
                                Toast.makeText(MobileLink.this, "Msg is null", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            String filePath = String.valueOf(msg.obj);
                            mFileName.add(filePath);

                            Trace.d(TAG, "==> String sent:" + filePath);
                            File file = new File(filePath);
                            if (file.exists()) {
                                mShareList.add(Uri.fromFile(new File(filePath)));
                            }
                        }
                        break;
                    case 36:
                        Trace.d(TAG, "CANCEL_SAVING");
                        // Cancelling sets the camera's total copy count back to 0 and removes the
                        // progress notification.
                        doAction(DeviceController.SET_TOTAL_COPY_ITEMS, "0");
                        notifyProgressbarReset();
                        break;
                    // copy finished
                    case 43:
                        if(GalleryFragment.countmissing > 0)
                            Toast.makeText(MobileLink.this.getApplicationContext(), "Total Missing file "+ GalleryFragment.countmissing, Toast.LENGTH_SHORT).show();
                        notifyProgressbarReset();

                        // The flag is cleared before sharing so a later plain copy does not share
                        // again; unsubscribing after the share happens only when the link is not
                        // Wi-Fi Direct.
                        if (mShareToInternet) {
                            mShareToInternet = false;
                            shareToInternet(CMService.IS_WIFI_DIRECT_CONNECTED ? false : true);
                        }
                        break;
                    // copy progress in percent
                    case 41:
                        // msg.arg1 carries the percent, which NotiThread draws on its next pass,
                        // at most about 100 ms later.
                        processProgressbar(msg.arg1);
                        break;
                    case 37:
                        Trace.d(TAG, "CANCEL_SAVING_PHONE_MEMORY_FULL");
                        showDialog(2012);
                        break;
                    // show the last shot
                    case 48:
                        // Acts only while a last shot from remote view is still waiting to be
                        // shown.
                        if (isImageViewMode()) {
                            showLastShotURL();
                        }
                        break;

                }
                super.handleMessage(msg);
            }
        };

        // UPNPController comes from getInstance, so this screen installs its own handlers on it;
        // onDestroy removes the event handler again.
        CMService.ACTIVE_SERVICE = CMModeManager.MODE_MOBILELINK;
        upnpController = UPNPController.getInstance();
        upnpController.setDeviceNotifyEventHandler(handler);
        upnpController.setEventHandler(handler);

        deviceController = upnpController.getDeviceController();
        deviceController.setHandler(deviceControlHandler);

        if(upnpController.isConnected()) {

            // When checkOldVersionSmartCameraApp reports an old camera app for the connected SSID,
            // the service-change request is skipped and configuration starts at once.
            boolean isOldCamera = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
            Trace.d(TAG, "isOldCamera : " + isOldCamera);

            if(isOldCamera) {
                doDeviceConfiguration();
            } else {
                Trace.d(TAG, "intent : " + getIntent().getStringExtra("requestServiceChange"));
                String requestMessage = getIntent().getStringExtra("requestServiceChange");
                String lastShotURLFromRVF = getIntent().getStringExtra("lastShotURL");
                Trace.d(TAG, "last shot url from RVF : " + lastShotURLFromRVF);

                // Coming back from remote view: a non-empty last-shot URL turns on image-view
                // mode, a spinner shows while the camera changes mode, and the TransitionToML
                // event continues from there.
                if(requestMessage != null && requestMessage.equals("changeToML")) {
                    if (lastShotURLFromRVF == null) {
                        Trace.d(TAG, "last shot url from RVF is NULL : " + lastShotURLFromRVF);
                    } else if (!lastShotURLFromRVF.equals("")) {
                        Trace.d(TAG, "last shot url from RVF : " + lastShotURLFromRVF);
                        setIsImageViewMode(true);
                    }

                    showDialog(3001);
                    doAction(DeviceController.SERVICE_CHANGE, "changeToML");
                } else {
                    doDeviceConfiguration();
                }
            }
        } else {
            // Not connected yet, so it connects with an agent name built from the prefix and waits
            // for connector events on handler.
            upnpController.connect(PUtils.getAgent(getApplicationContext(), "SEC_RVF_ML_"), "manual", 1900);
        }

        // The gallery fragment reads the local camera-media table and reports clicks, long clicks
        // and finished queries back to this screen.
        mGallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery);
        mGallery.setDiskCacheDir("camera_thumbnail", "camera_viewer");
        mGallery.setOnItemClickListener(this);
        mGallery.setOnItemLongClickListener(this);
        mGallery.setOnQueryCompletedListener(this);


        mActionBar.setTitle(R.string.camerafiles);

        mActionBar.show();
        findViewById(R.id.ll_empty_view).setVisibility(View.GONE);

        // The header menu, description area and select-all area all start hidden; the overflow
        // item toggles the header.
        ml_home_header_top_menu = (LinearLayout)findViewById(R.id.ml_home_header_top_menu);
        if(ml_home_header_top_menu != null) ml_home_header_top_menu.setVisibility(View.GONE);

        mRVF = (TextView)findViewById(R.id.ml_bt_main_menu_search);
        // Asks the camera for remote view and sets the flag so onDestroy leaves the subscription
        // in place; the spinner stays until the mode-change event or a failure dialog.
        if(mRVF != null) mRVF.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doAction(DeviceController.SERVICE_CHANGE, "changeToRVF");
                mChangingToRVF = true;
                showDialog(3001);
            }
        });

        mDivider = (TextView)findViewById(R.id.top_menu_divider);
        mFilter = (TextView)findViewById(R.id.ml_bt_main_menu_helps);
        if(mFilter != null) mFilter.setOnClickListener(new TextView.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				// Dialog id 40 reaches the default branch of onCreateDialog and is built by the
				// base class.
				showDialog(40);
                if (ml_home_header_top_menu != null) {
                    ml_home_header_top_menu.setVisibility(View.GONE);
                }
            }
        });

        description_area = (LinearLayout) findViewById(R.id.description_area);
        if (description_area != null) description_area.setVisibility(View.GONE);

        selectallarea = (LinearLayout)findViewById(R.id.selectallarea);
        if(selectallarea != null) selectallarea.setVisibility(View.GONE);

        cbSelectAll = (CheckBox)findViewById(R.id.cb_selectall);
        if(cbSelectAll != null) cbSelectAll.setOnClickListener(new CheckBox.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check box's new state checks or unchecks every item in the gallery.
                if( v instanceof CheckBox ) mGallery.setCheckAll(((CheckBox)v).isChecked());
            }
        });

        // Use the base directory to save files
        File baseDir = new File(PUtils.getDefaultStorage());
        // mkdirs returns false when the folder already exists, so isDirectory covers that case; a
        // real failure is only logged.
        if (baseDir.mkdirs() || baseDir.isDirectory()) {
            Trace.d(TAG, "Base Directory exists: " + baseDir.getAbsolutePath());
        } else {
            Trace.d(TAG, "Problem in creating base directory: " + baseDir.getAbsolutePath());
        }

        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        registerBroadcastReceiver();

        // Wake Lock
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired for the whole life of the screen and released in onDestroy.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ML_WAKE_LOCK");
        if(mWakeLock != null) mWakeLock.acquire();

    }

    @Override
    protected void onPause() {
        setBackground(true);
        super.onPause();
    }

    /**
     * With no running BTService the screen closes as soon as it resumes.
     */
    @Override
    protected void onResume() {
        setBackground(false);
        super.onResume();
        if( BTService.getInstance() == null ) finish();
    }

    public boolean isBackground() {
        return mIsBackground;
    }

    public void setBackground(boolean background) {
        mIsBackground = background;
    }

    /**
     * Adds only the network action for the link in use, Wi-Fi Direct or plain Wi-Fi, so changes on
     * the other link are not received; with no CMService neither is added. Senders must hold
     * CMUtil.PERMISSION_FROM_CM.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();


        /* listen to the state of the connection type in use */
        if (CMService.getInstance() != null) {
            if (CMService.IS_WIFI_DIRECT_CONNECTED) {
                filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            } else {
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }
        } else {
            Trace.d(TAG, "CMService is null");
        }
        filter.addAction(ACTION_ML_NOTI_CLEARED);
        filter.addAction(ACTION_ML_NOTI_CLICKED);
        filter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");

        registerReceiver(mBroadcastReceiver, filter, CMUtil.PERMISSION_FROM_CM, null);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * is caught and logged here.
     */
    private void unregisterBroadcastReceiver() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extras from the camera manager are read and logged for every intent. After a share that
     * cancelled the connection, nothing is handled. A disconnect closes the screen, first through
     * a dialog when netDisconnectDialog is set.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String bundle_key = null;
            Bundle bundle = null;

            if (intent.getExtras() != null) {
                bundle_key = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
                int bundle_value_int = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
                bundle = intent.getExtras().getBundle("com.galbelio.samsungcameramanager.key.EXTRA_KEY3_FROM_CM");
                Trace.d(CMConstants.TAG_NAME, "extraInfo = " + bundle_key + ", extraInfo2 = " + bundle_value_int + ", bundle = " + bundle);
            }
            if(isImageShareIntentCall) {
                return;
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                final NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    final NetworkInfo.DetailedState state = info.getDetailedState();
                    // Only the DISCONNECTED detailed state acts; connecting and other states are
                    // ignored.
                    if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                        if (netDisconnectDialog) {
                            // The flag is cleared before the dialog is built, so a second
                            // disconnect event goes straight to appClose.
                            netDisconnectDialog = false;
                            CustomDialog customDialog = new CustomDialog(context);
                            customDialog.setMessage(R.string.network_disconnected);
                            customDialog.setCancelable(false);
                            customDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    appClose();
                                    dialog.cancel();
                                }
                            });
                            if (!customDialog.isShowing()) customDialog.show();

                        } else {
                            Trace.d(TAG, "Network state is disconnected, finish");
                            appClose();
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
                final NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    final NetworkInfo.DetailedState state = info.getDetailedState();
                    if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                        // On the Wi-Fi Direct path the flag is cleared in the button's handler
                        // instead, after the user confirms.
                        if (netDisconnectDialog) {

                            Trace.d(TAG, "Network state is disconnected, Show dialog");
                            CustomDialog customDialog = new CustomDialog(context);
                            customDialog.setMessage(R.string.network_disconnected);
                            customDialog.setCancelable(false);
                            customDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    netDisconnectDialog = false;
                                    appClose();
                                    dialog.cancel();
                                }
                            });
                            if (!customDialog.isShowing()) customDialog.show();
                        } else {
                            Trace.d(TAG, "Network state is disconnected, finish");
                            appClose();
                        }

                    }
                }
            } else if (ACTION_ML_NOTI_CLICKED.equals(intent.getAction())) {
                // A click on the done notification restarts both counts and opens the device's
                // image list in a new task.
                successedCount = 0;
                failedCount = 0;
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("vnd.android.cursor.dir/image");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if (ACTION_ML_NOTI_CLEARED.equals(intent.getAction())) {
                successedCount = 0;
                failedCount = 0;
            } else if ( "com.galbelio.samsungcameramanager.intent.FROM_CM".equals(intent.getAction()) ) {
                // The RUN_IDLE value from the camera manager closes this screen.
                if(bundle_key != null && bundle_key.equals("com.galbelio.samsungcameramanager.extravalue.RUN_IDLE")) {
                    appClose();
                }
            }
        }
    };

    /**
     * Legacy notification whose custom view notifyProgressbar fills in and NotiThread redraws; the
     * same object is reused for every copy.
     */
    Notification noti = new Notification(R.drawable.sc_quick_panel_icon_down, tickerText, when);

    /**
     * Only stores the value; NotiThread reads it and draws it.
     */
    private void processProgressbar(int percent) {
        progressbarPercent = percent;
    }

    /**
     * Builds the done-count notification once with click and delete broadcasts, then only changes
     * its text. After three files with none failed, the text is noti_count formatted with 3 and 0.
     */
    private void notifyCount() {
        notifySuccessedCount++;
        successedCount++;

        String received = String.format(getResources().getString(R.string.noti_count), successedCount, failedCount);
        if(mCountBuilder == null) {
            // Determine when the user clicks the notification in the status bar
            Intent contentIntent = new Intent(ACTION_ML_NOTI_CLICKED);
            // Both pending intents use request code 0 but different actions, so the system keeps
            // them apart; FLAG_UPDATE_CURRENT updates an existing one in place.
            PendingIntent pcontentIntent = PendingIntent.getBroadcast(this, 0, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent deleteIntent = new Intent(ACTION_ML_NOTI_CLEARED);
            PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this, 0, deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // setDefaults(0) turns off sound, vibration and lights, and auto-cancel removes the
            // notification when it is tapped.
            mCountBuilder = new Notification.Builder(this);
            mCountBuilder.setContentTitle(getResources().getString(R.string.noti_ml_files_received))
                    .setContentText(received)
                    .setSmallIcon(R.drawable.sc_quick_panel_icon_image)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(0)
                    .setContentIntent(pcontentIntent)
                    .setDeleteIntent(pDeleteIntent);
        } else mCountBuilder.setContentText(received);

        if(isBackground()) {
            mCountBuilder.setDefaults(0);
        }
        mNotificationManager.notify(NOTIFICATIONID_RECEIVE_DONE, mCountBuilder.build());
    }

    /**
     * Starts a copy's progress display. It resets the per-copy counters, prepares the custom view,
     * reads the total file count from the camera and starts NotiThread. The first post happens
     * here only in the background, and in any case NotiThread posts within about 100 ms.
     */
    private void notifyProgressbar() {

        notifySuccessedCount = 0;
        progressbarPercent = 0;

        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle(getResources().getString(R.string.noti_ml_files_is_receiving));

        Intent contentIntent = new Intent(this, MobileLink.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The flag is OR-ed into the shared noti object, so it stays set for every later copy.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // Round Status bar icon
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_noti_indicator_progress);
        contentView.setImageViewResource(R.id.push_status_icon, R.drawable.sc_quick_panel_icon_down);
        // The round background behind the icon is set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            contentView.setInt(R.id.push_status_icon, "setBackgroundResource", R.drawable.circle_background);
        }

        // View copy Progress bar indicator
        contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);
        // mBuilder gets a progress value, but the notification actually posted is noti, whose
        // content view carries the bar.
        mBuilder.setProgress(100, 0, false);

        noti.contentView = contentView;
        noti.contentIntent = pi;

        // Retrieve number of files for count
        totalNumber = deviceController.getAction(44).getArgumentValue("TotalNumber");
        number = Integer.parseInt(totalNumber);
        // A new thread starts for each copy; notifyProgressbarReset interrupts it.
        notiThread = new Thread(new NotiThread());
        notiThread.start();

        if(isBackground()) {
            mNotificationManager.notify(NOTIFICATIONID_RECEIVE_PROGRESS, noti);
        }

    }

    /**
     * Redraws the progress notification every 100 ms on a worker thread from fields that the main
     * thread writes. Because the percent goes back to 0 after reaching 100, the loop keeps going
     * until the thread is interrupted, during the sleep or between passes.
     */
    class NotiThread implements Runnable {
        @Override
        public void run() {
            while (progressbarPercent <= 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.d(TAG, "Thread interrupted");
                    e.printStackTrace();
                    break;
                }

                if (Thread.currentThread().isInterrupted()) {
                    Trace.d(TAG, "Thread interrupted");
                    break;
                }
                // Show count of saved items with progress
                String received = String.format(getResources().getString(R.string.noti_count_progress), notifySuccessedCount, number);
                String ContentText = new StringBuilder().append(progressbarPercent).append("%").toString();
                String text = String.format(getResources().getString(R.string.noti_ml_files_is_receiving));
                noti.contentView.setTextViewText(R.id.push_status_text, text);
                noti.contentView.setTextViewText(R.id.push_status_percentage, ContentText);
                noti.contentView.setProgressBar(R.id.push_status_progress, 100, progressbarPercent, false);
                noti.contentView.setTextViewText(R.id.push_status_copy, received);
                // After a full bar has been drawn, the percent returns to 0, ready for the next
                // file's progress.
                if (progressbarPercent >= 100) {
                    progressbarPercent = 0;
                }
                mNotificationManager.notify(NOTIFICATIONID_RECEIVE_PROGRESS, noti);
            }
        }
    }

    /**
     * Interrupts the redraw thread, cancels the progress notification and clears mBuilder so that
     * the next start message builds a fresh display.
     */
    private void notifyProgressbarReset() {
        if (notiThread != null && notiThread.isAlive()) {
            notiThread.interrupt();
            notiThread = null;
        }

        mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_PROGRESS);
        mBuilder = null;
    }

    public List<Item> getItemCollection() {
        return itemCollection;
    }

    /**
     * Static, so it adds to the list shared by every instance.
     */
    public static void addItemCollection(Item item) {
        itemCollection.add(item);
    }

    /**
     * Every camera request goes through the device controller; its results come back as messages
     * to deviceControlHandler.
     */
    private void doAction(int id, String param) {
        deviceController.doAction(id, param);
    }

    /**
     * DeviceConfiguration Event handler
     */
    private Handler deviceControlHandler = new Handler() {
        // Handles device-controller results on the main thread. The end of configuration starts
        // the browse, an accepted copy count starts the gallery copy, and a rejected mode change
        // clears the remote-view flag.
        @Override
        public void handleMessage(Message msg) {
            boolean result = false;

            switch(msg.what) {
                case 84:
                    Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_START");
                    break;
                case 85:
                    Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_END");

                    // With memory free, the browse starts; an exception while starting it is
                    // logged so the handler keeps running.
                    if (!CommonUtils.isMemoryFull()) {
                        try {
                            BrowseTask = new DoBrowse();
                            BrowseTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 88:
                    Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_START");
                    break;
                case 89:
                    Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_END");
                    // msg.obj is unboxed as a Boolean, so a null would throw here.
                    result = (Boolean) msg.obj;

                    if(result) {
                        // recall get total items
                        String totalNumber = deviceController.getAction(44).getArgumentValue("TotalNumber");
                        Trace.d(TAG, "TotalNumber : " + totalNumber);
                        // The camera's TotalNumber is read again after the count is accepted. A
                        // count of 0 starts no copy; otherwise the copy reports progress to
                        // handler and uses the controller's resize mode.
                        if (!totalNumber.equals("0")) {
                            mGallery.copy(handler, deviceController.isResizeMode());
                        }
                    }
                    break;
                // result of the service change request
                case 87:
                    result = (Boolean) msg.obj;
                    Trace.d(TAG, "result : " + result);
                    if (!result) {
                        mChangingToRVF = false;
                        // After a failure the error code comes from the control status of action
                        // 43.
                        int errorCode = deviceController.getAction(43).getControlStatus().getCode();
                        // no lens attached
                        if (errorCode == 804) {
                            showDialog(2011);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses action 42 when the camera offers it; otherwise it posts message 5 to browse directly,
     * so both paths end in DoBrowse.
     */
    private void doDeviceConfiguration(){
        Trace.d(TAG, "doDeviceConfiguration start");
        Action mDeviceConfiguration = deviceController.getAction(42);

        if(mDeviceConfiguration != null){
            Trace.d(TAG, "mgk mDeviceConfiguration is not null");
            doAction(DeviceController.GET_DEVICE_CONFIGURATION, null);
        }else{
            Trace.d(TAG, "mgk mDeviceConfiguration is null");
            doSendEmptyMessage(5);
        }
    }

    /**
     * Messages are dropped if the handler has not been made yet.
     */
    private void doSendEmptyMessage(int what){
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    // browse and insert items to db
    @SuppressLint("SimpleDateFormat")
    private void itemDBInsert() {
        // Runs on the DoBrowse worker. It removes camera rows through deleteForCameraMedia with no
        // selection, clears the gallery cache, keeps the first item's title as the last shot, and
        // inserts one row per item.
        Trace.d(TAG, "start testDBInsert() item count : " + itemCollection.size());
        DatabaseManager.deleteForCameraMedia(this, null);
        mGallery.clearCache();
        int itemCount = itemCollection.size();

        if (itemCount > 0) {
            // The first item in browse order is taken as the last shot.
            Item item = itemCollection.get(0);
            String lastShotURL = item.getTitle();
            Trace.d(TAG, "first item : " + lastShotURL);
            setLastShotURL(lastShotURL);
        }

        for (int i = 0; i < itemCount; i++) {
            Item item = itemCollection.get(i);
            // 1: image, 3: video
            int mediaType = 1;

            if (PUtils.getExtention(item.getRes()).equalsIgnoreCase("MP4"))
                mediaType = 3;

            String regDate;
            try {
                // Only the day is parsed, so regDate is the epoch milliseconds of that day's local
                // midnight; a date of the form yyyy-MM-dd becomes a value such as the start of
                // that day in the device's time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                final Date date = df.parse(item.getDate());
                regDate = String.valueOf(date.getTime());

                String screenRes;
                // Items with no screen-size resource use the thumbnail resource in its place.
                if(item.getScreenRes() == null || item.getScreenRes().equals("")) {
                    screenRes = item.getThumbRes(); // Have to think how to process this case
                } else {
                    screenRes = item.getScreenRes();
                }

                DatabaseMedia dbItem = new DatabaseMedia(item.getTitle(), item.getRes(), item
                        .getThumbRes(), screenRes, mediaType, item.getSize(), Long.parseLong(regDate), 0, null);
                DatabaseManager.putForCameraMedia(this, dbItem);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unsubscribes unless the screen is handing over to remote view or is no longer connected,
     * then blocks the main thread for 500 ms before detaching handlers, cancelling notifications
     * and releasing the wake lock.
     */
    @Override
    protected void onDestroy() {
        // call unsubscribe
        if (!mChangingToRVF && upnpController != null && upnpController.isConnected()) {

            mChangingToRVF = false;
            Trace.d(TAG, "==> Unsubscribing");
            onUnsubscribe();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        unregisterBroadcastReceiver();
        // With the event handler removed, the controller no longer posts events to this finishing
        // screen.
        upnpController.setEventHandler(null);

        if(mNotificationManager != null)
        {
            mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_DONE);
            // Also stops the redraw thread, so no progress notification is posted after the screen
            // is gone.
            notifyProgressbarReset();
        }

        notiThread = null;
        if( mWakeLock != null ) {
            mWakeLock.release();
            mWakeLock = null;
        }
        ml_obj = null;
        super.onDestroy();
    }

    /**
     * The base class's keyDown gets the key first; only keys it does not handle reach the
     * platform.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * A back key handled by keyUp also rebuilds the options menu, since the gallery state may have
     * changed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && keyUp(keyCode, event)) {
            handled = true;
            invalidateOptionsMenu();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Ignored while browsing. Otherwise it resets the action bar, and if isBackPressAvailable
     * allows, it leaves by unsubscribing instead of calling finish.
     */
    @Override
    public void onBackPressed() {
        if(isInitializing) return;
        Trace.d(TAG, "start onBackPressed()");

        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.camerafiles);
        if (!isBackPressAvailable()) {
            return;
        }
        onUnsubscribe();
    }

    /**
     * Builds the managed dialogs by id: 1012 the notice, 2009 and 3001 spinners, 2011 the lens
     * message, and 2010 and 2012 memory messages whose button unsubscribes. Any other id goes to
     * the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch( id ) {
            case 1012:
                return new MLNoticeDialog(this);

            case 2009:
            case 3001:
                CustomProgressDialog mProgressDialog = new CustomProgressDialog(this);
                // 2009 is the browse spinner and cannot be cancelled; 3001 is the mode-change
                // spinner and can be.
                if (id == 2009) {
                    String message = getResources().getString(R.string.ml_init_camera_info);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage(message);
                    mProgressDialog.setCancelable(false);
                } else {
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                    mProgressDialog.setMessage(getString(R.string.rvf_service_changing));
                }
                return mProgressDialog;

            case 2011:
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.setMessage(R.string.lens_fail);
                customDialog.setTitle(R.string.no_lens);
                customDialog.setCancelable(false);
                customDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the mode-change spinner together with this dialog; dismissDialog
                        // throws IllegalArgumentException for an id that was never shown.
                        dismissDialog(3001);
                        dismissDialog(2011);
                    }
                });
                dialog = customDialog;
                break;

            case 2010:
                customDialog = new CustomDialog(this);
                customDialog.setMessage(R.string.insufficient_memory);
                customDialog.setCancelable(false);
                customDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUnsubscribe();
                    }
                });
                dialog = customDialog;
                break;

            case 2012:
                customDialog = new CustomDialog(this);
                customDialog.setMessage(R.string.ml_insufficient_sd_card_mem);
                customDialog.setCancelable(false);
                customDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUnsubscribe();
                    }
                });
                dialog = customDialog;
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    /**
     * Sets menu items by gallery state: NORMAL shows copy and the overflow, MULTI_SELECT shows
     * copy and share or done, IMAGE_VIEWER shows copy, share and the overflow. All other items are
     * hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        switch( mGallery.getState() ) {
            case NORMAL:
                if (ml_home_header_top_menu != null) {
                    ml_home_header_top_menu.setVisibility(View.GONE);
                }
                findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                for( int i = 0; i < menu.size(); i++ ) {
                    MenuItem item = menu.getItem(i);
                    if( item.getItemId() == R.id.menu_copy ) {
                        // Visibility and enabled state change only when an item turns visible, so
                        // an item that is already visible keeps its earlier enabled state.
                        if( !item.isVisible() ) {
                            item.setVisible(true);
                            // With items present, actions are enabled once browsing ends; with
                            // none, the empty view shows and the item is enabled only while
                            // initializing.
                            if( itemCollection.size() > 0 )
                                item.setEnabled(!isInitializing);
                            else {
                                findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                                item.setEnabled(isInitializing);
                            }
                        }
                    } else if( item.getItemId() == R.id.menu_3dots ) {
                        if( !item.isVisible() ) {
                            item.setVisible(true);
                            if( itemCollection.size() > 0 )
                                item.setEnabled(!isInitializing);
                            else
                                item.setEnabled(isInitializing);
                        }
                    } else if( item.isVisible() ) item.setVisible(false);
                }

                // Home-as-up already on means the action bar is already set for this state, so the
                // rest is skipped.
                if( (mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0 ) break;

                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setTitle(R.string.camerafiles);

                selectallarea.setVisibility(View.GONE);
                break;
            case MULTI_SELECT:
                findViewById(R.id.ll_empty_view).setVisibility(View.GONE);
                for( int i = 0; i < menu.size(); i++ ) {
                    MenuItem item = menu.getItem(i);
                    // The comparison hides copy and share when the flag is true and hides done
                    // when it is false. With the flag false, copy gives true against false, so it
                    // shows, and done gives false against false, so it hides.
                    if( item.getItemId() == R.id.menu_copy || item.getItemId() == R.id.menu_share || item.getItemId() == R.id.menu_done ) {
                        // copy/share are shown unless started from the copy button, done only then
                        if( (item.getItemId() == R.id.menu_copy || item.getItemId() == R.id.menu_share) == multiSelectFromCopyToDeviceButton ) {
                            if( item.isVisible() ) item.setVisible(false);
                        } else {
                            if( !item.isVisible() ) {
                                item.setVisible(true);
                                // The second call hides the item again unless at least one file is
                                // queued for copy.
                                item.setVisible( mGallery.getTotalCopyCount() > 0 );
                            }
                        }
                    } else if( item.isVisible() ) item.setVisible(false);
                }

                // The action bar changes only on entering this state with home-as-up still on; the
                // select-all check box is synced with the gallery at the same time.
                if( (mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != ActionBar.DISPLAY_HOME_AS_UP ) break;

                selectallarea.setVisibility(View.GONE);
                mActionBar.setTitle(null);
                // reset actionbar menu when we clear out the view
                mActionBar.setDisplayShowTitleEnabled( isInitializing ? false : true );
                mActionBar.setDisplayHomeAsUpEnabled(false);

                cbSelectAll.setChecked(mGallery.getCheckAll());
                break;
            case IMAGE_VIEWER:
                findViewById(R.id.ll_empty_view).setVisibility(View.GONE);

                for( int i = 0; i < menu.size(); i++ ) {
                    MenuItem item = menu.getItem(i);
                    if( item.getItemId() == R.id.menu_copy ) {
                        if( !item.isVisible() ) {
                            item.setVisible(true);
                            item.setEnabled( mGallery.getTotalCopyCount() > 0 );
                        }
                    } else if ( item.getItemId() == R.id.menu_share ) {
                        if (!item.isVisible()) {
                            item.setVisible(true);
                            // Share is enabled when the viewed file is already on the phone or any
                            // file is queued for copy.
                            item.setEnabled(mGallery.isCurrentItemDownloaded() || mGallery.getTotalCopyCount() > 0);
                        }
                    } else if( item.getItemId() == R.id.menu_3dots ) {
                        if( !item.isVisible() ) item.setVisible(true);
                    } else if( item.isVisible() ) item.setVisible(false);
                }

                if( (mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0 ) break;

                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setTitle(R.string.camerafiles);

                selectallarea.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Items handled here without returning still reach the base class's handler at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Trace.d(TAG, "start onOptionsItemSelected()");
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home leaves the screen only from the plain list once browsing has ended;
                // otherwise it is passed on.
                if( mGallery.getState() == State.NORMAL && !isInitializing ) {
                    onUnsubscribe();
                    return true;
                }
                break;
            case R.id.menu_share:
                // In the viewer, a current image already downloaded is shared directly. If its
                // path is null or reading it throws, control falls through to the copy-then-share
                // path below.
                if (mGallery.getState() == State.IMAGE_VIEWER) {
                    if (ml_home_header_top_menu != null) {
                        ml_home_header_top_menu.setVisibility(View.GONE);
                    }

                    try {
                        String imagePath = mGallery.getCurrentMediaOnImageViewer().getDownloadFilePath();
                        if (imagePath != null) {
                            mShareList.add(Uri.fromFile(new File(imagePath)));
                            shareToInternet(CMService.IS_WIFI_DIRECT_CONNECTED ? false : true);
                            break;
                        }
                    } catch (Exception e) {
                        Trace.e(TAG, "==> ML Share: Can't get he Current Item on Image Viewer...");
                        mShareToInternet = true;
                    }
                } else if (mGallery.getState() == State.MULTI_SELECT) {
                    // isAllDownloaded is read right after updateDownloadList. When it is true, the
                    // queued files are shared at once without a copy. Otherwise it is set back to
                    // true and a copy is requested, whose finish triggers the share.
                    mGallery.updateDownloadList();
                    if (isAllDownloaded) {
                        mShareToInternet = false;
                        mGallery.setState(State.NORMAL);
                        shareToInternet(CMService.IS_WIFI_DIRECT_CONNECTED ? false : true);
                        break;
                    } else {
                        isAllDownloaded = true;
                    }
                }

                // From the plain list, share first enters selection the way copy does. From any
                // other state it sends the checked count, and the copy that follows is shared at
                // message 43 because mShareToInternet is set.
                if (mGallery.getState() == State.NORMAL) {
                    mGallery.setState(State.MULTI_SELECT);
                    multiSelectFromCopyToDeviceButton = true;
                    invalidateOptionsMenu();
                } else {
                    multiSelectFromCopyToDeviceButton = false;
                    doAction(DeviceController.SET_TOTAL_COPY_ITEMS, String.valueOf(mGallery.getCheckedCount()));
                }

                mShareToInternet = true;

                break;

            case R.id.menu_select:
                mGallery.setState(State.MULTI_SELECT);
                invalidateOptionsMenu();
                return true;
            case R.id.menu_copy:
                if (ml_home_header_top_menu != null) ml_home_header_top_menu.setVisibility(View.GONE);
                // Copy clears the share flag so finished files are only saved.
                mShareToInternet = false;
                if( mGallery.getState() == State.NORMAL ) {
                    mGallery.setState(State.MULTI_SELECT);

                    multiSelectFromCopyToDeviceButton = true;
                    invalidateOptionsMenu();
                } else {
                    multiSelectFromCopyToDeviceButton = false;
                    doAction(DeviceController.SET_TOTAL_COPY_ITEMS, String.valueOf(mGallery.getCheckedCount()));
                }
                break;
            case R.id.menu_done:
                // Sends the checked count as the copy request; deviceControlHandler starts the
                // copy when the camera accepts and the count is not 0.
                doAction(DeviceController.SET_TOTAL_COPY_ITEMS, String.valueOf(mGallery.getCheckedCount()));
                multiSelectFromCopyToDeviceButton = false;
                invalidateOptionsMenu();
                break;
            // Toggles the header menu; the filter entry and its divider are hidden in the viewer.
            case R.id.menu_3dots:
                if (ml_home_header_top_menu != null) {
                    if (ml_home_header_top_menu.getVisibility() == View.GONE) {
                        ml_home_header_top_menu.setVisibility(View.VISIBLE);
                        if (mGallery.getState() == State.IMAGE_VIEWER) {
                            mDivider.setVisibility(View.GONE);
                            mFilter.setVisibility(View.GONE);
                        } else {
                            mDivider.setVisibility(View.VISIBLE);
                            mFilter.setVisibility(View.VISIBLE);
                        }
                    } else if (ml_home_header_top_menu.getVisibility() == View.VISIBLE) {
                        ml_home_header_top_menu.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * After the base class handles the tap, the header menu is closed.
     */
    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        super.onItemClick(view, groupPosition, childPosition);
        if (ml_home_header_top_menu != null) {
            ml_home_header_top_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the flag makes onPrepareOptionsMenu offer copy and share rather than done;
     * returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
        super.onItemLongClick(view, groupPosition, childPosition);
        if (ml_home_header_top_menu != null) {
            ml_home_header_top_menu.setVisibility(View.GONE);
        }
        multiSelectFromCopyToDeviceButton = false;
        return true;
    }

    /**
     * Builds the gallery's two-level query over the camera-media table. Groups are by day or by
     * media type, depending on the GalleryFilterAs preference. Children are that group's rows,
     * newest first.
     */
    @Override
    protected GalleryFragment.Query getQuery() {
        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = Utils.getMediaGroupQueryProjection();
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                String[] selectionArgs = null;

                // grouped by date taken when the gallery filter is 1
                if(CMSharedPreferenceUtil.getInteger(MobileLink.this, "GalleryFilterAs", 0) == 1) {
                    // The appended text starts with a closing parenthesis and puts a GROUP BY into
                    // the selection string itself; with filter 1 the selection ends in ") GROUP BY
                    // (datetaken_string".
                    selection.append(") GROUP BY (datetaken_string");
                } else {
                    selection.append(") GROUP BY (media_type");
                }
                String sortOrder = "datetaken_string DESC";

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, sortOrder);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {
                // The group row's day string becomes the child selection argument when grouping by
                // day.
                String dateTakenString = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));

                Uri uri = DatabaseMedia.CONTENT_URI;
                // datetaken_string is computed as the local calendar day of the millisecond
                // timestamp, the same key the group query uses.
                String[] projection = {
                        "_id", "title", "_data",
                        "thumbnail_path", "screen_path", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string", 
                        "media_type", "_size", "orientation",
                        "download_path"
                };
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                String[] selectionArgs = {dateTakenString};
                String sortOrder = "datetaken DESC";

                // Without date grouping, each child query returns the camera items of the group's
                // media type in date order.
                if(CMSharedPreferenceUtil.getInteger(MobileLink.this, "GalleryFilterAs", 0) == 1) {
                    selection.append(" AND datetaken_string=?");
                    return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, sortOrder);
                } else {
                    // The day argument is not used here; the group row's media_type value becomes
                    // the only selection argument.
                    selection.append(" AND media_type=?");
                    return new GalleryFragment.QueryInfo(uri, projection, selection.toString(),
                            new String[] { groupCursor.getString(groupCursor.getColumnIndex("media_type")) }, sortOrder);
                }
            }
        };
    }

    /**
     * Coming back from the share request code unsubscribes; other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.i(TAG, "==> Req Code: " + requestCode + ", REsult COde: " + resultCode);
        switch (requestCode) {
            case SHARE_ACTIVITY_RESULT:
                Trace.d(TAG, "onActivityResult - 1000 case !!!!!");
                onUnsubscribe();
                break;

        }
    }

    /**
     * On the main thread, shows the browse spinner and clears the item list. On a worker, browses
     * the camera and rewrites the database. Back on the main thread, unlocks the UI, sets the
     * gallery query and shows a connected toast.
     */
    private class DoBrowse extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            isInitializing = true;
            showDialog(2009);
            itemCollection.clear();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Trace.d(TAG, "DISPLAY_BROWSE_RESULT in r");
            // Without action 41 no browse happens, and itemDBInsert then only clears the table and
            // inserts nothing.
            if(deviceController.getAction(41) != null) new BrowseManager( deviceController.getAction(41) ).doBrowse();
            itemDBInsert();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	try {
	            // The flag is cleared before the menu rebuild so the copy and overflow items are
	            // enabled.
	            isInitializing = false;

	            invalidateOptionsMenu();
	            // Setting the query makes the gallery load the freshly written rows; its
	            // completion can open the last shot.
	            mGallery.setQuery(getQuery());
	            Toast mToast = Toast.makeText(getApplicationContext(), R.string.ml_connected, Toast.LENGTH_SHORT);
	            View vToast = mToast.getView();
	            // A text toast the system draws has no view to style.
	            if( vToast != null ) {
	            vToast.setBackgroundResource(R.drawable.manager_toast_frame);
	            // At density 2.0 the padding is 36 px left and right and 18 px top and bottom, and
	            // the text height is 80 px.
	            vToast.setPadding((int)(18*den), (int)(9*den), (int)(18*den), (int)(9*den));
	            TextView tvToast = (TextView)vToast.findViewById(android.R.id.message);
	            if( tvToast != null ) {
	            	tvToast.setHeight( (int)(40*den) );
	            	tvToast.setGravity(Gravity.CENTER);
	            	tvToast.setTypeface(Typeface.SANS_SERIF);
	            	tvToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	            	tvToast.setTextColor(getResources().getColor(R.color.color_app_000000));
	            }
	            }

	            mToast.show();

	            try {
	            	// The spinner may already be gone, and then dismissDialog throws
	            	// IllegalArgumentException, which is caught here.
	            	dismissDialog(2009);
	            } catch(IllegalArgumentException e) {
	            	e.printStackTrace();
	            }

				/* Show the notice unless it has been checked */
	            if(!mConfigurationManager.isCheckedStatusOfNotice()) showDialog(1012);
        	} catch(Exception e) {
        		// Any failure while styling or showing is logged so that super.onPostExecute still
        		// runs.
        		e.printStackTrace();
        	}
            super.onPostExecute(result);
        }

        /**
         * Runs after onClose cancels the task, closing the browse spinner in place of
         * onPostExecute.
         */
        @Override
        protected void onCancelled() {
            try {
            	dismissDialog(2009);
            } catch( IllegalArgumentException e ) {
            	e.printStackTrace();
            }
            super.onCancelled();
        }
    }

    /**
     * Lists the apps that accept the share intent, each row showing the app's label and icon
     * loaded through the package manager; rows are reused through convertView.
     */
    class AppAdapter extends ArrayAdapter<ResolveInfo>
    {
        private PackageManager pm = null;

        AppAdapter(PackageManager pm, List<ResolveInfo> apps)
        {
            super(MobileLink.this, R.layout.sharevia_row, apps);
            this.pm = pm;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = newView(parent);
            }
            bindView(position, convertView);
            return (convertView);
        }

        private View newView(ViewGroup parent)
        {
            return (getLayoutInflater().inflate(R.layout.sharevia_row, parent, false));
        }

        private void bindView(int position, View row)
        {
            TextView label = (TextView)row.findViewById(R.id.label);
            if(label!=null)
                label.setText(getItem(position).loadLabel(pm));

            ImageView icon = (ImageView)row.findViewById(R.id.icon);
            if(icon!=null)
                icon.setImageDrawable(getItem(position).loadIcon(pm));
        }
    }


    /**
     * Shows a centered dialog with a grid of activities that accept shareIntnt, sorted by display
     * name. Picking one sends shareIntnt straight to that component and closes the dialog.
     * shareIntnt must be built before this runs.
     */
    public void show_custom_chooser()
    {
        final Dialog dialog = new Dialog(MobileLink.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(WMLP);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.sharevia_dialog);
        dialog.setCancelable(true);
        lv = (GridView) dialog.findViewById(R.id.share_via_gridview);

        int height = (int) getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height);


        // Phones in portrait and all tablets get the fixed height from the dimension resource;
        // phones in any other rotation keep the layout's own size.
        if(isTablet(getApplicationContext()) == false)
        {

            Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // getOrientation returns the display rotation, so only rotation 0 counts as portrait
            // here.
            orientation = d.getOrientation();

            if(orientation == SCREEN_PORTRAIT)
            {
                LinearLayout.LayoutParams new_lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,height);
                lv.setLayoutParams(new_lparams);
            }
        }
        else
        {
            LinearLayout.LayoutParams new_lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,height);
            lv.setLayoutParams(new_lparams);
        }

        final PackageManager pm = getPackageManager();
        if (pm != null)
        {
            List<ResolveInfo> launchables=pm.queryIntentActivities(shareIntnt, 0);
            Collections.sort(launchables,new ResolveInfo.DisplayNameComparator(pm));
            adapter=new AppAdapter(pm, launchables);
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    ResolveInfo launchable = adapter.getItem(position);
                    ActivityInfo activity=launchable.activityInfo;
                    ComponentName name=new ComponentName(activity.applicationInfo.packageName,activity.name);
                    // Setting the component sends the intent to the chosen app alone, without the
                    // system chooser.
                    shareIntnt.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntnt.setComponent(name);
                    startActivity(shareIntnt);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Resizes the share grid on rotation for phones: full size in landscape, the fixed height in
     * portrait. Tablets keep what show_custom_chooser set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) && !isTablet(getApplicationContext()))
        {
            if(lv != null)
            {
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lv.setLayoutParams(lparams);
            }
        }
        else if((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) && !isTablet(getApplicationContext()))
        {
            if(lv != null)
            {
                int height = (int) getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height);
                LinearLayout.LayoutParams new_lparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,height);
                lv.setLayoutParams(new_lparams);
            }
        }
    }

    /**
     * The masked screen size is compared numerically, so LARGE and XLARGE both count as tablets.
     */
    private boolean isTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Sets netDisconnectDialog before the empty-list return, so even an empty share turns on the
     * disconnect dialog. The intent is built on the UI thread. Several files go out as content
     * URIs made by Utils, and a single file as its stored URI, both typed image/jpeg.
     */
    private void shareToInternet(final boolean unSubscribe) {
       netDisconnectDialog = true;

        if (mShareList.isEmpty()) return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!CMService.IS_WIFI_DIRECT_CONNECTED) {
                        // On the non-Wi-Fi-Direct path the UI thread pauses 250 ms before building
                        // the intent.
                        Thread.sleep(250);
                    }
                } catch (InterruptedException e) {
                    Trace.d(TAG, "==> Sleep Failed");
                    e.printStackTrace();
                }
                if (mShareList.size() > 1) {
                    shareIntnt = new Intent();
                    shareIntnt.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> copiedList = new ArrayList<Uri>();

                    for (Uri ShareUri : mShareList) {
                        String path = ShareUri.getPath();
                        Uri file_path = Utils.fileSharingUsingContentProvider(MobileLink.this, path);
                        copiedList.add(file_path);
                    }
                    shareIntnt.putParcelableArrayListExtra(Intent.EXTRA_STREAM, copiedList);
                    Trace.d(TAG, "==> Sharing multiple files");
                } else {
                    shareIntnt = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntnt.putExtra(Intent.EXTRA_STREAM, mShareList.get(0));
                    Trace.d(TAG, "==> Sharing Single file");
                }
                shareIntnt.setType("image/jpeg");
                Trace.d(TAG, "==> shareToInternet , isSoftApMode : " + unSubscribe);
                // unSubscribe is true when the link is not Wi-Fi Direct. The flag is set before
                // the connection is cancelled, so the receiver ignores the disconnect that
                // follows.
                if (unSubscribe) {
                    isImageShareIntentCall = true;
                    show_custom_chooser();
                    CMService.getInstance().connectCanceled();
                    BTService.getInstance().isFromMl = true;
                } else {
                    show_custom_chooser();
                }
                // The intent keeps its own references, so clearing the list leaves it intact and
                // the next share starts empty.
                mShareList.clear();
            }
        });
    }

    /**
     * Ends any running copy and browse, disconnects from the camera, tells CMService through
     * beforefinish(0), and finishes; the finishSafe path runs only when bCloseByFinishSafe is set.
     */
    protected void onClose() {
        Trace.d(TAG, "start onClose()");
        mGallery.copyTaskEndSafe();
        // cancel(true) may interrupt the worker; onCancelled then closes the browse spinner.
        if (BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING) {
            BrowseTask.cancel(true);
        }
        upnpController.disconnect();
        CMService.getInstance().beforefinish(0);
        if(bCloseByFinishSafe) {
            CMService.getInstance().beforefinish(2);
            CMService.getInstance().finishSafe();
        }
        finish();
    }

    /**
     * Public way in for the handlers, the receiver and the dialogs; it only delegates to onClose.
     */
    public void appClose() {
        Trace.d(TAG, "start appClose()");
        onClose();
    }

    /**
     * The device-notify handler doubles as a guard. It is cleared before the task starts, so a
     * second call while unsubscribing only logs, and only onCreate installs it again.
     */
    private void onUnsubscribe() {
        if( upnpController.getDeviceNotifyEventHandler() != null ) {
            upnpController.setDeviceNotifyEventHandler(null);
            // getConnectedDevice is read on the main thread; the unsubscribe itself runs on the
            // task's worker.
            new UnsubscribeTask().execute(upnpController.getConnectedDevice());
        } else {
            Trace.d(TAG, "already calling the onUnsubscribe!!!");
        }
    }


    public String getLastShotURL() {
        return mLastShotURL;
    }

    public void setLastShotURL( String url ) {
        mLastShotURL = url;
    }

    public boolean isImageViewMode() {
        return mImageViewMode;
    }

    public void setIsImageViewMode( boolean mode ) {
        mImageViewMode = mode;
    }

    /**
     * Each finished query checks for a waiting last shot, so the viewer opens once the rows are
     * loaded.
     */
    @Override
    public void onQueryCompleted() {
        if (isImageViewMode()) {
            showLastShotURL();
        }
    }

    /**
     * Looks up the row whose title is the base name of the last-shot URL, asks the gallery for its
     * group and child positions, and opens the viewer there. A null or empty name returns at once.
     */
    private void showLastShotURL() {
        String title = PUtils.getBaseName( getLastShotURL() );
        if( title == null || title.equals("") ) return;

        DatabaseMedia m = DatabaseManager.getForCameraMedia( this, null, title );
        int[] positions = mGallery.getMediaPositions(m);
        // Cleared before the state change so later query completions do not open the viewer again.
        setLastShotURL("");
        mGallery.setState(State.IMAGE_VIEWER, positions[0], positions[1]);
    }

    /**
     * Stores the caller's list itself, so shareToInternet later clears that same list.
     */
    public void setShareList(ArrayList<Uri> uri) {
        mShareList = uri;
    }
    /**
     * Set in onCreate before any toast is styled with it.
     */
    private float den = 0;
    /**
     * Read by the share menu right after updateDownloadList, and set back to true when it was
     * false.
     */
    public boolean isAllDownloaded = true;

    /**
     * Unsubscribes from the given device on a worker thread while still connected; a null device
     * does nothing.
     */
    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

        private String prefixAgent = "SEC_RVF_ML_";

        @Override
        protected Void doInBackground(Device... params) {
            Trace.d(TAG, "start UnsubscribeTask.doInBackground() isConnected : " +  (upnpController).isConnected());
            Trace.d(TAG, "start UnsubscribeTask.doInBackground() params : " + (params[0] != null ? params[0] : "null"));

            if( params[0] != null ) {
                if( ! prefixAgent.equals("SEC_RVF_") &&  upnpController != null && upnpController.isConnected()  ) {
                    Trace.d(TAG, "unsubscribing.............. ");
                    (upnpController).unsubscribe(params[0]);
                } else {
                    Trace.d(TAG, "not unsubscribing........... ");

                    // On the path that does not unsubscribe, pending message 200 is removed from
                    // handler.
                    handler.removeMessages(200);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");
            super.onPostExecute(result);
        }
    }

    /**
     * Waits 100 ms off the main thread, then hides the header menu if it is still visible, so the
     * touch that started it is handed on before the menu disappears.
     */
    private class HideTopMenu extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(ml_home_header_top_menu.getVisibility() == View.VISIBLE) {
                ml_home_header_top_menu.setVisibility(View.GONE);

            }
        }
    }

    /**
     * In the list or the viewer, any touch while the header menu is visible restarts the delayed
     * hide; the touch is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mGallery.getState() == State.IMAGE_VIEWER || mGallery.getState() == State.NORMAL) {
            if (ml_home_header_top_menu.getVisibility() == View.VISIBLE) {
                if (hideTopMenuAsyncTask != null) {
                    // Only a running task is cancelled; a finished one is simply replaced.
                    if (hideTopMenuAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        hideTopMenuAsyncTask.cancel(true);
                    }
                }
                hideTopMenuAsyncTask = new HideTopMenu();
                hideTopMenuAsyncTask.execute();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
