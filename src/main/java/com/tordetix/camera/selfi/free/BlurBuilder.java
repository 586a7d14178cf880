package com.tordetix.camera.selfi.free;

import android.graphics.Bitmap;

/**
 * Blurs a photo for the background behind the PIP frame.
 */
public class BlurBuilder {

	/**
	 * Returns a blurred copy of the same size: a box blur across the rows, then down the columns,
	 * so each pixel becomes the mean of its neighbours up to radius away. The source is left as it
	 * is.
	 */
	public static Bitmap fastblur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		int[] rows = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, rows, w, h, 1, w, radius);
		boxBlur(rows, pixels, h, w, w, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Averages every line of in into out. A line has length pixels, step apart, and lines start
	 * lineStep apart; near an edge the mean is taken over the pixels that exist.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				int from = Math.max(0, i - radius);
				int to = Math.min(length - 1, i + radius);
				for (int k = from; k <= to; k++) {
					int c = in[start + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int n = to - from + 1;
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
