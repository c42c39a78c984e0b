package com.galbelio.samsungcameramanager.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;

/**
 * The notice shown once a camera is connected. Ticking "do not show again" before OK stops it for
 * good.
 */
public class NoticeDialogActivity extends BaseActivity {
	private static final String NOTICE_SHOW_KEY = "notice_show_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog);
		final CheckBox doNotShow = (CheckBox) findViewById(R.id.cb_show);
		findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doNotShow.isChecked()) {
					CMSharedPreferenceUtil.put(NoticeDialogActivity.this, NOTICE_SHOW_KEY, false);
				}
				finish();
			}
		});
	}
}
