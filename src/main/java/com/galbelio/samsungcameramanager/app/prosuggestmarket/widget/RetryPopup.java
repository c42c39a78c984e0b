package com.galbelio.samsungcameramanager.app.prosuggestmarket.widget;

import android.content.Context;

import com.galbelio.samsungcameramanager.R;

/**
 * The popup that tells the user the film server can't be reached and to try again later.
 */
public class RetryPopup {
	public static CommonPopup getInstance(Context context) {
		CommonPopup popup = new CommonPopup(context, CommonPopup.STYLE_ONE_BUTTON);
		popup.setTitle(R.string.psm_popup_title_network_error);
		popup.setDescription(R.string.psm_popup_message_retry);
		return popup;
	}
}
