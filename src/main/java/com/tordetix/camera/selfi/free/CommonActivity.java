/*
 * Shows the photo whose path is stored under "uri" in the "Timer" preferences and lets the user
 * lay a translucent effect image over it. onCreate decodes the photo down to roughly screen size,
 * turns gallery picks upright by their EXIF orientation, and fills the effect gallery through
 * MyAdapter. Tapping a gallery item puts the matching effect over the photo and binds the seek bar
 * to its opacity. Done captures the whole layout, overlay included at its current opacity, as a
 * PNG, stores its path in CommonClass.url and opens DoneActivity.
 */
package com.tordetix.camera.selfi.free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tordetix.pip.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import utils.CommonClass;

//this class Responsible for Adding effect on Image

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class CommonActivity extends Activity implements View.OnClickListener{

	private RelativeLayout mainRelative;
	private ImageView mainImage,effectImage,back,done;

	private Bitmap srcBitmap;

	private LinearLayout llcommonfooter;
	private Gallery mGallery;
	/**
	 * Name of the last saved PNG, kept statically; each done tap sets it to "Selfie" plus the
	 * epoch milliseconds.
	 */
	public static String filename;
	private SeekBar seek;
	private String uri;
	SharedPreferences mSharedPreference;
	/**
	 * Screen size in pixels, set on each onCreate; the width also decides MyAdapter's thumbnail
	 * size.
	 */
	public  static int screenWidth,screenheight;

	/**
	 * Last overlay opacity taken from the seek bar, from 0 to 1.
	 */
	float value;

	public void onBack(View view){
		Log.d("hp", "inside back view");
		finish();
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

		setContentView(R.layout.commonlayout);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenheight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		mainRelative=(RelativeLayout)findViewById(R.id.mainrelative);

		llcommonfooter = (LinearLayout) findViewById(R.id.bottomlinear);
		mGallery = (Gallery)findViewById(R.id.gallery);
		mGallery.setAdapter(new MyAdapter(this, getResources(),screenWidth));
		mGallery.setOnItemClickListener(new MyListener());
		back = (ImageView)findViewById(R.id.ivback);
		back.setOnClickListener(this);
		done = (ImageView)findViewById(R.id.ivdone);
		done.setOnClickListener(this);

		seek=(SeekBar)findViewById(R.id.seekBar);
		// The slider starts halfway, at 5 of 10 steps.
		seek.setProgress(5);
		seek.setMax(10);
		// DoneActivity writes to the same "Timer" file; its "uri" key holds the path of the photo
		// to edit.
		mSharedPreference=getSharedPreferences("Timer", Context.MODE_PRIVATE);
		mainImage=(ImageView)findViewById(R.id.mainView);
		effectImage=(ImageView)findViewById(R.id.frameView);
		//Display the Image by getting its uri 

		uri=mSharedPreference.getString("uri", null);

		//set the progress bar(Seek Bar) background.
		Bitmap seekbit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.bar_back), screenWidth*3/4, BitmapFactory.decodeResource(getResources(),R.drawable.bar_back).getHeight(), false);
		// The track bitmap built above is stretched to three quarters of the screen width at its
		// own height, e.g. 810 px wide on a 1080 px screen; the resource is decoded twice, once
		// for the pixels and once for the height.
		Drawable seekbitmap = new BitmapDrawable(getResources(), seekbit);
		seek.setProgressDrawable(seekbitmap);

		// Decodes with the largest power-of-two reduction that still keeps both sides at least the
		// screen width and 70% of the screen height; a file that cannot be read gives null.
		srcBitmap = decodeFile(new File(uri), screenWidth, screenheight*7/10);

		// Only images picked from the gallery are turned upright here; any failure while reading
		// EXIF or rotating leaves the decoded bitmap as it is.
		if (CameraActivity.isGallery) 
		{

			try {
				ExifInterface exif = new ExifInterface(uri);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				Log.d("EXIF", "Exif: " + orientation);
				Matrix matrix = new Matrix();
				// EXIF orientations 6, 3 and 8 mean the stored pixels must turn 90, 180 and 270
				// degrees clockwise to show upright; other values, including the default 1, leave
				// the matrix as identity.
				if (orientation == 6) {
					matrix.postRotate(90);
				}
				else if (orientation == 3) {
					matrix.postRotate(180);
				}
				else if (orientation == 8) {
					matrix.postRotate(270);
				}
				// Builds a filtered rotated copy; 90 and 270 degrees swap width and height, while
				// the identity matrix keeps the size.
				srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true); 

			}

			catch(Exception e)
			{

			}
		}
		mainImage.setImageBitmap(srcBitmap);
	}


	/**
	 * Round-trips a bitmap through lossless PNG bytes held in memory and returns the newly decoded
	 * bitmap, or null if decoding fails.
	 */
	public static Bitmap decode(Bitmap bmp){


		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));

		return decoded;
	}

	/**
	 * Handles effect picks; each tap installs a new seek bar listener in place of the last, so the
	 * slider changes opacity only once an effect has been chosen.
	 */
	class MyListener implements AdapterView.OnItemClickListener{

		public MyListener() {
			super();
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

			// position indexes CommonClass.effect_array and selected_thumb_effect_array, so both
			// need an entry for every gallery item; the effect is stretched to the photo's decoded
			// width and height.
			effectImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),CommonClass.effect_array[position]), srcBitmap.getWidth(), srcBitmap.getHeight(), false));
			// Every new pick starts at 0.3 opacity, whatever the slider currently shows.
			effectImage.setAlpha(0.3f);
			effectImage.setVisibility(View.VISIBLE);
			((ImageView) view).setImageResource(CommonClass.selected_thumb_effect_array[position]);

			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Maps the 0 to 10 slider onto 0 to 1 opacity, e.g. progress 7 gives 0.7.
					value=seek.getProgress()/10f;
					effectImage.setAlpha(value);
				}
			});
		}
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivback:
			// Back only swaps the button image and hides the effect strip and footer; the screen
			// stays open.
			back.setImageResource(R.drawable.back);
			mGallery.setVisibility(View.INVISIBLE);
			llcommonfooter.setVisibility(View.INVISIBLE);
			break;
		case R.id.ivdone:
			done.setImageResource(R.drawable.done_hover);
			// The drawing cache holds the layout as drawn, photo and overlay together at the
			// current opacity.
			mainRelative.setDrawingCacheEnabled(true);
			Date d = new Date();
			try {

				filename="Selfie" + d.getTime()+".png";
				// If the write throws, this screen stays open with a retry toast, so DoneActivity
				// never shows an earlier CommonClass.url.
				CommonClass.url = CommonClass.writeBitmapToFile(mainRelative.getDrawingCache(), filename);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "try again...", Toast.LENGTH_SHORT).show();
				break;
			}

			// Reached only after a successful write, since the catch above breaks out of the
			// switch first.
			Intent finalintent=new Intent(getApplicationContext(),DoneActivity.class);
			startActivity(finalintent);
			finish();
		default:
			break;
		}
	}



	/**
	 * Reads the file twice, first only its bounds and then its pixels at the chosen sample size.
	 * Any IOException, including a missing file, returns null.
	 */
	public static Bitmap decodeFile(File f,int requiredWidth,int requiredHeight){
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in,null,options);
			in.close();


			int scale = 1;
			// Doubles the scale while halving once more keeps both sides at or above the targets.
			// For a 4000x3000 file with targets 1080x1344, scale 1 passes (2000 and 1500), so
			// scale becomes 2; then 1000 is below 1080, so it stops and decodes at 2000x1500.
			while(options.outWidth/scale/2>=requiredWidth&&options.outHeight/scale/2>=requiredHeight)
				scale *= 2;


			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		} catch (IOException e) {}
		return bitmap;
	}


}
