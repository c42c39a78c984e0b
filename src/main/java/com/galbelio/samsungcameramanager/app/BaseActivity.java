/*
 * Gives the app's screens a common setup and a shared set of dialogs. onCreate fetches the action
 * bar, opens the guide preferences and the NFC adapter, and each lifecycle callback reports the
 * activity's state to the ActivityStack singleton. Dialogs are made by numeric id in
 * onCreateDialog. onPrepareDialog then keeps each CustomDialog in mDialogList under its id and
 * fills in the data for this show from the bundle, so onConfigurationChanged can tell every
 * showing one of the change. Ids the switch does not know fall through to the platform's default.
 */
package com.galbelio.samsungcameramanager.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.WindowManager;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.app.btm.activitystack.ActivityStack;
import com.galbelio.samsungcameramanager.dialog.BTConnectionFailedDialog;
import com.galbelio.samsungcameramanager.dialog.CheckDisconnectionDialog;
import com.galbelio.samsungcameramanager.dialog.ConnectionWaitDialog;
import com.galbelio.samsungcameramanager.dialog.CustomDialog;
import com.galbelio.samsungcameramanager.dialog.CustomProgressDialog;
import com.galbelio.samsungcameramanager.dialog.NFCConnectionGuideDialog;
import com.galbelio.samsungcameramanager.dialog.PasswordDialog;
import com.galbelio.samsungcameramanager.dialog.SimpleGuideDialog;
import com.galbelio.samsungcameramanager.dialog.VerifyingPoorLinkDialog;
import com.galbelio.samsungcameramanager.dialog.WaitAppPreparedProgressDialog;
import com.galbelio.samsungcameramanager.dialog.WaitConnectionDialog;
import com.galbelio.samsungcameramanager.dialog.WaitPairingProgressDialog;
import com.galbelio.samsungcameramanager.dialog.WaitWifiDirectConnectionDialog;
import com.galbelio.samsungcameramanager.util.Trace;

/**
 * Base of the app's screens: the action bar, the user's guide settings, the NFC adapter, the
 * activity stack, and the dialogs that several screens show by id.
 */
public class BaseActivity extends Activity {

	/** The user's choices about the guides, kept in the app's preferences. */
	public static class GuideSettings {
		/**
		 * All three flags live in one private preferences file. Each getter defaults to false, so
		 * a guide shows until the user opts out.
		 */
		private static final String PREF_NAME = "settings";
		private static final String KEY_INTRO_NOTICE_GUIDE = "IntroNoticeGuide";
		private static final String KEY_INTRO_GUIDE = "IntroGuide";
		private static final String KEY_NFC_CONNECTION_GUIDE = "NFCConnectionGuide";
		private final SharedPreferences mPrefs;

		GuideSettings(Context context) {
			mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}

		/** True when the user asked not to see the intro notice again. */
		public boolean getIntroNoticeGuide() {
			return mPrefs.getBoolean(KEY_INTRO_NOTICE_GUIDE, false);
		}

		public void setIntroNoticeGuide(boolean doNotShow) {
			// commit() writes to storage before it returns, so a read right after it sees the new
			// value.
			mPrefs.edit().putBoolean(KEY_INTRO_NOTICE_GUIDE, doNotShow).commit();
		}

		/** True when the user asked not to see the intro guide of the push screens again. */
		public boolean getIntroGuide() {
			return mPrefs.getBoolean(KEY_INTRO_GUIDE, false);
		}

		public void setIntroGuide(boolean doNotShow) {
			mPrefs.edit().putBoolean(KEY_INTRO_GUIDE, doNotShow).commit();
		}

		/** True when the user asked not to see the NFC connection guide again. */
		public boolean getNFCConnectionGuide() {
			return mPrefs.getBoolean(KEY_NFC_CONNECTION_GUIDE, false);
		}

		public void setNFCConnectionGuide(boolean doNotShow) {
			mPrefs.edit().putBoolean(KEY_NFC_CONNECTION_GUIDE, doNotShow).commit();
		}
	}

