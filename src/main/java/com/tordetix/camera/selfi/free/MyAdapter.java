/*
 * Feeds the effect gallery a fresh ImageView for each thumbnail in CommonClass.thumb_effect_array,
 * sized in dp according to the screen width it is given.
 */
package com.tordetix.camera.selfi.free;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import utils.CommonClass;

public class MyAdapter extends BaseAdapter {
	Resources r;
	/**
	 * Screen width in pixels; above 330 the thumbnails are 100 dp square, otherwise 75 dp, both
	 * with 10 dp padding.
	 */
	int w;
	Context ctx;
	public MyAdapter(Context c,Resources r,int w) {
		ctx=c;
		this.r=r;
		this.w=w;
	}

	@Override
	public int getCount() {
		return CommonClass.thumb_effect_array.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is never reused.
		ImageView iv=new ImageView(ctx);
		iv.setImageResource(CommonClass.thumb_effect_array[position]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (w>330)
		{
			iv.setLayoutParams(new Gallery.LayoutParams(getPixel(100), getPixel(100)));
			iv.setPadding(getPixel(10), getPixel(10), getPixel(10), getPixel(10));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			
		}
		else 
		{
			iv.setLayoutParams(new Gallery.LayoutParams(getPixel(75), getPixel(75)));
			iv.setPadding(getPixel(10), getPixel(10), getPixel(10), getPixel(10));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return iv;
	}
	/**
	 * Converts dp to whole pixels by the display density, truncating, e.g. 100 dp at density 2.0
	 * gives 200 px.
	 */
	int getPixel(float dip)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());

	}
}
