package com.galbelio.samsungcameramanager.app.prosuggestmarket.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.widget.PsmToast;

/**
 * The phone's data connection, as the market needs it to reach the film server.
 */
public class NetworkUtil {
	public static final int TYPE_WIFI = 0;
	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_NOT_CONNECTED = 2;

	/** TYPE_WIFI or TYPE_MOBILE for a connected network, TYPE_NOT_CONNECTED for none. */
	public static int CheckStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NOT_CONNECTED;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	public static boolean isConnect(Context context) {
		return CheckStatus(context) != TYPE_NOT_CONNECTED;
	}

	/** Connected; otherwise tells the user that the network is down. */
	public static boolean CheckStatusMessege(Context context) {
		if (isConnect(context)) {
			return true;
		}
		PsmToast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
		return false;
	}
}
