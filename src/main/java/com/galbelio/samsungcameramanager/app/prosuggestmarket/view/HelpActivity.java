/*
 * Shows the help screen: a marquee title in the action bar and help text assembled for the
 * connected camera's model, with two icons drawn inline. Before API 21 the platform title view is
 * found by name and made to scroll. From API 21 a custom action bar view adds a back button, which
 * onClick uses to finish the screen. helpTextFormat runs after setContentView because it looks up
 * its text view in that layout.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.PsmBaseActivity;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.bluetoothutil.BTUtil;

public class HelpActivity extends PsmBaseActivity implements View.OnClickListener {

	private TextView helptextView;

	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		addActivity(this);
		super.onCreate(savedInstanceState);
		setTitle(R.string.psm_suggest_help_view_title);

		if (Build.VERSION.SDK_INT < 21) {
			// Looks up the framework's own action bar title view by its resource name, since the
			// app holds no reference to it.
			int titleId = getResources().getIdentifier("action_bar_title",
					"id", "android");
			TextView yourTextView = (TextView) findViewById(titleId);
			// do MARQUEE title
			yourTextView.setSelected(true);
			yourTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			yourTextView.setSingleLine(true);
		} else {
			// the title has long ellipsis / single line
			ActionBar mActionBar = getActionBar();
			mActionBar.setCustomView(R.layout.psm_actionbar_title_with_marquee);

			cancelButton = (Button) mActionBar.getCustomView().findViewById(R.id.psm_actionbar_btn_back);
			cancelButton.setOnClickListener(this);

			TextView titleText = (TextView) mActionBar.getCustomView().findViewById(R.id.psm_actionbar_title);
			titleText.setText(R.string.psm_suggest_help_view_title);
			// Selecting the view is what starts the marquee scrolling.
			titleText.setSelected(true);
			titleText.setSingleLine(true);

			// Shows only the custom view, replacing the default title and home display.
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

		setContentView(R.layout.psm_activity_help);
		helpTextFormat();
	}

	@Override
	public void onClick(View v) {
		// cancelButton is set only on API 21 and above, so before that this never matches.
		if (v == cancelButton)
		{
			finish();
		}
		super.onClick(v);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void helpTextFormat(){

		helptextView = (TextView)findViewById(R.id.psm_help_textview);
		String helpText = new String();

		// The model name decides which strings are joined below.
		String modelName = BTUtil.getInstance().getModelName();

		// NX1 and NXMINI2 have their own first line and footer (NXMINI2 also its own second line);
		// every other model gets the general ones. Each joins the shared lines.
		if(modelName.equals("NX1")) {
			helpText = getString(R.string.psm_help_test_title) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_line_1_nx1) + '\n' +
				 	   getString(R.string.psm_help_text_line_2) + '\n' +
				 	   getString(R.string.psm_help_text_line_3) + '\n' +
				 	   getString(R.string.psm_help_text_line_4) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_footer_nx1);
		} else if(!modelName.equals("NXMINI2")) {
			helpText = getString(R.string.psm_help_test_title) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_line_1_nx500) + '\n' +
				 	   getString(R.string.psm_help_text_line_2) + '\n' +
				 	   getString(R.string.psm_help_text_line_3) + '\n' +
				 	   getString(R.string.psm_help_text_line_4) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_footer_nx500);
		} else if(modelName.equals("NXMINI2")) {
			helpText = getString(R.string.psm_help_test_title) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_line_1_nxmini2) + '\n' +
				 	   getString(R.string.psm_help_text_line_2_nxmini2) + '\n' +
				 	   getString(R.string.psm_help_text_line_3) + '\n' +
				 	   getString(R.string.psm_help_text_line_4) + '\n' + '\n' +
				 	   getString(R.string.psm_help_text_footer_nxmini2);
		}

		SpannableString SpannableStrHelpText = new SpannableString(helpText);


		/* Spannable For Menu Icon */
		int index = helpText.indexOf('>');
		Drawable dIconMenu = getResources().getDrawable(R.drawable.psm_help_icon_menu);
		// An ImageSpan needs bounds before it can be drawn; both sides use the intrinsic width,
		// which gives a square icon.
		dIconMenu.setBounds(0 , 0, dIconMenu.getIntrinsicWidth() , dIconMenu.getIntrinsicWidth());
		ImageSpan spanImgMenu = new ImageSpan(dIconMenu, ImageSpan.ALIGN_BASELINE);
		// The menu icon replaces the four characters from index-5 up to index-1, so with '>' at
		// position 40 it covers positions 35 to 38.
		SpannableStrHelpText.setSpan(spanImgMenu, index -5, index-1 , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


		/* Spannable For Custom Icon */
		Drawable dIconCustom = getResources().getDrawable(R.drawable.psm_help_icon_custom);
		dIconCustom.setBounds(0 , 0, dIconCustom.getIntrinsicWidth() , dIconCustom.getIntrinsicWidth());
		ImageSpan spanImgCustom = new ImageSpan(dIconCustom, ImageSpan.ALIGN_BASELINE);
		// The custom icon covers index+2 up to index+6, so with '>' at position 40 it replaces
		// positions 42 to 45.
		SpannableStrHelpText.setSpan(spanImgCustom, index + 2, index + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		helptextView.setText(SpannableStrHelpText);
	}
}
