package com.appsflyer;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppsFlyer attribution library: each call is logged under tag "AppsFlyer". */
public class AppsFlyerLib {
	public static void setAppsFlyerKey(String key) {
		Log.i("AppsFlyer", "key " + key);
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "launch " + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String event, String value) {
		Log.i("AppsFlyer", event + " " + value);
	}
}
