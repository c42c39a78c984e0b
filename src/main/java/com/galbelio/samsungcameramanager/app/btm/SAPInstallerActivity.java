/*
 * Makes sure the accessory package is installed at an accepted version code before opening BTMain.
 * On each resume, onResume checks the package. If the package is present and current, it opens
 * BTMain and finishes. Otherwise it registers a package-broadcast receiver and shows an install
 * dialog, whose OK button opens a store page. When the matching broadcast arrives, the receiver
 * checks again and launches BTMain. Cancel or Back on the dialog finishes the activity.
 */
package com.galbelio.samsungcameramanager.app.btm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;

public class SAPInstallerActivity extends Activity {

	private Context mContext;
	
	/**
	 * A new dialog is created each time SAPInstallDialog runs, and the button and key handlers
	 * dismiss whichever dialog is current.
	 */
	CustomDialog mSAPInstallerDialog = null;

	/**
	 * This package id is used for the install checks, the version checks and the store links.
	 */
	final String SAP_PACKAGE_NAME = "com.samsung.accessory";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		
		mContext = this;		
	}

	/**
	 * Package-added broadcasts fire for any package. So the receiver checks again whether the
	 * target package is now present, and only then opens BTMain and finishes.
	 */
	BroadcastReceiver sapInstalledReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			if(appInstalledOrNot("com.samsung.accessory")) {
				Log.d("jdoe", "broadcast " + intent.getAction());
				
				Intent SAPBTModuleIntent = new Intent(SAPInstallerActivity.this, BTMain.class);
				startActivity(SAPBTModuleIntent);		
				finish();
			}
		}
	};
	
	/**
	 * A replace broadcast can be for any package, so the installed version code is read again.
	 * Here a code of 426 or more is accepted.
	 */
	BroadcastReceiver sapUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String intentAction = intent.getAction();
			
			Log.d("jdoe", "broadcast " + intentAction);
			
			
			// Install actions delivered to this receiver are ignored; only a replace triggers the
			// version check.
			if (intentAction.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				
				try {

					int curSAPverCode = mContext.getPackageManager().getPackageInfo(SAP_PACKAGE_NAME, 0).versionCode;
					int lastSAPverCode = 426;

					Log.d("SAPver", "After SAP Update, current version: " + curSAPverCode + " latest version: " + lastSAPverCode);					

					if(curSAPverCode >= lastSAPverCode) {
						Intent SAPBTModuleIntent = new Intent(SAPInstallerActivity.this, BTMain.class);
						startActivity(SAPBTModuleIntent);		
						finish();
					}					
				} catch (PackageManager.NameNotFoundException e) {
					// If the package can no longer be found, the activity finishes without opening
					// BTMain.
					e.printStackTrace();
					finish();
				}	
			}			
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This check runs on every resume, so returning from the store page checks the package
		// again.
		if (appInstalledOrNot(SAP_PACKAGE_NAME)) {

			Log.d("jdoe", "Check if installed SAP requires update or not");
			
			if (AppVersionUpdateAvailable()) {
				Log.d("jdoe", "onUpdateAvailable");
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
				intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
				// Package broadcasts carry a package-scheme data URI, and a filter without this
				// data scheme would not match them.
				intentFilter.addDataScheme("package");

				registerReceiver(sapUpdateReceiver, intentFilter);
				
				SAPInstallDialog();
			} else {
				Log.d("jdoe", "no update available");
				Intent SAPBTModuleIntent = new Intent(this, BTMain.class);
				startActivity(SAPBTModuleIntent);				
				finish();
			}

		} else {
		
			Log.d("jdoe", "SAP not installed");
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
			intentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
			intentFilter.addDataScheme("package");

			registerReceiver(sapInstalledReceiver, intentFilter);
	
			SAPInstallDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Only one of the two receivers may have been registered. The exception that unregistering
		// the other one throws is caught and printed, so super.onDestroy still runs.
		try {
			if (null != sapInstalledReceiver) {
				unregisterReceiver(sapInstalledReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != sapUpdateReceiver) {
				unregisterReceiver(sapUpdateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		super.onDestroy();
	}	
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		mSAPInstallerDialog.dismiss();
		finish();
	}
	
	/**
	 * Returns true only when the package is found with a version code below the accepted minimum:
	 * 420 gives true and 426 gives false. A missing package gives false, because the caught
	 * exception leaves onUpdate unchanged.
	 */
	private boolean AppVersionUpdateAvailable() {
		int curSAPverCode = 0;
		int lastSAPverCode = 0;
		
		boolean onUpdate = false;

		try {
			
			curSAPverCode = mContext.getPackageManager().getPackageInfo(SAP_PACKAGE_NAME, 0).versionCode;
			lastSAPverCode = 426;

			Log.d("SAPver", "SAP current version: " + curSAPverCode + " latest version: " + lastSAPverCode);

			if(curSAPverCode < lastSAPverCode) {
				onUpdate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return onUpdate;
	}	
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager)
	                        getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * The argument is a package name. A successful lookup means it is installed;
	 * NameNotFoundException means it is not.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}	
	
	
	/**
	 * Tries the vendor store scheme first. If no activity can handle it, the code tries a web page
	 * with the package id. If that also fails, the activity finishes.
	 */
	private void downloadSapFromGalaxyApps() {
		Log.d("jdoe", "downloadSapFromGalaxyApps");

		Uri marketLaunch = Uri.parse("samsungapps://ProductDetail/com.samsung.accessory");
		Intent intent = new Intent(Intent.ACTION_VIEW, marketLaunch);
		try {
			startActivity(intent);
		} catch (Exception e) {

			e.printStackTrace();

			Log.d("jdoe", "SAP can't be installed from Galaxy App Store because Galaxy App Store may be uninstalled");
			marketLaunch = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + SAP_PACKAGE_NAME);
			intent = new Intent(Intent.ACTION_VIEW, marketLaunch);
			try {
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		}
	}
	
	private void downloadSapFromPlayStore() {
		Log.d("jdoe", "downloadSapFromPlayStore");

		// Opens the store web page for the package id; if no activity can handle it, the activity
		// finishes.
		Uri marketLaunch = Uri.parse("http://market.android.com/details?id=" + SAP_PACKAGE_NAME);
		Intent intent = new Intent(Intent.ACTION_VIEW, marketLaunch);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("jdoe", "SAP can't be installed from Google Play Store because Google Play Store may be uninstalled");
			finish();
		}
	}	
	
	private void downloadSap() {
		// The store is chosen by the device manufacturer string, compared without regard to case.
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			downloadSapFromGalaxyApps();
		} else {
			downloadSapFromPlayStore();
		}

    }

	
	
	
	private void SAPInstallDialog() {
		Log.d("jdoe", "SAPInstallDialog");

		mSAPInstallerDialog = new CustomDialog(this);
		mSAPInstallerDialog.setTitle("Install");
		mSAPInstallerDialog.setMessage(R.string.install_sap);

		// OK dismisses the dialog and leaves the activity open, so onResume runs the check again
		// when the user comes back.
		mSAPInstallerDialog.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSAPInstallerDialog.dismiss();
				downloadSap();
			}
		});

		mSAPInstallerDialog.setNeutralButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSAPInstallerDialog.dismiss();
				finish();
			}
		});

		mSAPInstallerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keycode, KeyEvent arg2) {
				// Back closes both the dialog and the activity. Returning false leaves the key
				// event unconsumed.
				if (keycode == KeyEvent.KEYCODE_BACK) {
					mSAPInstallerDialog.dismiss();
					finish();
				}
				return false;
			}
		});

		mSAPInstallerDialog.show();
	}
}
