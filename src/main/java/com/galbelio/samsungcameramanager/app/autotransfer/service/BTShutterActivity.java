/*
 * Drives a camera's Bluetooth remote shutter from a full-screen screen with two button sets: a
 * normal press/release set and a press-and-lock (bulb) set, each paired with a record toggle.
 * Touches and clicks send "remote-release-req" JSON requests through BTService. A broadcast
 * receiver handles the camera's replies: success replies start a once-per-second Handler timer,
 * and error codes show a dialog and reset the controls through cancelMsg. The chosen mode lives in
 * the static REMOTE_RELEASE_MODE, which viewMode reads to decide which set is shown. onDestroy
 * unregisters the receiver, stops the timer and asks the camera to dismiss remote release.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.service;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseGalleryActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.app.btm.service.BTService;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;
import com.galbelio.samsungcameramanager.dialog.SimpleGuideDialog;
import com.galbelio.samsungcameramanager.widget.BLRmodeListPopup;

public class BTShutterActivity extends Activity {

	/**
	 * When this action is received, the screen finishes itself.
	 */
	public static final String ACTION_BT_SERVICE_DISCONNECTED = "btautotransfer_bt_service_disconnected";

	private static final String TAG = BTShutterActivity.class.getSimpleName();

	// STATUS.
	private static final int STATUS_NORMAL = 1;
	/**
	 * The STATUS values serve both as mode numbers and as Handler message codes, so one timer loop
	 * exists per value.
	 */
	private static final int STATUS_BULB = 2;

	/**
	 * Only used as a message code for the recording timer; viewMode and cancelMsg have no case for
	 * it.
	 */
	private static final int STATUS_RECORD = 3;


	/**
	 * Being static, the mode outlives this activity instance, and onResume reapplies it. It is set
	 * to popup position + 1.
	 */
	public static int REMOTE_RELEASE_MODE = STATUS_NORMAL;

	private TextView mTV_status;

	private TextView mTV_timer;

	private RelativeLayout mLayout_normal_set;
	private RelativeLayout mLayout_bulb_set;

	private Button mBtn_Normal = null;

	private ToggleButton mBtn_Bulb = null;
	private ToggleButton mBtn_press_lock_record = null;
	private ToggleButton mBtn_press_record = null;


	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no screen is
	 * alive.
	 */
	private static BTShutterActivity s_obj = null;

	/**
	 * Elapsed seconds shown by the timer. Each tick increments it, and stopping or cancelling the
	 * timer resets it to 0.
	 */
	int defaultTime = 0;

	ActionBar actionBar;

	// Updates the elapsed-time display once per second while bulb or record is running
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Each case re-posts its own message after 999 ms, so the loop keeps ticking until
			// removeMessages cancels it.
			switch(msg.what){
			case STATUS_RECORD:
				// Counting from 0, the third tick is the first to see defaultTime > 1, so the stop
				// toggle becomes usable about two seconds after recording starts.
				if(mBtn_press_record.isChecked() && defaultTime > 1){
					mBtn_press_record.setEnabled(true);
				}else if(mBtn_press_lock_record.isChecked() && defaultTime > 1){
					mBtn_press_lock_record.setEnabled(true);
				}
				sendEmptyMessageDelayed(STATUS_RECORD, 999);
				// Example: defaultTime 3725 gives hour 1, min (3725 - 3600) / 60 = 2 and sec 3725
				// % 60 = 5, which displays "01 : 02 : 05".
				int hour_rec = defaultTime / 3600;
				int min_rec = (defaultTime - (hour_rec * 3600)) / 60;
				int sec_rec = defaultTime % 60;

				String time_rec = String.format("%02d : %02d : %02d", hour_rec, min_rec, sec_rec);
				mTV_timer.setText(time_rec);
				mTV_timer.invalidate();
				mTV_timer.setVisibility(View.VISIBLE);

				defaultTime++;

				break;
			case STATUS_BULB:
				// The bulb button disabled itself when it sent Press-Lock-start. The first tick
				// after the success reply re-enables it and marks it checked.
				if(!mBtn_Bulb.isEnabled()){
					mBtn_Bulb.setEnabled(true);
					mBtn_Bulb.setChecked(true);
				}
				sendEmptyMessageDelayed(STATUS_BULB, 999);
				int hour = defaultTime / 3600;
				int min = (defaultTime - (hour * 3600)) / 60;
				int sec = defaultTime % 60;

				String time = String.format("%02d : %02d : %02d", hour, min, sec);
				mTV_timer.setText(time);
				mTV_timer.invalidate();
				mTV_timer.setVisibility(View.VISIBLE);

				defaultTime++;

				break;

			}
		}


	};

	String[] items = null;
	private BLRmodeListPopup mBLRmodeListPopup = null;

	private OnClickListener mSpinnerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The mode names and the popup are created on first use and then reused. The width is
			// re-measured from the status text (+20) on every open.
			if(items == null || items.length == 0)
				items = getResources().getStringArray(R.array.select_bl_reseale_mode);
			if(mBLRmodeListPopup == null)
			{
				mBLRmodeListPopup = new BLRmodeListPopup(BTShutterActivity.this, items);

				mBLRmodeListPopup.setSize(mTV_status.getMeasuredWidth() + 20,
						WindowManager.LayoutParams.WRAP_CONTENT);
				mBLRmodeListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mBLRmodeListPopup.dismiss();

						mTV_status.setText(items[position].toString());
						// Position 0 maps to STATUS_NORMAL and position 1 to STATUS_BULB.
						REMOTE_RELEASE_MODE = position + 1;

						viewMode(REMOTE_RELEASE_MODE);


					}
				});

			}
			else
				mBLRmodeListPopup.setSize(mTV_status.getMeasuredWidth() + 20,
						WindowManager.LayoutParams.WRAP_CONTENT);
			// Highlights the current mode, converting it back to a zero-based position.
			mBLRmodeListPopup.selectedItem(REMOTE_RELEASE_MODE - 1);
			mBLRmodeListPopup.showAsDropDown(v);
		}
	};


	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Trace.d(TAG, "BTReleaseMainActivity, mBroadcastReceiver - onReceive() >> action : " + action);

			if(ACTION_BT_SERVICE_DISCONNECTED.equals(action))
			{
				// Also records the destroy state in ActivityStack after finishing.
				finish();
				ActivityStack.getInstance().regOnDestroyState(BTShutterActivity.this);
			}
			else if("com.galbelio.samsungcameramanager.intent.FROM_CM".equals(action))
			{
				String Extra_Values = intent.getStringExtra("com.galbelio.samsungcameramanager.key.EXTRA_KEY_FROM_CM");
				if(Extra_Values != null)
				{
					if(Extra_Values.equals("com.galbelio.samsungcameramanager.extravalue.RELEASE_RESPONSE_RCODE"))
					{
						// Defaults to -1 when the extra is missing, so only a positive code counts
						// as an error.
						int rCode = intent.getExtras().getInt("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM", -1);
						if(rCode > 0)
						{
							showErrorDialog(rCode);
							// Resets buttons and stops any running timer for the current mode.
							cancelMsg();
						}

						// An issued download is marked stopped, and the options menu is rebuilt to
						// reflect it.
						if(BaseGalleryActivity.mDownloadStatus == BaseGalleryActivity.DownloadStatus.Issued)
						{
							BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;
							invalidateOptionsMenu();
						}

					}
					else if(Extra_Values.equals("com.galbelio.samsungcameramanager.extravalue.RELEASE_RESPONSE_SUCCESS"))
					{
						String desCript = intent.getExtras().getString("com.galbelio.samsungcameramanager.key.EXTRA_KEY2_FROM_CM");
						if(desCript != null)
						{
							// Success replies start the matching timer 300 ms later. The first
							// tick shows 00 : 00 : 00.
							if(desCript.equals("Press-Lock-start"))
							{
								mHandler.sendEmptyMessageDelayed(STATUS_BULB, 300);
							}
							else if(desCript.equals("Record-start"))
							{
								mHandler.sendEmptyMessageDelayed(STATUS_RECORD, 300);
							}

						}
					}

				}
			}

		}
	};

	public static synchronized BTShutterActivity getInstance()
	{
		return s_obj;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A Bundle is created when none is passed, so the "app" entry can be stored before
		// super.onCreate reads it.
		if(savedInstanceState == null)
			savedInstanceState = new Bundle();
		savedInstanceState.putInt("app",11);
		super.onCreate(savedInstanceState);


		s_obj = this;


		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.remote_release);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.manager_ab_transparent));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		// Hides the status bar for this screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		createContent();
		setBtnListener();

	}

	private void createContent()
	{

		setContentView(R.layout.bt_release_activity);
		mTV_status = (TextView)findViewById(R.id.btshot_status);
		mTV_timer = (TextView)findViewById(R.id.timer);

		mLayout_normal_set = (RelativeLayout)findViewById(R.id.normal_set);
		mLayout_bulb_set = (RelativeLayout)findViewById(R.id.bulb_set);

		mBtn_Normal = (Button) findViewById(R.id.btn_normal);
		mBtn_Bulb = (ToggleButton) findViewById(R.id.btn_bulb);

		mBtn_press_lock_record = (ToggleButton) findViewById(R.id.btn_press_lock_record);
		mBtn_press_record = (ToggleButton) findViewById(R.id.btn_press_record);


		// The status text works as the mode selector and opens the popup.
		mTV_status.setOnClickListener(mSpinnerClickListener);


		initIntentFilter();
	}


	private void initIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter(ACTION_BT_SERVICE_DISCONNECTED);
		intentFilter.addAction("com.galbelio.samsungcameramanager.intent.FROM_CM");

		// Only senders holding CMUtil.PERMISSION_FROM_CM can reach this receiver. It is
		// unregistered in onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter, CMUtil.PERMISSION_FROM_CM, null);
	}


	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {

		Trace.d(TAG, "BTReleaseMainActivity, onCreateDialog()");

		Dialog dialog = null;

		// Ids 20 and 39 build guide dialogs with fixed messages. Any other id falls back to the
		// framework.
		switch (id) {
		case 20:  // unknown error
		{
			String msg = getApplicationContext().getResources().getString(R.string.bt_command_response_rcode_error_unknown_error);
			dialog = new SimpleGuideDialog(BTShutterActivity.this, msg);
			break;
		}
		case 39: // Bluetooth shutter release not supported
		{
			String msg = getResources().getString(R.string.bt_command_response_rcode_error_bt_shutter);
			dialog = new SimpleGuideDialog(BTShutterActivity.this, msg);
			break;
		}

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}
		return dialog;
	}


	private int mErrorCode = 0;
	public void showErrorDialog(final int rCode)
	{
		Trace.d(TAG, "BTReleaseMainActivity, showErrorDialog(), rCode = " + rCode);
		// The code is kept in a field and read on the UI thread. Only code 218 passes the test, so
		// it alone opens dialog 39, and other codes show nothing.
		mErrorCode = rCode;
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(mErrorCode != 100 && mErrorCode == 218)
				{
					showDialog(39);
				}

			}

		});
	}


	public void setBtnListener()
	{
		// While held, the button sends Normal-push on down and Normal-release on up or cancel, and
		// locks the record toggle and mode selector. Returning false lets the button's own touch
		// handling continue.
		mBtn_Normal.setOnTouchListener(new OnTouchListener() {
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
		// Returning false means the toggle's own click runs after ACTION_UP and flips its checked
		// state. A press on an unchecked button sends Press-Lock-AF on down and Press-Lock-start
		// on up. A press on a checked button ends the exposure on up.
		mBtn_Bulb.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mBtn_Bulb.isChecked())
						Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock End : 1");
					else{
						Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock Start : 2");

						BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Press-Lock-AF");
						mBtn_press_lock_record.setEnabled(false);
						mTV_status.setEnabled(false);
					}

					break;

				case MotionEvent.ACTION_UP:
					if(mBtn_Bulb.isChecked()){
						Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock End : 3");
						mBtn_press_lock_record.setEnabled(true);
						mTV_status.setEnabled(true);
						mBtn_Bulb.setEnabled(true);
						mBtn_Bulb.setChecked(true);
						// A pending tick means the timer is running. Press-Lock-end is sent only
						// in that case, so ending before the start reply arrives sends nothing.
						if(mHandler.hasMessages(STATUS_BULB)){
							mHandler.removeMessages(STATUS_BULB);
							mTV_timer.setVisibility(View.GONE);
							defaultTime = 0;
							BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Press-Lock-end");
						}
					}else{
						Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Press & Lock Start : 4");
						// The button stays disabled until the first timer tick after the camera
						// confirms the start.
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

		// isChecked reflects the state after the click has flipped it. Checked means a recording
		// is starting: the shutter button and mode selector are hidden. Unchecked restores them.
		mBtn_press_record.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(mBtn_press_record.isChecked()){
					mBtn_Normal.setVisibility(View.GONE);
					mBtn_press_record.setEnabled(false);
					mTV_status.setEnabled(false);
					mTV_status.setVisibility(View.GONE);

					Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record Start");
					BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-start");
				}else{
					mBtn_Normal.setVisibility(View.VISIBLE);
					mTV_status.setEnabled(true);
					mTV_timer.setVisibility(View.GONE);
					mTV_status.setVisibility(View.VISIBLE);

					Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record End");
					// Record-end is sent only while the timer is ticking, that is, after the
					// camera confirmed Record-start.
					if(mHandler.hasMessages(STATUS_RECORD)){
						mHandler.removeMessages(STATUS_RECORD);
						defaultTime = 0;
						BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-end");
					}

				}
			}
		});

		// This is the bulb-set counterpart of the record toggle and hides the bulb button instead
		// of the normal one.
		mBtn_press_lock_record.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mBtn_press_lock_record.isChecked()){
					mBtn_Bulb.setVisibility(View.GONE);
					mBtn_press_lock_record.setEnabled(false);
					mTV_status.setEnabled(false);
					mTV_status.setVisibility(View.GONE);

					Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record Start");
					BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-start");
				}else{
					mBtn_Bulb.setVisibility(View.VISIBLE);
					mTV_status.setEnabled(true);
					mTV_timer.setVisibility(View.GONE);
					mTV_status.setVisibility(View.VISIBLE);
					Trace.d(TAG, "BTReleaseMainActivity, setBtnListener(), send Record End");
					if(mHandler.hasMessages(STATUS_RECORD)){
						mHandler.removeMessages(STATUS_RECORD);
						defaultTime = 0;
						BTService.getInstance().sendRemoteReleaseJson("remote-release-req", "Record-end");
					}
				}
			}
		});
	}

	/**
	 * Resets the controls of the current mode after an error. Both branches cancel every timer
	 * message, hide the timer, set its text to "00 : 00" and zero the counter. Other mode values
	 * change nothing.
	 */
	public void cancelMsg()
	{
		String time;
		Trace.d(TAG, "cancelMsg() >>" + REMOTE_RELEASE_MODE);
		switch(REMOTE_RELEASE_MODE)
		{
		case STATUS_NORMAL:

			mBtn_press_record.setChecked(false);

			mBtn_Normal.setVisibility(View.VISIBLE);
			mTV_status.setVisibility(View.VISIBLE);

			if(!mBtn_press_record.isEnabled())
				mBtn_press_record.setEnabled(true);
			if(!mTV_status.isEnabled())
				mTV_status.setEnabled(true);

			mHandler.removeMessages(STATUS_BULB);
			mHandler.removeMessages(STATUS_RECORD);
			mTV_timer.setVisibility(View.GONE);
			time = String.format("%02d : %02d", 0, 0);
			mTV_timer.setText(time);
			defaultTime = 0;

			break;

		case STATUS_BULB:

			mBtn_Bulb.setChecked(false);
			mBtn_press_lock_record.setChecked(false);

			mBtn_Bulb.setVisibility(View.VISIBLE);
			mTV_status.setVisibility(View.VISIBLE);

			if(!mBtn_press_lock_record.isEnabled())
				mBtn_press_lock_record.setEnabled(true);
			if(!mBtn_Bulb.isEnabled())
				mBtn_Bulb.setEnabled(true);
			if(!mTV_status.isEnabled())
				mTV_status.setEnabled(true);

			mHandler.removeMessages(STATUS_BULB);
			mHandler.removeMessages(STATUS_RECORD);
			mTV_timer.setVisibility(View.GONE);
			time = String.format("%02d : %02d", 0, 0);
			mTV_timer.setText(time);
			defaultTime = 0;

			break;


		}
	}


	/**
	 * The dismiss command is sent only when BTService exists and IS_BT_SAP_CONNECTED is true;
	 * otherwise the reason is only logged.
	 */
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mBroadcastReceiver);

		// Stops pending ticks so the Handler does not touch views after destruction.
		mHandler.removeMessages(STATUS_BULB);
		mHandler.removeMessages(STATUS_RECORD);

		if(BTService.getInstance() != null) {
			if(BTService.IS_BT_SAP_CONNECTED == true) {
				Trace.d(TAG, "Remote Release dismiss, remote-release");
				BTService.getInstance().sendCommandJson("cmd-req", "dismiss", "remote-release");
			} else {
				Trace.d(TAG, "BT Release activity. onDestroy() - Can't send the Msg ( SAP disconnected )");

			}
		} else {
			Trace.d(TAG, "BT Release activity. onDestroy() - Can't send the Msg ( BTService is null )");

		}
		// Cleared last, so getInstance returns this object until teardown ends.
		s_obj = null;
	};


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's Up arrow behaves like Back.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);

	}


	/**
	 * Shows the layout for mode 1 or 2 and sets the selector label. Any other value leaves the
	 * screen unchanged.
	 */
	private void viewMode(int mStatus){
		switch(mStatus){
		case STATUS_NORMAL:

			mTV_status.setText(getResources().getString(R.string.rmt_press));
			mLayout_normal_set.setVisibility(View.VISIBLE);
			mLayout_bulb_set.setVisibility(View.GONE);

			break;

		case STATUS_BULB:

			mTV_status.setText(getResources().getString(R.string.rmt_press_lock));
			mLayout_normal_set.setVisibility(View.GONE);
			mLayout_bulb_set.setVisibility(View.VISIBLE);
			// The bulb timer text starts at "00 : 00" until the first tick replaces it with the
			// hour format.
			String time = String.format("%02d : %02d", 0, 0);
			mTV_timer.setText(time);

			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the static mode, so a mode chosen on an earlier instance still takes effect
		// here.
		viewMode(REMOTE_RELEASE_MODE);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
