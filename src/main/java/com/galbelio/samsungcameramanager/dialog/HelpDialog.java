/*
 * Full-screen help dialog: before the parent's onCreate it sets the help title, the dialog_help
 * layout and a close button with a null listener.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.content.Context;
import android.os.Bundle;

import com.galbelio.samsungcameramanager.R;

public class HelpDialog extends CustomDialog {
	public HelpDialog(Context context) {
		super(context, R.style.Theme_Default_Alert_Fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContent();
		super.onCreate(savedInstanceState);
	}

	private void initContent() {
		setTitle(R.string.cm_main_help);
		setView(R.layout.dialog_help);
		setNeutralButton(R.string.close, null);
	}
}
