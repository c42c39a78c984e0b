package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;

import com.galbelio.samsungcameramanager.R;

/**
 * A CustomDialog with a spinner under its message.
 */
public class CustomProgressDialog extends CustomDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setView(R.layout.custom_progress_dialog);
	}
}
