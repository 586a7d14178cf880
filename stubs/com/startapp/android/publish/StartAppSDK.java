/*
 * Stand-in for the StartApp ad SDK's StartAppSDK: an ad service is not rebuilt here. init takes
 * the ids and does nothing, so the screens that call it run without ads.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
