package com.galbelio.samsungcameramanager.app.pushservice.selectivepush;

import android.os.Bundle;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseActivity;
import com.galbelio.samsungcameramanager.dialog.IntroGuideDialog;

/**
 * The selective push screen: what the mode does, and its intro guide until the user asks not to
 * see it again.
 */
public class SelectivePush extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.selective_push);
		TextView description = new TextView(this);
		description.setText(R.string.ssc_sp_description);
		setContentView(description);
		if (!getSettings().getIntroGuide()) {
			new IntroGuideDialog(this).show();
		}
	}
}
