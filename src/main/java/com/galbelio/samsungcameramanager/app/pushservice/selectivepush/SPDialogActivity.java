/*
 * Shows the progress dialog for a file transfer reported by SPService. onCreate reads handler_type
 * from the launching intent and fills the message and progress views through setMassage, then
 * registers a receiver for ACTION_FROM_SP_SERVICE broadcasts that refreshes sizes, percent, file
 * name and the button label as the transfer goes on. The one button either opens the received file
 * in a viewer or asks SPService to exit, depending on its current label. A static reference to the
 * live instance is set in onCreate and cleared in onDestroy under the class lock, so getInstance
 * returns null when no dialog is alive.
 */
package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.util.Trace;

import java.io.File;
import java.util.Locale;

public class SPDialogActivity extends Activity {
	protected static final Trace.Tag TAG = Trace.Tag.SP;
	/**
	 * Path of the file being received, taken from the last downloaded info or from each
	 * broadcast's mCreateFilePath extra; while it is null the Open button does nothing.
	 */
	String mReceivedFilePath = null;
	public static final String ACTION_FROM_SP_SERVICE = "action_from_sp_service";
	private static SPDialogActivity sp_dialog_activity = null;
	/**
	 * Synchronized on the class, the same lock used in onCreate and onDestroy, so callers see the
	 * latest assignment; it logs and returns null when no dialog exists.
	 */
	public static synchronized SPDialogActivity getInstance() {
		if(sp_dialog_activity==null){
			Trace.d(TAG, "sp_dialog_activity is null!");
		}
		return sp_dialog_activity;
	}

	Button btnNutral;
	TextView mMassage, mProgress_percentage, mProgress_max;
	ProgressBar mProgressBar;
	TextView movieWarning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MySPDialogActivity.activityCreated();	

		// Outside taps must not close the dialog, so it ends only through the button or back.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_sp_dialog);
		synchronized(SPDialogActivity.class){
			sp_dialog_activity = this;
		}

		// A missing extra gives -1, which falls to the last branch of setMassage and hides the
		// message.
		int handler_type = getIntent().getIntExtra("handler_type", -1);

		movieWarning = (TextView) findViewById(R.id.movie_warning1);
		mMassage = (TextView) findViewById(R.id.massage);
		mProgress_percentage = (TextView) findViewById(R.id.progress_percentage);
		mProgress_max = (TextView) findViewById(R.id.progress_max);


