/*
 * The mode is fixed at construction by whether the bundle carries a "data" array, whose index 0 is
 * the SSID and index 1 the security type shown. The confirm listener reads the typed text, clears
 * the field, dismisses, and only then acts on the password. Cancel only dismisses.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.cm.common.CMInfo;
import com.galbelio.samsungcameramanager.app.cm.connector.CMCameraAPConnector;

/**
 * Dialog id 6. With a bundle whose "data" is the camera's access point (SSID, security, …) it asks
 * for the Wi-Fi password and joins the access point with it; the screen's intent then says that
 * the password was asked (PasswordDialog_Extra), so a refused one brings the wrong-password dialog.
 * With no bundle it asks for the test-mode password and opens the test MAC input.
 */
public class PasswordDialog extends CustomDialog {
	private final Activity mActivity;
	private final CharSequence[] mApInfo;
	private EditText mInput;

	public PasswordDialog(Activity activity, Bundle bundle) {
		super(activity);
		mActivity = activity;
		// Null for a missing bundle or one with no "data"; either way the test-mode branch is
		// taken.
		mApInfo = bundle == null ? null : bundle.getCharSequenceArray("data");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.pin);
		setView(R.layout.dialog_password);
		mInput = (EditText) mView.findViewById(R.id.input_password);
		TextView ssid = (TextView) mView.findViewById(R.id.security_ssid);
		TextView security = (TextView) mView.findViewById(R.id.security_type);
		if (mApInfo != null) {
			ssid.setText(mApInfo[0]);
			security.setText(mApInfo[1]);
		} else {
			// In test mode there is no access point, so its rows are hidden.
			ssid.setVisibility(View.GONE);
			security.setVisibility(View.GONE);
			mView.findViewById(R.id.security_desc).setVisibility(View.GONE);
		}
		((CheckBox) mView.findViewById(R.id.check_box)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The class bits are combined with the variation because setInputType replaces the
				// whole value; ticking the box shows the text plainly, unticking masks it.
				mInput.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});
		setNegativeButton(R.string.bt_cancel, null);
		setPositiveButton(R.string.cm_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = mInput.getText().toString();
				// The field is emptied before dismissing, so the password is not left in the view
				// if the dialog is shown again.
				mInput.setText("");
				dismiss();
				if (mApInfo != null) {
					join(mApInfo[0].toString(), password);
				} else if (password.equals(BTMain.mBT_TEST_MODE_PASSWORD)) {
					mActivity.showDialog(BTMain.DIALOG_ID_MAC_INPUT_TEST);
				}
			}
		});
		super.onCreate(savedInstanceState);
	}

	private void join(String ssid, String password) {
		// The target SSID, password and intent flag are set before connecting, so they are in
		// place when the connection result is handled.
		CMInfo.getInstance().setTargetSSID(ssid);
		CMInfo.getInstance().setTargetPassword(password);
		mActivity.getIntent().putExtra("PasswordDialog_Extra", true);
		WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Only the first scan result with the same SSID is handed to CMCameraAPConnector; when
		// none matches, nothing is joined.
		for (ScanResult sr : wifiManager.getScanResults()) {
			if (ssid.equals(sr.SSID)) {
				CMCameraAPConnector.getInstance().setSr(sr, mActivity, wifiManager);
				return;
			}
		}
	}
}
