/*
 * Drives the camera screen under Robolectric through its two inputs, shutter and gallery pick, and
 * checks the same hand-off for both. That hand-off is a file under PipCamera holding exactly the
 * input bytes, its path under "uri" in "Timer", the isGallery flag, and PipImageGallery as the
 * next started activity. DeviceCamera replaces the shadow camera's takePicture, so the shutter
 * hands over JPEG at once.
 */
package com.tordetix.camera.selfi.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceCamera.class)
public class CameraActivityTest {
	/**
	 * Built once for the class; the shutter test compares the saved file with these same bytes.
	 */
	static final byte[] JPEG = TestPictures.bytes(TestPictures.photo(8, 6), Bitmap.CompressFormat.JPEG);

	/** The device: its shutter hands the test's JPEG to the callback. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// Runs on the test thread, so performClick returns only after savePhoto has run.
			jpeg.onPictureTaken(JPEG, camera);
		}
	}

	private static void assertStoredPhoto(Activity camera, byte[] expected, boolean gallery) throws Exception {
		String uri = camera.getSharedPreferences("Timer", 0).getString("uri", null);
		assertTrue(uri.contains("/PipCamera/"));
		// Equal bytes show the picture was copied and not re-encoded.
		assertArrayEquals(expected, Files.readAllBytes(new File(uri).toPath()));
		assertEquals(gallery, CameraActivity.isGallery);
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(PipImageGallery.class.getName(), next.getComponent().getClassName());
		// The camera screen starts the next screen without finishing itself.
		assertFalse(camera.isFinishing());
	}

	@Test
	public void shutterSavesCameraJpegAndOpensPip() throws Exception {
		// Set to the opposite value first, so the later check proves that the shutter path wrote
		// false.
		CameraActivity.isGallery = true;
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceview);
		// The fake holder creates no surface of its own. Firing surfaceCreated opens the camera;
		// without it camera stays null and the shutter click does nothing.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}

		camera.findViewById(R.id.ivshutter).performClick();

		assertStoredPhoto(camera, JPEG, false);
	}

	@Test
	public void galleryPickSavesPickedImageAndOpensPip() throws Exception {
		// A PNG, so the byte comparison below also shows that a gallery image keeps its own
		// format.
		byte[] picked = TestPictures.bytes(TestPictures.photo(5, 5), Bitmap.CompressFormat.PNG);
		String path = TestPictures.file("picked.png", picked);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();

		camera.findViewById(R.id.ivgallery).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// receiveResult answers the pick with RESULT_OK and a file Uri, which onActivityResult
		// opens through the content resolver.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));

		assertStoredPhoto(camera, picked, true);
	}
}
