/*
 * Waiting dialog built from the dialog_modeclient layout that shows only the wait-for-connection
 * text. In test mode the button row is hidden but still takes its space.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;

public class ConnectionWaitDialog extends CustomDialog {
	

	public ConnectionWaitDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContent();

		super.onCreate(savedInstanceState);

		if (CMUtil.isTestMode(getContext())) {
			LinearLayout btn_layout = (LinearLayout) findViewById(R.id.button_layout);
			btn_layout.setVisibility(View.INVISIBLE);
		}
	}

	private void initContent() {
		// The layout is set before super.onCreate, so the base dialog builds with it.
		setView(R.layout.dialog_modeclient);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every show, resetting the text and hiding the phone info and MAC lines each
		// time.
		TextView tv_title = (TextView)findViewById(R.id.tv_cm_waitconnect_desc);
		TextView tv_phone_info = (TextView)findViewById(R.id.tv_cm_phone_info);
		TextView tv_phone_mac = (TextView)findViewById(R.id.tv_cm_waitconnect_phone_mac);
		tv_title.setText(R.string.wait_service_connection);
		tv_phone_info.setVisibility(View.GONE);
		tv_phone_mac.setVisibility(View.GONE);
	}
}
