/*
 * Base activity for the market screens. onCreate first sets up process-wide singletons
 * (preferences, account manager, film database, Bluetooth utility, image loader) and static state
 * such as resources, display size and the download-popup text. It then calls the init hook and,
 * only while the category map is still null, fetches the advanced search categories. Lifecycle
 * callbacks keep ActivityStack informed, and a Bluetooth auto power-on request in onResume is
 * paired with a power-off in onPause. mIsRotate separates a recreation from a real exit, so
 * onDestroy tears down shared state only on a real exit. Static helpers and inner AsyncTasks show
 * popups and toasts on the UI thread and close activities held in the static activity list.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.AdvanceSearchCategory;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.HelpActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.MyProfileView;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.TermsAndConditionsActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.PsmToast;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.RetryPopup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsmBaseActivity extends FragmentActivity implements
        View.OnClickListener, ActionBar.TabListener, IBTEventListner, JSONLoader.OnJSONCallbackListener {

    /**
     * Orientation codes returned by getSystemOrientation; they run 0 to 3 in quarter-turn steps,
     * matching the order of the Surface.ROTATION_ values they are mapped from.
     */
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;

    /**
     * Process-wide list of live screens, filled through addActivity and emptied through
     * removeActivity; finishAllActivity and finishAllSubActivity walk it by index.
     */
    private static final ArrayList<PsmBaseActivity> ACTIVITY_ARRAY = new ArrayList<PsmBaseActivity>();

    /**
     * Application context saved in onCreate; getCurrentDisplayStatus reads it, so the display
     * getters need at least one onCreate to have run first.
     */
    private static Context sContext = null;
    /**
     * Set in onCreate; until then getResourceString returns null.
     */
    private static Resources mResources = null;
    /**
     * Last measured display size in pixels; the getters re-measure before returning, so these
     * follow rotation.
     */
    private static int sDisplayWidth = 0;
    private static int sDisplayHeight = 0;

    public static final String PREFS_NAME = "PSMPrefsFilePopupSetting";
    /**
     * Assigned in onCreate from PREFS_NAME; downloadCompletePopUp reads and writes it, so it needs
     * an onCreate to have run before it is called.
     */
    public static SharedPreferences setting;
    /**
     * Body text and inline icon for the download popup, both loaded in onCreate from resources.
     */
    public static String strMsgTextPopup = new String();
    public static Drawable drawMsgImgPopup;


    private FragmentPagerAdapter mPagerAdapter = null;

    /**
     * Filled only through setSavedInstanceState; onCreate does not store its bundle here.
     */
    private Bundle mSavedInstanceState = null;

    private CommonPopup mRetryPopup = null;

    private float mDisplayDensity = 0;

    /**
     * Shared by all instances, so a later download popup replaces the reference to an earlier one.
     */
    private static CommonPopup mDialog = null;
    private boolean mIsTwoPane = false;

    /**
     * for orientation change
     */
    private boolean mIsRotate = false;

    /**
     * Preference key that the terms popup sets to 1 when the user agrees.
     */
    public static final String KEY_PRO_SUGGEST_TERMS = "pref_pro_suggest_terms_key";

    /**
     * Max download films number
     */
    public static final int MAX_DOWNLOAD_FILMS = 40;

    public static final String ACTION_DEVICE_DISCONNECT = "android.intent.prosuggestmarket.devicedisconnect";

    /**
     * Custom Preset File Path
     */

    public final static String NX_CUSTOM_TEMP = "NX_CustomTemp";
    /**
     * Format patterns take an int for %d and a string for %s, e.g.
     * String.format(NX_CUSTOM_TEMP_PREFIX, 3, "a") gives NX_CustomTemp_3_a.jpg; the SEARCH_PREFIX
     * forms stop after the number so they match every file for that index.
     */
    public final static String NX_CUSTOM_TEMP_SEARCH_PREFIX = "NX_CustomTemp_%d";
    public final static String NX_CUSTOM_TEMP_PREFIX = "NX_CustomTemp_%d_%s.jpg";

    public final static String NX_CUSTOM_PRESET = "NX_CustomPreset";
    public final static String NX_CUSTOM_PRESET_SEARCH_PREFIX = "NX_CustomPreset_%d";
    public final static String NX_CUSTOM_PRESET_PREFIX = "NX_CustomPreset_%d_%s.jpg";

    /**
     * Request id passed to JSONLoader and matched in onJSONResult to route the category response.
     */
    private static final int REQ_ADVANCE_SEARCH_CATEGORY = 101;

    /**
     * Host activity used by the popup tasks and returned by getActivity; set by
     * setProSuggestMarketActivity.
     */
    private static PsmBaseActivity ProSuggestMarketActivity = null;
    public static boolean isReqDismiss = false;
    /**
     * Category name to keyword list, filled by onJSONResult; being static, it is fetched once and
     * reused by every later screen in the process.
     */
    protected static HashMap<String, List<AdvanceSearchCategory>> advanceSearchCategoryMap = null;
    protected static boolean smartSearchFlag = false;


    /**
     * Builds a checkbox popup whose message has an icon inline, a help button and a close button;
     * the checkbox state persists whether the popup should be skipped next time.
     */
    public static void downloadCompletePopUp(final Context context) {

        // The popup is built only when the skipMessage preference compares equal to its "NOT
        // checked" default; ticking the box later stores "checked".
        if (setting.getString("skipMessage", "NOT checked") == "NOT checked") {

            mDialog
                    = new CommonPopup(context, CommonPopup.STYLE_CHECKBOX);
            mDialog.setTitle(R.string.psm_download_popup_with_checkbox_title);


            TextView textBody = mDialog.getDescriptionView();
            SpannableString message = new SpannableString(strMsgTextPopup);
            int s = strMsgTextPopup.indexOf('I');
            // Height is set to the text line height so the icon sits within one line of the
            // description; width keeps the drawable's own size.
            drawMsgImgPopup.setBounds(0, 0, drawMsgImgPopup.getIntrinsicWidth(), textBody.getLineHeight());
            ImageSpan image = new ImageSpan(drawMsgImgPopup, ImageSpan.ALIGN_BOTTOM);

            message.setSpan(image, s, s + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            textBody.setText(message);

            // Ticking stores "checked" and unticking removes the key, which brings back the
            // default on the next read; the label gets two leading spaces to separate it from the
            // box.
            mDialog.setOnFirstCheckBoxCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putString("skipMessage", "checked");
                        editor.commit();
                    } else {

                        SharedPreferences.Editor editor = setting.edit();
                        editor.remove("skipMessage");
                        editor.commit();
                    }
                }
            }, "  " + context.getResources().getString(R.string.psm_download_popup_with_checkbox_text));

            // The first button closes the popup before opening HelpActivity from the given
            // context.
            mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Intent intent = new Intent(context,
                            HelpActivity.class);
                    context.startActivity(intent);
                }
            }, R.string.psm_download_popup_with_checkbox_right_btn);

            mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            }, R.string.psm_download_popup_with_checkbox_left_btn);

            mDialog.show();
        }
    }



    /**
     * Returns null rather than throwing when no activity has been created yet.
     */
    public static String getResourceString(int resource) {
        if (mResources != null) {
            return mResources.getString(resource);
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        builder.detectAll();
        builder.penaltyLog();
        builder.penaltyDropBox();
        builder.penaltyDialog();
        builder.build();

        // Logs and records every VM policy violation the platform can detect.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().penaltyDropBox().build());

        // These statics are set before super.onCreate so they are ready for anything the
        // superclass or fragments restore.
        setting = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        strMsgTextPopup = getString(R.string.psm_download_popup_with_checkbox_body_text);

        // icon shown inside the download popup message
        drawMsgImgPopup = getResources().getDrawable(R.drawable.manager_ic_menu);

        super.onCreate(savedInstanceState);

        // Registers this screen with ActivityStack before the singletons below are initialised.
        ActivityStack.getInstance().regOnCreateState(this);
        mResources = getResources();

        AEConverter.getInstance().setModel(AEConverter.MODEL.NX1);

        /**
         * [RESOURCE CONVERTER INIT]
         */

        ResourceConverter.getInstance(getApplicationContext());

        CommonPreferences.getInstance().init(getApplicationContext());

        /**
         * [SAMSUNG ACCOUNT MANAGER INIT]
         */
        SamsungAccountManager.getInstance().initActivity(this);

        /**
         * [FILM DAO INIT]
         */

        FilmDao.getInstance(getApplicationContext());

        /**
         * [BT UTIL INIT]
         */
        Trace.d("before  BTUtil.getInstance().init(this); from PSMBaseActivity");
        // BTUtil is given this activity, not the application context.
        BTUtil.getInstance().init(this);
        Trace.d("after  BTUtil.getInstance().init(this); from PSMBaseActivity");
        // Must come before getCurrentDisplayStatus, which reads sContext to reach the window
        // service.
        sContext = getApplicationContext();
        // end load Instance
        getCurrentDisplayStatus();
        initImageLoader(getApplicationContext());

        // init ActionBar
        forceTabs();

        // init main stuff here
        init();

        // Static map, so only the first screen in the process, or one created after a failed parse
        // left it null, requests the categories.
        if (advanceSearchCategoryMap == null) {

            Trace.d("SEARCH DATA called");

            advanceSearchData();
        }
    }

    /**
     * Issues an asynchronous GET; the response comes back through onJSONResult or onJSONError
     * tagged with REQ_ADVANCE_SEARCH_CATEGORY.
     */
    private void advanceSearchData() {
        new JSONLoader.Builder(this).setURL(JSONControlURL.getAdvaceSearchUrl()).setID(REQ_ADVANCE_SEARCH_CATEGORY)
                .setType(JSONLoader.TYPE.GET).setOnJSONCallbackListener(this).build().execute();
    }

    protected boolean isTwoPanel() {
        return mIsTwoPane;
    }


    /**
     * Reads the default display size through the saved application context and stores it in the
     * static width and height.
     */
    private static void getCurrentDisplayStatus() {
        Display display;
        Point size = null;
        WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        setDisplayWidth(size.x);
        setDisplayHeight(size.y);
    }

    /**
     * Both branches build the same loader setup (three-thread pool, top thread priority, one
     * cached size per image, MD5 disk file names, FIFO queue); only non-user builds add debug
     * logging.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = null;

        if (isUserModeBuild()) {
            config = new ImageLoaderConfiguration.Builder(context)
                    .taskExecutorForCachedImages(Executors
                            .newScheduledThreadPool(3))
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .build();
        } else {
            config = new ImageLoaderConfiguration.Builder(context)
                    .taskExecutorForCachedImages(Executors
                            .newScheduledThreadPool(3))
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .writeDebugLogs().build();
        }
        ImageLoader.getInstance().init(config);
    }


    /**
     * Any status other than TYPE_NOT_CONNECTED counts as connected.
     */
    public boolean isConnectedNetwork() {
        int ret = NetworkUtil.CheckStatus(this);
        return (ret != NetworkUtil.TYPE_NOT_CONNECTED) ? true : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // Up navigation behaves like back: tells the connected device to dismiss, marks the
            // screen destroyed in ActivityStack and finishes.
            case android.R.id.home:

                // The dismiss command is sent only when the BT service exists and its SAP
                // connection flag is set.
                if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
                    BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "pro-suggest");
                }
                ActivityStack.getInstance().regOnDestroyState(this);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the shared menu, then lets the superclass add its items.
		getMenuInflater().inflate(R.menu.psm_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        /**
         * [S ACCOUNT]
         */

        MenuItem signin = menu.findItem(R.id.psm_action_signin);
        MenuItem account = menu.findItem(R.id.psm_action_account);

        // Shows exactly one of sign in or account depending on the sign-in state; null checks
        // cover menus inflated without those items.
        if (SamsungAccountManager.getInstance().isSignin()) {

            if (signin != null)
                signin.setVisible(false);

            if (account != null)
                account.setVisible(true);
        } else {

            if (signin != null)
                signin.setVisible(true);

            if (account != null)
                account.setVisible(false);
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {

            // Both items lead to account settings, but only when Utils.isSignIn reports a
            // signed-in user.
            case R.id.psm_action_signin:
            case R.id.psm_action_account:

                if (Utils.isSignIn(this)) {
                    SamsungAccountManager.getInstance().viewAccountSettings();
                }
                break;

            // CLEAR_TOP reuses an open profile screen in the task, and the current user's email is
            // passed as the userId extra.
            case R.id.psm_action_myprofile:

                if (Utils.isSignIn(this)) {

                    Intent intent = new Intent(this, MyProfileView.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userId", SamsungAccountManager.getInstance().getUserEmailID());
                    startActivity(intent);
                }

                break;

            // Without a network the retry popup is shown instead of opening the terms screen.
            case R.id.psm_action_terms:


                if (isConnectedNetwork()) {

                    Intent intent = new Intent(this, TermsAndConditionsActivity.class);
                    startActivity(intent);
                } else {
                    showRetryPopup();
                }
                break;


            case R.id.psm_action_help:


                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;

            default:

                break;
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The flag is set on a state save and cleared again in onResume. Until then, onDestroy
        // treats this instance's destruction as a recreation and only drops its stack reference.
        if (!mIsRotate) {
            // The "rotate" extra is written once per save-resume cycle because the flag check
            // skips it on later saves.
            mIsRotate = true;
            outState.putBoolean("rotate", true);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The embedded-tabs setting is applied again after each configuration change, as in
        // onCreate.
        forceTabs();
    }

    /**
     * Calls the action bar's non-public setHasEmbeddedTabs(false) through reflection so tabs are
     * not embedded in the bar; any failure, including a null action bar or a missing method, is
     * only printed.
     */
    public void forceTabs() {

        try {
            android.app.ActionBar actionBar = getActionBar();

            //for setHasEmbeddedTabs
            Method setHasEmbeddedTabsMethod = actionBar.getClass()
                    .getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Account results are forwarded first, whatever the request code, before normal handling.
        SamsungAccountManager.getInstance().onActivityResult(requestCode,
                resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        SamsungAccountManager.getInstance().destroy(this);

        // On a real exit the screen is reported destroyed; only the ProSuggestMarket screen also
        // resets the Bluetooth device state and closes FilmDao, since those are shared by all
        // screens.
        if (!mIsRotate) {

            if (this instanceof ProSuggestMarket) {
                Trace.d("BTUtil instance destory");
                BTUtil.getInstance().resetDeviceChanged();
                Trace.d("Film dao destory");
                FilmDao.getInstance().close();

            }

            ActivityStack.getInstance().regOnDestroyState(this);
        } else {
            // On recreation the stack just drops this instance's reference; the shared singletons
            // stay open for the new instance.
            ActivityStack.getInstance().removeActivityRef(this);
        }
    }

    @Override
    protected void onResume() {

        // The account manager is pointed at this resumed instance; a failure is printed and does
        // not stop resuming.
        try {
            SamsungAccountManager.getInstance().resetActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paired with the power-off request in onPause, so the request follows which screen is in
        // the foreground.
        BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_AUTO_POWER_ON, null);

        // Clearing the flag here means a later onDestroy without a new state save counts as a real
        // exit.
        mIsRotate = false;

        super.onResume();

        ActivityStack.getInstance().regOnResumeState(this);
    }

    @Override
    public void onClick(View arg0) {


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same steps as Up navigation before the default back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {

        if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
            BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "pro-suggest");
        }

        ActivityStack.getInstance().regOnDestroyState(this);

        super.onBackPressed();
    }

    /**
     * True only when the Wi-Fi network itself is connected, whatever the active network is.
     */
    public boolean isWifiConnected() {


        boolean isResult = false;

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (ni != null && ni.isConnected()) {
            isResult = true;
        }

        return isResult;
    }

    /**
     * Looks only at the active network's type; a mobile network that is active but not yet
     * connected still returns true.
     */
    public boolean isMobileConnected() {

        boolean isResult = false;

        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isResult = true;
            }
        }

        return isResult;
    }


    @Override
    public void onReceive(byte[] response) {

    }

    @Override
    protected void onPause() {

        // The request is sent before super.onPause, and the stack is told after it.
        BTUtil.getInstance().send(BTUtil.FILM_SYNC_REQ_AUTO_POWER_OFF, null);

        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    /**
     * Hook for subclasses, run at the end of onCreate after every shared singleton and the action
     * bar are set up.
     */
    protected void init() {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {


    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }


    @Override
    public void onWifiConnected(boolean isWifiDirect, String cameraaddress, String phoneaddress) {
    }

    @Override
    public void onWifiDisconnected() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Build 모드 확인
     *
     * @return Build 모드 ,Build가 User 모드인 경우 true 아닌 경우 false
     */
    public static boolean isUserModeBuild() {
        boolean IS_USER;

        try {
            // Build.TYPE is "user" on release builds; other types such as eng or userdebug give
            // false.
            IS_USER = "user".equals(Build.TYPE);
        } catch (Exception e) {
            IS_USER = false;
        }

        return IS_USER;
    }


    /**
     * Returns whatever was last passed to setSavedInstanceState, or null.
     */
    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
    }

    /**
     * Re-measures on every call, so the width reflects the current rotation.
     */
    public static int getDisplayWidth() {
        getCurrentDisplayStatus();
        return sDisplayWidth;
    }

    public static void setDisplayWidth(int displayWidth) {
        PsmBaseActivity.sDisplayWidth = displayWidth;
    }

    public static int getDisplayHeight() {
        getCurrentDisplayStatus();

        return sDisplayHeight;
    }

    public static void setDisplayHeight(int displayHeight) {
        PsmBaseActivity.sDisplayHeight = displayHeight;
    }

    /**
     * Reads the density of the current default display and caches it before returning.
     */
    public float getDisplayDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(metrics);
        setDisplayDensity(metrics.density);

        return mDisplayDensity;
    }

    public void setDisplayDensity(float displayDensity) {
        mDisplayDensity = displayDensity;
    }

    public FragmentPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public void setPagerAdapter(FragmentPagerAdapter mPagerAdapter) {
        this.mPagerAdapter = mPagerAdapter;
    }

    /**
     * show retry popup
     */
    public void showRetryPopup() {

        try {
            // Fetched once per activity and kept; the button listener is set again each time it is
            // shown.
            if (mRetryPopup == null) {
                mRetryPopup = RetryPopup.getInstance(this);
            }

            mRetryPopup
                    .setOnFirstButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mRetryPopup.dismiss();
                        }
                    }, R.string.psm_popup_button_ok);

            mRetryPopup.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list holds strong references, so each added screen stays referenced until removeActivity
     * is called.
     */
    public static void addActivity(PsmBaseActivity activity) {
        getActivityList().add(activity);
    }

    public static void removeActivity(PsmBaseActivity activity) {
        getActivityList().remove(activity);
    }

    public static ArrayList<PsmBaseActivity> getActivityList() {
        return ACTIVITY_ARRAY;
    }


    /**
     * Sends a sticky device-disconnect broadcast through the first listed screen, then finishes
     * every listed screen; an empty list makes get(0) throw, which is caught before the loop runs.
     */
    public static void finishAllActivity() {

		/*
         * For putting stick broadcast for BT disconnection with camera
		 */
        try {
            Intent intent = new Intent(ACTION_DEVICE_DISCONNECT);
            intent.putExtra("device-disconnect", true);
            // Sticky, so receivers registered after this call still get the device-disconnect
            // extra.
            if (intent != null && getActivityList() != null && getActivityList().get(0) != null) {
                (getActivityList().get(0)).sendStickyBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This loop finishes screens but leaves them in the list.
        for (int index = 0; index < getActivityList().size(); index++) {

            if (getActivityList().get(index) == null) {
                continue;
            }
            ActivityStack.getInstance().regOnDestroyState(
                    getActivityList().get(index));
            getActivityList().get(index).finish();

        }
    }



    /**
     * Finishes and removes every listed screen except ProSuggestMarket instances and null entries.
     */
    public static void finishAllSubActivity() {

        for (int index = 0; index < getActivityList().size(); index++) {

            if (getActivityList().get(index) == null
                    || getActivityList().get(index) instanceof ProSuggestMarket) {
                continue;
            }
            ActivityStack.getInstance().regOnDestroyState(
                    getActivityList().get(index));
            getActivityList().get(index).finish();
            // After remove the next entry moves into this slot, e.g. list [main, A, B]: A is
            // removed at index 1, index drops back to 1, and B is handled next.
            getActivityList().remove(index);
            // the next entry moved into this slot
            index--;
        }
    }

    /**
     * Must be called before any popup task runs, since those tasks build their dialogs on this
     * activity.
     */
    public static void setProSuggestMarketActivity(final PsmBaseActivity activity) {
        ProSuggestMarketActivity = activity;
    }


    /**
     * Expects two params, title then message; fewer throw in doInBackground.
     */
    public class PopupMessageTask extends AsyncTask<String, String, String> {

        String popupTitle;
        String popupMessage;

        @Override
        protected String doInBackground(String... params) {
            // doInBackground only stores the params; all UI work waits for onPostExecute on the
            // main thread.
            popupTitle = params[0];
            popupMessage = params[1];
            return popupTitle;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Sub screens are closed first, then a one-button popup is shown on the host screen;
            // OK closes every listed screen.
            finishAllSubActivity();
            final CommonPopup dialog;
            dialog = new CommonPopup(
                    ProSuggestMarketActivity, CommonPopup.STYLE_ONE_BUTTON);
            dialog.setTitle(popupTitle);
            dialog.setDescription(popupMessage);

            dialog.setOnFirstButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    finishAllActivity();
                }
            }, R.string.psm_popup_button_ok);

            dialog.show();
        }
    }

    /**
     * Expects title then message; shows an agree/decline terms dialog on the host screen after
     * closing sub screens.
     */
    public class TermsPopupMessageTask extends AsyncTask<String, String, String> {

        CommonPopup mDialog;
        String popupTitle;
        String popupMessage;

        @Override
        protected String doInBackground(String... params) {
            popupTitle = params[0];
            popupMessage = params[1];
            return popupTitle;
        }

        /**
         * Builds the dialog only while this task holds no dialog that is still showing.
         */
        private void showTermsPopupMessage() {

            // skip showing duplicate pop up message
            if (mDialog == null || !mDialog.isShowing()) {


                mDialog = new CommonPopup(
                        PsmBaseActivity.getActivity(), CommonPopup.STYLE_TWO_BUTTONS);
                mDialog.setTitle(popupTitle);
                mDialog.setDescription(popupMessage);

                // Decline tells the connected device to dismiss, marks the host destroyed in
                // ActivityStack and closes every listed screen.
                mDialog.setOnFirstButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();

                        if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
                            BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "pro-suggest");
                        }

                        ActivityStack.getInstance().regOnDestroyState(PsmBaseActivity.getActivity());

                        finishAllActivity();
                    }
                }, R.string.psm_pro_suggest_terms_decline);


                mDialog.setOnSecondButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();

                        // Agreeing stores 1 under KEY_PRO_SUGGEST_TERMS in CommonPreferences.
                        CommonPreferences.getInstance().setIntPreferences(KEY_PRO_SUGGEST_TERMS, 1);
                    }
                }, R.string.psm_pro_suggest_terms_agree);

                // Back behaves like decline without the device command or stack update; only
                // ACTION_UP is acted on, so one press is handled once.
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {

                        boolean isKeyHandled = false;

                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            switch (keyCode) {

                                case KeyEvent.KEYCODE_BACK:
                                    dialog.dismiss();

                                    finishAllActivity();
                                    isKeyHandled = true;
                                    break;
                            }
                        }

                        return isKeyHandled;
                    }
                });
                mDialog.show();
            } else {
                return;
            }


        }

        @Override
        protected void onPostExecute(final String result) {

            finishAllSubActivity();

            showTermsPopupMessage();

        }
    }

    /**
     * Shows params[0] as a short toast once doInBackground has returned it.
     */
    public class ToastMessageTask extends AsyncTask<String, String, String> {
        String toastMessage;

        @Override
        protected String doInBackground(String... params) {
            toastMessage = params[0];
            return toastMessage;
        }

        @Override
        protected void onPostExecute(final String result) {

            // Uses the application context, so the toast does not depend on this screen's window.
            PsmToast.makeText(getApplicationContext(), result,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * True only for extra-large screens whose density is default, medium, high, TV or extra-high;
     * other densities give false even on extra-large screens.
     */
    public boolean isTabletDevice() {
        boolean h720panel = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (h720panel) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // DENSITY_DEFAULT and DENSITY_MEDIUM are the same value, so that check is repeated.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return current screen orientation as one of the ORIENTATION_ constants
     */
    protected int getSystemOrientation() {
        // Stays ORIENTATION_0 if the display cannot be read or the rotation matches no case.
        int orientation = 0;
        try {
            WindowManager wm;
            Display display;
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            display = wm.getDefaultDisplay();

            // Tablets map rotation directly, e.g. ROTATION_90 gives ORIENTATION_90.
            if (isTabletDevice()) {
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        orientation = ORIENTATION_0;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ORIENTATION_90;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ORIENTATION_180;
                        break;
                    case Surface.ROTATION_270:
                        orientation = ORIENTATION_270;
                        break;
                }
            } else {
                // Other devices are shifted back one step, e.g. ROTATION_0 gives ORIENTATION_270
                // and ROTATION_90 gives ORIENTATION_0.
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        orientation = ORIENTATION_270;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ORIENTATION_0;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ORIENTATION_90;
                        break;
                    case Surface.ROTATION_270:
                        orientation = ORIENTATION_180;
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return orientation;
    }


    /**
     * Returns the host set by setProSuggestMarketActivity, or null before it is set.
     */
    public static Activity getActivity() {
        return ProSuggestMarketActivity;
    }


    @Override
    public void onJSONStart() {

    }

    @Override
    public void onJSONComplete() {

    }

    @Override
    public void onJSONError(JSONLoader.JSONResult result, Exception e) {
        // Without an exception, a blank or whitespace-only response finishes this screen; a
        // non-blank one is ignored here.
        if (e == null) {
            if (result.getResultString().trim().length() <= 0) {
                //ERROR
                Trace.e("ERROR_RECV_LENGTH");
                finish();
            }
        } else {
            // With an exception the screen stays open, and the network message is logged only if
            // it is not already finishing.
            e.printStackTrace();
            if (!isFinishing()) {
                Trace.e("No Network");
            }
        }
    }

    @Override
    public void onJSONCancel() {

    }

    @Override
    public void onJSONProcess(JSONLoader.JSONResult result) {

    }

    @Override
    public void onJSONResult(JSONLoader.JSONResult result) {
        // A null result is ignored; an unknown id matches no case and is ignored as well.
        if (result == null) {
            return;
        }

        switch (result.getId()) {
            case REQ_ADVANCE_SEARCH_CATEGORY:
                // A blank body is routed to onJSONError, which finishes the screen.
                if (result.getResultString().trim().length() == 0) {
                    onJSONError(result, null);
                    break;
                }

                Gson gson = new Gson();

                Trace.d("SEARCH DATA " + result.getResultString());
                try {
                    // Expects a top-level array of objects, each with a q_category value and a
                    // keyword array.
                    JSONArray jr = new JSONArray(result.getResultString());
                    Trace.d("SEARCH DATA jr" + jr.length());
                    // The map is replaced before parsing, so a JSONException midway leaves a
                    // partly filled map that is kept and stops later screens from fetching again.
                    advanceSearchCategoryMap = new HashMap<String, List<AdvanceSearchCategory>>();

                    for (int ttl = 0; ttl < jr.length(); ttl++) {
                        JSONObject keywordObj = jr.getJSONObject(ttl);
                        Trace.d("SEARCH DATA keywordObj " + keywordObj.get("q_category").toString());

                        List<AdvanceSearchCategory> advanceSearchCategoryMapObjArr = new ArrayList<AdvanceSearchCategory>();

                        // A missing keyword array throws JSONException and stops the parse at this
                        // category.
                        JSONArray keywordObjectArray = keywordObj.getJSONArray("keyword");
                        Trace.d("SEARCH DATA ObjectArray " + keywordObjectArray.length());
                        for (int ttl2 = 0; ttl2 < keywordObjectArray.length(); ttl2++) {
                            JSONObject keywordS = keywordObjectArray.getJSONObject(ttl2);
                            // Gson maps each keyword object onto an AdvanceSearchCategory.
                            AdvanceSearchCategory objvalue = gson.fromJson(keywordS.toString(), AdvanceSearchCategory.class);
                            Trace.d("SEARCH DATA objvalue: " + objvalue.getQ_key()+ "-" + objvalue.getShort_text()+ "-" + objvalue.getText());
                            advanceSearchCategoryMapObjArr.add(objvalue);
                        }
                        // Keyed by the category's string form; a repeated category replaces the
                        // earlier list, e.g. two entries named "x" leave only the second list.
                        advanceSearchCategoryMap.put(keywordObj.get("q_category").toString(), advanceSearchCategoryMapObjArr);
                        Trace.d("SEARCH DATA map " + advanceSearchCategoryMapObjArr.size() +"-"+ advanceSearchCategoryMap.size());
                    }
                    // Set only after the whole array parses; on a JSONException it keeps its
                    // earlier value.
                    smartSearchFlag = true;
                } catch (JSONException e1) {
                    // A parse failure is only printed; no error callback or finish follows.
                    e1.printStackTrace();
                }

                break;
        }
    }

}
