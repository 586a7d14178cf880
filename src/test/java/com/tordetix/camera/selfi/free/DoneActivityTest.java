/*
 * Checks the done screen. It shows the picture at CommonClass.url, and share writes a preview file
 * under PipCamera and opens FinalActivity with that path. Reshoot goes back to the camera and
 * finishes the screen.
 */
package com.tordetix.camera.selfi.free;

import static com.tordetix.camera.selfi.free.PipImageGalleryTest.bitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import utils.CommonClass;

@RunWith(RobolectricTestRunner.class)
public class DoneActivityTest {

	/**
	 * The path is static, so it is set before the activity is built and reads it.
	 */
	private static DoneActivity done() throws Exception {
		CommonClass.url = TestPictures.photoFile(64, 48);
		DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	@Test
	public void showsSavedPictureAndShareSavesPreviewForShareScreen() throws Exception {
		DoneActivity done = done();
		assertTrue(BitmapFactory.decodeFile(CommonClass.url).sameAs(bitmap(done.getWindow().getDecorView(), R.id.savedimage)));

		done.findViewById(R.id.ivshare).performClick();

		String uri = done.getSharedPreferences("Timer", 0).getString("uri", null);
		// The file name has exactly ten digits after pipimage; the same path goes to the
		// preferences and to the intent extra.
		assertTrue(uri, uri.matches(".*/PipCamera/pipimage\\d{10}\\.png"));
		assertTrue(new File(uri).length() > 0);
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uri, next.getStringExtra("uri"));
	}

	@Test
	public void reshootOpensCamera() throws Exception {
		DoneActivity done = done();
		done.findViewById(R.id.ivreshoot).performClick();
		assertEquals(CameraActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Unlike share, reshoot finishes this screen.
		assertTrue(done.isFinishing());
	}
}
