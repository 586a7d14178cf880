/*
 * Shows an image and caption passed in the launching Intent and uploads the picture to Facebook
 * when the share button is tapped. onCreate sizes the views against a 720x1280 reference layout,
 * reads the extras and attaches the click handler. The handler restores a saved token from
 * preferences, authorizes if the session is not valid, saves the new token and then calls
 * postToWall. postToWall re-encodes the image as JPEG, queues an asynchronous upload that reports
 * back to UploadListener, and closes the activity. onActivityResult forwards results to the
 * Facebook object so that authorization can complete.
 */
package utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.tordetix.pip.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FbShareActivity extends Activity
{
	private final String TAG 				= "FBShareActivity";
	/**
	 * This permission is requested in the authorize call.
	 */
	private final String PUBLISH_PERMISSION = "publish_stream";
	/**
	 * This preference key and the next are written in the authorization onComplete and read on
	 * each tap, so renaming either one loses the saved login.
	 */
	private final String FB_ACCESS_TOKEN 	= "fb_access_token";
	private final String FB_ACCESS_TOKEN_EXPIRY  = "fb_access_expires";
	private String imageUriString;
	private String imageCaption;
	private Uri imageUri;
	private EditText captionText;
	private ImageView shareButton;
	private ImageView image;
	
	private Facebook facebook;
	/**
	 * Reloaded from the string resource on every onCreate.
	 */
	private static String APP_ID;

	/**
	 * Holds the screen size in pixels, set in onCreate.
	 */
	public int height; 
	public int width;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_share);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		Log.d("check","width is "+width + "height is "+height);
		
		// Heights scale from a 1280-pixel reference and widths from 720, multiplying before
		// dividing. On a 1080x1920 screen, the top bar is 1920*106/1280 = 159 px high.
		RelativeLayout.LayoutParams paramsone = new RelativeLayout.LayoutParams(width,height*106/1280);
		paramsone.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RelativeLayout toprelative = (RelativeLayout) findViewById(R.id.toprelative);
		toprelative.setLayoutParams(paramsone);
		
		
		// On the same screen, the button is 1080*136/720 = 204 px wide.
		RelativeLayout.LayoutParams paramstwo = new RelativeLayout.LayoutParams(width*136/720,height*106/1280);
		paramstwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareButton = (ImageView) findViewById(R.id.share_btn);
		shareButton.setLayoutParams(paramstwo);
		
		image = (ImageView) findViewById(R.id.share_image);
		
		// Makes the image a square as wide as the screen.
		RelativeLayout.LayoutParams paramsthree = new RelativeLayout.LayoutParams(width,width);
		paramsthree.addRule(RelativeLayout.BELOW,R.id.text_Relative);
		paramsthree.topMargin = 20;
		image.setLayoutParams(paramsthree);
		
		// Makes the caption box three quarters of the screen width. For a 1920-pixel height it is
		// 1920*150/1200 = 240 px high.
		RelativeLayout.LayoutParams paramsfour = new RelativeLayout.LayoutParams(width*3/4,height*150/1200);
		paramsfour.addRule(RelativeLayout.BELOW,R.id.toprelative);
		paramsfour.topMargin = 20;
		captionText = (EditText) findViewById(R.id.share_textBox);
		captionText.setLayoutParams(paramsfour);
		
		imageUriString = getIntent().getStringExtra("uri");
		imageCaption = getIntent().getStringExtra("caption");
		captionText.setText(imageCaption);
		// The "uri" extra is treated as a file path. If it is missing, new File(null) throws a
		// NullPointerException.
		imageUri = Uri.fromFile(new File(imageUriString));
		APP_ID 	= getResources().getString(R.string.fb_app_id);
		// Without an id, no Facebook object is made and no click listener is attached, so the
		// button does nothing.
		if(APP_ID!=null)
		{
			facebook = new Facebook(APP_ID);
			image.setImageURI(imageUri);
			shareButton.setOnClickListener(new View.OnClickListener() {
				
				// Kept as a field so the authorization onComplete callback can reuse the same
				// preferences.
				private SharedPreferences mPrefs;

				@Override
				public void onClick(View v) {
					
					mPrefs 			= getPreferences(MODE_PRIVATE);
					String access_token 	= mPrefs.getString(FB_ACCESS_TOKEN, null);
					// 0 means no expiry was stored, so setAccessExpires is skipped.
					long expires 			= mPrefs.getLong(FB_ACCESS_TOKEN_EXPIRY, 0);
		
					if(access_token != null)
					{
						facebook.setAccessToken(access_token);
					}
					
					if(expires != 0)
					{
						facebook.setAccessExpires(expires);
					}
		
					// Authorizes only when there is no usable token; otherwise it posts right
					// away.
					if(!facebook.isSessionValid())
					{
						facebook.authorize(FbShareActivity.this,
								new String[] { PUBLISH_PERMISSION },
								new Facebook.DialogListener() 
						{
									@Override
									public void onCancel() {
										// Function to handle cancel event
									}
						
									@Override
									public void onComplete(Bundle b) {
										// Function to handle complete event
										// Edit Preferences and update facebook acess_token
										SharedPreferences.Editor editor 
														= mPrefs.edit();
										// Saves the token so the next tap can skip the login.
										editor.putString(FB_ACCESS_TOKEN, facebook.getAccessToken());
										editor.putLong(FB_ACCESS_TOKEN_EXPIRY, facebook.getAccessExpires());
										editor.commit();
										
										// The upload starts only after authorization succeeds;
										// cancel and errors send nothing.
										postToWall(imageUri);
									}
						
									@Override
									public void onError(DialogError de) {
										// Function to handle error
										de.printStackTrace();
									}
						
									@Override
									public void onFacebookError(FacebookError fe) {
										// Function to handle Facebook errors
										fe.printStackTrace();
									}
						
								});
					}
					else
					{
						postToWall(imageUri);
					}
				}
			});
		}
		else
		{
			Toast.makeText(this, "Please set FB App id for Sharing on Facebook!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this call, authorization finished in another activity never reaches the
		// DialogListener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
		 
	public void postToWall(Uri uri)
	{
		// Takes the edited text and appends the Intent caption on a new line. For example, "hi"
		// and "x" give "hi\nx".
		String caption = captionText.getText().toString();
		if(imageCaption != null)
		{
			caption = caption+"\n"+imageCaption;
		}
		
		InputStream in;
		byte[] data=null;
		ContentResolver cr = getContentResolver();
		try {
			in = cr.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// decodeStream returns null for undecodable data; thumb.compress then throws, and the
			// generic catch shows the toast.
			Bitmap thumb = BitmapFactory.decodeStream(in, null, options);
			in.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes as JPEG at full quality, whatever the source format.
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			data = baos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Unable to upload image", Toast.LENGTH_LONG).show();
			return;
		}
		catch (Exception e) {
			// Nothing is sent without the picture; the screen stays open.
			Toast.makeText(this, "Unable to upload image", Toast.LENGTH_LONG).show();
			return;
		}
		
		Bundle params = new Bundle();
		params.putString("access_token", facebook.getAccessToken());
		// Calls the "photos.upload" method with the token passed explicitly and the image bytes as
		// "picture".
		params.putString("method", "photos.upload");
		params.putString("caption", caption);
		params.putByteArray("picture", data);

		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		Toast.makeText(this, "Uploading image.", Toast.LENGTH_SHORT).show();
		// The request runs on a background thread, and the result comes back through
		// UploadListener.
		mAsyncRunner.request(null, params, "POST",new UploadListener(), null);
		// Closes the screen as soon as the upload is queued, while the request carries on in the
		// background.
		finish();
	
	}
	
	/**
	 * Shows a toast on success; every failure callback only writes a log line.
	 */
	public class UploadListener implements AsyncFacebookRunner.RequestListener 
	{
			@Override
			public void onComplete(final String response, final Object state) 
			{
				try {
					// Callbacks arrive off the main thread, so the Toast is posted to the UI
					// thread.
					FbShareActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Successfully Posted on Facebook.",Toast.LENGTH_LONG).show();
						}
					});
				} catch (FacebookError e) {
					Log.w(TAG, "Facebook Error: " + e.getMessage());
				}
			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.d(TAG, "Response: IOException" + e.getMessage());
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,Object state) {
				Log.d(TAG, "Response: FileNotFoundException" + e.getMessage());
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,Object state) {
				Log.d(TAG, "Response: MalformedURLException" + e.getMessage());
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.d(TAG, "Response: FacebookError" + e.getMessage());
			}
	}

}
