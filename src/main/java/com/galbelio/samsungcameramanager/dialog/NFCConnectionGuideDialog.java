package com.galbelio.samsungcameramanager.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseActivity;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;

/**
 * How to connect by touching the camera's NFC tag (dialog id 3). With the "do not show" row, a
 * ticked box keeps it from showing again. Its dismissal is told to the screens (NFC_GUIDE_DISMISS),
 * which then go on starting the services or the scan.
 */
public class NFCConnectionGuideDialog extends CustomDialog {
	private final BaseActivity mActivity;
	private final boolean mShowDoNotShow;
	private CheckBox mCheckBox;

	public NFCConnectionGuideDialog(BaseActivity activity, boolean showDoNotShow) {
		super(activity);
		mActivity = activity;
		mShowDoNotShow = showDoNotShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.cm_initnfcguide_title);
		setView(R.layout.dialog_nfc_connection_guide);
		mView.findViewById(R.id.layout_do_not_show_view).setVisibility(mShowDoNotShow ? View.VISIBLE : View.GONE);
		mCheckBox = (CheckBox) mView.findViewById(R.id.check_box);
		((AnimationDrawable) ((ImageView) mView.findViewById(R.id.animation_view)).getBackground()).start();
		setPositiveButton(R.string.cm_confirm, null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mShowDoNotShow && mCheckBox.isChecked()) {
			mActivity.getSettings().setNFCConnectionGuide(true);
		}
		CMUtil.sendBroadCastToMain(getContext(), "com.galbelio.samsungcameramanager.extravalue.NFC_GUIDE_DISMISS");
		super.onDismiss(dialog);
	}
}
