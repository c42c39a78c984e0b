/*
 * Turns mode-tagged intents into status-bar notifications for an automatic file transfer.
 * onStartCommand passes each intent to processNotification, which switches on the KEY_MODE extra.
 * A start intent opens a progress notification and launches a NotiThread that repaints it every
 * 100 ms from progressbarPercent, which progress intents overwrite. Counting and end intents post
 * or refresh a received-count notification. A receiver registered in onCreate resets the counts
 * when that notification is tapped or dismissed. onDestroy and the disconnect and completed modes
 * cancel notifications and interrupt the thread.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.autotransfer.service.BTAMainActivity;
import com.galbelio.samsungcameramanager.app.autotransfer.util.Trace;
import com.galbelio.samsungcameramanager.app.cm.common.CMSharedPreferenceUtil;
import com.galbelio.samsungcameramanager.app.cm.common.CMUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DINotificationManager extends Service {

	private static final String TAG = DINotificationManager.class.getSimpleName();
	/**
	 * The three IDs keep the start, received-count and progress notifications as separate entries,
	 * so posting one never replaces another.
	 */
	private static final int NOTIFICATIONID_RECEIVE_START = 1111;
	private static final int NOTIFICATIONID_RECEIVE_DONE = 1112;
	private static final int NOTIFICATIONID_RECEIVE_PROGRESS = 1113;

    /**
     * Extra Key : Mode
     */
    public static final String KEY_MODE = "KEY_MODE";

    /**
     * Extra Mode Definition
     */
    public static final int MODE_DOWNLOAD_COUNTING = 0;
    /**
     * These values are read from the KEY_MODE extra. An intent without that extra reads 0 from
     * getInt's default, so it is handled as MODE_DOWNLOAD_COUNTING.
     */
    public static final int MODE_DOWNLOAD_START = 1;
    public static final int MODE_DOWNLOAD_PROGRESS = 2;
    public static final int MODE_DOWNLOAD_END = 3;
    public static final int MODE_DOWNLOAD_FAIL = 4;
    public static final int MODE_WIFI_DISCONNECTED = 5;
    public static final int MODE_DOWNLOAD_COMPLETED = 6;
	
    /**
     * Total files for the current transfer, taken from the "checkedCount" extra on
     * MODE_DOWNLOAD_START and shown as the denominator in the progress text.
     */
    public int checkedCount = 0;
	/**
	 * Reset to 0 by the receiver on tap or dismiss, so the received text restarts its count after
	 * the user acts on the notification.
	 */
	private int successedCount = 0;
	/**
	 * Counted per transfer: notifyProgressbar resets it to 0 and notifyCount increments it, giving
	 * the numerator that NotiThread shows against checkedCount.
	 */
	private int notifySuccessedCount = 0;
	private int failedCount = 0;
	/**
	 * Written by processProgressbar on the caller's thread and read by NotiThread, which also sets
	 * it back to 0 after drawing 100.
	 */
	private int progressbarPercent = 0;
    /**
     * Holds only the latest updater thread, so interrupts reach just that one.
     */
    private Thread notiThread = null;

	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder = null;
	CharSequence tickerText = "";
	long when = System.currentTimeMillis();

	public static final String ACTION_SHOW_STATUSBAR   = "btautotransfer_show_statusbar";

	public static final String ACTION_NOTI_CLICKED = "btautotransfer_noti_clicked";
	public static final String ACTION_NOTI_CLEARED = "btautotransfer_noti_cleared";

	/**
	 * Handles the broadcasts fired by the received-count notification's content and delete
	 * PendingIntents.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_NOTI_CLICKED.equals(action)) {
				successedCount = 0;
				failedCount = 0;
				// A tap opens the images collection in a viewer. FLAG_ACTIVITY_NEW_TASK is needed
				// because startActivity is called from a Service context, not an Activity.
				Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
				galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				galleryIntent.setType("vnd.android.cursor.dir/image");
				galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(galleryIntent);
			} else if (ACTION_NOTI_CLEARED.equals(action)) {
				successedCount = 0;
				failedCount = 0;
			}

		}
	};

	/**
	 * Single Notification reused for every progress post: notifyProgressbar sets its view and
	 * intent, and NotiThread edits its RemoteViews and re-posts it under the same ID.
	 */
	Notification noti = new Notification(R.drawable.sc_quick_panel_icon_down, tickerText, when);

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Trace.d(TAG, "start onCreate()");

		this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Registered once per service instance, so the receiver is live before any notification
		// carrying those actions is posted.
		initIntentFilter();

	}
	
	private void initIntentFilter() {
		
		IntentFilter filter = new IntentFilter(ACTION_NOTI_CLEARED);
		filter.addAction(ACTION_NOTI_CLICKED);
		registerReceiver(mBroadcastReceiver, filter);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Trace.d(TAG, "start onStartCommand()");
		processNotification(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Trace.d(TAG, "start onDestroy()");
		// Removes every notification this service posts, then stops the updater so it cannot post
		// the progress notification again after the service is gone.
		mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_START);
		mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_DONE);
		mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_PROGRESS);
        if(notiThread != null) {
            notiThread.interrupt();
        }
        notiThread = null;
		super.onDestroy();
		
	}

	/**
	 * Synchronized on the service instance, so callers handle one intent at a time; NotiThread
	 * does not take this lock. Null intents and intents without extras are ignored, and an unknown
	 * mode does nothing.
	 */
	private synchronized void processNotification(Intent intent) {

		if (intent != null && intent.getExtras() != null) {

				switch (intent.getExtras().getInt(KEY_MODE)) {
				case MODE_DOWNLOAD_COUNTING:
					Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_COUNTING");
					notifyCount();
                    showStatusBar();
					break;
				case MODE_DOWNLOAD_START:
					// Read before notifyProgressbar so the first repaint shows the new total; a
					// missing extra gives 0.
					checkedCount = intent.getExtras().getInt("checkedCount");
					Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_START");
					notifyProgressbar();
                    showStatusBar();
					break;
				case MODE_DOWNLOAD_PROGRESS:
					Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_PROGRESS");
					// Only stores the percent; the repaint happens on NotiThread's next tick, so
					// updates appear up to 100 ms later.
					processProgressbar(intent);
					break;
				case MODE_DOWNLOAD_END:
					Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_END");
					showStatusBar();
					notifyCount();
					break;
				case MODE_DOWNLOAD_FAIL:
					Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_FAIL");
					break;
				case MODE_WIFI_DISCONNECTED:
					Trace.d(TAG, "BTNOTIFICATION MODE_WIFI_DISCONNECTED");
	                // The loop is stopped before the progress notification is cancelled; otherwise
	                // the thread's next notify would post it again.
	                if(notiThread != null && notiThread.isAlive()) {
	                    
	                    notiThread.interrupt();
	                    notiThread = null;
	                }
	                mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_PROGRESS);
	                // Stopping the unbound service leads to onDestroy, which also cancels the
	                // start and received-count notifications.
	                stopSelf();
					Trace.d(TAG, "Should cancel all Notification");
					break;
                case MODE_DOWNLOAD_COMPLETED:
                    Trace.d(TAG, "BTNOTIFICATION MODE_DOWNLOAD_COMPLETED");
                    // Unlike MODE_WIFI_DISCONNECTED, the service keeps running and the
                    // received-count notification stays.
                    if(notiThread != null && notiThread.isAlive()) {
                        notiThread.interrupt();
                        notiThread = null;
                    }
                    mNotificationManager.cancel(NOTIFICATIONID_RECEIVE_PROGRESS);
                    break;
                default:
                    break;
				}	

		}
		return;
	}

	/**
	 * Each call counts one file: both counters rise before the text is built. For example, after
	 * three calls with no tap, noti_count is formatted with 3 and the current failedCount. Reusing
	 * NOTIFICATIONID_RECEIVE_DONE replaces the earlier count notification instead of stacking a
	 * new one.
	 */
	private void notifyCount() {
		this.notifySuccessedCount++;
		this.successedCount++;

		String contentText = String.format(this.getResources().getString(R.string.noti_count), successedCount, failedCount);
		BitmapDrawable iconForNotification = (BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.sc_quick_panel_icon_camera);

		Bitmap bitmap = null;
		if (iconForNotification != null) {
			bitmap = iconForNotification.getBitmap();
		}

		Intent contentIntent = new Intent(ACTION_NOTI_CLICKED);
		// Both PendingIntents use request code 0 but different actions, so they stay distinct.
		// FLAG_UPDATE_CURRENT updates a matching existing one rather than creating another.
		PendingIntent pcontentIntent = PendingIntent.getBroadcast(DINotificationManager.this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent deleteIntent = new Intent(ACTION_NOTI_CLEARED);
		PendingIntent pDeleteIntent = PendingIntent.getBroadcast(DINotificationManager.this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews contentView;

        Notification.Builder builder =  new Notification.Builder(this);
		// API 21 and later get a custom layout with icon, count text and time; older versions get
		// the standard title, text and large-icon layout.
		if (Build.VERSION.SDK_INT >= 21) {
            contentView = new RemoteViews(
                    getPackageName(),
                    R.layout.push_noti_indicator_quick_transfer);

			contentView.setImageViewResource(R.id.push_noti_status_icon,
                    R.drawable.sc_quick_panel_icon_down);//Image Transfer Icon
            
			// "hh.mm a" gives a 12-hour time such as 02.05 PM in the default locale, taken when
			// the notification is posted.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"hh.mm a");
			String format = simpleDateFormat.format(new Date());

			contentView.setTextViewText(R.id.push_status_received,
					contentText);
			contentView.setTextViewText(R.id.push_status_time, format);

			if (Build.VERSION.SDK_INT >= 21) {
				contentView.setInt(R.id.push_noti_status_icon,
						"setBackgroundResource", R.drawable.circle_background);
			}
            
            builder.setSmallIcon(R.drawable.sc_quick_panel_icon_image) //Image Notification icon
			.setContent(contentView)
			.setWhen(System.currentTimeMillis())
			.setContentText(contentText)
			.setAutoCancel(true)
			.setContentIntent(pcontentIntent)
			.setDeleteIntent(pDeleteIntent);
            
		} else {
			// The bitmap extracted above is used only in this pre-21 branch, as the large icon.
			builder.setContentTitle(this.getResources().getString(R.string.noti_files_received))
			.setContentText(contentText)
			.setLargeIcon(bitmap)
			.setSmallIcon(R.drawable.sc_quick_panel_icon_image)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setDefaults(0x0)
			.setContentIntent(pcontentIntent)
			.setDeleteIntent(pDeleteIntent);
		}
		mNotificationManager.notify(
		        NOTIFICATIONID_RECEIVE_DONE,
				builder.build());
	}

	// unused
	@SuppressWarnings("unused")
	private void notifyStart() {
		Trace.d(TAG, "noti>> notifyStart()");

        Notification.Builder builder =  new Notification.Builder(this);
		builder.setAutoCancel(true)
			.setDefaults(getNotiAlertStatus() == 1 ? Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE : 0x0);
		mNotificationManager.notify(NOTIFICATIONID_RECEIVE_START,builder.build());
	}
    
    /**
     * Returns the stored "NotificationAlert" preference, or 0 when it is absent; a value of 1
     * turns on sound and vibration in notifyStart.
     */
    int getNotiAlertStatus() {
        return CMSharedPreferenceUtil.getInteger(this, "NotificationAlert", 0);
    }

	private void notifyProgressbar() {
		this.notifySuccessedCount = 0;
		// Each new transfer starts its bar at 0% and its copied count at 0, before the thread's
		// first repaint.
		this.progressbarPercent = 0;

		if (getSystemService(Context.NOTIFICATION_SERVICE) != null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			mBuilder = new Notification.Builder(this);

			mBuilder.setContentTitle(this.getResources().getString(R.string.noti_ml_files_is_receiving));
			

			// Tapping the progress notification opens BTAMainActivity.
			Intent contentIntent = new Intent(this, BTAMainActivity.class);
			PendingIntent pcontentIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// The posted object is the shared noti, so its flags, content view and intent are set
			// here, and the thread later edits that same content view.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_noti_indicator_progress);
			contentView.setImageViewResource(R.id.push_status_icon, R.drawable.sc_quick_panel_icon_down);

			if (Build.VERSION.SDK_INT >= 21) {
				contentView.setInt(R.id.push_status_icon, "setBackgroundResource", R.drawable.circle_background);
			}

			// A maximum of 100 lets progressbarPercent be used directly as the bar position.
			contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);

			mBuilder.setProgress(100, 0, false);

			noti.contentView = contentView;
			noti.contentIntent = pcontentIntent;

			// Each MODE_DOWNLOAD_START creates a new updater thread; the one before it is stopped,
			// as only the most recent one is held in notiThread.
			if (notiThread != null) {
				notiThread.interrupt();
			}
			notiThread = new Thread(new NotiThread());
			notiThread.start();

			if (mNotificationManager != null) {
				mNotificationManager.notify(NOTIFICATIONID_RECEIVE_PROGRESS, noti);
			}

		}

	}

	class NotiThread implements Runnable {

		@Override
		public void run() {
			// Runs until interrupted: the percent wraps back to 0 once it reaches 100
			while (progressbarPercent <= 100) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Trace.d(TAG, "Thread interrupted");
					e.printStackTrace();
					return;
				}
				// Sleep throws only if the interrupt arrives during the sleep. This check catches
				// one that lands between the sleep and here.
				if (Thread.currentThread().isInterrupted()) {
					Trace.d(TAG, "Thread interrupted");
					break;
				}
				// The texts are rebuilt every tick from the current fields. For example,
				// notifySuccessedCount 4 and checkedCount 10 format noti_count_progress with (4,
				// 10).
				String setText = String.format(getResources().getString(R.string.process_txt_1), "");
				String setPercentageText = progressbarPercent + "%";
				String setCopyText = String.format(getResources().getString(R.string.noti_count_progress), notifySuccessedCount,
						checkedCount);

				noti.contentView.setTextViewText(R.id.push_status_text, setText);
				noti.contentView.setTextViewText(R.id.push_status_percentage, setPercentageText);
				noti.contentView.setProgressBar(R.id.push_status_progress, 100, progressbarPercent, false);
				noti.contentView.setTextViewText(R.id.push_status_copy, setCopyText);
				
				// The view already holds 100 at this point, so 100% is posted once; the next tick
				// draws 0% unless a new percent arrives first.
				if (progressbarPercent >= 100) {
					progressbarPercent = 0;
				}
				mNotificationManager.notify(NOTIFICATIONID_RECEIVE_PROGRESS, noti);
			}

		}

	}

	private void processProgressbar(Intent intent) {

		if (intent.getExtras() != null) {

			// The caller has already checked the extras. A missing "download" extra sets the
			// percent to 0.
			progressbarPercent = intent.getExtras().getInt("download");

		}

	}

    private void showStatusBar() {
            // Sends the ACTION_SHOW_STATUSBAR broadcast. A second action string is then passed to
            // CMUtil.sendBroadCastToMain with the application context.
            Intent notiIntent = new Intent(ACTION_SHOW_STATUSBAR);
            sendBroadcast(notiIntent);
            CMUtil.sendBroadCastToMain(getApplicationContext(), "com.galbelio.samsungcameramanager.extravalue.SHOW_STATUS_BAR");
    }

}
