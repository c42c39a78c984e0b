/*
 * Checks AEConverter, a singleton that maps each camera model's own setting indexes to one common
 * index space and back, and turns common indexes into display text. setModel changes the model for
 * every call that follows, so tearDown sets NX1 again for the next test. Some models round a
 * common value to the nearest one they can set, while others take it unchanged.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket.converter;

import static org.junit.Assert.assertEquals;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter.MODEL;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter.TABLE;
import com.galbelio.samsungcameramanager.app.prosuggestmarket.converter.AEConverter.TYPE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AEConverterTest {
	/**
	 * Every test shares this instance, and the model a test sets stays in force until tearDown.
	 */
	private final AEConverter mConverter = AEConverter.getInstance();

	@After
	public void tearDown() {
		mConverter.setModel(MODEL.NX1);
	}

	@Test
	public void aCameraSettingKeepsItsMeaningFromOneModelToAnother() {
		mConverter.setModel(MODEL.NXMINI2);
		// the mini's sixth mode is Smart, common index 7
		int common = mConverter.getModelToCommonSystemExpertMode(5);
		assertEquals("Smart", mConverter.getCommonData(TYPE.STRING, TABLE.SYSTEM_EXPERT_MODE, common));
		assertEquals(5, mConverter.convertCommonIndexToModelIndex(TABLE.SYSTEM_EXPERT_MODE, common));

		mConverter.setModel(MODEL.NX1);
		// The same common index is mode 5 on the NXMINI2 and mode 7 on the NX1, so the common
		// index is the value that keeps its meaning when the model changes.
		assertEquals(7, mConverter.convertCommonIndexToModelIndex(TABLE.SYSTEM_EXPERT_MODE, common));
		// a flash setting the mini can't make falls back to its first one, Off
		mConverter.setModel(MODEL.NXMINI2);
		// Common flash 1 isn't available on the NXMINI2, so the lookup returns 0, and common flash
		// 3 maps to a model value that reads Red-eye.
		assertEquals(0, mConverter.getCommonIndexForModelAvailableFlash(1));
		assertEquals("Red-eye", mConverter.convertCommonIndexToModelStringValue(TABLE.FLASH, 3));
	}

	@Test
	public void modelsWithSnapTablesTakeTheNearestValueTheyCanSet() {
		mConverter.setModel(MODEL.SM_C115);
		// ISO 12 snaps up to 13 (one step up), EV 35 down to 33 (a tie goes to the lower one)
		assertEquals(13, mConverter.getCommonIndexForModelAvailableISO(12));
		assertEquals(33, mConverter.convertCommonIndexToModelIndex(TABLE.EV, 35));
		// Aperture 120 and shutter speed 105 also snap to the nearest entries the SM_C115 can set,
		// 119 and 89.
		assertEquals(119, mConverter.convertCommonIndexToModelIndex(TABLE.APERTURE, 120));
		assertEquals(89, mConverter.convertCommonIndexToModelIndex(TABLE.SHUTTER_SPEED, 105));

		mConverter.setModel(MODEL.NX500);
		// On the NX500 the same inputs come back unchanged, so snapping depends on the model.
		assertEquals(12, mConverter.getCommonIndexForModelAvailableISO(12));
		assertEquals(35, mConverter.convertCommonIndexToModelIndex(TABLE.EV, 35));
	}

	@Test
	public void commonIndexesReadAsTheirSettings() {
		// Index 50 is the zero point of the EV table: 50 reads 0.0 and 53 reads +0.3.
		assertEquals("+0.3", mConverter.getCommonData(TYPE.STRING, TABLE.EV, 53));
		assertEquals("0.0", mConverter.getCommonData(TYPE.STRING, TABLE.EV, 50));
		assertEquals("F3.5", mConverter.getCommonData(TYPE.STRING, TABLE.APERTURE, 35));
		// Shutter speeds start at the long end: index 0 is 30 seconds, 12 is 7.5 seconds, and 60
		// is already the fraction 1/34.
		assertEquals("30\"", mConverter.getCommonData(TYPE.STRING, TABLE.SHUTTER_SPEED, 0));
		assertEquals("7.5\"", mConverter.getCommonData(TYPE.STRING, TABLE.SHUTTER_SPEED, 12));
		assertEquals("1/34", mConverter.getCommonData(TYPE.STRING, TABLE.SHUTTER_SPEED, 60));
		assertEquals("1600", mConverter.convertCommonIndexToModelStringValue(TABLE.ISO, 13));
		// ISO index 40 reads as a dash instead of throwing an error.
		assertEquals("-", mConverter.getCommonData(TYPE.STRING, TABLE.ISO, 40));
	}
}
