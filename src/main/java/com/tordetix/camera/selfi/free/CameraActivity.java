/*
 * Shows a live camera preview and turns either a shutter press or a gallery pick into an image
 * file under PipCamera on external storage. Both paths end in savePhoto, which copies the bytes as
 * they come, commits the file's path to the "Timer" preferences under "uri", sets the static
 * isGallery flag and starts PipImageGallery. The next screen reads its input from those two
 * places. The camera is opened in surfaceCreated and released in surfaceDestroyed, and the shutter
 * works only while it is open.
 */
package com.tordetix.camera.selfi.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tordetix.pip.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * Camera screen: takes a photo or picks one from the gallery, stores its path under "uri" in the
 * "Timer" preferences and opens PipImageGallery.
 */
public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PictureCallback {
	/**
	 * True when the photo came from the gallery; CommonActivity then rotates it by its EXIF tag.
	 */
	public static boolean isGallery;
	/**
	 * Request code checked in onActivityResult, so only the answer to the gallery pick is saved.
	 */
	private static final int PICK_IMAGE = 1;

	/**
	 * Null until the surface exists, if opening failed, and after the surface is destroyed;
	 * onClick checks it, so the shutter does nothing in those states.
	 */
	private Camera camera;
	SharedPreferences mSharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		setContentView(R.layout.cam_activity);
		// The same file and key that the next screen reads; see savePhoto.
		mSharedPreference = getSharedPreferences("Timer", MODE_PRIVATE);
		SurfaceView surface = (SurfaceView) findViewById(R.id.surfaceview);
		surface.getHolder().addCallback(this);
		findViewById(R.id.ivshutter).setOnClickListener(this);
		findViewById(R.id.ivgallery).setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() with no argument takes the first back-facing camera; it throws when
			// there is none or the camera is busy, and the catch below reports that.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here lets the camera be opened again, by this screen or another app, the next
		// time a surface is created.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivshutter:
			if (camera != null) {
				// Only the JPEG callback is passed, so onPictureTaken receives the compressed
				// bytes.
				camera.takePicture(null, null, this);
			}
			break;
		case R.id.ivgallery:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		// The platform stops the preview after a picture, and restarting it keeps the viewfinder
		// live when the user comes back.
		c.startPreview();
		savePhoto(new ByteArrayInputStream(data), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick gives another result code or null data, and it is ignored.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				savePhoto(getContentResolver().openInputStream(data.getData()), true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "something went wrong,please select Photo again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Copies the photo into PipCamera on external storage, then passes its path on.
	 */
	private void savePhoto(InputStream in, boolean fromGallery) {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PipCamera");
		folder.mkdirs();
		// The name is "photo", then milliseconds since the epoch, then ".jpg", even when a gallery
		// image has another format.
		File photo = new File(folder, "photo" + new Date().getTime() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(photo);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "try again...", Toast.LENGTH_SHORT).show();
			return;
		}
		// commit() writes before it returns, so the path is stored before PipImageGallery starts
		// and reads it.
		mSharedPreference.edit().putString("uri", photo.getAbsolutePath()).commit();
		isGallery = fromGallery;
		startActivity(new Intent(this, PipImageGallery.class));
	}
}
