package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * The market's user account, read through Android's AccountManager: the account of ACCOUNT_TYPE
 * that the account app added when the user signed in, and the access token that app keeps for
 * TOKEN_TYPE. The user is signed in when both are there. Signing in is the account app's job:
 * signIn asks AccountManager to add the account, which shows that app's sign-in screen.
 */
public class SamsungAccountManager {
	public static final String ACCOUNT_TYPE = "com.galbelio.account";
	public static final String TOKEN_TYPE = "film";
	private static final int REQUEST_ACCOUNT_SETTINGS = 0x5a31;

	public interface OnAccountStatusChangeObserver {
		void onAccountSigninComplete();
	}

	private static SamsungAccountManager sInstance;

	private Context mContext;
	private Activity mActivity;
	private String mUserEmailID;
	private String mAccessToken;
	private final ArrayList<OnAccountStatusChangeObserver> mObservers = new ArrayList<OnAccountStatusChangeObserver>();

	public static synchronized SamsungAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new SamsungAccountManager();
		}
		return sInstance;
	}

	public void initContext(Context context) {
		mContext = context.getApplicationContext();
		loadAccount();
	}

	public void initActivity(Activity activity) {
		mActivity = activity;
		initContext(activity);
	}

	/** Called on resume: the account may have changed while the screen was away. */
	public void resetActivity(Activity activity) {
		initActivity(activity);
	}

	public void destroy(Activity activity) {
		if (mActivity == activity) {
			mActivity = null;
		}
	}

	/** Forgets what was read of the account; it is read again on the next screen. */
	public void resetAccountInfo() {
		mUserEmailID = null;
		mAccessToken = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACCOUNT_SETTINGS && mContext != null) {
			boolean wasSignedIn = isSignin();
			loadAccount();
			if (!wasSignedIn && isSignin()) {
				notifySignin();
			}
		}
	}

	public boolean isSignin() {
		return mUserEmailID != null && mAccessToken != null;
	}

	public String getUserEmailID() {
		return mUserEmailID;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** Starts the account app's sign-in; observers hear of it once it succeeds. */
	public void signIn(Activity activity) {
		AccountManager.get(activity).addAccount(ACCOUNT_TYPE, TOKEN_TYPE, null, null, activity,
				new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						try {
							future.getResult();
						} catch (Exception e) {
							Trace.w("sign-in not completed: " + e);
							return;
						}
						loadAccount();
						if (isSignin()) {
							notifySignin();
						}
					}
				}, null);
	}

	public void viewAccountSettings() {
		if (mActivity != null) {
			Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
			intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { ACCOUNT_TYPE });
			mActivity.startActivityForResult(intent, REQUEST_ACCOUNT_SETTINGS);
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void registerAccountStatusChanged(OnAccountStatusChangeObserver observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void unregisterAccountStatusChanged(OnAccountStatusChangeObserver observer) {
		mObservers.remove(observer);
	}

	private void loadAccount() {
		resetAccountInfo();
		AccountManager manager = AccountManager.get(mContext);
		Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length > 0) {
			mUserEmailID = accounts[0].name;
			mAccessToken = manager.peekAuthToken(accounts[0], TOKEN_TYPE);
		}
	}

	private void notifySignin() {
		for (OnAccountStatusChangeObserver observer : new ArrayList<OnAccountStatusChangeObserver>(mObservers)) {
			observer.onAccountSigninComplete();
		}
	}
}
