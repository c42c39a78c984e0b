/*
 * Checks two groups of Utils helpers. Int arrays come back unchanged through their text encoding
 * and go into a form as one PostParameter per element, in array order. Film image files in a
 * folder are found only by a whole id, and removeFiles deletes them while leaving the profile
 * image.
 */
package com.galbelio.samsungcameramanager.app.prosuggestmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbelio.samsungcameramanager.app.prosuggestmarket.bean.PostParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void arraysSurviveTheirTextFormAndGoOutOneFieldAValue() {
		int[] hues = { 3, -2, 0, 15 };
		// encodingArray and decodingArray must undo each other, negatives and zero included, and a
		// null array must decode back to null.
		assertArrayEquals(hues, Utils.decodingArray(Utils.encodingArray(hues)));
		assertNull(Utils.decodingArray(Utils.encodingArray(null)));

		ArrayList<PostParameter> form = new ArrayList<PostParameter>();
		Utils.getArrayPair(form, "p_hue", hues);
		// Four values give four parameters, each named p_hue, and index 1 holds -2, so the order
		// follows the array.
		assertEquals(4, form.size());
		assertEquals("p_hue", form.get(1).getName());
		assertEquals("-2", form.get(1).getValue());
	}

	@Test
	public void filmImagesAreFoundByTheirOwnIdAndRemovedAloneFromTheFilesFolder() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String name : new String[] { "NX_CustomTemp_12_20150301_101010_000.jpg", "NX_CustomPreset_3_20150301_101010_000.jpg",
				"NX_Film_104_thumbnail.jpg", "myprofileIMG.jpg" }) {
			assertTrue(new File(dir, name).createNewFile());
		}

		// The file for id 12 exists, yet NX_CustomTemp_1 finds nothing, so the lookup does more
		// than a plain prefix match, which would have matched it.
		assertNull(Utils.isAvailableFile(dir.getPath(), "NX_CustomTemp_1"));
		assertEquals("NX_CustomTemp_12_20150301_101010_000.jpg", Utils.isAvailableFile(dir.getPath(), "NX_CustomTemp_12"));

		Utils.removeFiles(dir.getPath());
		// Of the four files only myprofileIMG.jpg is left, so the custom, preset and film
		// thumbnail images all go while the profile image stays.
		assertEquals(1, dir.list().length);
		assertTrue(new File(dir, "myprofileIMG.jpg").exists());
		assertFalse(new File(dir, "NX_Film_104_thumbnail.jpg").exists());
	}
}
