/* Stand-in for the Google Mobile Ads InterstitialAd: never loads, so never shows. Only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Full-screen ad placeholder that is never loaded. */
public class InterstitialAd {

	private static final String TAG = "Ads";

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "stand-in: interstitial requested, none loaded");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
