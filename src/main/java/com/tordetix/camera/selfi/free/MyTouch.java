package com.tordetix.camera.selfi.free;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the picture of the touched ImageView with one finger, through its image matrix (the
 * view's scaleType must be matrix).
 */
public class MyTouch implements View.OnTouchListener {
	private final Matrix matrix = new Matrix();
	private float lastX, lastY;

	public MyTouch(Context context) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(view.getImageMatrix());
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			view.setImageMatrix(matrix);
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
