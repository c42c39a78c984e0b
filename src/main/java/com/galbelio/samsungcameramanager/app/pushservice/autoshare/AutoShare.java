package com.galbelio.samsungcameramanager.app.pushservice.autoshare;

import android.os.Bundle;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.BaseActivity;
import com.galbelio.samsungcameramanager.dialog.IntroGuideDialog;

/**
 * The auto share screen: what the mode does, and its intro guide until the user asks not to see
 * it again.
 */
public class AutoShare extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.autoshare);
		TextView description = new TextView(this);
		description.setText(R.string.ssc_s2l_description);
		setContentView(description);
		if (!getSettings().getIntroGuide()) {
			new IntroGuideDialog(this).show();
		}
	}
}
