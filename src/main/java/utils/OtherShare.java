/*
 * Sends an image straight to one app by package when that app is installed, and otherwise opens
 * its store page. share does nothing for any type but GOOGLE_PLUS, and setImageUri has to be
 * called first or the stream extra is null.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Shares an image straight to another app. Type 3 is Google+: its app when installed, else its
 * store page.
 */
public class OtherShare {
	public static final int GOOGLE_PLUS = 3;
	private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

	private Activity activity;
	private String appName;
	private Uri imageUri;

	public OtherShare(Activity activity, int type, String appName) {
		this.activity = activity;
		this.appName = appName;
	}

	public void setImageUri(Uri uri) {
		imageUri = uri;
	}

	public void share(int type) {
		if (type != GOOGLE_PLUS) {
			return;
		}
		try {
			// Throws NameNotFoundException when the package is absent, which sends the user to the
			// store page instead.
			activity.getPackageManager().getPackageInfo(GOOGLE_PLUS_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_PLUS_PACKAGE)));
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		share.putExtra(Intent.EXTRA_TEXT, appName);
		// With a package set, the send goes straight to that app and no chooser appears.
		share.setPackage(GOOGLE_PLUS_PACKAGE);
		activity.startActivity(share);
	}
}
