/*
 * Notice dialog that reuses the dialog_intro_guide layout with a fixed title and a firmware-update
 * message; it sets no buttons or key listener of its own. Its check box state is kept in
 * mIsChecked, and onDismiss saves it as the intro-notice flag in the activity's settings.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseActivity;

public class IntroNoticeDialog extends CustomDialog implements CompoundButton.OnCheckedChangeListener {
	private BaseActivity mActivity = null;
	private boolean mIsChecked = false;

	public IntroNoticeDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContent();
		super.onCreate(savedInstanceState);
	}

	private void initContent() {
       
		setTitle(R.string.ml_title_notice);
		setMessage(R.string.bt_intro_guide_fw_update_message);

		setView(R.layout.dialog_intro_guide);

		

		CheckBox checkBox = (CheckBox) mView.findViewById(R.id.check_box);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.playSoundEffect(SoundEffectConstants.CLICK);
		mIsChecked = isChecked;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		mActivity.getSettings().setIntroNoticeGuide(mIsChecked);
	}
}
