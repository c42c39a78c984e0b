/*
 * Guide dialog whose title and message depend on whether the owning activity is an AutoShare or a
 * SelectivePush screen; for any other activity neither is set. The OK button and the back key both
 * dismiss it and show a toast. A check box's state is tracked, and onDismiss writes it to the
 * activity's settings as the intro-guide flag.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseActivity;
import com.galbelio.samsungcameramanager.app.pushservice.autoshare.AutoShare;
import com.galbelio.samsungcameramanager.app.pushservice.selectivepush.SelectivePush;

public class IntroGuideDialog extends CustomDialog implements CompoundButton.OnCheckedChangeListener {
	private BaseActivity mActivity = null;
	private boolean mIsChecked = false;

	public IntroGuideDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContent();
		super.onCreate(savedInstanceState);
	}

	private void initContent() {
		if (mActivity instanceof AutoShare) {
			setTitle(R.string.autoshare);
			setMessage(R.string.ssc_s2l_notice);
		} else if (mActivity instanceof SelectivePush) {
			setTitle(R.string.mobile_link);
			setMessage(R.string.ssc_sp_notice);
		}

		setView(R.layout.dialog_intro_guide);

		setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(getContext(), R.string.home_screen_continue_receive_files, Toast.LENGTH_SHORT).show();
			}
		});

		// The search key is consumed so it does nothing. Back dismisses and shows the toast, then
		// returns false, so the event is not marked as handled.
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH: {
						return true;
					}
					case KeyEvent.KEYCODE_BACK: {
						dialog.dismiss();
						Toast.makeText(getContext(), R.string.home_screen_continue_receive_files, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				return false;
			}
		});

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
		mActivity.getSettings().setIntroGuide(mIsChecked);
	}
}
