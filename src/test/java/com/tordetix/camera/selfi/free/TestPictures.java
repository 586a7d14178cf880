package com.tordetix.camera.selfi.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Pictures the tests make: a photo whose left half is red and right half blue. */
final class TestPictures {
	static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap right = Bitmap.createBitmap(width - width / 2, height, Bitmap.Config.ARGB_8888);
		right.eraseColor(Color.BLUE);
		new Canvas(photo).drawBitmap(right, width / 2, 0, null);
		return photo;
	}

	static byte[] bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	/** Writes data to a file of that name under external storage and returns its path. */
	static String file(String name, byte[] data) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file.getAbsolutePath();
	}

	static String photoFile(int width, int height) throws Exception {
		return file("photo.png", bytes(photo(width, height), Bitmap.CompressFormat.PNG));
	}
}