	/**
	 * The package whose store page dialog 16 opens.
	 */
	private static final String SAP_PACKAGE_NAME = "com.samsung.accessory";
	/** The dialogs 21 to 36: the camera's answers 201 to 216 that refuse a command. */
	private static final int[] CAMERA_ERRORS = { R.string.bt_command_response_rcode_error_battery_low,
			R.string.bt_command_response_rcode_error_lens_lock, R.string.bt_command_response_rcode_error_lens_detach,
			R.string.bt_command_response_rcode_error_card_lock, R.string.bt_command_response_rcode_error_3d_lens,
			R.string.bt_command_response_rcode_error_file_saving, R.string.bt_command_response_rcode_error_EVF_using,
			R.string.bt_command_response_rcode_error_no_card_error, R.string.bt_command_response_rcode_error_no_photo_error,
			R.string.bt_command_response_rcode_error_HDMI_connecting, R.string.bt_command_response_rcode_error_USB_connecting,
			R.string.bt_command_response_rcode_error_MOVIE_recording, R.string.bt_command_response_rcode_error_memory_full,
			R.string.bt_command_response_rcode_error_LENS_CHECK, R.string.bt_command_response_rcode_error_MOVIE_playing,
			R.string.bt_command_response_rcode_error_DCF_FULL };

	protected ActionBar mActionBar;
	protected GuideSettings mSettings;
	protected NfcAdapter mNFCAdapter;
	/**
	 * Every CustomDialog prepared so far, keyed by dialog id. onPrepareDialog fills it and
	 * onConfigurationChanged walks it. Nothing here removes entries, which is why the walk checks
	 * isShowing.
	 */
	protected SparseArray<CustomDialog> mDialogList = new SparseArray<CustomDialog>();
	/** For the wait-connection dialog (id 7): from 2000 ms on, its cancel button shows only after that delay. */
	protected int showCancelAfterSec = 0;
	protected boolean mIsBackPressed = false;

	public GuideSettings getSettings() {
		return mSettings;
	}

	/** Shows the status bar, e.g. when a notification was just posted. */
	public void showStatusBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();
		mSettings = new GuideSettings(this);
		mNFCAdapter = NfcAdapter.getDefaultAdapter(this);
		// The stack keys the record by class name plus identity hash, so two instances of one
		// screen class stay apart.
		ActivityStack.getInstance().regOnCreateState(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().regOnResumeState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.getInstance().regOnPauseState(this);
	}

