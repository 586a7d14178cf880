/*
 * Offers the image at the path passed as the "uri" extra for sharing to social apps or to any app
 * that accepts images. onCreate shows a preview sized to the share_img drawable and routes every
 * button to onClick. Most targets send an ACTION_SEND intent carrying the file as EXTRA_STREAM;
 * Facebook goes to FbShareActivity with the caption text, Google Plus goes through OtherShare, and
 * the text box fills the subject of the general chooser. Twitter checks connectivity first and
 * attaches the file at CommonClass.url.
 */
package com.tordetix.camera.selfi.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordetix.pip.R;

import java.io.File;
import java.util.List;

import utils.CommonClass;
import utils.FbShareActivity;
import utils.OtherShare;

public class FinalActivity extends Activity implements View.OnClickListener  {
	ImageView iv,facebook,instagram,twitter,whatsapp,others;
	Bitmap bmfinal;
	private EditText textbox;
	private OtherShare share;
	/**
	 * Fixed body text placed in the tweet.
	 */
	private String uri,TWEET_INFO = " Hi,It is awesome Pip Camera App.You can also download it! : \n\n https://play.google.com/store/apps/details?id=";
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		setContentView(R.layout.finallayoutr);
		Log.d("hp", "inside final activity..");
		iv = (ImageView) findViewById(R.id.ivfinal);


		facebook=(ImageView)findViewById(R.id.facebook);
		instagram=(ImageView)findViewById(R.id.instagram);
		whatsapp=(ImageView)findViewById(R.id.whatsapp);
		twitter=(ImageView)findViewById(R.id.twitter);
		others=(ImageView)findViewById(R.id.others);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the saved image as a mutable bitmap.
		options.inMutable = true;
		uri=getIntent().getStringExtra("uri");
		Bitmap shareImg=BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
		// Without a path the screen closes, but finish only schedules that, so the listeners and
		// text box below are still set up.
		if(uri!=null)
		{


			bmfinal=BitmapFactory.decodeFile(uri,options);
			// The preview takes the share_img drawable's pixel size, stretching the image when
			// aspect ratios differ.
			iv.setImageBitmap(Bitmap.createScaledBitmap(bmfinal, shareImg.getWidth(), shareImg.getHeight(), false));

		}
		else
			finish();
		setListener();

		textbox = (EditText)findViewById(R.id.texbox);

	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.backbtn: 
			finish();
			break;
		case R.id.homebtn :
			Intent in=new Intent(this,StartActivity.class);
			// CLEAR_TOP removes the screens stacked above an existing StartActivity in the back
			// stack.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			
			startActivity(in);
			finish();
			break;
		case R.id.facebook:
			// The caption from the text box and the file path go to FbShareActivity as extras.
			startActivity(new Intent(this, FbShareActivity.class).putExtra("caption", textbox.getText().toString()).putExtra("uri", uri));
			break;
		case R.id.instagram:

