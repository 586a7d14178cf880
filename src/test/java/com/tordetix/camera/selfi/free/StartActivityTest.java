/*
 * Checks StartActivity. The manifest launches it, and its start button opens the camera. Back
 * shows a rating dialog whose three answers store a value under "rated" in the "selfi"
 * preferences, then leave or open a page. Two side buttons thank the user or share to a social
 * package.
 */
package com.tordetix.camera.selfi.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** Starts the app as Android does: the manifest's launcher activity. */
	@Test
	public void launcherStartsAndOpensCamera() throws Exception {
		// Limiting the query to the app's own package makes resolveActivity answer from this
		// manifest alone.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(StartActivity.class.getName(), launcher.activityInfo.name);
		// Built from the resolved name, so the test follows the manifest instead of a class chosen
		// by hand.
		Activity start = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();

		start.findViewById(R.id.ivstart).performClick();

		assertEquals(CameraActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertFalse(start.isFinishing());
	}

	private static StartActivity start() {
		// A current target refuses world-writable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static AlertDialog backToRateDialog(StartActivity start) {
		// While nothing is stored, back shows the dialog instead of leaving.
		start.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles so that work posted by the button, such as starting activities, runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rated(StartActivity start) {
		// 0 means the dialog was never answered.
		return start.getSharedPreferences("selfi", 0).getInt("rated", 0);
	}

	@Test
	public void laterStoresOneAndExitsThenBackExitsWithoutDialog() {
		StartActivity start = start();
		click(backToRateDialog(start), AlertDialog.BUTTON_NEGATIVE);
		// Later stores 1 and exits.
		assertEquals(1, rated(start));
		assertTrue(start.isFinishing());

		// The same application keeps the stored 1, so back now exits without a dialog, which an
		// unchanged count of shown dialogs proves.
		StartActivity again = start();
		int shown = ShadowDialog.getShownDialogs().size();
		again.onBackPressed();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(again.isFinishing());
	}

	@Test
	public void loveItStoresTwoAndOpensMarketPage() {
		StartActivity start = start();
		click(backToRateDialog(start), AlertDialog.BUTTON_POSITIVE);
		// Love it stores 2 and opens the app's store page, and this screen stays open.
		assertEquals(2, rated(start));
		Intent market = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tordetix.pip", market.getDataString());
		assertFalse(start.isFinishing());

		// With activity checks on, starting an intent that nothing resolves throws, and the screen
		// reports that as a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Shown directly, because back no longer shows it now that 2 is stored.
		start.showRateDialog();
		click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Play Store not Installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void needsWorkOpensFeedbackMailChooser() {
		StartActivity start = start();
		click(backToRateDialog(start), AlertDialog.BUTTON_NEUTRAL);
		// Needs work also stores 1, then opens a mail chooser and finishes.
		assertEquals(1, rated(start));
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// That MIME type marks the intent as an email message.
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@selfiecam.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(start.isFinishing());
	}

	@Test
	public void likeThanksAndPlusSharesToGooglePlusOrOpensItsStorePage() {
		StartActivity start = start();
		LinearLayout layout = (LinearLayout) start.findViewById(R.id.ivstart).getParent();
		// The buttons are found by position under ivstart's parent, so their order there matters.
		layout.getChildAt(1).performClick();
		assertEquals("thanks for liking us", ShadowToast.getTextOfLatestToast());

		layout.getChildAt(2).performClick();
		Intent store = shadowOf(start).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.plus", store.getDataString());

		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		// Once the package is installed, the same button sends it text that contains the app's
		// store id.
		shadowOf(start.getPackageManager()).installPackage(plus);
		layout.getChildAt(2).performClick();
		Intent share = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.google.android.apps.plus", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.tordetix.pip"));
	}
}
