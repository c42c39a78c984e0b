/*
 * Opens LocalGallery on a picture written to the cache directory, then checks how the picture is
 * shown and what the viewfinder menu item returns. The file path travels in
 * EXTRA_LAST_SAVE_FILENAME. The activity's result is read back through the Robolectric shadow.
 */
package com.galbelio.samsungcameramanager.app.localgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galbelio.samsungcameramanager.R;
import com.galbelio.samsungcameramanager.view.PinchZoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.QuickTransferCamera;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalGalleryTest {

	@Test
	public void showsTheLastSavedPictureAndLeadsBackToTheViewfinder() throws Exception {
		// A 400 by 300 single-colour image from QuickTransferCamera.picture is written under a
		// camera-style file name.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SAM_0001.JPG");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(QuickTransferCamera.picture(400, 300, 0xFF336699));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalGallery.class)
				.putExtra(LocalGallery.EXTRA_LAST_SAVE_FILENAME, picture.getPath());
		ActivityController<LocalGallery> controller = Robolectric.buildActivity(LocalGallery.class, intent).setup();
		LocalGallery gallery = controller.get();

		Bitmap shown = ((BitmapDrawable) ((PinchZoomView) gallery.findViewById(R.id.fragment_gallery)).getDrawable()).getBitmap();
		// The 400-pixel-wide picture is shown 200 wide, so the gallery is expected to load it at
		// half size. The view starts at its minimum zoom.
		assertEquals(200, shown.getWidth());
		assertTrue(gallery.isScaleMin());

		// The menu_rvf item finishes the gallery with RESULT_OK and a request_code of "goto_rvf".
		shadowOf(gallery).clickMenuItem(R.id.menu_rvf);
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals("goto_rvf", shadowOf(gallery).getResultIntent().getStringExtra("request_code"));
		// Takes the activity through the rest of its lifecycle once the checks are done.
		controller.pause().stop().destroy();
	}
}
