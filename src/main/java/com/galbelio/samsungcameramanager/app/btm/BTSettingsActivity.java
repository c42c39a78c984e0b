/*
 * Settings screen that lets the user open the open-source list, toggle a notification alert
 * preference and turn location tagging for the connected camera on or off. The notification choice
 * is persisted as 1 or 0 under the "NotificationAlert" preference key. Location tagging runs
 * through the switch's change listener, which forwards changes to BTService. onResume, onPause and
 * the location dialogs also move the switch in code, and they use the static
 * isLocationSwitchChangeCall flag to keep those moves out of the listener's send logic. Dialogs
 * are built by ID in onCreateDialog and are shown and torn down through showDialogSafe and
 * dismissDialogPerform.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.dialog.LocationPermissionCustomDialog;

import java.util.Locale;

public class BTSettingsActivity extends Activity {

    private static final String TAG = "BTSettingsActivity";
    /**
     * Package whose installed version is displayed and whose app-details page dialog 1113 opens.
     */
    private static final String packageNameACM = "com.galbelio.samsungcameramanager";

    TextView txtVwOpenSourceList;
    TextView txtVwSettingLocationTag;
    TextView txtVwVersion;
    CheckBox chkbNofiOnOff;
    RelativeLayout rlShowNoti;
    ActionBar actionBar;

    Switch setting_location_tag_switch;

    /**
     * When true, the next onCheckedChanged call skips its send logic, and the listener resets it
     * to false. The listener only runs when the checked state actually flips. So callers set this
     * true only before a setChecked that will flip the switch, and clear it otherwise, so a stale
     * true can't swallow a later user toggle.
     */
    protected static boolean isLocationSwitchChangeCall = false;

    /**
     * Switch state saved in onPause and restored in onResume; being static, it outlives this
     * activity instance for as long as the process lives.
     */
    private static boolean rememberLastLocationCheck = false;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);

        setContentView(R.layout.activity_settings);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_txt_settings);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // Set full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        txtVwOpenSourceList = (TextView) findViewById(R.id.txtVwOpenSourceList);
        txtVwOpenSourceList.setOnClickListener(btnOnClick);

        txtVwSettingLocationTag = (TextView) findViewById(R.id.txtVwSettingLocationTag);
        txtVwSettingLocationTag.setOnClickListener(btnOnClick);

        txtVwVersion = (TextView) findViewById(R.id.txtVwVersion);

        // Noti on/off
        rlShowNoti = (RelativeLayout) findViewById(R.id.rlShowNoti);
        rlShowNoti.setOnClickListener(btnOnClick);
        chkbNofiOnOff = (CheckBox) findViewById(R.id.chkbNofiOnOff);
        // A stored 1 means on; 0, the default when nothing is stored, or any other value leaves
        // the box unchecked.
        chkbNofiOnOff.setChecked(getNotiAlertStatus() == 1);
        chkbNofiOnOff.setOnClickListener(btnOnClick);

        setting_location_tag_switch = (Switch) findViewById(R.id.setting_location_tag_switch);
        setting_location_tag_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton mButtonView, boolean isChecked) {

                // Changes made in code with the flag set are ignored here; only user toggles, or
                // changes made with the flag cleared, reach the camera.
                if (!isLocationSwitchChangeCall) {
                    if (isChecked) {
                        // Turning on needs device location; if it is off, dialog 1100 is shown
                        // instead and its buttons decide whether the switch stays on.
                        if (isLocationEnabled(getApplicationContext())) {
                            // Location services are on, so send the location to the camera
                            BTService.getInstance().sendLocationToCamera();

                        } else {
                            showDialogSafe(1100);

                        }

                    } else {
                        // Turning off tells the camera through a widget-info-rsp message whose GPS
                        // state is "off".
                        Trace.d(TAG, "==> A : Location Tag set False");
                        String enumVal = "success";
                        String enumDesc = "100";
                        String gpsEnum = "off";
                        BTService.getInstance().sendWidgetRespJson("widget-info-rsp", enumVal, enumDesc, gpsEnum,
                                "UNKNOWN");

                    }

                }

                // Cleared on every call so one suppressed change uses up the flag.
                isLocationSwitchChangeCall = false;

            }
        });

        setSCMVersion();

    }

    /**
     * Stores 1 for on or 0 for off; getNotiAlertStatus reads it back with 0 as the default.
     */
    void setNotiAlertStatus(int value) {
        CMSharedPreferenceUtil.put(BTSettingsActivity.this, "NotificationAlert", value);

    }

    int getNotiAlertStatus() {
        return CMSharedPreferenceUtil.getInteger(BTSettingsActivity.this, "NotificationAlert", 0);
    }

    /**
     * Shows the installed version of packageNameACM in txtVwVersion. If the lookup fails,
     * versionName stays empty and the label reads just "Ver ". When the name contains
     * "SamsungCameraManager", only the characters at indexes 21 to 23 are shown. For example, for
     * "SamsungCameraManager_1.2.3" index 20 is '_' and the label becomes "Ver 1.2".
     */
    private void setSCMVersion() {
        String versionName="";
        try {
            PackageManager pm = getPackageManager();

            if (pm != null) {
                versionName = pm.getPackageInfo(packageNameACM, 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
             e.printStackTrace();
        }
        if (versionName.contains("SamsungCameraManager")) {
            String result = versionName.substring(21, 24);
            txtVwVersion.setText("Ver " + result);
        } else{
            txtVwVersion.setText("Ver " + versionName);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityStack.getInstance().regOnResumeState(this);

        //If Bluetooth connected then location tag will be shown
        if (BTService.IS_BT_SAP_CONNECTED) {
            // The location divider and row are shown only while BTService reports the SAP link
            // connected, recomputed on each resume.
            findViewById(R.id.location_line).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_location_tag_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.location_line).setVisibility(View.GONE);
            findViewById(R.id.setting_location_tag_layout).setVisibility(View.GONE);
        }

        // After returning from the location settings opened by dialog 1100, the switch is made to
        // match whether location is now on. Each branch sets the flag only if setChecked will
        // really flip the switch, so this sync sends nothing to the camera. For example, if
        // location is on and the switch is already on, the flag stays false and nothing changes.
        if (isLoactionCalled) {
            if (isLocationEnabled(getApplicationContext())) {
                isLocationSwitchChangeCall = true;
                if (setting_location_tag_switch.isChecked()) {
                    isLocationSwitchChangeCall = false;
                } else {
                    setting_location_tag_switch.setChecked(true);
                }

            } else {
                isLocationSwitchChangeCall = true;
                if (setting_location_tag_switch.isChecked()) {
                    setting_location_tag_switch.setChecked(false);
                } else {
                    isLocationSwitchChangeCall = false;
                }
            }
            // One-shot: the next ordinary resume falls back to the remembered state.
            isLoactionCalled = false;
        } else {
            // Otherwise restores the state saved in onPause. Turning on is silenced the same way,
            // with the flag true only when the switch is off and will flip. setChecked(false) runs
            // without the flag, so if the switch was on, the listener sends the GPS-off response.
            if (rememberLastLocationCheck) {
                isLocationSwitchChangeCall = !setting_location_tag_switch.isChecked();
                setting_location_tag_switch.setChecked(true);
            } else {
                setting_location_tag_switch.setChecked(false);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityStack.getInstance().regOnPauseState(this);
        if (setting_location_tag_switch.isChecked()) {
            rememberLastLocationCheck = true;
        } else {
            rememberLastLocationCheck = false;
        }

    }

    /**
     * Set when the user leaves for location settings from dialog 1100 and consumed by the next
     * onResume.
     */
    private boolean isLoactionCalled = false;

    /**
     * Builds dialogs by ID: 1100 asks the user to enable location, 1101 explains location tagging,
     * and 1113 points to the app's system info page. Other IDs fall to the default implementation.
     * In each dialog the search key is consumed, while keys other than search and back return
     * false so their default handling still applies.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id) {

        case 1100:
            LocationPermissionCustomDialog mLocationDialog = new LocationPermissionCustomDialog(BTSettingsActivity.this);
            dialog = mLocationDialog;

            // Matched against the full locale string, so ko_KR followed by any further suffix also
            // gets the bold title.
            if (Locale.getDefault().toString().contains("ko_KR")) {
                // Korean title is shown in bold
                mLocationDialog.setTitle(Html.fromHtml("<b>"
                        + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
            } else {
                mLocationDialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
            }

            mLocationDialog.setMessage(getString(R.string.SS_TO_ENABLE_LOCATION_TAGS_MAKE_SURE_THE_LOCATING_METHOD_IN_SETTINGS_PRIVACY_AND_SAFETY_LOCATION_IS_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS_OR_WI_FI_AND_MOBILE_NETWORKS));

            mLocationDialog.setPositiveButton(R.string.TS_SETTINGS_ACBUTTON_ABB2, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    isLoactionCalled = true;
                    // The return from settings is handled in onResume through isLoactionCalled
                    // rather than by a result callback.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);

                    // Dismissing and removing the dialog lets onResume reconcile the switch
                    // without it still showing.
                    dismissDialogPerform(1100);
                }
            });

            mLocationDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves location off, so the switch goes back off silently. The flag
                    // is set only when the switch is on and will flip, so no GPS-off response is
                    // sent.
                    isLoactionCalled = false;
                    dismissDialogPerform(1100);

                    isLocationSwitchChangeCall = true;
                    if (setting_location_tag_switch.isChecked()) {
                        setting_location_tag_switch.setChecked(false);
                    } else {
                        isLocationSwitchChangeCall = false;
                    }
                }
            });

            mLocationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = true;

                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_SEARCH:
                        result = true;
                        break;

                    // Back behaves like Cancel: it closes the dialog and silently reverts the
                    // switch.
                    case KeyEvent.KEYCODE_BACK:
                        isLoactionCalled = false;
                        dismissDialogPerform(1100);
                        isLocationSwitchChangeCall = true;
                        if (setting_location_tag_switch.isChecked()) {
                            setting_location_tag_switch.setChecked(false);
                        } else {
                            isLocationSwitchChangeCall = false;

                        }

                        result = true;
                        break;

                    default:
                        result = false;
                        break;
                    }
                    return result;
                }
            });

            // Learn more opens dialog 1101 on top, leaving 1100 showing beneath it.
            mLocationDialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialogSafe(1101);
                        }
                    });
            break;

        // Information-only dialog; OK or back just closes it.
        case 1101:
            LocationPermissionCustomDialog mLocationDialogMore = new LocationPermissionCustomDialog(BTSettingsActivity.this);

            if (Locale.getDefault().toString().contains("ko_KR")) {
                // Korean title is shown in bold
                mLocationDialogMore.setTitle(Html.fromHtml("<b>"
                        + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
            } else {
                mLocationDialogMore.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
            }

            mLocationDialogMore
                    .setMessage(getString(R.string.SS_THIS_FUNCTION_WILL_ATTACH_EMBED_AND_STORE_GEOGRAPHICAL_LOCATION_DATA_WITHIN_EACH_PICTURE_MSG));

            mLocationDialogMore.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dismissDialogPerform(1101);
                }
            });

            mLocationDialogMore.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                    boolean result = true;

                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_SEARCH:
                        result = true;
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        dismissDialogPerform(1101);
                        result = true;
                        break;

                    default:
                        result = false;
                        break;
                    }
                    return result;
                }
            });

            dialog = mLocationDialogMore;
            break;

        // Opens the system app-details page for packageNameACM, or the general application list if
        // no activity handles that intent. Back here also finishes this activity.
        case 1113: {
            LocationPermissionCustomDialog dialog_error = new LocationPermissionCustomDialog(this);
            dialog = dialog_error;

            dialog_error
                    .setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG, getString(R.string.SS_SAMSUNG_GEAR_360_MANAGER_M_APPLICATION_NAME_HEADER)));

            dialog_error.setPositiveButton(getResources().getString(R.string.SS_SETTINGS), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri packUri = Uri.parse("package:" + packageNameACM);

                        intent.setData(packUri);

                        startActivity(intent);
                        dismissDialogPerform(1113);

                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                        startActivity(intent);
                        dismissDialogPerform(1113);
                    }
                }
            });
            dialog_error.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialogPerform(1113);
                }
            });

            dialog_error.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                    boolean result = true;

                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_SEARCH:
                        result = true;
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        dismissDialogPerform(1113);
                        finish();
                        result = true;
                        break;

                    default:
                        result = false;
                        break;
                    }
                    return result;
                }
            });
        }
        break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }

        return dialog;
    }

    /**
     * Shows a managed dialog unless the activity is already destroyed. Any exception is logged and
     * swallowed so a late callback can't crash the screen.
     */
    private void showDialogSafe(int dialogId) {
        try {
            if (!isDestroyed()) {
                Trace.d(TAG,TAG+",  showDialogSafe shown : id " + dialogId);
                showDialog(dialogId);
            }
        } catch (Exception e) {
            Trace.d(TAG, TAG+", Dialog :" + dialogId + " Showing error");
            Trace.e(TAG, TAG+", Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog and removes it from the managed set, so the next showDialog runs
     * onCreateDialog again with fresh state. dismissDialog throws IllegalArgumentException when
     * the ID was never shown; that is logged and ignored.
     */
    private void dismissDialogPerform(int dialogId) {
        try {
            dismissDialog(dialogId);
            removeDialog(dialogId);
        } catch (Exception e) {
            Trace.d(TAG, TAG+", Dialog Dismiss not Performed Properly : " + dialogId);
            Trace.d(TAG, TAG+", Dialog Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * One listener shared by all clickable views, dispatching by view identity.
     */
    View.OnClickListener btnOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == txtVwOpenSourceList) {
                Intent intent = new Intent(BTSettingsActivity.this, BTOpenSourceListActivity.class);
                startActivity(intent);
            } else if (v == rlShowNoti) {

                // Tapping the row flips the checkbox in code and stores the new state.
                if (chkbNofiOnOff.isChecked()) {
                    chkbNofiOnOff.setChecked(false);
                    setNotiAlertStatus(0);
                } else {
                    chkbNofiOnOff.setChecked(true);
                    setNotiAlertStatus(1);
                }
            } else if (v == chkbNofiOnOff) {
                // A click on the checkbox itself has already toggled it, so its current state is
                // what gets stored.
                if (chkbNofiOnOff.isChecked()) {
                    setNotiAlertStatus(1);

                } else {
                    setNotiAlertStatus(0);

                }
            } else if (v == txtVwSettingLocationTag) {
                // Tapping the label acts like a user toggle: with the flag cleared, the listener
                // sends the location or the GPS-off response.
                isLocationSwitchChangeCall = false;
                if (setting_location_tag_switch.isChecked()) {
                    setting_location_tag_switch.setChecked(false);
                } else {
                    setting_location_tag_switch.setChecked(true);
                }
            }

        }
    };

    /**
     * On KitKat and later, reads LOCATION_MODE. If that setting is missing, the mode stays 0,
     * which is LOCATION_MODE_OFF, so the result is false. Earlier releases count location as on
     * when LOCATION_PROVIDERS_ALLOWED lists any provider, so null or an empty string gives false.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        boolean isEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {

                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);

        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }
        return isEnabled;
    }
}