			Log.d("check", "inside instatgram");
			boolean has = false;
			// Scans every installed package for a name containing the Instagram package id; any
			// match counts, and the loop does not stop early.
			List<PackageInfo> allPackages = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
			for (PackageInfo pinfo : allPackages){
				if(pinfo.packageName.contains("com.instagram.android"))
				{has = true;
				}
			}  
			if(has)
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				Log.d("check", "inside instatgram has");				
				share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(uri)));
				share.putExtra(Intent.EXTRA_SUBJECT, "Awesome Image created using Pip Camera");
				share.putExtra(Intent.EXTRA_TEXT, "Awesome Image created using Pip Camera");
				// setPackage sends the intent only to that app, so no chooser appears.
				share.setPackage("com.instagram.android"); 
				startActivity(share);

			}
			else
			{
				Log.d("check", "inside instatgram else");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// When the app is missing, the positive button opens its store page through
				// ACTION_VIEW; both buttons dismiss the dialog.
				builder.setMessage("Please Install the Instagram Application to use this option.")
				.setPositiveButton("Install Now", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FinalActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
						dialog.cancel();
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();

			}
			break;
		case R.id.twitter:
			onTwitter();
			break;
		case R.id.whatsapp:
			onWhatsapp();
			break;
		case R.id.gplus:
			// OtherShare gets the file as a file Uri and is asked to share to the Google Plus
			// target.
			this.share = new OtherShare(this, OtherShare.GOOGLE_PLUS, "Pip Camera");
			this.share.setImageUri(Uri.fromFile(new File(uri)));
			this.share.share(OtherShare.GOOGLE_PLUS);
			break;
		// These remaining targets all open the same general chooser.
		case R.id.rss:
			startShareMediaActivity();
			break;
		case R.id.skype:
			startShareMediaActivity();
			break;
		case R.id.vimeo:
			startShareMediaActivity();
			break;
		case R.id.linkdin:
			startShareMediaActivity();
			break;
		case R.id.others:
			startShareMediaActivity();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the general image share: the subject is the text box contents, or "Pip Camera" when
	 * that is empty, and the body is a fixed message ending in a store link built from this app's
	 * package name.
	 */
	private void startShareMediaActivity()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri)));
		if((textbox.getText().toString().length()>0))
		{
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, textbox.getText().toString());
		}
		else
		{
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pip Camera");
		}

		shareIntent.putExtra(Intent.EXTRA_TEXT,  "Hey, Hope You are doing Great.This is awesome image for you. I am sure you will love it."+"Download more from :https://play.google.com/store/apps/details?id="+getPackageName());
		startActivity(Intent.createChooser(shareIntent, "Share Image"));	
	}
	/**
	 * Registers this activity for every button onClick handles, so a new button must be added both
	 * here and in onClick.
	 */
	public void setListener()
	{
		facebook.setOnClickListener(this);
		instagram.setOnClickListener(this);
		twitter.setOnClickListener(this);
		whatsapp.setOnClickListener(this);
		others.setOnClickListener(this);
		findViewById(R.id.rss).setOnClickListener(this);
		findViewById(R.id.skype).setOnClickListener(this);
		findViewById(R.id.vimeo).setOnClickListener(this);
		findViewById(R.id.linkdin).setOnClickListener(this);
		findViewById(R.id.gplus).setOnClickListener(this);

		findViewById(R.id.backbtn).setOnClickListener(this);
		findViewById(R.id.homebtn).setOnClickListener(this);
	}
	public void onWhatsapp()
	{
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("image/*");		  
		waIntent.setPackage("com.whatsapp");
		waIntent.putExtra(Intent.EXTRA_TEXT,"Hey, Hope You are doing Great.This is awesome image for you. I am sure you will love it."+"Download more from :https://play.google.com/store/apps/details?id="+getPackageName());
		waIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri)));
		// setPackage limits the query to WhatsApp's activities; the first match is launched
		// explicitly in a new task, and with no match nothing happens and no message is shown.
		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(waIntent, 0);
		for (ResolveInfo app : resInfos) {
			if(app.activityInfo.packageName.contains("com.whatsapp"))
			{
				ActivityInfo activity = app.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				waIntent.setComponent(name);
				startActivity(waIntent);
				break;
			}
		} 		 
	}
	/**
	 * Returns an image send intent bound to the first known client that can receive it, or null.
	 * The outer loop walks the names in preference order, so an earlier name wins even when a
	 * later one comes first among the resolvers; matching is by package-name prefix.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android",
				"com.twidroid",
				"com.handmark.tweetcaster",
		"com.thedeck.android" };

		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/*");

		final PackageManager packageManager = getPackageManager();
		// The image type set above is part of the query, so only clients that accept images are
		// found.
		List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}

		return null;
	}
	public void onTwitter(){

		// Offline, no client lookup happens and only the connectivity toast is shown.
		if (checkInternetConnection()) {
			Intent tweetIntent = findTwitterClient();
			if (tweetIntent != null) {
				tweetIntent.putExtra(Intent.EXTRA_TEXT,TWEET_INFO);
				// Attaches the file named by CommonClass.url.
				tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CommonClass.url)));
				startActivity(tweetIntent);
			} else {
				Toast.makeText(this, "Twitter not Installed", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Please connect to Internet for further Action....", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * True only when an active network exists and reports itself both available and connected; any
	 * exception reports false.
	 */
	private boolean checkInternetConnection() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
