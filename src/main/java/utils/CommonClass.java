/*
 * Keeps shared static data and one file helper. Three parallel arrays of drawable resource ids
 * list the same 60 effects in the same order: full images, thumbnails and selected thumbnails, so
 * one index picks matching entries in all three. writeBitmapToFile encodes a Bitmap as PNG in
 * memory, writes it into a "Picture" folder under external storage and returns the resulting path.
 */
package utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.tordetix.pip.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CommonClass 
{
	/**
	 * This field is shared and mutable; writeBitmapToFile returns its path in a local variable of
	 * the same name and never assigns this field.
	 */
	public static String url;
	
	/**
	 * Holds 60 ids in three groups of 20: indices 0-19 are blur, 20-39 are leak and 40-59 are
	 * light. For example, index 25 gives leak_6.
	 */
	public static int[] effect_array = new int[]{R.drawable.blur_1,
			R.drawable.blur_2,R.drawable.blur_3,R.drawable.blur_4,R.drawable.blur_5,
			R.drawable.blur_6,R.drawable.blur_7,R.drawable.blur_8,R.drawable.blur_9,
			R.drawable.blur_10,R.drawable.blur_11,R.drawable.blur_12,R.drawable.blur_13,
			R.drawable.blur_14,R.drawable.blur_15,R.drawable.blur_16,R.drawable.blur_17,
			R.drawable.blur_18,R.drawable.blur_19,R.drawable.blur_20,R.drawable.leak_1,
			R.drawable.leak_2,R.drawable.leak_3,R.drawable.leak_4,R.drawable.leak_5,
			R.drawable.leak_6,R.drawable.leak_7,R.drawable.leak_8,R.drawable.leak_9,
			R.drawable.leak_10,R.drawable.leak_11,R.drawable.leak_12,R.drawable.leak_13,
			R.drawable.leak_14,R.drawable.leak_15,R.drawable.leak_16,R.drawable.leak_17,
			R.drawable.leak_18,R.drawable.leak_19,R.drawable.leak_20,R.drawable.light_1,
			R.drawable.light_2,R.drawable.light_3,R.drawable.light_4,R.drawable.light_5,
			R.drawable.light_6,R.drawable.light_7,R.drawable.light_8,R.drawable.light_9,
			R.drawable.light_10,R.drawable.light_11,R.drawable.light_12,R.drawable.light_13,
			R.drawable.light_14,R.drawable.light_15,R.drawable.light_16,R.drawable.light_17,
			R.drawable.light_18,R.drawable.light_19,R.drawable.light_20
		};
	
	
	/**
	 * Has the same length and order as effect_array, so index i here is the thumbnail for
	 * effect_array[i]. A new effect must go in at the same position in all three arrays, or the
	 * indices drift apart.
	 */
	public static int[] thumb_effect_array = new int[] {R.drawable.thumbnail_blur_1, 
			R.drawable.thumbnail_blur_2,R.drawable.thumbnail_blur_3,R.drawable.thumbnail_blur_4,R.drawable.thumbnail_blur_5,
			R.drawable.thumbnail_blur_6,R.drawable.thumbnail_blur_7, R.drawable.thumbnail_blur_8,R.drawable.thumbnail_blur_9,
			R.drawable.thumbnail_blur_10,R.drawable.thumbnail_blur_11,R.drawable.thumbnail_blur_12,R.drawable.thumbnail_blur_13,
			R.drawable.thumbnail_blur_14,R.drawable.thumbnail_blur_15,R.drawable.thumbnail_blur_16,R.drawable.thumbnail_blur_17,
			R.drawable.thumbnail_blur_18,R.drawable.thumbnail_blur_19,R.drawable.thumbnail_blur_20,R.drawable.thumbnail_leak_1,
			R.drawable.thumbnail_leak_2,R.drawable.thumbnail_leak_3,R.drawable.thumbnail_leak_4,R.drawable.thumbnail_leak_5,
			R.drawable.thumbnail_leak_6,R.drawable.thumbnail_leak_7,R.drawable.thumbnail_leak_8,R.drawable.thumbnail_leak_9,
			R.drawable.thumbnail_leak_10,R.drawable.thumbnail_leak_11,R.drawable.thumbnail_leak_12,R.drawable.thumbnail_leak_13,
			R.drawable.thumbnail_leak_14,R.drawable.thumbnail_leak_15,R.drawable.thumbnail_leak_16,R.drawable.thumbnail_leak_17,
			R.drawable.thumbnail_leak_18,R.drawable.thumbnail_leak_19,R.drawable.thumbnail_leak_20,R.drawable.thumbnail_light_1,
			R.drawable.thumbnail_light_2,R.drawable.thumbnail_light_3,R.drawable.thumbnail_light_4,R.drawable.thumbnail_light_5,
			R.drawable.thumbnail_light_6,R.drawable.thumbnail_light_7,R.drawable.thumbnail_light_8,R.drawable.thumbnail_light_9,
			R.drawable.thumbnail_light_10,R.drawable.thumbnail_light_11,R.drawable.thumbnail_light_12,R.drawable.thumbnail_light_13,
			R.drawable.thumbnail_light_14,R.drawable.thumbnail_light_15,R.drawable.thumbnail_light_16,R.drawable.thumbnail_light_17,
			R.drawable.thumbnail_light_18,R.drawable.thumbnail_light_19,R.drawable.thumbnail_light_20
		};	
	
	/**
	 * Uses the same order again, holding the selected-state variant of each thumbnail at the
	 * matching index.
	 */
	public static int[] selected_thumb_effect_array = new int[] {R.drawable.select_blur_1, R.drawable.select_blur_2,
				R.drawable.select_blur_3,R.drawable.select_blur_4,R.drawable.select_blur_5,R.drawable.select_blur_6,
				R.drawable.select_blur_7, R.drawable.select_blur_8,R.drawable.select_blur_9,R.drawable.select_blur_10,
				R.drawable.select_blur_11,R.drawable.select_blur_12,R.drawable.select_blur_13,R.drawable.select_blur_14,
				R.drawable.select_blur_15,R.drawable.select_blur_16,R.drawable.select_blur_17,R.drawable.select_blur_18,
				R.drawable.select_blur_19,R.drawable.select_blur_20,R.drawable.select_leak_1,R.drawable.select_leak_2,
				R.drawable.select_leak_3,R.drawable.select_leak_4,R.drawable.select_leak_5,R.drawable.select_leak_6,
				R.drawable.select_leak_7,R.drawable.select_leak_8,R.drawable.select_leak_9,R.drawable.select_leak_10,
				R.drawable.select_leak_11,R.drawable.select_leak_12,R.drawable.select_leak_13,R.drawable.select_leak_14,
				R.drawable.select_leak_15,R.drawable.select_leak_16,R.drawable.select_leak_17,R.drawable.select_leak_18,
				R.drawable.select_leak_19,R.drawable.select_leak_20,R.drawable.select_light_1,R.drawable.select_light_2,
				R.drawable.select_light_3,R.drawable.select_light_4,R.drawable.select_light_5,R.drawable.select_light_6,
				R.drawable.select_light_7,R.drawable.select_light_8,R.drawable.select_light_9,R.drawable.select_light_10,
				R.drawable.select_light_11,R.drawable.select_light_12,R.drawable.select_light_13,R.drawable.select_light_14,
				R.drawable.select_light_15,R.drawable.select_light_16,R.drawable.select_light_17,R.drawable.select_light_18,
				R.drawable.select_light_19,R.drawable.select_light_20
			};
	
	
	
	/**
	 * Any failure to create or write the file is thrown to the caller through the throws clause,
	 * and no path is returned in that case.
	 */
	public static String writeBitmapToFile(Bitmap bitmap,String name) throws Exception
    {
    	File sdCard 					= Environment.getExternalStorageDirectory(); 
    	File dir 						= new File (sdCard.getAbsolutePath()+"/Picture"); 
    	// mkdirs creates any missing folders and does nothing when the folder already exists.
    	dir.mkdirs(); 
    	File file 						= new File(dir,name);
    	
		// Compresses the whole PNG into memory before the file is opened. The quality value of 100
		// has no effect because PNG is lossless.
		ByteArrayOutputStream baos 		= new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); 
		
		// Creates the file, or overwrites an existing file with the same name.
		FileOutputStream f 				= new FileOutputStream(file);
		try {
		f.write(baos.toByteArray()); 
		
		f.flush(); 
		} finally {
		// Runs in finally, so the stream is closed even when write or flush throws.
		f.close();
		}
		// Builds the path from the same pieces as the file. For example, name "a.png" gives
		// <external root>/Picture/a.png.
		String url =  sdCard.getAbsolutePath()+"/Picture/"+name; 
		return url;
    }
}
