/*
 * Checks the share screen FinalActivity opened with a "uri" extra: its layout, its navigation and
 * its share buttons. Each share button sends the picture at CommonClass.url to its target app,
 * falls back when that app or the network is absent, or opens a chooser. The helpers install
 * packages and register intent handlers on the shadow package manager to switch between these
 * cases.
 */
package com.tordetix.camera.selfi.free;

import static com.tordetix.camera.selfi.free.PipImageGalleryTest.bitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordetix.pip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.CommonClass;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

	/**
	 * Sets the static path and passes the same value as the "uri" extra, so both sources agree.
	 */
	static FinalActivity shareScreen() throws Exception {
		CommonClass.url = TestPictures.photoFile(64, 48);
		return Robolectric.buildActivity(FinalActivity.class, new Intent().putExtra("uri", CommonClass.url)).setup().get();
	}

	/**
	 * Returns the next started intent, or null if the click started nothing.
	 */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * A PackageInfo with only a name is enough for lookups of that package to succeed.
	 */
	static void install(Activity screen, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(screen.getPackageManager()).installPackage(info);
	}

	@Test
	public void showsPictureAtShareImageSizeAndNavigates() throws Exception {
		FinalActivity screen = shareScreen();
		Bitmap size = BitmapFactory.decodeResource(screen.getResources(), R.drawable.share_img);
		Bitmap shown = bitmap(screen.getWindow().getDecorView(), R.id.ivfinal);
		assertEquals(size.getWidth(), shown.getWidth());
		assertEquals(size.getHeight(), shown.getHeight());
		// Each control must lie wholly on screen, with a visible rectangle equal to its size, and
		// must be at least as tall as its picture.
		for (int id : new int[] { R.id.backbtn, R.id.homebtn, R.id.texbox, R.id.facebook, R.id.instagram, R.id.twitter,
				R.id.whatsapp, R.id.gplus, R.id.rss, R.id.skype, R.id.vimeo, R.id.linkdin, R.id.others }) {
			View view = screen.findViewById(id);
			Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
			Rect whole = new Rect();
			assertTrue(view.getGlobalVisibleRect(whole));
			assertTrue(view.getWidth() > 0 && view.getHeight() >= image.getIntrinsicHeight());
			assertEquals(view.getWidth(), whole.width());
			assertEquals(view.getHeight(), whole.height());
		}

		Intent home = click(screen, R.id.homebtn);
		assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP drops the screens above an existing StartActivity.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		click(screen = shareScreen(), R.id.backbtn);
		assertTrue(screen.isFinishing());
		// Without the "uri" extra the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(FinalActivity.class).setup().get().isFinishing());
	}

	@Test
	public void googlePlusAndInstagramGetTheImageOrOfferTheirStorePage() throws Exception {
		FinalActivity screen = shareScreen();
		Uri image = Uri.fromFile(new File(CommonClass.url));
		// With neither app installed, gplus opens the store page and instagram shows a dialog.
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.plus",
				click(screen, R.id.gplus).getDataString());
		screen.findViewById(R.id.instagram).performClick();
		assertEquals("Please Install the Instagram Application to use this option.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		install(screen, "com.google.android.apps.plus");
		install(screen, "com.instagram.android");
		// Once both apps are installed, each button sends the image straight to its package.
		for (int id : new int[] { R.id.gplus, R.id.instagram }) {
			Intent send = click(screen, id);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(id == R.id.gplus ? "com.google.android.apps.plus" : "com.instagram.android", send.getPackage());
			assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	/**
	 * Registers an activity that resolves intent, so queries for that intent return packageName.
	 */
	private static void addSendApp(Activity screen, Intent intent, String packageName) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = packageName + ".Send";
		app.activityInfo.applicationInfo = screen.getApplicationInfo();
		app.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void twitterNeedsConnectionAndClient() throws Exception {
		FinalActivity screen = shareScreen();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// No active network. The connection is checked before the client, so the first toast asks
		// for the Internet.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.twitter).performClick();
		assertEquals("Please connect to Internet for further Action....", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(connected);
		screen.findViewById(R.id.twitter).performClick();
		assertEquals("Twitter not Installed", ShadowToast.getTextOfLatestToast());

		addSendApp(screen, new Intent(Intent.ACTION_SEND).setType("image/*"), "com.twitter.android");
		Intent tweet = click(screen, R.id.twitter);
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals(Uri.fromFile(new File(CommonClass.url)), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void whatsappAndChooserButtonsShareTheImage() throws Exception {
		FinalActivity screen = shareScreen();
		addSendApp(screen, new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp"), "com.whatsapp");
		Intent whatsapp = click(screen, R.id.whatsapp);
		// This button targets a resolved component, not only a package.
		assertEquals("com.whatsapp", whatsapp.getComponent().getPackageName());
		assertEquals(Uri.fromFile(new File(CommonClass.url)), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

		((EditText) screen.findViewById(R.id.texbox)).setText("my caption");
		// These buttons wrap a send in a chooser, with the caption as subject and the picture as
		// stream.
		for (int id : new int[] { R.id.rss, R.id.skype, R.id.vimeo, R.id.linkdin, R.id.others }) {
			Intent chooser = click(screen, id);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("my caption", share.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(Uri.fromFile(new File(CommonClass.url)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}
}
