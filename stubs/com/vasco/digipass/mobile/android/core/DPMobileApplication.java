// Stand-in for the vendor framework's application: it holds the activity now on screen, which the host sets.
package com.vasco.digipass.mobile.android.core;

import android.app.Activity;
import android.content.res.AssetManager;

public class DPMobileApplication {

	private static Activity currentActivity;

	/** Called by the host when an activity comes on screen. */
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** The activity now on screen. */
	public static Activity a() {
		return currentActivity;
	}

	/** The application's assets. */
	public static AssetManager c() {
		return currentActivity.getAssets();
	}

	/** The screen's scale in percent: 100 at the baseline density of 160 dpi. */
	public static int e() {
		return Math.round(currentActivity.getResources().getDisplayMetrics().density * 100);
	}
}
