package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.pullservice.service.ml.configuration.manager.SMLConfigurationManager;

/**
 * Mobile Link's notice after the camera's files are listed, with "do not show again": once that is
 * checked, the notice stays hidden (SMLConfigurationManager).
 */
public class MLNoticeDialog extends CustomDialog {
	private CheckBox mCheckBox;

	public MLNoticeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.ml_title_notice);
		setMessage(R.string.ml_notice);
		setView(R.layout.ml_notice_dialog);
		mCheckBox = (CheckBox) mView.findViewById(R.id.ml_noticecheckbox);
		setPositiveButton(R.string.bt_ok, null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mCheckBox != null && mCheckBox.isChecked()) {
			SMLConfigurationManager.getInstance(getContext().getApplicationContext()).setCheckedStatusOfNotice(true);
		}
	}
}
