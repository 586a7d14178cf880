/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner and the photo server behind it: a
 * server is not rebuilt here. request runs on a background thread, as the SDK's does, and answers
 * from what it was sent: the method, the caption and the picture's byte count, or a
 * FacebookError when no access token or no picture came.
 */
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				String token = parameters.getString("access_token");
				byte[] picture = parameters.getByteArray("picture");
				if (token == null || !facebook.isSessionValid()) {
					listener.onFacebookError(new FacebookError("An active access token is required"), state);
				} else if (picture == null) {
					listener.onFacebookError(new FacebookError("Requires upload file"), state);
				} else {
					try {
						JSONObject response = new JSONObject();
						response.put("method", graphPath != null ? graphPath : parameters.getString("method"));
						response.put("caption", parameters.getString("caption"));
						response.put("bytes", picture.length);
						listener.onComplete(response.toString(), state);
					} catch (JSONException e) {
						listener.onFacebookError(new FacebookError(e.getMessage()), state);
					}
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
