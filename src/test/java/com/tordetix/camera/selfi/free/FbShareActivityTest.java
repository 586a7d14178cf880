/*
 * Carries a caption from the share screen into FbShareActivity and shares twice. The first share
 * must store an access token with a future expiry, and the second must keep the same token.
 */
package com.tordetix.camera.selfi.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import utils.FbShareActivity;

@RunWith(RobolectricTestRunner.class)
public class FbShareActivityTest {

	/** Taps share and waits for the stand-in server's answer to reach the screen. */
	private static SharedPreferences share(Intent fromShareScreen) throws Exception {
		FbShareActivity fb = Robolectric.buildActivity(FbShareActivity.class, fromShareScreen).setup().get();
		assertEquals("my caption", ((EditText) fb.findViewById(R.id.share_textBox)).getText().toString());
		// Clearing toasts first makes the count below refer to this share only.
		ShadowToast.reset();
		fb.findViewById(R.id.share_btn).performClick();
		// The screen finishes right after the tap, and the result arrives later as a toast.
		assertTrue(fb.isFinishing());
		// Polls at most 250 times, 20 ms apart, so about five seconds, until a second toast
		// appears; each idle shows the toasts posted to the main looper.
		for (int i = 0; i < 250 && ShadowToast.shownToastCount() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Successfully Posted on Facebook.", ShadowToast.getTextOfLatestToast());
		// The activity's own preferences, where the token is kept.
		return fb.getPreferences(Activity.MODE_PRIVATE);
	}

	@Test
	public void signsInOnceThenUploadsCaptionAndPicture() throws Exception {
		FinalActivity screen = FinalActivityTest.shareScreen();
		((EditText) screen.findViewById(R.id.texbox)).setText("my caption");
		screen.findViewById(R.id.facebook).performClick();
		Intent facebook = shadowOf(screen).getNextStartedActivity();
		assertEquals(FbShareActivity.class.getName(), facebook.getComponent().getClassName());

		SharedPreferences prefs = share(facebook);
		String token = prefs.getString("fb_access_token", null);
		assertTrue(token.length() > 0);
		assertTrue(prefs.getLong("fb_access_expires", 0) > System.currentTimeMillis());

		// A second share with the same intent; an unchanged token shows that no new sign-in
		// replaced it.
		share(facebook);
		assertEquals(token, prefs.getString("fb_access_token", null));
	}
}
