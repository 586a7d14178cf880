/*
 * Checks the effects screen CommonActivity. It shows the photo named under "uri", turning it by
 * its EXIF tag only when isGallery is set, and overlays the chosen effect with an alpha taken from
 * the seek bar. It saves the composed picture and opens DoneActivity. The tests also pin down its
 * two static decode helpers.
 */
package com.tordetix.camera.selfi.free;

import static com.tordetix.camera.selfi.free.PipImageGalleryTest.bitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import utils.CommonClass;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

	/**
	 * Both inputs are in place before the build, because the activity reads them while it starts;
	 * idling the main looper lets the work it posted finish.
	 */
	private static CommonActivity effectsOn(String path, boolean gallery) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Timer", 0).edit().putString("uri", path).commit();
		CameraActivity.isGallery = gallery;
		CommonActivity effects = Robolectric.buildActivity(CommonActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return effects;
	}

	private static Bitmap shown(CommonActivity effects) {
		return bitmap(effects.getWindow().getDecorView(), R.id.mainView);
	}

	@Test
	public void rotatesByExifOnlyForGalleryPhotos() throws Exception {
		String path = TestPictures.file("exif.jpg", TestPictures.bytes(TestPictures.photo(40, 20), Bitmap.CompressFormat.JPEG));
		ExifInterface exif = new ExifInterface(path);
		// Orientation 6 is the EXIF value for a quarter turn clockwise, so width and height swap
		// when it is honoured.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		// A 40×20 picture turned a quarter gives height 40; the camera path ignores the tag and
		// keeps 20.
		assertEquals(40, shown(effectsOn(path, true)).getHeight());
		assertEquals(20, shown(effectsOn(path, false)).getHeight());
	}

	/**
	 * Clicks the effect at position and checks that its thumbnail switched to the selected image.
	 * It returns that effect resource's colour at (32,32) as the overlay colour to expect.
	 */
	private static int effect(CommonActivity effects, int position) {
		Gallery gallery = (Gallery) effects.findViewById(R.id.gallery);
		View item = gallery.getAdapter().getView(position, null, gallery);
		gallery.performItemClick(item, position, position);
		Bitmap selected = BitmapFactory.decodeResource(effects.getResources(), CommonClass.selected_thumb_effect_array[position]);
		assertTrue(selected.sameAs(((BitmapDrawable) ((ImageView) item).getDrawable()).getBitmap()));
		return BitmapFactory.decodeResource(effects.getResources(), CommonClass.effect_array[position]).getPixel(32, 32);
	}

	@Test
	public void effectOverlaysPhotoAndSeekBarSetsItsAlpha() throws Exception {
		CommonActivity effects = effectsOn(TestPictures.photoFile(64, 48), false);
		int colour = effect(effects, 45);
		Bitmap overlay = bitmap(effects.getWindow().getDecorView(), R.id.frameView);
		assertEquals(64, overlay.getWidth());
		assertEquals(48, overlay.getHeight());
		assertEquals(colour, overlay.getPixel(10, 10));
		ImageView effectView = (ImageView) effects.findViewById(R.id.frameView);
		assertEquals(View.VISIBLE, effectView.getVisibility());
		// 0.3 is the starting alpha; progress 7 below gives 0.7, so alpha is progress divided by
		// ten.
		assertEquals(0.3f, effectView.getAlpha(), 1e-6);

		((SeekBar) effects.findViewById(R.id.seekBar)).setProgress(7);
		assertEquals(0.7f, effectView.getAlpha(), 1e-6);

		// Back hides the effect strip and the bottom bar as INVISIBLE, so they keep their space.
		effects.findViewById(R.id.ivback).performClick();
		assertEquals(View.INVISIBLE, effects.findViewById(R.id.gallery).getVisibility());
		assertEquals(View.INVISIBLE, effects.findViewById(R.id.bottomlinear).getVisibility());
	}

	@Test
	public void doneSavesComposedPictureAndOpensDoneScreen() throws Exception {
		CommonActivity effects = effectsOn(TestPictures.photoFile(64, 48), false);
		int colour = effect(effects, 3);
		effects.findViewById(R.id.ivdone).performClick();

		// The assertion message shows the actual path when it does not match.
		assertTrue(CommonClass.url, CommonClass.url.matches(".*/Picture/Selfie\\d+\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(CommonClass.url);
		int pixel = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2);
		// The sampled spot of the photo is pure red, so with the overlay at 0.3, red is 0.7·255
		// plus 0.3 times the effect's red. For an effect red of 100 that is 178.5 + 30 = 208.5.
		// Green and blue come only from the overlay. A delta of 3 absorbs rounding.
		assertEquals(0.7 * 255 + 0.3 * Color.red(colour), Color.red(pixel), 3);
		assertEquals(0.3 * Color.green(colour), Color.green(pixel), 3);
		assertEquals(0.3 * Color.blue(colour), Color.blue(pixel), 3);
		assertEquals(DoneActivity.class.getName(), shadowOf(effects).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decodeHelpers() throws Exception {
		Bitmap photo = TestPictures.photo(42, 22);
		assertTrue(photo.sameAs(CommonActivity.decode(photo)));

		File file = new File(TestPictures.file("big.png", TestPictures.bytes(photo, Bitmap.CompressFormat.PNG)));
		// The picture is 42×22. Asking 20×10 halves it to width 21, because both halves (21 and
		// 11) still meet the request. Asking 22×10 or 20×12 leaves one half short (21 < 22, or 11
		// < 12), so the full width of 42 is kept.
		assertEquals(21, CommonActivity.decodeFile(file, 20, 10).getWidth());
		assertEquals(42, CommonActivity.decodeFile(file, 22, 10).getWidth());
		assertEquals(42, CommonActivity.decodeFile(file, 20, 12).getWidth());
		// A file that does not exist gives null instead of an exception.
		assertNull(CommonActivity.decodeFile(new File(file.getParent(), "missing.png"), 20, 10));
	}
}
