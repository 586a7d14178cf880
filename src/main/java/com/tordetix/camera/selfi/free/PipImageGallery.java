/*
 * Lets the user pick one of two mask and overlay pairs and builds a picture-in-picture image from
 * a photo whose path is stored under "uri" in the "Timer" preferences. onCreate decodes that
 * photo, scales it to a width-by-width square and shows it through BlurBuilder.fastblur in
 * mainView. Each gallery tap decodes it again, cuts it through the chosen mask with maskBitmap and
 * lays the matching overlay above it. onDone asks for confirmation, then snapshots mRelative,
 * writes it as a PNG, stores that new path back under "uri" and opens CommonActivity.
 */
package com.tordetix.camera.selfi.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordetix.pip.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class PipImageGallery extends Activity
{
	 /**
	  * maskpics and overlaypics are parallel: gallery position N uses maskpics[N] to cut the photo
	  * and overlaypics[N] as the overlay, so both arrays need the same length.
	  */
	 int maskpics[]={
	R.drawable.mask_1,	R.drawable.mask_2};
	 int overlaypics[]={
			 R.drawable.overlay_1,R.drawable.overlay_2};
	    RelativeLayout mRelative;
	SharedPreferences mSharedPreference;
	private int width;
	private int height;
	private Context ctx;
	ImageView imageView;
	ImageView overlayView;
	String url;
	/**
	 * Static, so every instance of this activity shares it; onCreate resets it to 0 and each
	 * gallery tap sets it to the tapped position, which indexes both maskpics and overlaypics.
	 */
	public static int picid=0;
	ImageView mainView;
	private Bitmap mainBitmap;
	/**
	 * Only assigned in writeBitmapToFile, when the new path is saved.
	 */
	SharedPreferences.Editor editor;
	 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		   overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
		
		setContentView(R.layout.activity_pipgallery);
		Gallery ga=(Gallery) findViewById(R.id.Gallery01);
		ga.setAdapter(new ImageAdapter(this));
		
		
		// writeBitmapToFile writes to this same file and key, so after a save "uri" points at the
		// new PNG instead of the source photo.
		mSharedPreference=getSharedPreferences("Timer", MODE_PRIVATE);
		
		imageView=(ImageView) findViewById(R.id.imageView01);
		overlayView=(ImageView) findViewById(R.id.frameimageView);
		mainView=(ImageView) findViewById(R.id.mainimage);
		mRelative=(RelativeLayout) findViewById(R.id.mrelative);
		url=mSharedPreference.getString("uri", null);
		
		// screen size of the device
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only width is used for sizes: photo, mask and overlay are all scaled to a width-by-width
		// square so they line up pixel for pixel; on a 1080-pixel-wide screen each becomes
		// 1080x1080.
		width=metrics.widthPixels;
		height=metrics.heightPixels;
		picid=0;
		
		
		// Without a stored path, or with one that no longer decodes, there is no photo to work on,
		// so the activity closes right away.
		if(url!=null && (mainBitmap=BitmapFactory.decodeFile(url))!=null){
		
			// Aspect ratio is not kept: a 3000x4000 photo on a 720-pixel-wide screen becomes
			// 720x720, squeezed vertically, and filter false picks nearest pixels.
			mainBitmap=Bitmap.createScaledBitmap(mainBitmap, width, width,false);
			
		mainView.setImageBitmap(BlurBuilder.fastblur(mainBitmap,15));
		}
		else
		{
			Toast.makeText(this, "something went wrong,please select Photo again", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		
		
	
	// Touch events on the masked photo view go to MyTouch, built with this activity.
	imageView.setOnTouchListener(new MyTouch(this));

	
ga.setOnItemClickListener(new AdapterView.OnItemClickListener()
{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		
		picid=position;
		Log.d("check", "pic id is .." + picid);
		
		//main bitmap
		mainBitmap=BitmapFactory.decodeFile(url);
		mainBitmap=Bitmap.createScaledBitmap(mainBitmap,width,width, false);
		
		Bitmap maskbp=maskBitmap(mainBitmap, picid);
		Log.d("check", "maskbitmap is " + maskbp );
		imageView.setImageBitmap(maskbp);
		
		
		Bitmap overlay;
		
		// Same position as the mask, so mask and overlay always come from the same pair.
		overlay=BitmapFactory.decodeResource(getResources(), overlaypics[picid]);
		
		overlayView.setImageBitmap(Bitmap.createScaledBitmap(overlay, width,width,	 false));
		// Shown here, once a pair has been picked.
		overlayView.setVisibility(View.VISIBLE);
		
		
	}

	});
	}
	
	/**
	 * Supplies the gallery with thumbnails of the overlays; positions run from 0 to
	 * maskpics.length - 1.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		 public ImageAdapter(Context c)
		 {
		  // Stores the context in the enclosing activity's ctx field, which getView uses.
		  ctx=c;
		 }

		
		public int getCount() 
		{
			return maskpics.length;
		
		}

	
		public Object getItem(int position) 
		{

			// Item and id are both just the position; onItemClick uses only the position.
			return position;
		}

		
		public long getItemId(int position) 
		{
	
			return position;
		}

	
		public View getView(int position, View convertView, ViewGroup parent) {
		 // A new view is built on each call; convertView is not reused.
		 ImageView iv=new ImageView(ctx);
		 iv.setImageResource(overlaypics[position]);
		 iv.setScaleType(ImageView.ScaleType.FIT_XY);
		 iv.setLayoutParams(new Gallery.LayoutParams(getPixel(150), getPixel(120)));
		 iv.setPadding(getPixel(20),getPixel(10), getPixel(10), getPixel(10));
		  return iv;
		}
		
		
	}
	
	
	 
	  /**
	   * Converts density-independent pixels to real pixels for the current screen; at density 2.0,
	   * 150 dip gives 300 px, and the cast drops any fraction.
	   */
	  int getPixel(float dip) {
		  Resources r = getResources();
		  int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		  return px;
		}

	  
	  
	  
		@Override
		public void onBackPressed()
		{
			Intent in=new Intent(this, CameraActivity.class);
			// If a CameraActivity is already in the task, the activities above it are removed and
			// it comes to the front.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			startActivity(in);
			finish();
		}

		

	  
		 @SuppressLint("NewApi")
		public void showPipDialog()
			{
		    	try{
		    		AlertDialog.Builder builder = null;
		    		// Holo light panel theme from API 11 up; older versions get the default dialog
		    		// look.
		    		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)		
		    		{
		    			builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Panel);
		    		}
		    		else
		    		{
		    		builder = new AlertDialog.Builder(this);
		    		}
		            builder.setIcon(R.drawable. icon );//icon image
		            
		            builder.setTitle(R.string.app_name); //dialoge title
		            builder.setMessage("would you like to share this image as Pip image??")//dialoge message
		                   .setCancelable(false)
		                   .setNegativeButton("No",new DialogInterface.OnClickListener()
		                   {
		                        public void onClick(DialogInterface dialog, int id)
		                        {
		           
		                        dialog.cancel();
		                        // "No" closes the screen without saving anything.
		                        finish();    
		                        }
		                   }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								
								//get view for writing into file 
								mRelative.setDrawingCacheEnabled(true);
								
								// Captures mRelative as it is currently drawn, including whatever
								// layered views lie inside it, as one bitmap.
								Bitmap b=mRelative.getDrawingCache(true);
								if(b!=null)
								{
									
									try
									{
									   
										// The name is "pipimage" plus epoch seconds, so only two saves
										// within the same second write to the same file.
										writeBitmapToFile(b, "pipimage"+new Date().getTime()/1000+".png");
									
									} 
									catch (Exception e) {
									
										e.printStackTrace();
										Toast.makeText(PipImageGallery.this, "something went wrong ,try again", Toast.LENGTH_LONG).show();
									}
								}	
								else
									Toast.makeText(PipImageGallery.this, "something went wrong ,try again", Toast.LENGTH_LONG).show();
							
							// Runs whether or not the save succeeded (a failed one has shown its
							// toast), so the activity always closes after "Yes".
							dialog.cancel();
							
							finish();
							
							}
						});
		            AlertDialog alert = builder.create();
		            alert.show();
		    	}
		    	catch(Exception e){
		    	}
		    }  
		/**
		 * Paints orig onto a new width-by-width transparent bitmap, then draws the mask with
		 * DST_IN, which keeps each photo pixel scaled by the mask's alpha there: mask alpha 255
		 * keeps it, 0 makes it fully transparent, 128 leaves it about half visible.
		 */
		private Bitmap maskBitmap(Bitmap orig,int position)
	    {
	    	Bitmap result=null,mask=null;

		 mask=BitmapFactory.decodeResource(getResources(),maskpics[position]);
		Log.d("check", "inside mask bitmap method..width is" + width );
		// Scaled to the same square as the photo so the two overlap exactly from 0,0.
		mask=Bitmap.createScaledBitmap(mask,width,width , false);
		
		
	    result=Bitmap.createBitmap(width, width,Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN ));
		mCanvas.drawBitmap(orig, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		Log.d("check", "result is " + result );
		return result;
	    }
	    
	    /**
	     * Saves under a PipCamera folder at the external storage root; mkdirs also succeeds
	     * quietly when the folder already exists. Any exception from here goes back to the "Yes"
	     * handler, which shows its error toast.
	     */
	    private void writeBitmapToFile(Bitmap bitmap, String filename) throws Exception{


		    File sdCard = Environment.getExternalStorageDirectory(); 
		    File folder = new File(sdCard.getAbsolutePath() + "/PipCamera");
		    folder.mkdirs();  
		    File myfile = new File(folder,filename);
		    

		    //write the bytes in file
		        
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();           
		  // The PNG is built in memory first, and the finally block closes the file even when
		  // writing throws.
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);   
		    FileOutputStream fo = new FileOutputStream(myfile);
		    try {
		    fo.write(bos.toByteArray());
		    fo.flush();
		    } finally {
		    fo.close();
		    }
		    // Same path as myfile, stored so the next screen reads the saved PIP image under
		    // "uri".
		    String url=sdCard.getAbsolutePath() + "/PipCamera/"+filename;
		    		editor=mSharedPreference.edit();
		    		editor.putString("uri",url);
			editor.commit();
		   
		    startActivity(new Intent(this, CommonActivity.class));
		    
		    finish();
		    
		    Toast.makeText(this, "Pip image selected", Toast.LENGTH_SHORT).show();
		}

		/**
		 * Takes a View, the shape an android:onClick layout attribute needs; it only opens the
		 * confirmation dialog.
		 */
		public void onDone(View view)
		{
			
			 showPipDialog();
		}

		
}
