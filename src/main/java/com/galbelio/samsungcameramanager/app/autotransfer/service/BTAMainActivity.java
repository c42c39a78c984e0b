/*
 * Shows the camera's auto-transferred media in the Quick Transfer folder as a gallery, and lets
 * the user select items, download them and share them. onCreate calls createContent, which wires
 * the GalleryFragment to the query from getQuery and registers mBroadcastReceiver; onResume and
 * onPause send matching execute and dismiss "as-select" commands over BTService while the link is
 * up. Menu taps move the gallery from NORMAL into MULTI_SELECT, then call download(mIsShared),
 * which marks mDownloadStatus Issued. Broadcasts then move that status to Running or Stopped,
 * report camera error codes, and hand back downloaded URIs. When mIsShared is set, ShareRunnable
 * passes those URIs to the system chooser or to show_custom_chooser. The fields mDownloadStatus,
 * mIsShared, multiSelectFromCopyToDeviceButton, isImageShareIntentCall and shareIntnt carry the
 * state between these callbacks.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.service;

import android.app.ActionBar;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.controller.badge.DIBadgeManager;
import com.galbelio.samsungcameramanager.app.autotransfer.util.FileUtil;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.dialog.CustomDialogFilterAsMenu;
import com.galbelio.samsungcameramanager.dialog.FilterAsMenu;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment;
import com.galbelio.samsungcameramanager.gallery.GalleryFragment.State;
import com.galbelio.samsungcameramanager.provider.DatabaseMedia;
import com.galbelio.samsungcameramanager.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own MediaScannerConnection listener, so each file scanned through
 * mediaScannerConnectionScanFile comes back to onScanCompleted and is handed to the gallery.
 */
public class BTAMainActivity extends BaseGalleryActivity implements android.view.View.OnClickListener, MediaScannerConnection.OnScanCompletedListener
{

    public static class FragmentId
    {
        public static final int SERVICE_LAUNCHER = 0;
        public static final int MOBILE_LINK = 1;
        public static final int REMOTE_VIEW_FINDER = 2;
        public static final int AUTO_TRANSFER = 3;

    }

    private final static String TAG = BTAMainActivity.class.getSimpleName();

    /**
     * True only when MULTI_SELECT was entered from the download button in NORMAL. In that mode
     * onPrepareOptionsMenu shows Done and hides Download and Share; when false it does the
     * opposite. A long click and the Done item both reset it to false.
     */
    private boolean multiSelectFromCopyToDeviceButton = false;

    /**
     * Set while the system share chooser started by ShareRunnable is open. While it is true,
     * mBroadcastReceiver ignores every action, including BT-disconnect and gallery updates.
     * onActivityResult clears it when the chooser returns with SHARE_ACTIVITY_RESULT.
     */
    private boolean isImageShareIntentCall = false;

    /**
     * Request code for the share chooser; onActivityResult matches it to clear
     * isImageShareIntentCall.
     */
    private int SHARE_ACTIVITY_RESULT = 1000;

    public AppShareAdapter mShareAdapter = null;
    /**
     * Built fresh by each ShareRunnable run and then read by show_custom_chooser. A click in the
     * custom chooser adds a category, flags and an explicit component to this same object before
     * starting it.
     */
    public Intent shareIntnt = null;
    /**
     * Grid of the custom share dialog. It is kept as a field so that onConfigurationChanged can
     * resize it after a rotation; it stays null until the dialog has been built once.
     */
    private GridView lv;
    private TextView mDescription = null;
    private LinearLayout description_area = null;
    private LinearLayout selectall_area = null;
    private CheckBox cb_selectall = null;
    private DIBadgeManager mDIBadgeManager = DIBadgeManager.getInstance();
    private int orientation;
    /**
     * Compared with Display.getOrientation(), which returns the display rotation, so 0 means the
     * natural rotation rather than a portrait configuration.
     */
    private int SCREEN_PORTRAIT = 0;
    /**
     * Set when Share is tapped in MULTI_SELECT or IMAGE_VIEWER and passed on to download. The
     * download-succeeded broadcast reads it to decide whether to share the returned URIs, then
     * always clears it.
     */
    private boolean mIsShared = false;
    private CustomDialogFilterAsMenu mCustomDialogFilterAsMenu = null;
    ArrayList<FilterAsMenu> mFilterAsMenu = null;

    /**
     * Constant for action
     */
    public static final String ACTION_UPDATE_GALLERY = "btautotransfer_update_gellery";

    public static final String ACTION_SHOW_STATUSBAR = "btautotransfer_show_statusbar";

    public static final String ACTION_BT_SERVICE_DISCONNECTED = "btautotransfer_bt_service_disconnected";

    public static final String ACTION_UPDATE_OPTION_MENU = "btautotransfer_update_option_menu";

