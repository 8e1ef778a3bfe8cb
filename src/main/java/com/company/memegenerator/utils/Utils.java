package com.company.memegenerator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.company.memegenerator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the app's counters as ints in the private preferences file and shows the interstitial ads.
 */
public class Utils {

	public final String INIT_TIMES = "init_times";
	public final String RATING_TRIES = "rating_tries";
	public final String CLICK_COUNT = "click_count";
	/**
	 * Fragment argument that names the activity hosting the fragment.
	 */
	public final String ACTIVITY_FLAG = "activity_flag";
	public final String ACTIVITY_HOME = "activity_home";
	/**
	 * Every this many clicks an interstitial is shown.
	 */
	private static final int CLICKS_PER_INTERISTIAL = 5;

	private Context mContext;
	private Activity mActivity;
	private InterstitialAd interistialSalida;

	public Utils(Context context) {
		mContext = context;
	}

	/**
	 * Returns the stored value, or 0 when the key was never saved.
	 */
	public int loadPreferences(String key) {
		return getPreferences().getInt(key, 0);
	}

	public void savePreferences(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(mContext.getString(R.string.sharedpreference_privatefile), Context.MODE_PRIVATE);
	}

	/**
	 * The activity the interstitials are shown over.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Counts a click, and every CLICKS_PER_INTERISTIAL clicks shows an interstitial.
	 */
	public void increaseClickCount() {
		int clicks = loadPreferences(CLICK_COUNT) + 1;
		savePreferences(CLICK_COUNT, clicks);
		if (clicks % CLICKS_PER_INTERISTIAL == 0) {
			showInteristial();
		}
	}

	/**
	 * Loads an interstitial and shows it once it is loaded.
	 */
	public void showInteristial() {
		InterstitialAd interstitial = new InterstitialAd(mActivity != null ? mActivity : mContext);
		interstitial.loadAd(new AdRequest.Builder().build());
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Loads the exit interstitial ahead of showInteristialSalida.
	 */
	public void preloadInteristialSalida(Activity activity) {
		interistialSalida = new InterstitialAd(activity);
		interistialSalida.loadAd(new AdRequest.Builder().build());
	}

	public void showInteristialSalida() {
		if (interistialSalida != null && interistialSalida.isLoaded()) {
			interistialSalida.show();
		}
	}
}
