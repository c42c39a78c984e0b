/*
 * Shows a four-tab film market (ranking, new, category, my film) in a view pager kept in step with
 * a custom tab bar, and takes Bluetooth data on the pro-suggest channel. onCreate registers the
 * activity as a listener and resets BTUtil's receive state before it builds the pager, and
 * onDestroy unregisters it and clears part of the shared state. onReceive feeds each incoming
 * chunk to BTUtil, keyed by a function number read from the first chunk's head, and parses once
 * BTUtil reports state 3. Static synchronized lists and a fragment SparseArray outlive single
 * instances and are reached through static getters. Activity results are passed on to every
 * fragment in that array.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.Interface.BTEventListnerManager;
import com.galbelio.samsungcameramanager.app.btm.Interface.IBTEventListner;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.adapter.SectionsPagerAdapter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.NetworkUtil;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.service.FilmDownloadServiceAssist;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.view.FilmCommonFragment;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CustomTabBar;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CustomViewPager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProSuggestMarket extends PsmBaseActivity {

    /**
     * Each constant is both a pager index and a key returned by getFragmentKey, so the order of
     * tabs in addTab must match these values.
     */
    public static final int FRAGMENT_RANKING = 0;
    public static final int FRAGMENT_NEW = 1;
    public static final int FRAGMENT_CATEGORY = 2;
    public static final int FRAGMENT_MYFILM = 3;

    /**
     * These lists are static, so they survive across activity instances. The synchronized wrapper
     * guards single calls only, so iterating any of them needs a lock on the list itself.
     */
    private static final List<String> DISPLAYED_IMAGES = Collections
            .synchronizedList(new LinkedList<String>());

    private static final List<Integer> MY_FILM_SYNC_LIST = Collections.synchronizedList(new LinkedList<Integer>());
    private static final List<Integer> MY_FILM_LOCAL_ID_LIST = Collections.synchronizedList(new LinkedList<Integer>());
    private static final List<Integer> DOWNLOADING_FILMS = Collections.synchronizedList(new LinkedList<Integer>());

    /**
     * Keyed by the FRAGMENT_* constants. onActivityResult sends results to every entry, and
     * onDestroy empties the array.
     */
    private final static SparseArray<FilmCommonFragment> FRAGMENT_ARRAY = new SparseArray<FilmCommonFragment>();

    /**
     * Static so that tabModeEnable and tabModeDisable can reach it. It is null until onCreate
     * runs, each new instance replaces it, and the owning instance clears it in onDestroy.
     */
    private static CustomTabBar tabs = null;

    private SectionsPagerAdapter mAdapter = null;
    private CustomViewPager mViewPager = null;
    /**
     * Starts at 1 and drops to 0 after the first service disconnect, so each instance shows the
     * disconnect popup at most once.
     */
    private int flag = 1;

    /**
     * Function number of the message being assembled. It is read only while the receive state is 0
     * and reset to 0 after a parse or discard, so later chunks reuse the value from the first.
     */
    private int mFuncNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These calls run before super.onCreate, so the listener is already registered while the
        // base class's onCreate runs.
        addActivity(this);
        setProSuggestMarketActivity(this);
        BTEventListnerManager.getInstance().registBTEventListener(IBTEventListner.SAP_PROSUGGEST_CHANNELID, ProSuggestMarket.this);

        super.onCreate(savedInstanceState);
        Trace.d("before BTUtil.getInstance().setBTDataReceivingState(BTUtil.RECEIVINGDATA_STATE_NOT_ENOUGH);");
        // State 0 is the value onReceive treats as the start of a new message, so the next chunk's
        // head is read for a function number.
        BTUtil.getInstance().setBTDataReceivingState(0);

        Trace.d("before BTUtil.getInstance().resetParsedInfo();");
        BTUtil.getInstance().resetParsedInfo();

        PackageInfo pinfo;
        try {
            // The version is only logged, and a failed lookup only prints a stack trace.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            Trace.i("onCreate_Prosuggest versionName = " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.psm_activity_main);
        FilmDownloadServiceAssist.getInstance().init(ProSuggestMarket.this);

        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (CustomViewPager) findViewById(R.id.psm_pager);
        mViewPager.setAdapter(mAdapter);
        // With four pages and a limit of 4, every page's fragment stays alive whichever tab is
        // showing.
        mViewPager.setOffscreenPageLimit(4);

        tabs = (CustomTabBar) findViewById(R.id.psm_tabs);

        addTab();

        tabs.setViewPager(mViewPager);
        // select now tab
        tabs.setCurrentTab(0);
        // Swipes update the tab bar here. onTabSelected does the reverse for action bar tabs.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the
                // corresponding tab.
                tabs.setCurrentTab(position);
            }
        });

        // Below API 19 the action bar shows the home area with a transparent icon.
        if (Build.VERSION.SDK_INT < 19) {
            ActionBar bar = getActionBar();
            bar.setDisplayShowHomeEnabled(true);
            bar.setIcon(R.drawable.psm_transparent_small);
        }

        // When there is no network the activity opens on the My Film page (index 3) instead of
        // ranking.
        if (NetworkUtil.CheckStatus(ProSuggestMarket.this) == NetworkUtil.TYPE_NOT_CONNECTED)
            moveMyFilm();

        try {
            // Removes any sticky disconnect broadcast left from an earlier session, so receivers
            // registered later do not get the stale intent.
            Intent intent = new Intent("android.intent.prosuggestmarket.devicedisconnect");
            intent.putExtra("device-disconnect", true);
            if (intent != null) this.removeStickyBroadcast(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
            }
        });

        // If the connected device differs from the one stored, checkBTDevice wipes the stored
        // my-films before BTUtil syncs.
        checkBTDevice(BTUtil.getInstance().getConnectedDeviceUid());

        BTUtil.createInstanceAndSync();

        // The terms popup shows on every init while this preference is still 0.
        if (CommonPreferences.getInstance().getIntPreferences("pref_pro_suggest_terms_key") == 0) {
            new TermsPopupMessageTask().execute(getResources().getString(R.string.psm_buddy_first_terms_title),
                    getResources().getString(R.string.psm_buddy_first_terms));
        }
    }

    private void moveMyFilm() {
        // Does nothing if called before onCreate has created the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(FRAGMENT_MYFILM);
        }
    }

    @SuppressWarnings("deprecation")
    public CustomViewPager getViewPager() {
        return this.mViewPager;
    }

    private void addTab() {
        tabs.addTextTab(FRAGMENT_RANKING, getString(R.string.psm_title_section_ranking));
        tabs.addTextTab(FRAGMENT_NEW, getString(R.string.psm_title_section_new));
        tabs.addTextTab(FRAGMENT_CATEGORY, getString(R.string.psm_title_section_category));
        tabs.addTextTab(FRAGMENT_MYFILM, getString(R.string.psm_title_section_myfilm));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    public static List<String> getDisplayedImageCollections() {
        return DISPLAYED_IMAGES;
    }

    public static List<Integer> getMyFilmSyncCollections() {
        return MY_FILM_SYNC_LIST;
    }

    public static List<Integer> getMyFilmLocalIdCollections() {
        return MY_FILM_LOCAL_ID_LIST;
    }

    public static List<Integer> getDownloadingFilmCollections() {
        return DOWNLOADING_FILMS;
    }

    public static SparseArray<FilmCommonFragment> getFragmentArray() {
        return FRAGMENT_ARRAY;
    }

    /**
     * Matches by substring, and the first matching branch wins. For example, any name containing
     * "FilmMyListFragment" gives 3, and names that match none give -1.
     */
    public static int getFragmentKey(String className) {
        int key = -1;
        if (className.contains("FilmRankingListFragment")) {
            key = FRAGMENT_RANKING;
        } else if (className.contains("FilmNewListFragment")) {
            key = FRAGMENT_NEW;
        } else if (className.contains("CategoryListFragment")) {
            key = FRAGMENT_CATEGORY;
        } else if (className.contains("FilmMyListFragment")) {
            key = FRAGMENT_MYFILM;
        }

        return key;
    }

    @Override
    public void onBackPressed() {
        // An open category's films close back to the category overview first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        BTEventListnerManager.getInstance().unregistBTEventListener(ProSuggestMarket.this);
        // Only the downloading list and the fragment array are cleared. The displayed-image and
        // my-film lists keep their contents for the next instance.
        getDownloadingFilmCollections().clear();
        getFragmentArray().clear();
        Trace.i("onDestroy() Prosuggest_finish");
        super.onDestroy();
        // The identity check clears the static bar only if it belongs to this instance. A newer
        // instance created before this onDestroy keeps its own bar.
        if (tabs != null && tabs == findViewById(R.id.psm_tabs)) {
            tabs = null;
        }
    }

    public void removeAllMyfilms() {
        // Deletes the my-film records kept under the app's files directory.
        FilmDao.getInstance().truncateMyFilms(this.getFilesDir().getAbsolutePath(), true);
    }

    @Override
    public synchronized void onReceive(byte[] data) {

        Trace.d("mIBTM_Prosuggest, onReceive... data.length = " + data.length);

        // Only a chunk that arrives in state 0 is taken as the head of a message. Its function
        // number is kept for the following chunks.
        if (BTUtil.getInstance().getBTDataReceivingState() == 0) {
            mFuncNum = BTUtil.getFuncNumFromReceivedDataHead(data);
            Trace.e("mIBTM_Prosuggest funcNum = " + mFuncNum);
            BTUtil.getInstance().removeResponseConfirmMessage(mFuncNum);
        }

        byte[] receivedData = BTUtil.getInstance().bufferingData(mFuncNum, data);

        // Return states from -1 to -6 each show a toast naming the error.
        if (BTUtil.getInstance().getPSReturnState() <= -1 && BTUtil.getInstance().getPSReturnState() >= -6) {
            showReturnErrorToast(BTUtil.getInstance().getPSReturnState());
        }

        // In state 3 with buffered data, the message is parsed and everything is reset for the
        // next one. In state 3 with null, the message is dropped and reset. In any other state the
        // method waits for more chunks, unless the auto-off state is a data or struct error, which
        // shows a toast and finishes all activities.
        if (receivedData != null && BTUtil.getInstance().getBTDataReceivingState() == 3) {
            Trace.e("mIBTM_Prosuggest start parsing !!!!!!!!!!!!!!!!!!!!!!");
            BTUtil.getInstance().parseReceivedData(mFuncNum, receivedData);

            BTUtil.getInstance().setBTDataReceivingState(0);
            BTUtil.getInstance().resetParsedInfo();
            mFuncNum = 0;

        } else if (receivedData == null && BTUtil.getInstance().getBTDataReceivingState() == 3) {
            BTUtil.getInstance().setBTDataReceivingState(0);
            BTUtil.getInstance().resetParsedInfo();
            mFuncNum = 0;
        } else if (BTUtil.getInstance().getAutoOffState() == BTUtil.PS_RETURN_BT_DATA_ERR || BTUtil.getInstance().getAutoOffState() == BTUtil.PS_RETURN_BT_STRUCT_ERR) {
            new ToastMessageTask().execute(getResources().getString(R.string.no_response_from_camera));
            finishAllActivity();
        }
    }

    /**
     * Turns a return code into its constant's name for the toast. A code that matches no case
     * leaves err empty and still shows a toast.
     */
    private void showReturnErrorToast(int returnValue) {
        String err = "";
        switch (returnValue) {
        case BTUtil.PS_RETURN_FALSE:
            err = "PS_RETURN_FALSE";
            break;
        case BTUtil.PS_RETURN_SYSTEM_ERR:
            err = "PS_RETURN_SYSTEM_ERR";
            break;
        case BTUtil.PS_RETURN_DATA_ERR:
            err = "PS_RETURN_DATA_ERR";
            break;
        case BTUtil.PS_RETURN_STRUCT_ERR:
            err = "PS_RETURN_STRUCT_ERR";
            break;
        case BTUtil.PS_RETURN_JPG_ERR:
            err = "PS_RETURN_JPG_ERR";
            break;
        case BTUtil.PS_RETURN_PRESETN_ERR:
            err = "PS_RETURN_PRESETN_ERR";
            break;
        case BTUtil.PS_RETURN_LOCALN_ERR:
            err = "PS_RETURN_LOCALN_ERR";
            break;
        default:
            break;
        }
        new ToastMessageTask().execute(err);
    }

    @Override
    public void onServiceConnected() {
        Trace.d("mIBTM_Prosuggest, Service connected...");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onServiceDisconnected() {
        Trace.d("mIBTM_Prosuggest, Service disconnected...");
        // flag makes sure this popup appears only on the first disconnect.
        if (flag == 1)
            new PopupMessageTask().execute(getResources().getString(R.string.psm_error),
                    getResources().getString(R.string.network_disconnected));
        flag = 0;
    }

    /**
     * When the stored MAC differs from the new one, all my-films are removed first and the new MAC
     * is stored. The same device leaves everything as it is.
     */
    public void checkBTDevice(String newConnectedDeviceMac) {
        if (BTUtil.getInstance().getCurConnectedBTMacAddressNum().equals(newConnectedDeviceMac) == false) {
            Trace.v("checkBTDevice defferent device has been paired with before !!!");
            removeAllMyfilms();
            BTUtil.getInstance().setCurConnectedBTMacAddressNum(newConnectedDeviceMac);
        } else {
            Trace.v("checkBTDevice same device has been paired with before !!!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each non-null fragment whatever the request code, so each fragment
        // must ignore codes it did not issue.
        if (getFragmentArray() != null) {
            for (int i = 0; i < getFragmentArray().size(); ++i) {
                FilmCommonFragment fragment = getFragmentArray().valueAt(i);
                if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Static so it can be called without an activity reference. Both methods do nothing while no
     * instance has set the tab bar.
     */
    public static void tabModeEnable() {
        if (tabs != null) tabs.setVisibility(View.VISIBLE);
    }

    public static void tabModeDisable() {
        if (tabs != null) tabs.setVisibility(View.GONE);
    }
}