		btnNutral = (Button) findViewById(R.id.neutral_button);
		btnNutral.setOnClickListener(mOnClickListener);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Max of 100 lets the percent values from the service go to setProgress unchanged.
		mProgressBar.setMax(100);
		mProgress_max.setText("100");
		mProgress_percentage.setText("");
		setMassage(handler_type);
		IntentFilter filter = new IntentFilter(ACTION_FROM_SP_SERVICE);
		// From API 33 the receiver is registered as not exported, so only broadcasts from inside
		// the app reach it; onDestroy must unregister it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mSPServiceBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mSPServiceBroadcastReceiver, filter);
		}

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnNutral) {
				// The label picks the action: when it equals the open string the file is viewed,
				// otherwise the service is told to exit.
				if (btnNutral.getText()
						.equals(getResources().getString(R.string.open))) {
					if (mReceivedFilePath != null) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						File file = new File(mReceivedFilePath);
						if (file.toString().toLowerCase().contains(".mp4"))
							intent.setDataAndType(Uri.fromFile(new File(mReceivedFilePath)), "video/mp4");
						else
							intent.setDataAndType(Uri.fromFile(new File(mReceivedFilePath)), "image/*");
						startActivity(intent);
						onBackPressed();
					}
				} else {
					// If the service is gone nothing happens and the dialog stays open.
					if (SPService.getInstance() != null)
					{
						SPService.getInstance().exitAfterSendByeBye("Exit_Pressed");
						onBackPressed();
					}
				}
			}
		}

	};

	private void setMassage(int handler_type) {
		// Type 50000 rebuilds the view from the service's last downloaded info; every other type
		// hides the progress views.
		if (handler_type == 50000) {
			SPService.SPDownloaded mSPDownloaded = SPService.getInstance() == null ? null : SPService.getInstance()
					.getLastDownloadedFileInfo();
			if (mSPDownloaded != null) {
				mProgress_max.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				// Both sizes are divided by 1000 and printed with grouping and one decimal, e.g.
				// 2500 and 12000 give "2.5/12.0MB" in an English locale.
				mProgress_max.setText("" + String.format(Locale.getDefault(), "%,.01f/%,.01fMB", (mSPDownloaded.mRcvSize/1000f), (mSPDownloaded.mFileSize/1000f)));
				mProgressBar.setProgress(mSPDownloaded.mProgPercent);
				mReceivedFilePath = mSPDownloaded.mFilePath;
				if (mSPDownloaded.mHandlerType == 63L) {
					btnNutral.setText(R.string.psm_popup_button_cancel);
				} else if (mSPDownloaded.mHandlerType == 64L) {
					btnNutral.setText(R.string.open);
				}
				if (mSPDownloaded.mFilePath != null) {
					String file = new File(mSPDownloaded.mFilePath).getName();
					// The extension is stripped only when the last dot is past index 0:
					// "IMG_01.jpg" gives "IMG_01", "a.b.mp4" gives "a.b", ".hidden" stays whole.
					String fileName = file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file;
					mProgress_percentage.setText(""+fileName);
				}
			}
		} else {
			mProgress_max.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mProgress_percentage.setVisibility(View.GONE);

		}

		if (handler_type == 1000) {
			mMassage.setText(""+getResources().getString(R.string.ml_saving));
		} else if (handler_type == 1001) {
			mMassage.setText(""+getResources().getString(R.string.ml_saving));
		}  else if (handler_type == 1003) {
			mMassage.setText(""+getResources().getString(R.string.insert_external_memory_card));
		} else if (handler_type == 1004) {
			mMassage.setText(""+getResources().getString(R.string.insufficient_memory));
		}else if (handler_type == 1008) {
			mMassage.setText(""+getResources().getString(R.string.rvf_battery_empty));
		}else if (handler_type == 1006) {
			mMassage.setText(""+getResources().getString(R.string.network_disconnected));
		}else if (handler_type == 1002) {
			mMassage.setText(""+getResources().getString(R.string.ssc_sp_notice));
		}else if (handler_type == 1005) {
			mMassage.setText(""+getResources().getString(R.string.wait_service_connection));
		}
		else {
			// Unknown types still write the number as text, but the message view is hidden.
			mMassage.setText(""+handler_type);
			mMassage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private BroadcastReceiver mSPServiceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if (ACTION_FROM_SP_SERVICE.equals(action)) {
					int handler_type = intent.getIntExtra("handler_type", -1);
					int g_progress_percent = intent.getIntExtra("g_progress_percent", -1);
					int file_size = intent.getIntExtra("file_size", 0);
					int receiving_size = intent.getIntExtra("receiving_size", 0);
					// Overwritten on every broadcast, so one without the extra sets it to null and
					// disables Open.
					mReceivedFilePath = intent.getStringExtra("mCreateFilePath");

					mProgress_max.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					mMassage.setVisibility(View.GONE);
					mProgress_max.setText("" + String.format(Locale.getDefault(), "%,.01f/%,.01fMB", (receiving_size/1000f), (file_size/1000f)));
					mProgressBar.setProgress(g_progress_percent);

					if (mReceivedFilePath != null) {
						String file = new File(mReceivedFilePath).getName();
						String fileName = file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file;
						mProgress_percentage.setText("" + fileName);

						// The movie warning is shown only while the current file name contains
						// ".mp4".
						if(file.toLowerCase().contains(".mp4"))
						{
							if(movieWarning.getVisibility() == View.GONE)
								movieWarning.setVisibility(View.VISIBLE);
						}
						else{
							if(movieWarning.getVisibility() == View.VISIBLE)
								movieWarning.setVisibility(View.GONE);
						}
					}
					// Type 63 sets the Cancel label, 62 marks the transfer as running, and 64
					// clears that mark and starts the timer.
					if(handler_type == 63){
						btnNutral.setText(R.string.psm_popup_button_cancel);
					} 

					else if(handler_type == 62){
						progressing = true;
					}

					else if(handler_type == 64){
						progressing = false;
						// switch the button to "open" shortly after the transfer ends
						new CountDownTimer(1300,900) {

							@Override
							public void onTick(long millisUntilFinished) {
								Trace.d(TAG, "SP Timer >>> onTick");
							}

							@Override
							public void onFinish() {
								Trace.d(TAG, "SP Timer >>> onFinish");
								if(progressing == false){
									progressing = true;
									btnNutral.setText(R.string.open);
								}
							}
						}.start();
					} 
				}
			}
		}
	};


/**
 * Shared by the receiver and the timer; both run on the main thread.
 */
boolean progressing = false;
	@Override
	protected void onDestroy() {
		MySPDialogActivity.activityDestroyed();
		synchronized(SPDialogActivity.class){
			// The field is cleared only if it still points here, so a newer instance that was
			// created before this one is destroyed stays reachable.
			if (sp_dialog_activity == this) {
				sp_dialog_activity = null;
			}
		}

		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(mSPServiceBroadcastReceiver);
	}
}
