/*
 * Checks how SamsungAccountManager, a shared instance, decides sign-in from what AccountManager
 * holds. An account of ACCOUNT_TYPE on its own leaves the user signed out. Once a TOKEN_TYPE token
 * is also stored and the settings screen's result comes back, isSignin turns true, the email and
 * token can be read, and the observer is called once. resetAccountInfo then drops what was read.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SamsungAccountManagerTest {

	@Test
	public void theUserIsSignedInOnceTheAccountAppHoldsAccountAndToken() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SamsungAccountManager accounts = SamsungAccountManager.getInstance();
		// A one-element array lets the anonymous observer raise a count the test reads later,
		// since a captured local variable can't be reassigned from the inner class.
		final int[] signins = { 0 };
		SamsungAccountManager.OnAccountStatusChangeObserver observer = new SamsungAccountManager.OnAccountStatusChangeObserver() {
			public void onAccountSigninComplete() {
				signins[0]++;
			}
		};
		accounts.registerAccountStatusChanged(observer);
		accounts.initActivity(activity);
		assertFalse(accounts.isSignin());
		assertNull(accounts.getUserEmailID());

		// the account app adds the account; without its token the user isn't signed in yet
		AccountManager manager = AccountManager.get(activity);
		Account account = new Account("me@example.com", SamsungAccountManager.ACCOUNT_TYPE);
		manager.addAccountExplicitly(account, null, null);
		// resetActivity makes the manager read the account store again, and the assertion shows
		// that an account without a token still counts as signed out.
		accounts.resetActivity(activity);
		assertFalse(accounts.isSignin());

		accounts.viewAccountSettings();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_SYNC_SETTINGS, settings.intent.getAction());
		manager.setAuthToken(account, SamsungAccountManager.TOKEN_TYPE, "t0k");
		// The request code is taken from the intent that was started instead of being written in,
		// so the result matches whatever code viewAccountSettings used.
		accounts.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);

		assertTrue(accounts.isSignin());
		assertEquals("me@example.com", accounts.getUserEmailID());
		assertEquals("t0k", accounts.getAccessToken());
		// The count is 1 after both reads, so the token-less read through resetActivity raised no
		// sign-in callback.
		assertEquals(1, signins[0]);

		// after a reboot what was read is forgotten until a screen reads the account again
		accounts.resetAccountInfo();
		assertFalse(accounts.isSignin());
		// The manager is one instance shared across tests, so the observer is removed to stop it
		// counting sign-ins made by later tests.
		accounts.unregisterAccountStatusChanged(observer);
	}
}
