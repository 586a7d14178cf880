/*
 * Shows the image CommonActivity saved at CommonClass.url and offers two ways on: reshoot returns
 * to CameraActivity, while share captures the preview layout, writes it as a PNG in a PipCamera
 * folder on external storage and hands that path on. The path goes under "uri" in the "Timer"
 * preferences and to FinalActivity as the "uri" extra, after which this screen closes.
 */
package com.tordetix.camera.selfi.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordetix.pip.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import utils.CommonClass;

public class DoneActivity extends Activity implements View.OnClickListener
{
	SharedPreferences mSharedPreference;
	SharedPreferences.Editor speditor;

	private ImageView share,reShoot;
	private RelativeLayout mrelative;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartAppSDK.init(this, "YOUR_DEV_ID", "YOUR_APP_ID", true);
		StartAppAd.showSlider(this);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		setContentView(R.layout.donelayout);
		mSharedPreference = getSharedPreferences("Timer", MODE_PRIVATE);
		ImageView savedImageview = (ImageView) findViewById(R.id.savedimage);
		// decodeFile yields null when the file cannot be decoded, which leaves the view empty.
		Bitmap myBitmap=BitmapFactory.decodeFile(CommonClass.url);
		savedImageview.setImageBitmap(myBitmap);	
		
		share=(ImageView)findViewById(R.id.ivshare);
		reShoot=(ImageView)findViewById(R.id.ivreshoot);
		share.setOnClickListener(this);
		reShoot.setOnClickListener(this);
		mrelative=(RelativeLayout)findViewById(R.id.savedimagerelative);
		

	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ivreshoot:
			Log.d("hp", "inside reshoot ..");
			startActivity(new Intent(DoneActivity.this, CameraActivity.class));
			finish();
			break;

		case R.id.ivshare:
			Log.d("hp", "inside share ..");
			// Captures the saved-image layout as currently drawn; a null capture or a failed write
			// shows a toast and closes this screen without sharing.
			mrelative.setDrawingCacheEnabled(true);
			Bitmap pipbitmap=mrelative.getDrawingCache(true); 
			if (pipbitmap!= null)
			{
				try {
					// The name is "pipimage" plus epoch seconds; only a share within the same
					// second overwrites the earlier file.
					writeBitmapToFile(pipbitmap, ("pipimage"+(new Date()).getTime()/1000)+".png");

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "try again...", Toast.LENGTH_SHORT).show();
					finish();	
				}
			}
			else
			{
				Toast.makeText(this, "try again...", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}

	}		
	
	/**
	 * Compresses the whole bitmap to PNG in memory before writing it; the finally closes the
	 * stream even when the write throws, and any throw skips the preference update and navigation
	 * below.
	 */
	private void writeBitmapToFile(Bitmap bitmap, String name ) throws Exception {
		File externalStorage = Environment.getExternalStorageDirectory();
		File internalDirectory = new File( externalStorage.getAbsolutePath()+"/PipCamera");
		// mkdirs reports failure only through its return value, so a folder that cannot be made
		// shows up as the FileOutputStream throwing.
		internalDirectory.mkdirs();
		File image = new File(internalDirectory, name);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		FileOutputStream fo = new FileOutputStream(image);
		try {
		fo.write(bytes.toByteArray());

		fo.flush();
		} finally {
		fo.close();
		}
		// Same path as image, rebuilt from the folder and name; commit writes the preference
		// synchronously before FinalActivity starts.
		String uri = externalStorage.getAbsolutePath()+"/PipCamera/"+name;
		speditor=mSharedPreference.edit();
		speditor.putString("uri", uri);
		speditor.commit();
		startActivity(new Intent(DoneActivity.this, FinalActivity.class).putExtra("uri", uri));

		finish();
		Toast.makeText(this, "Pip image selected", Toast.LENGTH_SHORT).show();

	}
}
