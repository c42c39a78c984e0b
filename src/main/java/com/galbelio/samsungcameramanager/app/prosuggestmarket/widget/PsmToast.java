/*
 * Builds toasts with a custom layout for the given text and duration.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;

/**
 * The market's toast: the text on the market's dark toast frame.
 */
public class PsmToast {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		// Inflated with no parent, so the layout's root size attributes are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.psm_toast, null);
		((TextView) view.findViewById(R.id.psm_toast_text)).setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		// Resolves the resource text and uses the CharSequence overload.
		return makeText(context, context.getText(resId), duration);
	}
}
