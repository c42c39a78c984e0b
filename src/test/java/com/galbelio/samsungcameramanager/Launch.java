package com.galbelio.samsungcameramanager;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.SamsungAccountManager;

import standin.MediaStoreStandIn;
import standin.QuickTransferCamera;
import standin.StandInCamera;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.FilmServer;
import standin.FirmwareServer;

/**
 * The start: plays the host's part only, as Android would. Starts the manifest's launcher (or the
 * activity named by -Dactivity=), grants the permissions the app asks for, starts the services and
 * activities the app starts, idles the main looper, saves target/screen.png and prints the texts of
 * the top activity. The film market's and the firmware's servers are their replacements on loopback
 * (standin.FilmServer, standin.FirmwareServer). -Dtap=TEXT,… taps, as the user, what shows each text.
 * Run with: mvn -q test -Dtest=Launch [-Dactivity=CLASS] [-Dcamera=on] [-Daccount=NAME (signed in)]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	private Activity mTop;
	private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as on a phone, graphics are set up on the main thread before the app's own threads draw
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// As on Android, a bound service is created and its binder handed to the app that binds it.
		System.setProperty("robolectric.bindRealServices", "true");
		// The host's media store, and its storage with room on it (2 GB free).
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		QuickTransferCamera quickTransfer = null;
		if ("on".equals(System.getProperty("camera"))) {
			quickTransfer = new QuickTransferCamera(StandInCamera.on(app));
			quickTransfer.serve();
		}
		PackageManager pm = app.getPackageManager();
		String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (asked != null) {
			shadowOf(app).grantPermissions(asked);
		}
		if ("on".equals(System.getProperty("camera"))) {
			// A phone that links to the camera has Bluetooth on, and the accessory framework in the version the app asks for.
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
			PackageInfo framework = new PackageInfo();
			framework.packageName = "com.samsung.accessory";
			framework.versionCode = 426;
			shadowOf(app.getPackageManager()).installPackage(framework);
		}

		// the film market's server: its replacement on loopback, unless a server is named
		if (System.getProperty(FilmServer.PROPERTY) == null) {
			FilmServer.start();
		}
		// the firmware server: its replacement on loopback, holding the firmware the camera runs
		if (System.getProperty("firmware.server") == null) {
			File firmware = new File("target/firmware");
			firmware.mkdirs();
			new FileOutputStream(new File(firmware, StandInCamera.MODEL + "_1.1.bin")).close();
			new FirmwareServer(firmware).start();
		}
		// -Daccount=NAME: the user has signed in to the account app, which keeps the account and its token
		String account = System.getProperty("account", "");
		if (!account.isEmpty()) {
			Account signedIn = new Account(account, SamsungAccountManager.ACCOUNT_TYPE);
			AccountManager.get(app).addAccountExplicitly(signedIn, null, null);
			AccountManager.get(app).setAuthToken(signedIn, SamsungAccountManager.TOKEN_TYPE, "token-" + account.hashCode());
		}

		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? pm.getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		if (intent == null) {
			throw new IllegalStateException("the manifest has no launcher activity yet: name one with -Dactivity=");
		}
		startActivity(intent);
		settle(app);
		// -Dtap=TEXT,TEXT…: the user taps what shows each text, in turn; "camera:N" picks mode N on the camera
		for (String text : System.getProperty("tap", "").split(",")) {
			if (text.startsWith("camera:")) {
				StandInCamera.get().mWifi.mMode = Integer.parseInt(text.substring(7));
				System.out.println("on the camera, mode " + text.substring(7) + ": " + StandInCamera.get().mWifi.callPhone("mode").split("\r\n")[0]);
				settle(app);
			} else if (!text.isEmpty()) {
				tap(app, text);
				settle(app);
			}
		}
		if (quickTransfer != null) {
			shoot(app, quickTransfer);
		}

		File screen = new File("target/screen.png");
		View root = mTop.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View over = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (over != null) {
			// the dialog over the screen, in its middle
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("top activity: " + mTop.getClass().getName() + ", screen: " + screen.getAbsolutePath());
		printTexts(root);
		if (over != null) {
			System.out.println("dialog on top:");
			printTexts(over);
		}
	}

	/** The stand-in camera takes a picture: once the app is linked to it, its screennail reaches the phone. */
	private void shoot(Application app, QuickTransferCamera camera) throws Exception {
		try {
			camera.shoot("/DCIM/100PHOTO/SAM_0001.JPG", QuickTransferCamera.picture(1600, 1200, 0xFF2E7D32),
					QuickTransferCamera.picture(320, 240, 0xFF2E7D32));
		} catch (IOException e) {
			System.out.println("the stand-in camera is not linked to the app: it pushed no picture");
			return;
		}
		for (int i = 0; i < 100 && camera.mReplies.isEmpty(); i++) {
			runHost(app);
			Thread.sleep(50);
		}
		for (int round = 0; round < 50 && runHost(app); round++) {
		}
		System.out.println("the stand-in camera pushed a picture; the app answered " + camera.mReplies);
	}

	/**
	 * Rounds until the app has settled: nothing to do for a second (answers from the network arrive
	 * on the main looper meanwhile), at most half a minute. The screen on top is then the newest one
	 * that is not finishing.
	 */
	private void settle(Application app) throws Exception {
		long start = System.currentTimeMillis();
		long quietSince = start;
		while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() - start < 30000) {
			if (runHost(app)) {
				quietSince = System.currentTimeMillis();
			} else {
				Thread.sleep(50);
				// the host's clock goes on meanwhile: what the app posted for later comes due
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		}
		for (ActivityController<? extends Activity> started : mStarted) {
			if (!started.get().isFinishing()) {
				mTop = started.get();
			}
		}
	}

	/** The user taps the view that shows the text (on the dialog on top, else on the screen): a list row or what holds the text. */
	private void tap(Application app, String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : mTop.getWindow().getDecorView();
		View view = find(root, text);
		// else a notification in the status bar that shows it
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : view == null ? shadowOf(notifications).getAllNotifications() : new ArrayList<Notification>()) {
			if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(text)
					|| String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
				System.out.println("tap: the notification " + text);
				startActivity(shadowOf(notification.contentIntent).getSavedIntent());
				return;
			}
		}
		if (view == null) {
			throw new IllegalStateException("nothing shows \"" + text + "\" to tap");
		}
		System.out.println("tap: " + text);
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
		} else {
			view.performClick();
		}
	}

	/** What a tap on the first view that shows the text, or says it as its description, reaches (a title reaches nothing). */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((view instanceof TextView && ((TextView) view).getText().toString().contains(text)
				|| view.getContentDescription() != null && view.getContentDescription().toString().contains(text)) && tapped(view) != null) {
			return tapped(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What a tap on the view reaches: its list row, or the nearest clickable view that holds it; null for none. */
	private static View tapped(View view) {
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView || v.isClickable()) {
				return v;
			}
		}
		return null;
	}

	/** One round of what Android does for the app; false when nothing was left to do. */
	private boolean runHost(Application app) throws Exception {
		boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
		shadowOf(Looper.getMainLooper()).idle();
		// a screen that finished is closed
		for (ActivityController<? extends Activity> started : mStarted) {
			if (started.get().isFinishing() && !started.get().isDestroyed()) {
				started.pause().stop().destroy();
			}
		}
		ShadowApplication host = shadowOf(app);
		// in the order the app asked: a service it started comes up before the screen it opened next
		while (true) {
			Intent service = host.getNextStartedService();
			Intent activity = service == null ? host.getNextStartedActivity() : null;
			if (service != null) {
				service(service).withIntent(service).startCommand(0, 1);
			} else if (activity != null) {
				startActivity(activity);
			} else {
				break;
			}
			busy = true;
		}
		return busy;
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		ServiceController<? extends Service> controller = mServices.get(component.getClassName());
		if (controller == null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
			controller = Robolectric.buildService(cls, intent).create();
			mServices.put(component.getClassName(), controller);
		}
		return controller;
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) throws Exception {
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			// the user allows what the screen asks for
			ShadowActivity.PermissionsRequest request = shadowOf(mTop).getLastRequestedPermission();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			mTop.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			return;
		}
		if (intent.getComponent() == null) {
			// an intent for another app (the store, the system settings, an account): the host's, not the app's
			System.out.println("for another app: " + intent);
			return;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// as Android: a running instance takes the intent when the flags or its launch mode say so,
		// and the screens above it close (clear top, single task)
		int launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			Activity running = mStarted.get(i).get();
			if (running.isFinishing()) {
				continue;
			} else if (cls.isInstance(running) && (clearTop || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
				for (int j = i + 1; j < mStarted.size(); j++) {
					mStarted.get(j).get().finish();
				}
				mStarted.get(i).newIntent(intent);
				mTop = running;
				return;
			} else if (!clearTop) {
				break;
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		mStarted.add(controller);
		Activity activity = controller.setup().get();
		if (!activity.isFinishing()) {
			mTop = activity;
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