    /**
     * Constant for Response from Camera
     */
    public static final int COMMAND_RESPONSE_DESCRIPTION_SUCCESS_NUMBER = 100;

    public static final int COMMAND_RESPONSE_DESCRIPTION_BAD_JSON_FORMAT_ERROR_NUMBER = 101;

    public static final int COMMAND_RESPONSE_DESCRIPTION_WRONG_COMMAND_ERROR_NUMBER = 102;

    public static final int COMMAND_RESPONSE_DESCRIPTION_FAIL_NORMAL_ERROR_NUMBER = 103;

    public static final int COMMAND_RESPONSE_DESCRIPTION_ALREADY_EXECUTED_ERROR_NUMBER = 105;

    public static final int COMMAND_RESPONSE_DESCRIPTION_UNKNOWN_ERROR_NUMBER = 200;

    public static final int COMMAND_RESPONSE_DESCRIPTION_BATTERY_LOW_NUMBER = 201;

    public static final int COMMAND_RESPONSE_DESCRIPTION_LENS_LOCK_NUMBER = 202;

    public static final int COMMAND_RESPONSE_DESCRIPTION_LENS_DETACH_NUMBER = 203;

    public static final int COMMAND_RESPONSE_DESCRIPTION_CARD_LOCK_NUMBER = 204;

    public static final int COMMAND_RESPONSE_DESCRIPTION_3D_LENS_NUMBER = 205;

    public static final int COMMAND_RESPONSE_DESCRIPTION_FILE_SAVING_NUMBER = 206;

    public static final int COMMAND_RESPONSE_DESCRIPTION_EVF_ERROR_NUMBER = 207;

    public static final int COMMAND_RESPONSE_DESCRIPTION_NO_CARD_ERROR_NUMBER = 208;

    public static final int COMMAND_RESPONSE_DESCRIPTION_NO_PHOTO_ERROR_NUMBER = 209;

    public static final int COMMAND_RESPONSE_DESCRIPTION_HDMI_ERROR_NUMBER = 210;

    public static final int COMMAND_RESPONSE_DESCRIPTION_USB_ERROR_NUMBER = 211;

    public static final int COMMAND_RESPONSE_DESCRIPTION_MOVIE_ERROR_NUMBER = 212;

    public static final int COMMAND_RESPONSE_DESCRIPTION_MEMORY_FULL_NUMBER = 213;

    public static final int COMMAND_RESPONSE_DESCRIPTION_LENS_CHECK = 214;

    public static final int COMMAND_RESPONSE_DESCRIPTION_MOVIE_PLAY_ERROR_NUMBER = 215;

    public static final int COMMAND_RESPONSE_DESCRIPTION_DCF_FULL_ERROR_NUMBER = 216;

    public static final int COMMAND_RESPONSE_DESCRIPTION_AF_FAIL_ERROR_NUMBER = 217;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A fresh Bundle is created when none was restored, so the put below never runs on null.
        if (savedInstanceState == null)
        {
            savedInstanceState = new Bundle();
        }
        // The key is written before super.onCreate, so the base activity already receives it in
        // the bundle it is given.
        savedInstanceState.putInt("app", 9);
        super.onCreate(savedInstanceState);

