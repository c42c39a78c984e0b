/*
 * Every part of the dialog is kept in a field and pushed to the layout by an apply method. Each
 * apply method returns early until onCreate has set the content view and mCreated, and onCreate
 * then runs all of them, so a value set before creation is kept and one set after takes effect at
 * once. The dialog is its own dismiss listener, so a subclass acts on closing by overriding
 * onDismiss.
 */
package com.galbelio.samsungcameramanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galbelio.samsungcameramanager.R;

/**
 * The app's dialog frame: title, message, a custom view or a list, and up to three buttons.
 * Subclasses call the setters in onCreate before super.onCreate; setters called later apply at once.
 */
public class CustomDialog extends Dialog implements DialogInterface.OnDismissListener {
	/**
	 * Index i of these two arrays and of the three button arrays below stands for the same button:
	 * 0 positive, 1 negative, 2 neutral.
	 */
	private static final int[] BUTTON_IDS = { R.id.positive_button, R.id.negative_button, R.id.neutral_button };
	private static final int[] BUTTON_WHICH = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
	private static final int POSITIVE = 0, NEGATIVE = 1, NEUTRAL = 2;

	/**
	 * Filled by setView; subclasses look up their controls in it, so they call setView before
	 * reading them.
	 */
	protected View mView;
	private CharSequence mMessage;
	private ListAdapter mAdapter;
	private DialogInterface.OnClickListener mAdapterListener;
	private final CharSequence[] mButtonText = new CharSequence[3];
	private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
	private final int[] mButtonDelay = new int[3];
	private Object mTag;
	/**
	 * Set in onCreate once the layout exists; while it is false the apply methods only keep
	 * values.
	 */
	private boolean mCreated = false;

	public CustomDialog(Context context) {
		super(context);
		// Registering itself lets subclasses handle dismissal by overriding onDismiss instead of
		// setting a listener.
		setOnDismissListener(this);
	}

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		setOnDismissListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		// Set before the apply calls, which would otherwise return at once and leave the layout
		// blank.
		mCreated = true;
		applyMessage();
		applyView();
		applyList();
		for (int i = 0; i < 3; i++) {
			applyButton(i);
		}
	}

	public void setView(int layoutResId) {
		// Inflated with no parent so that applyView can attach it; a later call replaces the view
		// already shown.
		mView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		applyView();
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		applyMessage();
	}

	public void setAdapter(ListAdapter adapter) {
		setAdapter(adapter, null);
	}

	public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		mAdapter = adapter;
		mAdapterListener = listener;
		applyList();
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		setButton(POSITIVE, getContext().getString(resId), listener, 0);
	}

	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(POSITIVE, text, listener, 0);
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		setButton(NEGATIVE, getContext().getString(resId), listener, 0);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(NEGATIVE, text, listener, 0);
	}

	public void setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
		setButton(NEUTRAL, getContext().getString(resId), listener, 0);
	}

	public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(NEUTRAL, text, listener, 0);
	}

	/** The neutral button appears only after delayMs. */
	public void setNeutralButton(int resId, DialogInterface.OnClickListener listener, int delayMs) {
		setButton(NEUTRAL, getContext().getString(resId), listener, delayMs);
	}

	public Button getNeutralButton() {
		// Null before onCreate, since the button only exists in the inflated layout.
		return mCreated ? (Button) findViewById(R.id.neutral_button) : null;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	/** Called by the activity when the screen turns while the dialog shows. */
	public void onOrientationChanged() {
	}

	/**
	 * Stores text, listener and delay under the button's index, then shows them now if the layout
	 * exists, or later from onCreate.
	 */
	private void setButton(int index, CharSequence text, DialogInterface.OnClickListener listener, int delayMs) {
		mButtonText[index] = text;
		mButtonListener[index] = listener;
		mButtonDelay[index] = delayMs;
		applyButton(index);
	}

	private void applyMessage() {
		if (!mCreated) {
			return;
		}
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(mMessage);
		// A null message hides its whole row rather than showing an empty text.
		findViewById(R.id.message_layout).setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
	}

	private void applyView() {
		if (!mCreated || mView == null) {
			return;
		}
		ViewGroup frame = (ViewGroup) findViewById(R.id.message_background_layout);
		// The frame is cleared and the view detached from any former parent, because addView
		// throws for a view that already has one.
		frame.removeAllViews();
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		frame.addView(mView);
		frame.setVisibility(View.VISIBLE);
	}

	private void applyList() {
		if (!mCreated || mAdapter == null) {
			return;
		}
		ListView list = (ListView) findViewById(R.id.list_view);
		list.setAdapter(mAdapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener an item click does nothing and the dialog stays; with one, the
				// listener gets the item's position as which and the dialog is then dismissed.
				if (mAdapterListener != null) {
					mAdapterListener.onClick(CustomDialog.this, position);
					dismiss();
				}
			}
		});
	}

	private void applyButton(final int index) {
		// A button with no text is left as the layout has it.
		if (!mCreated || mButtonText[index] == null) {
			return;
		}
		final Button button = (Button) findViewById(BUTTON_IDS[index]);
		button.setText(mButtonText[index]);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener replaces the default close: the dialog stays open unless the listener
				// dismisses it. With no listener, a click only dismisses.
				if (mButtonListener[index] != null) {
					mButtonListener[index].onClick(CustomDialog.this, BUTTON_WHICH[index]);
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
		// Example: a delay of 3000 hides the button and shows it 3 seconds later; the runnable is
		// posted on the button, so it runs on the UI thread.
		if (mButtonDelay[index] > 0) {
			button.setVisibility(View.GONE);
			button.postDelayed(new Runnable() {
				@Override
				public void run() {
					button.setVisibility(View.VISIBLE);
				}
			}, mButtonDelay[index]);
		} else {
			button.setVisibility(View.VISIBLE);
		}
	}
}
