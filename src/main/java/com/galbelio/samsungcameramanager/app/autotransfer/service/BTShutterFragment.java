/*
 * Runs a remote shutter screen that sends release requests through BTService and reacts to the
 * broadcast responses. Touch and click listeners send the request strings:
 * "Normal-push"/"Normal-release", the press-lock sequence, and "Record-start"/"Record-end". A
 * success broadcast posts STATUS_BULB or STATUS_RECORD to mHandler. Each such message re-posts
 * itself about once a second and shows the elapsed defaultTime. Error codes go to the owner's
 * handler, and cancelMsg resets the controls. The static REMOTE_RELEASE_MODE picks the normal or
 * press-lock layout, and the receiver registered in onResume must be unregistered in the matching
 * onPause.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.service;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.widget.BLRmodeListPopup;

public class BTShutterFragment extends Fragment {

    private static final String TAG = BTShutterFragment.class.getSimpleName();

    public static final String ACTION_BT_SERVICE_DISCONNECTED = "btautotransfer_bt_service_disconnected";

    /**
     * Static, so the chosen mode outlives the fragment instance; 1 selects the normal layout and 2
     * the press-lock layout, matching STATUS_NORMAL and STATUS_BULB in viewMode and cancelMsg.
     */
    public static int REMOTE_RELEASE_MODE = 1;
    
    /**
     * These values serve both as mHandler message codes and as mode values compared with
     * REMOTE_RELEASE_MODE; STATUS_RECORD is used only as a message code.
     */
    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_BULB = 2;
    private static final int STATUS_RECORD = 3;

    /**
     * Assigned in onCreateView and cleared in onDestroy, so getInstance returns null outside that
     * span.
     */
    private static BTShutterFragment s_obj = null;

    private ToggleButton mBtn_Bulb;
    private Button mBtn_Normal;
    private TextView mTV_status;

    private TextView mTV_timer;
    private ToggleButton mBtn_press_record;
    private ToggleButton mBtn_press_lock_record;

    private RelativeLayout mLayout_normal_set;
    private RelativeLayout mLayout_bulb_set;

    /**
     * Owner's handler; it receives 5000 with a response code and 5001 when the service
     * disconnects. It stays null when the no-argument constructor is used.
     */
    private Handler mBTMainHandler;
    ActionBar actionBar;
    View view;
    RelativeLayout.LayoutParams params2;

    /**
     * Elapsed seconds shown by the running timer, shared by the bulb and record timers; each tick
     * increments it and every stop path sets it back to 0.
     */
    int defaultTime = 0;
    /**
     * params and params1 are reused for both bottom layouts and both buttons in the 5002 layout
     * pass.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    //:: use handler for the timer and the layout setup
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case STATUS_BULB:

                    if (!mBtn_Bulb.isEnabled()) {
                        mBtn_Bulb.setEnabled(true);
                        mBtn_Bulb.setChecked(true);
                    }
                    // Re-posting keeps the tick going until some path removes STATUS_BULB; the
                    // bulb touch handler uses hasMessages(STATUS_BULB) to tell whether a timer is
                    // running.
                    mHandler.sendEmptyMessageDelayed(STATUS_BULB, 999);    // Reset delay

                    // Example: defaultTime 3725 gives hour 1, min (3725 - 3600) / 60 = 2 and sec
                    // 3725 % 60 = 5, shown as "01 : 02 : 05". The increment comes after
                    // formatting, so the first tick shows zero.
                    int hour = defaultTime / 3600;
                    int min = (defaultTime - (hour * 3600)) / 60;
                    int sec = defaultTime % 60;

                    String time = String.format("%02d : %02d : %02d", hour, min, sec);
                    mTV_timer.setText(time);
                    mTV_timer.invalidate();
                    mTV_timer.setVisibility(Button.VISIBLE);

                    defaultTime++;

                    break;

                case STATUS_RECORD:

                    // The record toggles disabled themselves when recording started. Only from the
                    // third tick, when defaultTime is at least 2, can one be re-enabled and so
                    // stop the recording. The press-record toggle is checked first.
                    if (mBtn_press_record.isChecked() && defaultTime > 1) {
                        mBtn_press_record.setEnabled(true);
                    } else if (mBtn_press_lock_record.isChecked() && defaultTime > 1) {
                        mBtn_press_lock_record.setEnabled(true);
                    }
                    mHandler.sendEmptyMessageDelayed(STATUS_RECORD, 999);   // Reset delay

                    int hour_rec = defaultTime / 3600;
                    int min_rec = (defaultTime - (hour_rec * 3600)) / 60;
                    int sec_rec = defaultTime % 60;

                    String time_rec = String.format("%02d : %02d : %02d", hour_rec, min_rec, sec_rec);
                    mTV_timer.setText(time_rec);
                    mTV_timer.invalidate();
                    mTV_timer.setVisibility(Button.VISIBLE);

                    defaultTime++;
                    break;

                // Sent once from onCreateView. Each dimension comes back in pixels and is divided
                // by density, so a 24dp value at density 2 (48px) becomes a margin of 24 pixels.
                case 5002:

                    //:: status
                    params2 = (RelativeLayout.LayoutParams) mTV_status.getLayoutParams();
                    params2.topMargin = (int) (getResources().getDimension(R.dimen.bt_release_activity_btshot_status_layout_marginTop) / getResources().getDisplayMetrics().density);
                    mTV_status.setLayoutParams(params2);

                    //:: timer
                    params2 = (RelativeLayout.LayoutParams) mTV_timer.getLayoutParams();
                    params2.topMargin = (int) (getResources().getDimension(R.dimen.bt_release_activity_timer_layout_marginTop) / getResources().getDisplayMetrics().density);
                    params2.height = (int) (getResources().getDimension(R.dimen.bt_release_activity_timer_layout_height) / getResources().getDisplayMetrics().density);
                    mTV_timer.setLayoutParams(params2);

                    //:: bottom layout
                    params.bottomMargin = (int) (getResources().getDimension(R.dimen.bt_release_activity_ll_layout_marginBottom) / getResources().getDisplayMetrics().density);
                    mLayout_normal_set.setLayoutParams(params);
                    mLayout_bulb_set.setLayoutParams(params);

                    //:: btn
                    params1.rightMargin = (int) (getResources().getDimension(R.dimen.bt_release_activity_button_layout_marginRight) / getResources().getDisplayMetrics().density);
                    mBtn_Normal.setLayoutParams(params1);
                    mBtn_Bulb.setLayoutParams(params1);

                    break;

            }

        }

    };

    String[] items = null;
    private BLRmodeListPopup mBLRmodeListPopup = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The open list is dismissed and shown again under mTV_status after 250 ms, once the new
        // configuration has been laid out; the CountDownTimer serves only as a one-shot delay,
        // hence the empty onTick.
        if(mBLRmodeListPopup != null && mBLRmodeListPopup.isShowing())
        {
            mBLRmodeListPopup.dismiss();

            CountDownTimer timer = new CountDownTimer(250, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    mBLRmodeListPopup.showAsDropDown(mTV_status);
                }
            };
            timer.start();
        }
    }

    /**
     * Keeps the owner's handler so the broadcast receiver can report disconnects and response
     * codes back to it.
     */
    public BTShutterFragment(Handler btautotransferHandler) {
        this.mBTMainHandler = btautotransferHandler;
    }

    /**
     * The one the system calls when it restores the fragment; BTMain then finishes, so no handler is needed.
     */
    public BTShutterFragment() {
    }

    /**
     * Gives the fragment whose view was created most recently, or null once it has been destroyed.
     */
    public synchronized static BTShutterFragment getInstance() {
        return s_obj;
    }

    private View.OnClickListener mSpinnerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The mode names are loaded on the first tap, and the popup is built once and reused.
            // Later taps only refresh its width to the status text width plus 20; -2 is the value
            // of WRAP_CONTENT.
            if (items == null || items.length == 0) {
                items = getResources().getStringArray(R.array.select_bl_reseale_mode);
            }

            if (mBLRmodeListPopup == null) {
                mBLRmodeListPopup = new BLRmodeListPopup(getActivity(), items);
                mBLRmodeListPopup.setSize((mTV_status.getMeasuredWidth() + 20), -2);
                mBLRmodeListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mBLRmodeListPopup.dismiss();

                        mTV_status.setText(items[position].toString());

                        // List position 0 maps to mode 1 (normal) and position 1 to mode 2
                        // (press-lock), so the array order must follow the STATUS_ values.
                        REMOTE_RELEASE_MODE = position + 1;
                        viewMode(REMOTE_RELEASE_MODE);
                    }
                });
            } else {
                mBLRmodeListPopup.setSize(mTV_status.getMeasuredWidth() + 20, -2);
            }

            // Converts the 1-based mode back to a list index so the current mode is highlighted.
            mBLRmodeListPopup.selectedItem(REMOTE_RELEASE_MODE - 1);
            mBLRmodeListPopup.showAsDropDown(v);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // A fresh Bundle is made when none was passed, so the putInt below cannot hit a null
        // bundle.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putInt("app", 11);

        super.onCreateView(inflater, container, savedInstanceState);

        s_obj = this;

        //:: hide the status bar
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.bt_release_activity, container, false);
        // createContent looks views up in the just-inflated view, and the 5002 message uses those
        // fields. The message is handled on a later pass of the main loop, after this method
        // returns.
        createContent(inflater, container);

        mHandler.sendEmptyMessage(5002);

        setBtnListener();

        return view;
    }

    private void createContent(LayoutInflater inflater, final ViewGroup container) {

        mTV_status = (TextView) view.findViewById(R.id.btshot_status);
        mTV_timer = (TextView) view.findViewById(R.id.timer);
        mLayout_normal_set = (RelativeLayout) view.findViewById(R.id.normal_set);
        mLayout_bulb_set = (RelativeLayout) view.findViewById(R.id.bulb_set);

        mBtn_Normal = (Button) view.findViewById(R.id.btn_normal);
        mBtn_Bulb = (ToggleButton) view.findViewById(R.id.btn_bulb);
        mBtn_press_lock_record = (ToggleButton) view.findViewById(R.id.btn_press_lock_record);
        mBtn_press_record = (ToggleButton) view.findViewById(R.id.btn_press_record);

        // Tapping the status text opens the mode list.
        mTV_status.setOnClickListener(mSpinnerClickListener);
    }

    private void initIntentFilter() {
        IntentFilter mIntentFilter = new IntentFilter(ACTION_BT_SERVICE_DISCONNECTED);
        mIntentFilter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");
        // Only senders holding CMUtil.PERMISSION_FROM_CM can reach the receiver; this runs on
        // every onResume and is balanced by the unregister in onPause.
        getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter, CMUtil.PERMISSION_FROM_CM, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setBtnListener() {

        // Sends push on touch down and release on up or cancel. The record toggle and mode
        // selector stay disabled while the button is held. Returning false leaves the button's own
        // touch handling in place.
        mBtn_Normal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Normal Push");
                        BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Normal-push");
                        mBtn_press_record.setEnabled(false);
                        mTV_status.setEnabled(false);


                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Normal Release");
                        BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Normal-release");
                        mBtn_press_record.setEnabled(true);
                        mTV_status.setEnabled(true);

                        break;

                    default:
                        break;

                }
                return false;
            }
        });

        // This listener runs before the toggle's own touch handling, so isChecked is the state
        // before any toggle. On the first press, the button is disabled on UP, so the platform
        // does not perform the click and it stays unchecked; the first STATUS_BULB tick enables
        // and checks it. On the second press, it is re-enabled and checked on UP, and the click
        // that follows flips it to unchecked.
        mBtn_Bulb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        if (mBtn_Bulb.isChecked()) {
                            Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock End : 1");
                        } else if (!mBtn_Bulb.isChecked()) {
                            Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock Start : 2");
                            BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Press-Lock-AF");
                            mBtn_press_lock_record.setEnabled(false);
                            mTV_status.setEnabled(false);
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        if (mBtn_Bulb.isChecked()) {
                            Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock End : 3");
                            mBtn_press_lock_record.setEnabled(true);
                            mTV_status.setEnabled(true);

                            mBtn_Bulb.setEnabled(true);
                            mBtn_Bulb.setChecked(true);

                            // Press-Lock-end is sent, and the timer cleared, only if a tick is
                            // pending, that is only if a success response started the timer.
                            if (mHandler.hasMessages(STATUS_BULB)) {
                                mHandler.removeMessages(STATUS_BULB);

                                mTV_timer.setVisibility(Button.GONE);
                                defaultTime = 0;

                                BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Press-Lock-end");
                            }

                        } else if (!mBtn_Bulb.isChecked()) {
                            Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock Start : 4");
                            mBtn_Bulb.setEnabled(false);
                            BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Press-Lock-start");
                        }

                        break;

                    default:
                        break;

                }
                return false;
            }
        });

        // This is a click listener, so isChecked already holds the new state. Checking hides the
        // normal button and disables the toggle until the timer's third tick. Unchecking restores
        // the view, and it sends Record-end only if a record tick is pending.
        mBtn_press_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBtn_press_record.isChecked()) {
                    mBtn_Normal.setVisibility(View.GONE);
                    mBtn_press_record.setEnabled(false);
                    mTV_status.setEnabled(false);
                    mTV_status.setVisibility(View.GONE);

                    Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record Start");
                    BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-start");
                } else {
                    mBtn_Normal.setVisibility(View.VISIBLE);
                    mTV_status.setEnabled(true);
                    mTV_timer.setVisibility(Button.GONE);
                    mTV_status.setVisibility(View.VISIBLE);

                    Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record End");

                    if (mHandler.hasMessages(STATUS_RECORD)) {
                        mHandler.removeMessages(STATUS_RECORD);

                        defaultTime = 0;

                        BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-end");
                    }
                }
            }
        });

        // Mirrors the press-record toggle for the press-lock layout, hiding and restoring the bulb
        // button instead of the normal button.
        mBtn_press_lock_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtn_press_lock_record.isChecked()) {

                    mBtn_Bulb.setVisibility(View.GONE);
                    mBtn_press_lock_record.setEnabled(false);
                    mTV_status.setEnabled(false);
                    mTV_status.setVisibility(View.GONE);

                    Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record Start");
                    BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-start");

                } else {
                    mBtn_Bulb.setVisibility(View.VISIBLE);
                    mTV_status.setEnabled(true);
                    mTV_timer.setVisibility(Button.GONE);
                    mTV_status.setVisibility(View.VISIBLE);

                    Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record End");

                    if (mHandler.hasMessages(STATUS_RECORD)) {
                        mHandler.removeMessages(STATUS_RECORD);

                        defaultTime = 0;
                        BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-end");
                    }
                }
            }
        });
    }

    /**
     * Resets the controls of the current mode after an error response. Both timer message codes
     * are removed so no tick keeps re-posting, and the elapsed count restarts at 0.
     */
    public void cancelMsg() {

        Trace.d(TAG, "cancelMsg() >>" + REMOTE_RELEASE_MODE);

        switch (REMOTE_RELEASE_MODE) {

            case STATUS_NORMAL:

                // setChecked does not invoke the toggle's OnClickListener, so this reset sends no
                // Record-end.
                mBtn_press_record.setChecked(false);
                mBtn_Normal.setVisibility(View.VISIBLE);
                mTV_status.setVisibility(View.VISIBLE);

                if (!mBtn_press_record.isEnabled()) {
                    mBtn_press_record.setEnabled(true);
                }
                if (!mTV_status.isEnabled()) {
                    mTV_status.setEnabled(true);
                }

                mHandler.removeMessages(STATUS_BULB);
                mHandler.removeMessages(STATUS_RECORD);

                mTV_timer.setVisibility(Button.GONE);

                mTV_timer.setText(String.format("%02d : %02d", 0, 0));
                defaultTime = 0;
                break;

            case STATUS_BULB:

                mBtn_Bulb.setChecked(false);
                mBtn_press_lock_record.setChecked(false);
                mBtn_Bulb.setVisibility(View.VISIBLE);
                mTV_status.setVisibility(View.VISIBLE);

                if (!mBtn_press_lock_record.isEnabled()) {
                    mBtn_press_lock_record.setEnabled(true);
                }

                if (!mBtn_Bulb.isEnabled()) {
                    mBtn_Bulb.setEnabled(true);
                }

                if (!mTV_status.isEnabled()) {
                    mTV_status.setEnabled(true);
                }

                mHandler.removeMessages(STATUS_BULB);
                mHandler.removeMessages(STATUS_RECORD);

                mTV_timer.setVisibility(Button.GONE);
                mTV_timer.setText(String.format("%02d : %02d", 0, 0));

                defaultTime = 0;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dismiss command is sent only when the service instance exists and its connection
        // flag is set; otherwise the failure is only logged.
        if (BTService.getInstance() != null) {
            if (BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(TAG, "Remote Release dismiss, remote-release");
                BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "remote-release");
            } else {
                Trace.d(TAG, "BT Release activity. onDestroy() - Can't send the Msg ( SAP disconnected )");
            }
        } else {
            Trace.d(TAG, "BT Release activity. onDestroy() - Can't send the Msg ( BTService is null )");
        }

        // Drops pending timer ticks and the layout message so none run against the destroyed
        // fragment's views.
        mHandler.removeCallbacksAndMessages(null);

        s_obj = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home button is routed through the activity's back handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the status text and the visible bottom set for modes 1 and 2; any other value leaves
     * the view unchanged.
     */
    private void viewMode(int mStatus) {

        switch (mStatus) {
            case STATUS_NORMAL:
                //:: spinner
                mTV_status.setText(getResources().getString(R.string.rmt_press));

                //:: bottom
                mLayout_normal_set.setVisibility(Button.VISIBLE);
                mLayout_bulb_set.setVisibility(Button.GONE);

                break;
            case STATUS_BULB:
                //:: status
                mTV_status.setText(getResources().getString(R.string.rmt_press_lock));

                //:: bottom
                mLayout_normal_set.setVisibility(Button.GONE);
                mLayout_bulb_set.setVisibility(Button.VISIBLE);

                //:: initialize the time
                mTV_timer.setText(String.format("%02d : %02d", 0, 0));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the static mode's layout before registering the receiver, since a recreated
        // fragment starts with the default views.
        viewMode(REMOTE_RELEASE_MODE);
        initIntentFilter();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mBLRmodeListPopup != null && mBLRmodeListPopup.isShowing())
        {
            mBLRmodeListPopup.dismiss();
        }

        // Balances the registration done in onResume; the two must stay paired.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * A disconnect is forwarded to the owner as 5001. A positive response code is forwarded as
     * 5000, with the code in obj, and then cancelMsg resets the controls; the default -1 and zero
     * are ignored. Any code response also turns an issued download status into stopped and
     * refreshes the menu. A success response naming a start message begins the matching timer.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Trace.d(TAG, "BTReleaseMainActivity, mBroadcastReceiver - onReceive() >> action : " + action);

            if (ACTION_BT_SERVICE_DISCONNECTED.equals(action)) {

                mBTMainHandler.sendEmptyMessage(5001);

            } else if ("com.galbelio.samsungcameramanager.intent.FROM_CM".equals(action)) {

                String subAction = intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");

                if (subAction != null) {

                    if (subAction.equals("com.galbelio.samsungcameramanager.extravalue.RELEASE_RESPONSE_RCODE")) {
                        int rcode = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);

                        if (rcode > 0) {
                            Message msg = new Message();
                            msg.what = 5000;
                            msg.obj = rcode;
                            mBTMainHandler.sendMessage(msg);

                            cancelMsg();
                        }

                        if (BaseGalleryActivity.mDownloadStatus == BaseGalleryActivity.DownloadStatus.Issued) {
                            BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;
                            getActivity().invalidateOptionsMenu();
                        }

                    } else if (subAction.equals("com.galbelio.samsungcameramanager.extravalue.RELEASE_RESPONSE_SUCCESS")) {
                        String des = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM");

                        if (des != null) {
                            if (des.equals("Press-Lock-start")) {
                                // The first tick comes 300 ms after the success response and shows
                                // zero elapsed time.
                                mHandler.sendEmptyMessageDelayed(STATUS_BULB, 300);
                            } else if (des.equals("Record-start")) {
                                mHandler.sendEmptyMessageDelayed(STATUS_RECORD, 300);
                            }
                        }
                    }
                }
            }
        }
    };




}
