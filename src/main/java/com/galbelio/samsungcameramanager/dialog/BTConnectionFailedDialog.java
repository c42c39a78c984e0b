/*
 * Dialog shown when a Bluetooth connection fails, with buttons whose effect depends on the type of
 * the host activity. Cancel finishes only a BTConnectionInfoActivity host. Confirm sends a
 * BTSearchActivity host to the main screen through BTMain, and has a BTMain or
 * BTConnectionInfoActivity host retry the last connection. Every click dismisses the dialog.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.BTConnectionInfoActivity;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.btm.BTSearchActivity;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.util.Trace;

public class BTConnectionFailedDialog extends CustomDialog implements DialogInterface.OnClickListener {

	private Activity mActivity;
	public BTConnectionFailedDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initContent runs before super.onCreate, so title, message and buttons are already set
		// when the base onCreate runs.
		initContent();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initContent() {
		setTitle(getContext().getResources().getString(R.string.bt_connection_failed_title));
		setMessage(getContext().getResources().getString(R.string.bt_connection_failed_desc));
		setNegativeButton(android.R.string.cancel, this);
		setPositiveButton(R.string.cm_confirm, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, which = " + which);
		// Cancel on a BTSearchActivity or BTMain host does nothing beyond the dismiss below.
		if(which == DialogInterface.BUTTON_NEGATIVE){
			if (mActivity instanceof BTSearchActivity){

			} else if (mActivity instanceof BTMain){

			} else if (mActivity instanceof BTConnectionInfoActivity){
				mActivity.finish();
			}
		} else if(which == DialogInterface.BUTTON_POSITIVE){
			// BTMain.getInstance is used for all three hosts, so it must be non-null when confirm
			// is pressed.
			if (mActivity instanceof BTSearchActivity){
				BTMain.getInstance().goCMMainActivity("", "", "", "", "");
			} else if (mActivity instanceof BTMain){
				BTMain.getInstance().checkLastConnection();
			} else if (mActivity instanceof BTConnectionInfoActivity){
				BTMain.getInstance().checkLastConnection();
			}
		}
		dismiss();
	}


}
