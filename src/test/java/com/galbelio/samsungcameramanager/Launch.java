package com.galbelio.samsungcameramanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays the host's part only, as Android would. Starts the manifest's launcher (or the
 * activity named by -Dactivity=), grants the permissions the app asks for, starts the services and
 * activities the app starts, idles the main looper, saves target/screen.png and prints the texts of
 * the top activity. Run with: mvn -q test -Dtest=Launch [-Dactivity=CLASS] [-Dcamera=on]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	private Activity mTop;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As on Android, a bound service is created and its binder handed to the app that binds it.
		System.setProperty("robolectric.bindRealServices", "true");
		if ("on".equals(System.getProperty("camera"))) {
			StandInCamera.on(app);
		}
		PackageManager pm = app.getPackageManager();
		String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (asked != null) {
			shadowOf(app).grantPermissions(asked);
		}

		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? pm.getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		if (intent == null) {
			throw new IllegalStateException("the manifest has no launcher activity yet: name one with -Dactivity=");
		}
		startActivity(intent);
		// The app's background work (its network) answers in real time: the host runs for a few seconds.
		long until = System.currentTimeMillis() + 3000;
		for (int round = 0; round < 100 && (runHost(app) || System.currentTimeMillis() < until); round++) {
			Thread.sleep(50);
		}

		File screen = new File("target/screen.png");
		View root = mTop.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("top activity: " + mTop.getClass().getName() + ", screen: " + screen.getAbsolutePath());
		printTexts(root);
	}

	/** One round of what Android does for the app; false when nothing was left to do. */
	private boolean runHost(Application app) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication host = shadowOf(app);
		boolean busy = false;
		Intent service;
		while ((service = host.getNextStartedService()) != null) {
			busy = true;
			service(service).startCommand(0, 1);
		}
		Intent activity;
		while ((activity = host.getNextStartedActivity()) != null) {
			busy = true;
			startActivity(activity);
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
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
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
