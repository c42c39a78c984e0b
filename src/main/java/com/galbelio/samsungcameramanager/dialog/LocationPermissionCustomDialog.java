/*
 * Title, message, link and the two buttons are kept in fields. Every setter stores its value and
 * calls apply, which does nothing before onCreate and afterwards rewrites the whole layout from
 * the fields. A null field hides its row or button, so parts never set stay hidden.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

/**
 * The location-tag dialogs of the settings: a title, a message, a "learn more" link under it and
 * up to two buttons. The setters work before and after the dialog is created.
 */
public class LocationPermissionCustomDialog extends Dialog {
	/**
	 * Index 0 is the positive button and 1 the negative one, in BUTTON_IDS, BUTTON_WHICH and both
	 * button arrays.
	 */
	private static final int POSITIVE = 0, NEGATIVE = 1;
	private static final int[] BUTTON_IDS = { R.id.location_positive_button, R.id.location_negative_button };
	private static final int[] BUTTON_WHICH = { BUTTON_POSITIVE, BUTTON_NEGATIVE };

	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mMessageMore;
	private DialogInterface.OnClickListener mMessageMoreListener;
	private final CharSequence[] mButtonText = new CharSequence[2];
	private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[2];
	private boolean mCreated = false;

	public LocationPermissionCustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_location_permission);
		mCreated = true;
		apply();
	}

	@Override
	public void setTitle(int titleId) {
		// getText keeps any styling of the resource; the text goes through the overriding setTitle
		// into the layout's own title view, since the window title is turned off.
		setTitle(getContext().getText(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		apply();
	}

	public void setMessage(String message) {
		mMessage = message;
		apply();
	}

	/** A link under the message, e.g. "learn more". */
	public void setMessageMore(String text, DialogInterface.OnClickListener listener) {
		mMessageMore = text;
		mMessageMoreListener = listener;
		apply();
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(resId), listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mButtonText[POSITIVE] = text;
		mButtonListener[POSITIVE] = listener;
		apply();
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		mButtonText[NEGATIVE] = getContext().getString(resId);
		mButtonListener[NEGATIVE] = listener;
		apply();
	}

	/**
	 * Rebuilds every view from the fields on each call, so repeated calls after several setters
	 * are harmless. The click listeners are set anew each time.
	 */
	private void apply() {
		if (!mCreated) {
			return;
		}
		((TextView) findViewById(R.id.location_title)).setText(mTitle);
		findViewById(R.id.location_title_layout).setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.location_message)).setText(mMessage);
		findViewById(R.id.location_message_layout).setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
		TextView more = (TextView) findViewById(R.id.loation_messageMore);
		more.setText(mMessageMore);
		more.setVisibility(mMessageMore == null ? View.GONE : View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMessageMoreListener != null) {
					// The link reports itself as BUTTON_NEUTRAL; with no listener a click does
					// nothing and the dialog stays open.
					mMessageMoreListener.onClick(LocationPermissionCustomDialog.this, BUTTON_NEUTRAL);
				}
			}
		});
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			final int index = i;
			Button button = (Button) findViewById(BUTTON_IDS[i]);
			button.setText(mButtonText[i]);
			button.setVisibility(mButtonText[i] == null ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open unless the listener dismisses it; with
					// none, the click just closes it.
					if (mButtonListener[index] != null) {
						mButtonListener[index].onClick(LocationPermissionCustomDialog.this, BUTTON_WHICH[index]);
					} else {
						dismiss();
					}
				}
			});
		}
	}
}
