package com.galbelio.samsungcameramanager.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.galbelio.samsungcameramanager.R;

/**
 * A CustomDialog with a spinner under its message.
 */
public class CustomProgressDialog extends CustomDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setView(R.layout.custom_progress_dialog);
	}

	/** ProgressDialog's styles: the spinner (STYLE_SPINNER) turns, a bar (STYLE_HORIZONTAL) shows a value. */
	public void setProgressStyle(int style) {
		((ProgressBar) mView.findViewById(R.id.progress)).setIndeterminate(style == ProgressDialog.STYLE_SPINNER);
	}
}
