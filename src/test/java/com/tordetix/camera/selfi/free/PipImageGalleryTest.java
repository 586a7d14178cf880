/*
 * Checks PipImageGallery. It shows the photo at "uri" blurred as a square background, cuts the
 * photo into the chosen frame with its overlay, and lets the cut be dragged through MyTouch. On
 * done it either saves a pipimage file and opens CommonActivity or closes. The back key and an
 * absent photo are covered too.
 */
package com.tordetix.camera.selfi.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PipImageGalleryTest {

	/**
	 * Stores a 64×48 photo, then idles the main looper so the screen's posted setup finishes
	 * before any assertion.
	 */
	private static PipImageGallery pipWithPhoto() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Timer", 0).edit()
				.putString("uri", TestPictures.photoFile(64, 48)).commit();
		PipImageGallery pip = Robolectric.buildActivity(PipImageGallery.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pip;
	}

	/**
	 * Shared with the other test classes; the cast throws ClassCastException unless the view's
	 * drawable is a BitmapDrawable.
	 */
	static Bitmap bitmap(View view, int id) {
		return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void showsBlurredPhotoFramesItAndDragsIt() throws Exception {
		PipImageGallery pip = pipWithPhoto();
		Bitmap blurred = bitmap(pip.getWindow().getDecorView(), R.id.mainimage);
		int width = blurred.getWidth();
		assertEquals(width, blurred.getHeight());
		// Five pixels in from the left edge the blur still gives pure red, while the centre mixes
		// red and blue, which shows that blurring happened.
		assertEquals(Color.RED, blurred.getPixel(5, width / 2));
		int edge = blurred.getPixel(width / 2, width / 2);
		assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);

		for (int n = 0; n < 2; n++) {
			Gallery gallery = (Gallery) pip.findViewById(R.id.Gallery01);
			// For frames 0 and 1, each click recuts the photo, clear at the corner and red inside,
			// and swaps the overlay.
			gallery.performItemClick(gallery.getAdapter().getView(n, null, gallery), n, n);
			Bitmap cut = bitmap(pip.getWindow().getDecorView(), R.id.imageView01);
			assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0));
			assertEquals(Color.RED, cut.getPixel(width / 4, width / 2));
			Bitmap overlay = BitmapFactory.decodeResource(pip.getResources(), n == 0 ? R.drawable.overlay_1 : R.drawable.overlay_2);
			// Scaled without filtering to the side of the square, and the pixels must match
			// exactly.
			assertTrue(Bitmap.createScaledBitmap(overlay, width, width, false)
					.sameAs(bitmap(pip.getWindow().getDecorView(), R.id.frameimageView)));
		}

		ImageView photo = (ImageView) pip.findViewById(R.id.imageView01);
		// Down at (10,10), then move to (30,50). MyTouch keeps (10,10) from the down event and
		// posts (30−10, 50−10) = (20,40) on the move. The expected values hold only if the matrix
		// had no translation before.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 30, 50, 0));
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		assertEquals(20f, values[Matrix.MTRANS_X], 0f);
		assertEquals(40f, values[Matrix.MTRANS_Y], 0f);

		pip.onBackPressed();
		Intent camera = shadowOf(pip).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// Back returns to the camera with CLEAR_TOP instead of only finishing.
		assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void withoutPhotoToastsAndFinishes() {
		PipImageGallery pip = Robolectric.buildActivity(PipImageGallery.class).setup().get();
		assertEquals("something went wrong,please select Photo again", ShadowToast.getTextOfLatestToast());
		assertTrue(pip.isFinishing());
		// A path to a file that does not exist also ends the screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("Timer", 0).edit().putString("uri", "/deleted.jpg").commit();
		assertTrue(Robolectric.buildActivity(PipImageGallery.class).setup().get().isFinishing());
	}

	private static AlertDialog doneDialog(PipImageGallery pip) {
		ViewGroup root = (ViewGroup) pip.findViewById(R.id.Gallery01).getParent();
		// The done button is found as the third child of the gallery's parent, so the layout order
		// matters.
		root.getChildAt(2).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void doneYesSavesPipImageAndOpensEffects() throws Exception {
		PipImageGallery pip = pipWithPhoto();
		doneDialog(pip).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String uri = pip.getSharedPreferences("Timer", 0).getString("uri", null);
		// The saved path replaces "uri", ready for CommonActivity to read.
		assertTrue(uri, uri.matches(".*/PipCamera/pipimage\\d{10}\\.png"));
		View frame = pip.findViewById(R.id.mrelative);
		Bitmap saved = BitmapFactory.decodeFile(uri);
		// The saved picture is as wide as the frame layout, so it captures that view.
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(5, frame.getWidth() / 2));
		assertEquals(CommonActivity.class.getName(), shadowOf(pip).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneNoCloses() throws Exception {
		PipImageGallery pip = pipWithPhoto();
		doneDialog(pip).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pip.isFinishing());
		// Null means no activity was started.
		assertEquals(null, shadowOf(pip).getNextStartedActivity());
	}
}
