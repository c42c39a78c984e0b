/*
 * Checks that the boot receiver makes SamsungAccountManager forget a sign-in it had already read.
 * An account with a token is added and read through initContext, so isSignin turns true. The test
 * then confirms the manifest routes ACTION_BOOT_COMPLETED to BootDevice and delivers that intent
 * to it.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootDeviceTest {

	@Test
	public void afterABootTheAccountIsForgottenUntilReadAgain() {
		Application app = RuntimeEnvironment.getApplication();
		Account account = new Account("me@example.com", SamsungAccountManager.ACCOUNT_TYPE);
		// An account of ACCOUNT_TYPE holding a TOKEN_TYPE token is what isSignin reports as signed
		// in.
		AccountManager.get(app).addAccountExplicitly(account, null, null);
		AccountManager.get(app).setAuthToken(account, SamsungAccountManager.TOKEN_TYPE, "t0k");
		SamsungAccountManager.getInstance().initContext(app);
		assertTrue(SamsungAccountManager.getInstance().isSignin());

		// The package manager is asked which of the app's receivers take BOOT_COMPLETED. The first
		// must be BootDevice, so the receiver is declared and not merely callable.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
				new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
		assertEquals(BootDevice.class.getName(), receivers.get(0).activityInfo.name);
		// onReceive is called directly with the boot intent.
		new BootDevice().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		// what was read before the restart is gone until a market screen reads the account again
		assertFalse(SamsungAccountManager.getInstance().isSignin());
	}
}
