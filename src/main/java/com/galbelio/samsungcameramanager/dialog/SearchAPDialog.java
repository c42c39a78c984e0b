package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;

/**
 * Tells the user the app is looking for the camera's access point; the screens dismiss it when
 * the search ends.
 */
public class SearchAPDialog extends CustomDialog {

	public SearchAPDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMessage(R.string.cm_search_ap_dialog_toast01);
		setNeutralButton(R.string.close, null);
		super.onCreate(savedInstanceState);
	}
}