        createContent();
    }

    @Override
    protected void onResume()
    {
        // The badge count is cleared on every return to the screen, and cleared again in
        // onDestroy.
        mDIBadgeManager.onBadgeCountReset(this);
        super.onResume();

        if (BTService.getInstance() != null)
        {
            if (BTService.IS_BT_SAP_CONNECTED)
            {
                Trace.d(TAG, "Enter into QT activity. onResume - execute, as-select");
                // Tells the camera the screen is active. onPause sends the matching "dismiss" for
                // the same target, so every resume while connected is paired with a dismiss on
                // pause.
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "as-select");
            }
            else
            {
                Trace.d(TAG, "Enter into QT activity. onResume - Can't send the Msg ( SAP disconnected )");
            }
        }
        else
        {
            // Without a BTService instance no camera link exists, so the screen closes instead of
            // showing a gallery that could not be updated.
            finish();
            Trace.d(TAG, "Enter into QT activity. onResume - Can't send the Msg ( BTService is null )");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (BTService.getInstance() != null)
        {
            if (BTService.IS_BT_SAP_CONNECTED)
            {
                Trace.d(TAG, "Quit QT activity. onPause - dismiss, as-select");
                // Sent after super.onPause, and only while SAP is connected; if the link dropped
                // in between, the camera gets no dismiss.
                BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "as-select");
            }
            else
            {
                Trace.d(TAG, "Quit QT activity. onPause - Can't send the Msg ( SAP disconnected )");
            }
        }
        else
        {
            Trace.d(TAG, "Quit QT activity. onPause - Can't send the Msg ( BTService is null )");
        }

    }

    /**************************************************************************
     * Longclick on item
     */
    @Override
    public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
        // Multi-select entered by long click counts as a selection for Download and Share, so the
        // Done item stays hidden.
        multiSelectFromCopyToDeviceButton = false;
        return super.onItemLongClick(view, groupPosition, childPosition);
    }

    /**************************************************************************
     * Shows, hides and enables the menu items for the current gallery state
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        int flag;
        // Menu items are shown, hidden and enabled from the gallery state. Any other state leaves
        // the menu as the base class prepared it.
        switch (mGallery.getState()) {
            case NORMAL:
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.getItemId() == R.id.menu_download) {
                        if (item.isVisible() == false) {
                            item.setVisible(true);
                        }
                        // Enabled only when no download is Issued or Running and the gallery has
                        // at least one child. For example, an empty folder disables Download even
                        // when nothing is transferring.
                        item.setEnabled(((mDownloadStatus != DownloadStatus.Running) && (mDownloadStatus != DownloadStatus.Issued) && (mGallery.getChildTotalCount() > 0)));
                    } else if (item.getItemId() == R.id.menu_3dots) {
                        item.setVisible(true);
                        item.setEnabled(((mDownloadStatus != DownloadStatus.Running) && (mDownloadStatus != DownloadStatus.Issued) && (mGallery.getChildTotalCount() > 0)));
                    } else if (item.isVisible() == true) {
                        item.setVisible(false);
                    }
                }
                // The home-as-up flag serves as the marker that the action bar is already in
                // normal layout. Title, up arrow and select-all area are reset only when the flag
                // is clear, that is, when coming back from multi-select.
                flag = mActionBar.getDisplayOptions();
                if ((flag & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                    selectall_area.setVisibility(View.GONE);
                    mActionBar.setTitle(R.string.auto_transfer);
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                }
                break;
            case MULTI_SELECT:
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // In multi-select, Download and Share on one side and Done on the other are
                    // exclusive, chosen by multiSelectFromCopyToDeviceButton. All other items are
                    // hidden.
                    if (item.getItemId() == R.id.menu_download || item.getItemId() == R.id.menu_done || item.getItemId() == R.id.menu_share)
                    {
                        if (item.getItemId() == R.id.menu_download || item.getItemId() == R.id.menu_share) {
                            if (multiSelectFromCopyToDeviceButton == false) {
                                if (item.isVisible() == false) {
                                    item.setVisible(true);
                                    // The final visibility is the download-count test. It is
                                    // computed only while the item is hidden, so an item already
                                    // shown keeps its visibility on later passes.
                                    item.setVisible((mGallery.getTotalDownloadCount() > 0));
                                }
                            } else {
                                if (item.isVisible() == true) {
                                    item.setVisible(false);
                                }
                            }
                        } else {
                            if (multiSelectFromCopyToDeviceButton == true) {
                                if (item.isVisible() == false) {
                                    item.setVisible(true);
                                    item.setVisible((mGallery.getTotalDownloadCount() > 0));
                                }
                            } else {
                                if (item.isVisible() == true) {
                                    item.setVisible(false);
                                }
                            }
                        }
                        // All three items are disabled while a download is Issued or Running,
                        // whichever of them is visible.
                        item.setEnabled((mDownloadStatus != DownloadStatus.Running) && (mDownloadStatus != DownloadStatus.Issued));
                    } else if (item.isVisible() == true) {
                        item.setVisible(false);
                    }
                }
                flag = mActionBar.getDisplayOptions();
                // On entering multi-select the up arrow and title are cleared, and the select-all
                // row is shown with its checkbox synced to the gallery's check-all state.
                if ((flag & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
                    mActionBar.setTitle(null);
                    mActionBar.setDisplayShowTitleEnabled(true);
                    mActionBar.setDisplayHomeAsUpEnabled(false);
                    selectall_area.setVisibility(View.VISIBLE);
                    cb_selectall.setChecked(mGallery.getCheckAll());
                }
                break;
            case IMAGE_VIEWER:
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // In the image viewer only Download and Share can appear, and only when
                    // getTotalDownloadCount is above zero; they are enabled once no download is in
                    // flight.
                    if (item.getItemId() == R.id.menu_download || item.getItemId() == R.id.menu_share) {
                        if (item.isVisible() == false) {
                            item.setVisible((mGallery.getTotalDownloadCount() > 0));
                        }
                        item.setEnabled((mDownloadStatus != DownloadStatus.Running) && (mDownloadStatus != DownloadStatus.Issued));
                    } else if (item.isVisible() == true) {
                        item.setVisible(false);
                    }
                }
                flag = mActionBar.getDisplayOptions();
                if ((flag & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                    mActionBar.setTitle(R.string.auto_transfer);
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    selectall_area.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returning true keeps the menu displayed after these changes.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**************************************************************************
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // The activity is registered as being destroyed with ActivityStack before the base back
        // handling finishes it.
        ActivityStack.getInstance().regOnDestroyState(this);

        super.onBackPressed();
    }

    /**************************************************************************
     * onOptionsItemSelected, handles download, share, done and filter menu items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Trace.d(TAG, "start "+"onOptionsItemSelected()");

        // Download, and share outside NORMAL, break out of this switch into the Wi-Fi and state
        // steps below. Share in NORMAL, Done, 3-dots and all other items return early and skip
        // those steps.
        switch (item.getItemId())
        {
            case R.id.menu_download:
                break;

            case R.id.menu_share:
                Trace.e(TAG, "Menu share pressed");

                switch (mGallery.getState())
                {
                    case NORMAL:
                        // Share in NORMAL only opens selection and leaves
                        // multiSelectFromCopyToDeviceButton as it is, so Download and Share stay
                        // the visible actions; a second Share tap then downloads with sharing.
                        mGallery.setState(State.MULTI_SELECT);

                        invalidateOptionsMenu();
                        return super.onOptionsItemSelected(item);
                    case MULTI_SELECT:
                    case IMAGE_VIEWER:
                        Trace.e(TAG, "Download started");
                        // Falls through to the Wi-Fi and state steps below, where download(true)
                        // is called for the current selection or viewed item.
                        mIsShared = true;
                        break;
                    default:
                        break;
                }

                break;

            case R.id.menu_done:
                multiSelectFromCopyToDeviceButton = false;
                // Done is shown only for selection started from the download button, so here
                // mIsShared normally is false and the files are only copied.
                download(mIsShared);
                return super.onOptionsItemSelected(item);

            case R.id.menu_3dots:
                showDialog(40);
                return super.onOptionsItemSelected(item);
            default:

                return super.onOptionsItemSelected(item);
        }

        // Turn on Wi-Fi for the transfer
        if (BTService.IS_BT_SAP_CONNECTED && !CMService.getInstance().mWifiManager.isWifiEnabled())
        {
            Trace.d(TAG, "BTAMainActivity, onOptionsItemSelected, select download icon!!!!");
            CMService.getInstance().mWifiManager.setWifiEnabled(true);
            Trace.d(TAG, "BTAMainActivity, onOptionsItemSelected, setWifiEnabled(true)" + CMService.getInstance().mWifiManager.isWifiEnabled());
        }

        // For example, Download tapped in NORMAL enters MULTI_SELECT with the flag set, so the
        // menu then shows Done. Done calls download directly, while Download or Share in
        // MULTI_SELECT or IMAGE_VIEWER download here.
        switch (mGallery.getState())
        {
            case NORMAL:
                mGallery.setState(State.MULTI_SELECT);
                multiSelectFromCopyToDeviceButton = true;
                invalidateOptionsMenu();
                break;
            case MULTI_SELECT:
            case IMAGE_VIEWER:
                download(mIsShared);

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**************************************************************************
     * download, starts downloading the selected items
     */
    private void download(boolean isShared) {

        // Issued is set before the gallery starts, so the menu disables its actions at once.
        // Broadcasts later move the status to Running or Stopped, or a camera response resets
        // Issued to Stopped.
        mDownloadStatus = DownloadStatus.Issued;
        Trace.d(TAG, "==> mDownloadStatus is changed: "+mDownloadStatus);
        mGallery.download(isShared);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is closed: the screen listens to its broadcasts again.
        if (requestCode == SHARE_ACTIVITY_RESULT) {
            isImageShareIntentCall = false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;

        // Keys that keyDown does not consume go to the default Activity handling.
        isProcessed = keyDown(keyCode, event);

        return isProcessed == true ? isProcessed : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isProcessed = false;

        // Only BACK is passed to keyUp. When it is consumed, for example by leaving selection, the
        // menu is rebuilt for the new gallery state.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            isProcessed = keyUp(keyCode, event);

        if(isProcessed)
            BTAMainActivity.this.invalidateOptionsMenu();

        return isProcessed == true ? isProcessed : super.onKeyUp(keyCode, event);
    }

    /**************************************************************************
     * Builds the gallery query for the files in the Quick Transfer folder
     */
    @Override
    protected GalleryFragment.Query getQuery() {

        // Fetching Device ID
        if (getConnectedDeviceUid().length() > 0 )
        {
            Trace.d(TAG, "Fetched Device Info");
        }
        String subDir = "Quick Transfer";
        // Bound as the first selection argument of both the group and the child query, so every
        // row shown comes from this Quick Transfer folder.
        String mediaFolder = "%DCIM/Camera/Samsung Camera Manager/" + subDir + "%";

        return new GalleryFragment.Query()
        {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo()
            {
                Uri uri = MediaStore.Files.getContentUri("external");

                String[] projection = Utils.getMediaGroupQueryProjection();

                StringBuilder selection = new StringBuilder(Utils.getLocalMediaQuerySelection());

                // Preference value 1 groups by the date taken; any other value, including the
                // default 0, groups by media type.
                boolean isDateSorted = (CMSharedPreferenceUtil.getInteger(BTAMainActivity.this, "GalleryFilterAs", 0) == 1) ? true : false;

                if (isDateSorted)
                {
                    // The resolver wraps the selection in parentheses, so appending ") GROUP BY
                    // (column" yields "(selection) GROUP BY (column)" and adds grouping through a
                    // plain selection string.
                    selection.append(") GROUP BY (");
                    selection.append("datetaken_string");
                }
                else //by default
                {
                    selection.append(") GROUP BY (");
                    selection.append("media_type");
                }

                String[] selectionArgs = { mediaFolder };

                // With type grouping the order stays null, leaving the group order to the
                // provider; date groups are listed newest first.
                String orderBy = null;

                if (isDateSorted == true)
                {
                    orderBy = "datetaken_string DESC";
                }

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {

                // The group's date string is read on both paths but bound as an argument only in
                // date mode.
                String dateTakenString = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));

                Uri uri = MediaStore.Files.getContentUri("external");

                // The computed column turns datetaken from milliseconds into a local YYYY-MM-DD
                // string. For example, 86,400,000 ms becomes 86,400 seconds before SQLite formats
                // it, matching the value the group row carries.
                String[] projection = { "_id", "title", "_data", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string", "media_type",
                        "orientation" };

                StringBuilder selection = new StringBuilder(Utils.getLocalMediaQuerySelection());

                boolean isDateSorted = (CMSharedPreferenceUtil.getInteger(BTAMainActivity.this, "GalleryFilterAs", 0) == 1) ? true : false;

                // The children are limited to the group's day. The arguments below must keep the
                // folder first and the date second, to match the placeholder order.
                if (isDateSorted)
                {
                    selection.append(" AND ");
                    selection.append("datetaken_string");
                    selection.append("=?");
                }

                String orderBy = null;
                String[] selectionArgs = null;

                if (isDateSorted)
                {
                    orderBy = "datetaken DESC";
                    selectionArgs = new String[] { mediaFolder, dateTakenString };
                }
                else
                {
                    // The children are limited to the group's media type and listed by descending
                    // _id, so the most recently inserted come first.
                    orderBy = "_id DESC";
                    // grouped by media type: the group's own type only
                    selection.append(" AND media_type=?");
                    selectionArgs = new String[] { mediaFolder, groupCursor.getString(groupCursor.getColumnIndex("media_type")) };
                }

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy);
            }

        };
    }

    private void createContent()
    {
        // The layout must be set before the fragment can be found. The gallery gets its cache dirs
        // and listeners before its query is set.
        setContentView(R.layout.activity_status_type_button);
        mGallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery);
        mGallery.setDiskCacheDir("thumbnail", "viewer");
        mGallery.setOnItemClickListener(this);
        mGallery.setOnItemLongClickListener(this);
        mGallery.setQuery(getQuery());
        mActionBar.setTitle(R.string.auto_transfer);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.show();

        mDescription = (TextView) findViewById(android.R.id.text1);
        // The not-connected text is set but the area holding it starts hidden.
        mDescription.setText(R.string.not_connected);
        description_area = (LinearLayout) findViewById(R.id.description_area);
        description_area.setVisibility(View.GONE);

        cb_selectall = (CheckBox) findViewById(R.id.cb_selectall);
        cb_selectall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v instanceof CheckBox)
                {
                    CheckBox cb = (CheckBox) v;
                    // Tapping select-all pushes its new checked state to the gallery.
                    // onPrepareOptionsMenu syncs the box back from getCheckAll when multi-select
                    // opens.
                    mGallery.setCheckAll(cb.isChecked());
                }
            }
        });

        selectall_area = (LinearLayout) findViewById(R.id.selectallarea);
        selectall_area.setVisibility(View.GONE);
        // The receiver is registered before the memory check. If finish() runs, onDestroy still
        // unregisters it.
        initIntentFilter();
        if(FileUtil.isMemoryFull()){
            // When storage is full the screen shows a toast and closes right after setup, before
            // any transfer can start.
            Toast.makeText(this, R.string.insufficient_memory,Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver registered in createContent, then clears the badge count once
        // more.
        unregisterReceiver(mBroadcastReceiver);
        mDIBadgeManager.onBadgeCountReset(this);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // While the share chooser is open every broadcast is dropped, not queued, so gallery
            // updates and disconnects sent in that window are lost to this screen.
            if (! isImageShareIntentCall)
            {
                if (ACTION_SHOW_STATUSBAR.equals(action))
                {
                    showStatusBar();
                }
                else if (ACTION_UPDATE_GALLERY.equals(action))
                {
                    String file_name = intent.getStringExtra("file_name");
                    DatabaseMedia media = (DatabaseMedia) intent.getSerializableExtra("media");

                    // The file is rescanned and its cache marked dirty. When the gallery then has
                    // no children, selection or viewing ends and the state returns to NORMAL.
                    if (file_name != null)
                        updateMediaContent(file_name);
                    if(media != null)
                        mGallery.CheckDirtyMedia(media);
                    if (mGallery.getChildTotalCount() == 0)
                    {
                        mGallery.setState(State.NORMAL);
                    }
                }
                else if (ACTION_BT_SERVICE_DISCONNECTED.equals(action))
                {
                    // On a BT service disconnect the screen closes and records its destroy state
                    // in ActivityStack.
                    finish();
                    ActivityStack.getInstance().regOnDestroyState(BTAMainActivity.this);
                }
                else if ("com.galbelio.samsungcameramanager.intent.FROM_CM".equals(action))
                {
                    String extraInfo = intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
                    if (extraInfo != null && extraInfo.equals("com.galbelio.samsungcameramanager.extravalue.COMMAND_RESPONSE_RCODE"))
                    {
                        // A missing code reads as -1 and, like 0, shows no dialog. A response that
                        // arrives while a download is Issued ends the issuing, so the menu is
                        // re-enabled even on error.
                        int rCode = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
                        if (rCode > 0)
                        {
                            showErrorDialog(rCode);
                        }

                        if (mDownloadStatus == DownloadStatus.Issued)
                        {
                            mDownloadStatus = DownloadStatus.Stopped;
                            BTAMainActivity.this.invalidateOptionsMenu();
                        }
                    }
                }

                else if (ACTION_UPDATE_OPTION_MENU.equals(action))
                {
                    boolean optionMenuStatus = intent.getBooleanExtra("optionMenuStatus", false);

                    // False means a transfer is Running, which disables the menu. True means it
                    // stopped; in the image viewer the re-enable waits for the timer.
                    if (optionMenuStatus)
                    {
                        if (mGallery != null && mGallery.getState() == State.IMAGE_VIEWER)
                        {
                            // With a 3000 ms span and 2500 ms interval the tick does nothing, and
                            // onFinish sets Stopped and refreshes the menu about 3 seconds later.
                            new CountDownTimer(3000, 2500)
                            {
                                @Override
                                public void onTick(long milliSecs)
                                {
                                }

                                @Override
                                public void onFinish()
                                {
                                    mDownloadStatus = DownloadStatus.Stopped;
                                    BTAMainActivity.this.invalidateOptionsMenu();
                                }
                            }.start();
                        }
                        else
                        {
                            mDownloadStatus = DownloadStatus.Stopped;
                            BTAMainActivity.this.invalidateOptionsMenu();
                        }
                    }
                    else
                    {
                        mDownloadStatus = DownloadStatus.Running;
                        BTAMainActivity.this.invalidateOptionsMenu();
                    }
                    Trace.d(TAG, "==> mDownloadStatus is changed: "+mDownloadStatus);
                }
                else if ("btautotransfer_dismiss_download_succeeded".equals(action))
                {
                    if (mIsShared)
                    {
                        ArrayList<Uri> downloadedList = intent.getParcelableArrayListExtra("btautotransfer_dismiss_download_succeeded_obj");
                        if (downloadedList != null)
                        {
                            Trace.d(TAG, "==> downloadedList.size(): " + downloadedList.size());
                            // Soft AP mode is chosen when Wi-Fi Direct is not connected; this
                            // picks between the system chooser and the custom one.
                            shareToInternet(!CMService.IS_WIFI_DIRECT_CONNECTED, downloadedList);
                        }
                    }
                    // Cleared after every download-succeeded broadcast, so a later plain download
                    // does not share.
                    mIsShared = false;
                }

                else if ("btautotransfer_update_bthandler".equals(action))
                {
                    Trace.d(TAG, "===>>> Is share via: " + mIsShared);
                }
            }
        }

    };

    public String getConnectedDeviceUid()
    {
        // An empty string is returned when no SAP device is known, so callers can test the length
        // without a null check.
        String deviceUid = "";

        if (BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo() != null)
        {
            BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
            deviceUid = device.getAddress();
        }
        return deviceUid;
    }

    private void initIntentFilter()
    {
        IntentFilter intentFiler = new IntentFilter(ACTION_UPDATE_GALLERY);

        intentFiler.addAction(ACTION_SHOW_STATUSBAR);

        intentFiler.addAction(ACTION_BT_SERVICE_DISCONNECTED);

        intentFiler.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");

        intentFiler.addAction(ACTION_UPDATE_OPTION_MENU);

        intentFiler.addAction("btautotransfer_dismiss_download_succeeded");
        intentFiler.addAction("btautotransfer_update_bthandler");
        // From API 33 a receiver registered at runtime must declare whether it is exported; here
        // it is NOT_EXPORTED. Older releases instead require senders to hold
        // CMUtil.PERMISSION_FROM_CM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mBroadcastReceiver, intentFiler, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mBroadcastReceiver, intentFiler, CMUtil.PERMISSION_FROM_CM, null);
        }
    }

    private void shareToInternet(boolean isSoftApMode, ArrayList<Uri> shareFileList)
    {

        // An empty list ends the share step here, so no chooser opens.
        if (!shareFileList.isEmpty())
        {

            // The caller is onReceive, which runs on the main thread, so runOnUiThread runs the
            // share at once rather than queueing it.
            runOnUiThread(new ShareRunnable(shareFileList, isSoftApMode));

        }
    }

    /**
     * Adapter over resolved share targets. Each row shows the label and icon loaded through the
     * PackageManager passed in, and rows are reused via convertView.
     */
    class AppShareAdapter extends ArrayAdapter<ResolveInfo>
    {

        private PackageManager pm = null;

        AppShareAdapter(PackageManager pm, List<ResolveInfo> apps)
        {
            super(BTAMainActivity.this, R.layout.sharevia_row, apps);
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
            TextView label = (TextView) row.findViewById(R.id.label);

            label.setText(getItem(position).loadLabel(pm));

            ImageView icon = (ImageView) row.findViewById(R.id.icon);

            icon.setImageDrawable(getItem(position).loadIcon(pm));
        }
    }

    class ShareRunnable implements Runnable
    {
        ArrayList<Uri> mShareFileList = null;
        boolean mIsSoftAPMode = false;

        public ShareRunnable(ArrayList<Uri> shareFileList, boolean isSoftAPMode)
        {
            // A separate copy of the list is kept, so later changes to the caller's list do not
            // change what is shared.
            mShareFileList = new ArrayList<Uri>(shareFileList);
            mIsSoftAPMode = isSoftAPMode;
        }

        @Override
        public void run()
        {
            // let all image downloaded to storage
            try
            {
                // The 250 ms pause applies only without Wi-Fi Direct, and an interrupt just logs
                // and goes on sharing.
                if (!CMService.IS_WIFI_DIRECT_CONNECTED)
                    Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
                Trace.d(TAG, "==> Sleep Failed");
                e.printStackTrace();
            }

            // For example, three URIs give a SEND_MULTIPLE intent with three content URIs built
            // from their file paths. A single URI is attached to SEND as received, without that
            // conversion.
            if (mShareFileList.size() > 1)
            {
                shareIntnt = new Intent();
                shareIntnt.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> copiedList = new ArrayList<Uri>();
                for (Uri xx : mShareFileList)
                {
                    String path = xx.getPath();
                    Uri x = Utils.fileSharingUsingContentProvider(BTAMainActivity.this, path);
                    copiedList.add(x);
                }
                shareIntnt.putParcelableArrayListExtra(Intent.EXTRA_STREAM, copiedList);
                Trace.d(TAG, "==> Sharing multiple files");
            }
            else
            {
                shareIntnt = new Intent(android.content.Intent.ACTION_SEND);

                shareIntnt.putExtra(Intent.EXTRA_STREAM, mShareFileList.get(0));
                Trace.d(TAG, "==> Sharing Single file");
            }
            // Every share is typed image/jpeg, whatever the media types of the files are.
            shareIntnt.setType("image/jpeg");
            Trace.d(TAG, "==> shareToInternet , isSoftApMode : " + mIsSoftAPMode);
            if (mIsSoftAPMode)
            {
                // The flag goes up before the chooser starts, so broadcasts fired while it is open
                // are ignored until onActivityResult.
                isImageShareIntentCall = true; // handling BT disconnection
                                               // intent sent by AP

               startActivityForResult(Intent.createChooser(shareIntnt, BTAMainActivity.this.getResources().getString(R.string.bt_share_via)),SHARE_ACTIVITY_RESULT,null);
                // After the chooser is launched, the CMService connection is cancelled and
                // BTService is marked with isFromMl.
                CMService.getInstance().connectCanceled();
                BTService.getInstance().isFromMl = true;
            }
            else
            {
                // Without soft AP the app's own grid dialog lists the targets instead of the
                // system chooser.
                BTAMainActivity.this.show_custom_chooser();

            }

        }
    }

    public void show_custom_chooser()
    {
        final Dialog dialog = new Dialog(this);
        int height;
        if(dialog != null)
        {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
            WMLP.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(WMLP);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.sharevia_dialog);
            dialog.setCancelable(true);
            lv = (GridView) dialog.findViewById(R.id.share_via_gridview);
            if(lv != null)
            {
                // The grid takes a fixed pixel height from resources. Phones apply it only in the
                // natural rotation, while tablets always apply it.
                height   = (int)getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height); // dimension in pixels
                if(isTablet(getApplicationContext()) == false)
                {
                    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                    orientation = display.getOrientation();
                    if(orientation == SCREEN_PORTRAIT)
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                        lv.setLayoutParams(params);
                    }
                }
                else
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    lv.setLayoutParams(params);
                }

                PackageManager pm = getPackageManager();
                if(pm != null)
                {
                    // The targets are the activities that resolve the current shareIntnt, sorted
                    // by display name so the grid is ordered alphabetically.
                    List<ResolveInfo> launchables = pm.queryIntentActivities(shareIntnt, 0);
                    Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
                    mShareAdapter = new AppShareAdapter(pm, launchables);
                    lv.setAdapter(mShareAdapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // The chosen target turns the shared intent into an explicit launch in
                            // a new task. The changes stay on shareIntnt until the next
                            // ShareRunnable replaces it.
                            ResolveInfo launchable = mShareAdapter.getItem(position);
                            ActivityInfo activity = launchable.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                            shareIntnt.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shareIntnt.setComponent(name);

                            BTAMainActivity.this.startActivity(shareIntnt);
                            dialog.dismiss();
                        }
                    });
                }

                dialog.show();

            }
        }


    }

    private void showErrorDialog(int rCode)
    {
        Trace.d(TAG, "showErrorDialog r-code: " + rCode);
        // Only code 212 depends on state: it is suppressed while a download is Running.
        if (rCode == COMMAND_RESPONSE_DESCRIPTION_BATTERY_LOW_NUMBER)
        {
            showDialog(21);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_LENS_LOCK_NUMBER)
        {
            showDialog(22);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_LENS_DETACH_NUMBER)
        {
            showDialog(23);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_CARD_LOCK_NUMBER)
        {
            showDialog(24);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_3D_LENS_NUMBER)
        {
            showDialog(25);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_FILE_SAVING_NUMBER)
        {
            showDialog(26);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_EVF_ERROR_NUMBER)
        {
            showDialog(27);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_NO_CARD_ERROR_NUMBER)
        {
            showDialog(28);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_NO_PHOTO_ERROR_NUMBER)
        {
            showDialog(29);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_HDMI_ERROR_NUMBER)
        {
            showDialog(30);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_USB_ERROR_NUMBER)
        {
            showDialog(31);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_MOVIE_ERROR_NUMBER)
        {
            // Movie errors are not shown while a download is running
            if (mDownloadStatus != DownloadStatus.Running)
                showDialog(32);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_MEMORY_FULL_NUMBER)
        {
            showDialog(33);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_LENS_CHECK)
        {
            showDialog(34);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_MOVIE_PLAY_ERROR_NUMBER)
        {
            showDialog(35);
        }
        else if (rCode == COMMAND_RESPONSE_DESCRIPTION_SUCCESS_NUMBER)
        {
            // Success shows no dialog.
            Trace.d(TAG, "r-code 100 means success");
        }
        else
        {
            showDialog(20);
        }
    }

    public void updateMediaContent(String aNewFileName)
    {
        // Scanning runs asynchronously and reports through onScanCompleted, while the cache entry
        // is marked dirty right away.
        mediaScannerConnectionScanFile(aNewFileName);
        mGallery.CheckDirtyCache(aNewFileName);
    }

    public void mediaScannerConnectionScanFile(String aNewFileName)
    {
        try
        {
            String[] paths = { aNewFileName };
            String fileType = Utils.getMimeType(aNewFileName);
            String[] mimeTypes = { fileType };
            // The MIME type is taken from the file name, so the scanner gets it explicitly. Any
            // failure is logged and swallowed, and the dirty mark still follows.
            MediaScannerConnection.scanFile(this, paths, mimeTypes, this);
        }
        catch (Exception e)
        {
            Log.e(TAG, "===>>> jhamela hoise");
            e.printStackTrace();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {

        // Only the first row of the scanned URI is turned into a DatabaseMedia for the gallery. An
        // empty result is skipped, and the cursor is closed whenever it was opened.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                mGallery.setReceivedMedia(DatabaseMedia.builder(cursor));
            }
            cursor.close();

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        int height;
        Context appContext = getApplicationContext();
        // On phones the share grid fills the screen in landscape and goes back to the resource
        // height in portrait. Tablets keep the size set when the dialog opened.
        if(newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE)
        {
            if(isTablet(appContext) == false)
            {
                if(lv != null)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    lv.setLayoutParams(params);
                }
            }
        }
        else if(newConfig.orientation == newConfig.ORIENTATION_PORTRAIT)
        {
            if(isTablet(appContext) == false)
            {

                if(lv != null)
                {

                    height = (int)getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height); // dimension in pixels
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    lv.setLayoutParams(params);
                }
            }
        }

    }
    private boolean isTablet(Context context)
    {
        // The screen counts as a tablet when its size bucket is LARGE or XLARGE; for example a
        // NORMAL bucket (2) is below LARGE (3) and gives false.
        return (context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)>=Configuration.SCREENLAYOUT_SIZE_LARGE;

    }
}
