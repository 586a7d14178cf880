/*
 * Stand-in for the StartApp ad SDK's StartAppAd: an ad service is not rebuilt here. showSlider
 * shows no ad.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {
	public static void showSlider(Activity activity) {
	}
}
