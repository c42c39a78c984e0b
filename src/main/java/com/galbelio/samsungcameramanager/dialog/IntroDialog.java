/*
 * Full-screen dialog showing the btconnecting_activity layout, whose one button dismisses it. Its
 * layout is set after the parent's onCreate, and on large screens the layout is rebuilt on each
 * orientation change. A back press first asks the CMService singleton to disconnect its channel,
 * then dismisses.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

public class IntroDialog extends CustomDialog {
	private Button btnCancel;

	public IntroDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}

	/**
	 * True for the large size class and above; masking screenLayout keeps only the size bits so
	 * they can be compared with SCREENLAYOUT_SIZE_LARGE.
	 */
	private boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onOrientationChanged() {
		if (isTablet(getContext())) {
			initContent();
		}
	}

	private void initContent() {
		setContentView(R.layout.btconnecting_activity);

		btnCancel = (Button) findViewById(R.id.btconnecting_button);
		// setContentView replaces the views, so the button and its listener are looked up and
		// attached again on every rebuild.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntroDialog.this.dismiss();
			}
		});
	}

	private void beforeFinish() {
		Trace.d(CMConstants.TAG_NAME, "WaitWifiDirectConneciotnDialog, beforeFinish");
		CMService mService = CMService.getInstance();
		mService.disconnectChannel();
	}

	@Override
	public void onBackPressed() {
		beforeFinish();
		dismiss();
		super.onBackPressed();
	}
}
