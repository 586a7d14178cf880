/*
 * Start screen: tapping ivstart opens CameraActivity, and further handlers thank the user or share
 * through the Google+ app. Back press reads "rated" from the "selfi" preferences and shows the
 * rating dialog only while it is still 0; otherwise the activity just finishes. In that dialog,
 * "Later" and "Needs Work" increment rated and "Love It!" sets it to 2, so after any button has
 * been pressed once, back exits directly. "Needs Work" opens an email chooser for feedback and
 * "Love It!" opens the app's store page.
 */
package com.tordetix.camera.selfi.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordetix.pip.R;

import java.util.List;

public class StartActivity extends Activity implements View.OnClickListener {
	private SharedPreferences statusPref;

	private ImageView start;
	/**
	 * Loaded in onCreate and incremented in place by the "Later" and "Needs Work" buttons before
	 * each commit.
	 */
	int rated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashlayout_one);
		start = (ImageView) findViewById(R.id.ivstart);
		start.setOnClickListener(this);
		statusPref = getSharedPreferences("selfi",
				Activity.MODE_PRIVATE);
		rated = statusPref.getInt("rated", 0);

	}

	@Override
	public void onBackPressed() {

		// Read fresh from preferences; each dialog button commits before returning, so this
		// matches the latest choice.
		int rated = statusPref.getInt("rated", 0);
		// 0 means no dialog button has ever been pressed; one "Later" makes it 1.
		if (rated == 0) {
			showRateDialog();
		} else {
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		Intent in = new Intent(this, CameraActivity.class);

		startActivity(in);

	}

	public void onLike(View view) {

		Toast.makeText(this, "thanks for liking us", Toast.LENGTH_SHORT).show();

	}

	public void onPlus(View view) {

		forGoogle();
	}

	public void onMore(View view) {
	}

	/**
	 * With the Google+ app installed, shares a Play Store link to this app through it; without it,
	 * opens Google+'s own Play Store page in a browser or store app.
	 */
	public void forGoogle() {
		boolean existing = isPackageExists("com.google.android.apps.plus");
		if (existing) { 
			Intent shareIntent;

			final PackageManager pm = getApplicationContext()
					.getPackageManager();
			ApplicationInfo ai;
			try {
				// If this package's own info cannot be found, the label falls back to "(unknown)".
				ai = pm.getApplicationInfo(this.getPackageName(), 0);
			} catch (final PackageManager.NameNotFoundException e) {
				ai = null;
			}
			final String applicationName = (String) (ai != null ? pm
					.getApplicationLabel(ai) : "(unknown)");
			Log.d("check", "appName=" + applicationName);
			Log.d("check", "packageName=" + this.getPackageName());
			// Plain-text share whose link is built from this app's package name; setPackage limits
			// the intent to the Google+ app.
			shareIntent = ShareCompat.IntentBuilder
					.from(this)
					.setText(
							"I found this awesome application "
									+ applicationName
									+ ".\n"
									+ "You can download this app from Google Play: https://play.google.com/store/apps/details?id="
									+ getPackageName()).setType("text/plain")
					.getIntent().setPackage("com.google.android.apps.plus");
	
			startActivity(shareIntent);
		} else { 
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ "com.google.android.apps.plus"));
			startActivity(intent);
		}
	}

	/**
	 * Linear scan over every installed application comparing package names exactly; true on the
	 * first match, false if none matches.
	 */
	public boolean isPackageExists(String targetPackage) {
		List<ApplicationInfo> packages;

		PackageManager pm;

		pm = getPackageManager();

		packages = pm.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages) {

			if (packageInfo.packageName.equals(targetPackage))
				return true;

		}

		return false;

	}

	@SuppressLint("NewApi")
	public void showRateDialog() {
		// Only building and showing the dialog are covered by this try; the button handlers run
		// later, outside it, so "Love It!" catches a missing store app itself.
		try {
			AlertDialog.Builder builder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Panel);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setIcon(R.drawable.icon);// icon image

			builder.setTitle("Selfie Camera"); // dialoge title
			builder.setMessage(
					"We are constantly working to improve this app for you. Please help us by giving your valuable feedback. \n\n"
							+ "How about sharing your experience?")// dialoge
																	// message
					.setCancelable(false)
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SharedPreferences.Editor editor = statusPref.edit();
									// Pre-increment updates the field first, so repeated presses
									// store 1, 2, 3 and so on.
									editor.putInt("rated", ++rated);
									editor.commit();
									dialog.cancel();
									finish();
								}
							})
					.setNeutralButton("Needs Work",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences.Editor editor = statusPref.edit();
									editor.putInt("rated", ++rated);
									editor.commit();

									// The message/rfc822 type steers the chooser toward email
									// apps; recipient and subject are prefilled and the body is
									// empty.
									Intent share = new Intent(Intent.ACTION_SEND);
									share.setType("message/rfc822");
									share.putExtra(Intent.EXTRA_EMAIL,
											new String[] { "feedback@selfiecam.example" });
									share.putExtra(Intent.EXTRA_SUBJECT,
											"Feedback for Selfie Camera");
									share.putExtra(Intent.EXTRA_TEXT,
											"");

									startActivity(Intent.createChooser(share,
											"Choose"));
									dialog.cancel();
									finish();
								}
							})
					.setPositiveButton("Love It!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SharedPreferences.Editor editor = statusPref.edit();
									// Stores 2 however many times the dialog has been deferred
									// before.
									editor.putInt("rated", 2);
									editor.commit();
									try {
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ getPackageName())));
									} catch (ActivityNotFoundException e) {
										Toast.makeText(StartActivity.this, "Play Store not Installed", Toast.LENGTH_SHORT).show();
									}
									// Unlike the other buttons, this one leaves the activity open.
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {

		}
	}

}
