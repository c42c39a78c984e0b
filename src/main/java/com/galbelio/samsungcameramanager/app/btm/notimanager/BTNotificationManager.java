/*
 * Posts and cancels the app's connection-status notification. A single eagerly created instance
 * must first get a Context through init, which also fetches the system NotificationManager.
 * notifyStatusChange then builds a custom RemoteViews layout with the app name and connected or
 * disconnected text, attaches a PendingIntent that reopens BTMain, and posts it under the caller's
 * notiId. The cancel methods check that init has run, so calling them earlier does nothing.
 */
package com.galbelio.samsungcameramanager.app.btm.notimanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.BTMain;
import com.galbelio.samsungcameramanager.app.cm.common.CMConstants;
import com.galbelio.samsungcameramanager.app.cm.service.CMService;
import com.galbelio.samsungcameramanager.util.Trace;

public class BTNotificationManager {
	/**
	 * Created when the class loads; its fields stay null until init is called.
	 */
	private static BTNotificationManager s_obj = new BTNotificationManager();

	Context mContext = null;
	NotificationManager mNotificationManager = null;
	
	private BTNotificationManager() {
		
	}
	
	public static BTNotificationManager getInstance() {
		return s_obj;
	}
	
	/**
	 * Must run before notifyStatusChange, which uses mContext and mNotificationManager without
	 * checking them.
	 */
	public void init(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(
				Context.NOTIFICATION_SERVICE);
	}
	
	public void notifyStatusChange(boolean bBT, boolean bWiFi, String szSSID, String szIP, String msg, int notiId) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

		// While the service reports a live sub-app, Wi-Fi counts as down, so the status follows
		// bBT alone; e.g. bBT false and bWiFi true then show the disconnected icon and text.
		if(CMService.getInstance()!=null && CMService.getInstance().isSubAppAlive()) {
			bWiFi = false;
		}

		String szStatus = null;
		// Either link being up gives the same connected icon and text; only both down gives the
		// disconnected pair.
		if (bBT == true) {
			mBuilder.setSmallIcon(R.drawable.sc_indicator_connect);
			szStatus = mContext.getResources().getString(R.string.cm_noti_msg_is_connected);
		} else if (bWiFi == true) {
			mBuilder.setSmallIcon(R.drawable.sc_indicator_connect);
			szStatus = mContext.getResources().getString(R.string.cm_noti_msg_is_connected);
		}
		else {
			mBuilder.setSmallIcon(R.drawable.sc_indicator_disconnect);
			szStatus = mContext.getResources().getString(R.string.cm_noti_msg_is_disconnected);
		}

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_noti_indicator);
		contentView.setTextViewText(R.id.push_status_text, mContext.getResources().getString(R.string.app_name));
		contentView.setTextViewText(R.id.push_status_text2, szStatus);
		contentView.setImageViewResource(R.id.push_status_icon, R.drawable.sc_quick_panel_icon_camera);

		// lollipop
		if (Build.VERSION.SDK_INT >= 21) {
			contentView.setInt(R.id.push_status_icon, "setBackgroundResource", R.drawable.circle_background);
		}

		mBuilder.setContent(contentView);
		mBuilder.setOngoing(false);

		// test
		if(BTMain.mBT_TEST_MODE == true) {
			if(bBT == true) {
				if(bWiFi == true) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, notifyStatusChange01");
					mBuilder.setLights(Color.GREEN, 700, 5000);
				}
				else {
					Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, notifyStatusChange02");
					mBuilder.setLights(Color.YELLOW, 700, 5000);
				}
			}
			else {
				Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, notifyStatusChange03");
				mBuilder.setLights(Color.MAGENTA, 700, 5000);
			}
		}

		// NEW_TASK lets a non-activity context start BTMain; CLEAR_TOP with SINGLE_TOP brings back
		// an existing BTMain instead of stacking another.
		Intent resultIntent = new Intent(mContext, BTMain.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// notiId doubles as the request code, so each notification id gets its own PendingIntent,
		// and FLAG_UPDATE_CURRENT updates any existing one for that id.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
											mContext, notiId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		// The SSID appears as subtext only when one is given.
		if(szSSID!=null) {
			mBuilder.setSubText(new StringBuilder().append(szSSID).toString());
		}

		Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, notifyStatusChange, notiId = " + notiId);
		// Posting again with the same notiId replaces the earlier notification instead of adding
		// one.
		mNotificationManager.notify(notiId, mBuilder.build());
	}
	
	public void cancelNoti(int notiId) {
		if(mNotificationManager!=null) {
			Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelNoti, id = " + notiId);
			mNotificationManager.cancel(notiId);
		}
	}

	public void cancelAllNoti() {
		// Cancels the notification posted under this resource id, then every notification the app
		// has posted.
		cancelNoti(R.string.bt_noti_ongoing);
		if(mNotificationManager!=null) {
			Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelAllNoti.");
			mNotificationManager.cancelAll();
		}
	}

}
