package com.galbelio.samsungcameramanager.app.prosuggestmarket.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

/**
 * The market's fragments' base.
 */
public class PsmBaseFragment extends Fragment {
	/** The screen's rotation, one of Surface.ROTATION_0 to ROTATION_270. */
	protected int getSystemOrientation() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}
}
