/*
 * Lets a signed-in user report a film, identified by the "id" intent extra, by picking one of four
 * options and sending the choice as a POST. Tapping an option row calls checkedRadio, which
 * records the choice, lights its radio image and enables the send action that onPrepareOptionsMenu
 * left dimmed. The send action builds the post parameters and starts a JSONLoader, whose callbacks
 * return to onJSONResult or onJSONError. A registered receiver closes the screen when a
 * device-disconnect broadcast arrives.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Trace;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.Utils;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONControlURL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.network.JSONLoader;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.CommonPopup;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.PsmToast;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilmReportActivity extends PsmBaseActivity implements View.OnClickListener,
		JSONLoader.OnJSONCallbackListener {

	/**
	 * Request id given to the loader and checked in onJSONResult, so only the reply to this report
	 * request is handled.
	 */
	private static final int ID_JSON_REPORT = -1001;
	/**
	 * Option rows and their radio images share an index from 0 to 3, filled in setup; the size 4
	 * must match the loops in setup and checkedRadio.
	 */
	private FrameLayout[] mOptionLaout = new FrameLayout[4];

	private ImageView[] mRadioBtn = new ImageView[4];
	private MenuItem mSendItem = null;

	/**
	 * Index of the chosen option; -1 means none is chosen, which keeps the send action disabled.
	 */
	private int mOptionNumber = -1;
	private int mFilmId = 0;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The screen finishes only when the action matches and the "device-disconnect" extra
			// is true; a missing extra counts as false.
			if (intent != null) {
				Trace.v("onReceive : " + intent.getAction());
				if ("android.intent.prosuggestmarket.devicedisconnect".equals(intent
						.getAction()) && intent.getBooleanExtra("device-disconnect", false)) {
					FilmReportActivity.this.finish();
				}
			}
		}
	};

	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.prosuggestmarket.devicedisconnect");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with the base class here and removed again in onDestroy.
		addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.psm_report_as_inappropriate);

		initBroadcastReceiver();

		setup();
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		// unregisterReceiver throws if the receiver is not registered, and catching it keeps
		// super.onDestroy from being skipped.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void setup(){
		// Falls back to -1 when the intent carries no "id" extra; this value is sent as the
		// report's id.
		mFilmId = getIntent().getIntExtra("id", -1);

		mOptionLaout[0] = (FrameLayout) findViewById(R.id.psm_layout_report_option1);
		mOptionLaout[1] = (FrameLayout) findViewById(R.id.psm_layout_report_option2);
		mOptionLaout[2] = (FrameLayout) findViewById(R.id.psm_layout_report_option3);
		mOptionLaout[3] = (FrameLayout) findViewById(R.id.psm_layout_report_option4);
		mRadioBtn[0] = (ImageView) findViewById(R.id.psm_report_radio_option1);
		mRadioBtn[1] = (ImageView) findViewById(R.id.psm_report_radio_option2);
		mRadioBtn[2] = (ImageView) findViewById(R.id.psm_report_radio_option3);
		mRadioBtn[3] = (ImageView) findViewById(R.id.psm_report_radio_option4);

		for (int i=0; i<4; i++){
			mOptionLaout[i].setOnClickListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.psm_action_cancel:
			finish();
			break;

		case R.id.psm_action_send:
			// When the user is not signed in, nothing is sent and the screen stays open.
			if(Utils.isSignIn(this)){
				ArrayList<PostParameter> postParameters = new ArrayList<PostParameter>();
				postParameters.add(new PostParameter("id", String
						.valueOf(mFilmId)));
				// The 0-based index becomes a 1-based report type: the third option, index 2, is
				// sent as "3".
				postParameters.add(new PostParameter("report_type", String
						.valueOf(mOptionNumber+1)));
				// Adds the user's details to the same list before it is handed to the loader.
				JSONControlURL.setUserInfo(postParameters);

			new JSONLoader.Builder(FilmReportActivity.this)
				.setURL(JSONControlURL.getFilmReportUrl())
				.setID(ID_JSON_REPORT)
				.setPostData(postParameters)
				.setType(JSONLoader.TYPE.POST)
				.enableLoading()
				.setOnJSONCallbackListener(this)
				.build().execute();
			}
			break;

		default:
			// Other items go to the base class; the items handled above return true below.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.psm_film_report_menu, menu);
		// Kept so that enableSendBtn and onPrepareOptionsMenu can change the item later; it stays
		// null until the menu is created.
		mSendItem = menu.findItem(R.id.psm_action_send);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Dims and disables send until an option is chosen; once checkedRadio has enabled it, this
		// leaves it as it is.
		if (mOptionNumber == -1) {
			if(mSendItem != null){
				mSendItem.setIcon(R.drawable.psm_actionbar_send_dim);
				mSendItem.setEnabled(false);
			}
		}
		return true;
	}

	private void enableSendBtn(){

		if(mSendItem != null){
			mSendItem.setIcon(R.drawable.psm_actionbar_send);
			mSendItem.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.psm_layout_report_option1:
			checkedRadio(0);
			break;

		case R.id.psm_layout_report_option2:
			checkedRadio(1);
			break;

		case R.id.psm_layout_report_option3:
			checkedRadio(2);
			break;

		case R.id.psm_layout_report_option4:
			checkedRadio(3);
			break;
		}
		// Every click, whether on an option row or not, is also passed on to the base class.
		super.onClick(v);
	}

	public void checkedRadio(int radioNunmber){
		enableSendBtn();
		mOptionNumber = radioNunmber;
		// Exactly one image is set on; for example, checkedRadio(1) turns index 1 on and indexes
		// 0, 2 and 3 off.
		for (int i=0; i<4; i++){
			if (i == radioNunmber)
				mRadioBtn[i].setImageResource(R.drawable.psm_tw_btn_radio_on_holo_dark);
			else
				mRadioBtn[i].setImageResource(R.drawable.psm_tw_btn_radio_off_holo_dark);
		}

	}

	@Override
	public void onJSONStart() {
	}

	@Override
	public void onJSONCancel() {
	}

	@Override
	public void onJSONProcess(JSONLoader.JSONResult result) {
	}

	@Override
	public void onJSONResult(JSONLoader.JSONResult result) {

		try {
			if (result != null && result.getId() == ID_JSON_REPORT) {
				JSONObject jResponse = new JSONObject(result.getResultString());
				// optBoolean gives false when "result" is missing or is not a boolean, so such
				// replies show the error popup.
				if(jResponse.optBoolean("result")){

					PsmToast.makeText(getApplicationContext(), R.string.psm_toast_completed, 0)
					.show();
					finish();
				}else{
					showErrorPopup();
				}
			}
		} catch (Exception e) {
			// Parse failures take the same path as loader errors and end in the failure popup.
			onJSONError(null, e);
		}

	}

	@Override
	public void onJSONComplete() {
	}

	@Override
	public void onJSONError(JSONLoader.JSONResult result, Exception e) {
		e.printStackTrace();
		showErrorPopup();
	}

	private void showErrorPopup(){
		// A one-button popup whose only button dismisses it, so the report screen stays open for
		// another try.
		final CommonPopup popup = new CommonPopup(this, CommonPopup.STYLE_ONE_BUTTON);
		popup.setTitle(R.string.psm_error);
		popup.setDescription(R.string.psm_popup_message_sending_failed);
		popup.setOnFirstButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popup.dismiss();
			}
		}, R.string.psm_popup_button_ok);
		popup.show();
	}

}