	@Override
	protected void onDestroy() {
		// Here the record is removed before the superclass call, the reverse of the other
		// callbacks, which report after it.
		ActivityStack.getInstance().regOnDestroyState(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A SparseArray is walked by index: keyAt and valueAt run from 0 to size() - 1.
		for (int i = 0; i < mDialogList.size(); i++) {
			CustomDialog dialog = mDialogList.valueAt(i);
			if (dialog.isShowing()) {
				dialog.onOrientationChanged();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case 3:
			// Passes on the bundle's "data" boolean. With no bundle it is false.
			return new NFCConnectionGuideDialog(this, bundle != null && bundle.getBoolean("data"));
		case 6:
			return new PasswordDialog(this, bundle);
		case 7:
			// The delay is read only when the dialog is first built. The platform keeps a created
			// dialog by id, so a later change of showCancelAfterSec reaches it only after
			// removeDialog(7).
			return new WaitConnectionDialog(this, showCancelAfterSec);
		case 8:
			return new ConnectionWaitDialog(this);
		case 9:
			// The message is picked by refusal(bundle). onPrepareDialog sets it again on each
			// show, because a reused dialog would keep the message it was built with.
			return new SimpleGuideDialog(this, getString(refusal(bundle)));
		case 10:
			return new WaitPairingProgressDialog(this);
		case 11:
			return new CheckDisconnectionDialog(this);
		case 12:
			return new BTConnectionFailedDialog(this);
		case 13:
			return new SimpleGuideDialog(this, getString(R.string.bt_no_last_connection_device));
		case 17:
			return new SimpleGuideDialog(this, getString(R.string.cm_failconnect_desc));
		case 18:
			return new SimpleGuideDialog(this, getString(R.string.pin_incorrect_desc));
		case 20:
			return new SimpleGuideDialog(this, getString(R.string.bt_command_response_rcode_error_unknown_error));
		case 45:
			return new WaitWifiDirectConnectionDialog(this);
		case 14:
			return new WaitAppPreparedProgressDialog(this);
		case 15:
			// Not cancelable, so the back key does not close it while the service shuts down.
			CustomProgressDialog finishing = new CustomProgressDialog(this);
			finishing.setMessage(R.string.close_service);
			finishing.setCancelable(false);
			return finishing;
		case 16:
			CustomDialog sapNotInstalled = new CustomDialog(this);
			sapNotInstalled.setTitle(R.string.bt_sap_not_installed);
			sapNotInstalled.setMessage(R.string.install_sap);
			sapNotInstalled.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed before the store is opened. If no app handles
					// market: links, ActivityNotFoundException is caught and only a log line is
					// written.
					dialog.dismiss();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SAP_PACKAGE_NAME)));
					} catch (ActivityNotFoundException e) {
						Trace.e(Trace.Tag.COMMON, "no store to install " + SAP_PACKAGE_NAME);
					}
				}
			});
			sapNotInstalled.setNegativeButton(R.string.bt_cancel, null);
			return sapNotInstalled;
		case 1001:
			return new VerifyingPoorLinkDialog(this);
		case 1002:
			CustomDialog unsupported = new CustomDialog(this);
			unsupported.setTitle(R.string.cm_unsupported_camera);
			// The three description strings are joined with line breaks into one message.
			unsupported.setMessage(getString(R.string.cm_unsupported_desc01) + "\n" + getString(R.string.cm_unsupported_desc02) + "\n"
					+ getString(R.string.cm_unsupported_desc03));
			unsupported.setPositiveButton(R.string.cm_confirm, null);
			return unsupported;
		case 1003:
			CustomProgressDialog closing = new CustomProgressDialog(this);
			closing.setMessage(R.string.MSG_PLEASE_WAIT);
			closing.setCancelable(false);
			return closing;
		default:
			// Ids 21 to 36 index CAMERA_ERRORS from 0: id 28 gives CAMERA_ERRORS[7], the no-card
			// message.
			if (id >= 21 && id <= 36) {
				return new SimpleGuideDialog(this, getString(CAMERA_ERRORS[id - 21]));
			}
			return super.onCreateDialog(id, bundle);
		}
	}

	/** The camera refused the link: 401, or 503 when it serves another phone. */
	private static int refusal(Bundle bundle) {
		// Only that exact extra value under "data" picks the other-app message. A null bundle, a
		// missing key or any other string gives the refused message.
		return bundle != null && "com.galbelio.samsungcameramanager.extravalue.CHECK_FOR_503_ERROR".equals(bundle.getString("data"))
				? R.string.cm_other_app_isrunning_desc : R.string.cm_refused_desc;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		if (dialog instanceof CustomDialog) {
			// The dialog is stored on every show, not only at creation, so the latest instance for
			// an id replaces an earlier one.
			mDialogList.put(id, (CustomDialog) dialog);
		}
		// The platform reuses the dialog built at creation, so this data is set on every show.
		// Dialog 9 gets its message again, 11 takes the bundle's int as its tag, and 18 takes the
		// whole bundle, possibly null, as its tag.
		if (id == 9) {
			((CustomDialog) dialog).setMessage(refusal(bundle));
		} else if (id == 11 && bundle != null) {
			((CustomDialog) dialog).setTag(Integer.valueOf(bundle.getInt("data")));
		} else if (id == 18) {
			((CustomDialog) dialog).setTag(bundle);
		}
		// The superclass runs last, after the per-show data is in place.
		super.onPrepareDialog(id, dialog, bundle);
	}
}
