/*
 * Builds the market's dialog from one layout and shows or hides its parts by style. The
 * constructor finds every view and makes both buttons dismiss; the setters then set texts and
 * listeners. A null listener restores dismissing, while a given listener replaces it, so that
 * listener must dismiss the popup itself when it should close.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

/**
 * The market's popup: a title, a description and one or two buttons. The style picks what else it
 * holds: STYLE_ONE_BUTTON, STYLE_TWO_BUTTONS, STYLE_CHECKBOX (a check box above two buttons) or
 * STYLE_RATING (a rating bar above two buttons).
 */
public class CommonPopup extends Dialog {
	public static final int STYLE_ONE_BUTTON = 0;
	public static final int STYLE_TWO_BUTTONS = 1;
	/**
	 * Styles are compared one by one: any value other than these four gives two buttons with
	 * neither check box nor rating bar.
	 */
	public static final int STYLE_CHECKBOX = 5;
	public static final int STYLE_RATING = 11;

	private final TextView mTitle;
	private final TextView mDescription;
	private final CheckBox mCheckBox;
	private final RatingBar mRatingBar;
	private final Button mFirstButton;
	private final Button mSecondButton;

	public CommonPopup(Context context, int style) {
		super(context);
		// The window title is removed, so setTitle writes into the layout's own title view; this
		// request must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.psm_common_popup);
		mTitle = (TextView) findViewById(R.id.psm_popup_title);
		mDescription = (TextView) findViewById(R.id.psm_popup_description);
		mCheckBox = (CheckBox) findViewById(R.id.psm_popup_checkbox);
		mRatingBar = (RatingBar) findViewById(R.id.psm_popup_rating);
		mFirstButton = (Button) findViewById(R.id.psm_popup_first_button);
		mSecondButton = (Button) findViewById(R.id.psm_popup_second_button);
		mCheckBox.setVisibility(style == STYLE_CHECKBOX ? View.VISIBLE : View.GONE);
		mRatingBar.setVisibility(style == STYLE_RATING ? View.VISIBLE : View.GONE);
		mSecondButton.setVisibility(style == STYLE_ONE_BUTTON ? View.GONE : View.VISIBLE);
		// The description stays hidden until setDescription or getDescriptionView shows it.
		mDescription.setVisibility(View.GONE);
		// mDismiss is already set here, since field initializers run before the constructor body.
		mFirstButton.setOnClickListener(mDismiss);
		mSecondButton.setOnClickListener(mDismiss);
	}

	private final View.OnClickListener mDismiss = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/** A one-button popup that only informs. */
	public static void showPopupMessage(Context context, int titleRes, int messageRes) {
		CommonPopup popup = new CommonPopup(context, STYLE_ONE_BUTTON);
		popup.setTitle(titleRes);
		popup.setDescription(messageRes);
		// A null listener keeps the button closing the popup.
		popup.setOnFirstButtonClickListener(null, R.string.psm_popup_button_ok);
		popup.show();
	}

	@Override
	public void setTitle(int titleRes) {
		mTitle.setText(titleRes);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setDescription(int descriptionRes) {
		setDescription(getContext().getString(descriptionRes));
	}

	public void setDescription(String description) {
		mDescription.setText(description);
		mDescription.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the description view, so a caller can fill or style it directly.
	 */
	public TextView getDescriptionView() {
		mDescription.setVisibility(View.VISIBLE);
		return mDescription;
	}

	public void setOnFirstCheckBoxCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener, String label) {
		mCheckBox.setText(label);
		mCheckBox.setOnCheckedChangeListener(listener);
	}

	public void setOnFirstButtonClickListener(View.OnClickListener listener, int textRes) {
		mFirstButton.setText(textRes);
		setOnFirstButtonClickListener(listener);
	}

	public void setOnFirstButtonClickListener(View.OnClickListener listener) {
		// Replaces dismissing: a non-null listener has to call dismiss itself.
		mFirstButton.setOnClickListener(listener != null ? listener : mDismiss);
	}

	public void setOnSecondButtonClickListener(View.OnClickListener listener, int textRes) {
		mSecondButton.setText(textRes);
		setOnSecondButtonClickListener(listener);
	}

	public void setOnSecondButtonClickListener(View.OnClickListener listener) {
		mSecondButton.setOnClickListener(listener != null ? listener : mDismiss);
	}

	public void setRating(float rating) {
		mRatingBar.setRating(rating);
	}

	public float getRating() {
		return mRatingBar.getRating();
	}

	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
		mRatingBar.setOnRatingBarChangeListener(listener);
	}

	public void disableSecondButtonView() {
		mSecondButton.setEnabled(false);
	}

	public void enableSecondButtonView() {
		mSecondButton.setEnabled(true);
	}
}
