/*
 * Checks how CMUtil filters and orders Wi-Fi scan results, and how it keeps its saved list of
 * managed access points. The first test sends a fixed mixed scan through selectCameraSoftAP and
 * then sort. The second clears the list, adds one SSID and looks it up in the quoted form.
 */
package com.galbelio.samsungcameramanager.app.cm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;

/** The rules the scan handling rests on. */
@RunWith(RobolectricTestRunner.class)
public class CMUtilTest {
	/**
	 * Only the SSID and signal level vary; every other field is fixed.
	 */
	private static ScanResult ap(String ssid, int level) {
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[ESS]", level, 2437);
	}

	@Test
	public void onlyCameraAccessPointsAreKeptStrongestFirst() {
		// Of the four entries, HomeNet and the empty SSID are expected to be dropped. Sort then
		// puts -40 ahead of -70, so NX500_1234 comes first.
		List<ScanResult> cameras = CMUtil.sort(CMUtil.selectCameraSoftAP(RuntimeEnvironment.getApplication(),
				Arrays.asList(ap("HomeNet", -20), ap("NX1_0042", -70), ap("", -10), ap("NX500_1234", -40))));
		assertEquals(2, cameras.size());
		assertEquals("NX500_1234", cameras.get(0).SSID);
		assertEquals("NX1_0042", cameras.get(1).SSID);
	}

	@Test
	public void quotedSsidsOfWifiInfoMatchTheUnquotedManagedOnes() {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing first leaves exactly one managed SSID for the checks below.
		CMUtil.deleteManagedAPList(app);
		CMUtil.addToManagedAPList(app, "NX500_1234");
		assertTrue(CMUtil.supportDSCPrefix("\"NX500_1234\""));
		assertTrue(CMUtil.isManagedSSID(app, "\"NX500_1234\""));
		assertFalse(CMUtil.isManagedSSID(app, "\"NX1_0042\""));
		// Once the list is deleted, even the unquoted name no longer counts as managed.
		CMUtil.deleteManagedAPList(app);
		assertFalse(CMUtil.isManagedSSID(app, "NX500_1234"));
	}
}
