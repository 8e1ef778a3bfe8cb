/*
 * Decides on each launch what comes before the meme list, using the launch count INIT_TIMES and
 * RATING_TRIES from preferences. A first launch opens the disclaimer. Even launches with fewer
 * than two rating tries open the rating screen. Other launches show an interstitial on multiples
 * of three and run a progress bar of about three seconds. onActivityResult carries the flow on by
 * result code, and each path that reaches ActivityAllMemes saves the launch count plus one.
 */
package com.company.memegenerator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.company.memegenerator.utils.Constants;
import com.company.memegenerator.utils.Utils;

public class ActivitySplash extends SherlockActivity{

	private static final String TAG = "Splash Activity";
	
	ProgressBar prgLoading;
	private int progress = 0;
	/**
	 * These codes must match the values the started screens pass to setResult, because
	 * onActivityResult compares them.
	 */
	private static final int RESULT_DISCLAIMER_OK =  1001;
	private static final int RESULT_DISCLAIMER_CANCEL =  1002;
	private static final int RESULT_DOWNLOAD_OK =  1101;
	private static final int RESULT_RATING = 1003;
	private int init_times;
	private int rating_tries;
	
	private Utils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		prgLoading.setProgress(progress);
		
		utils = new Utils(this);
		init_times = utils.loadPreferences(utils.INIT_TIMES);
		rating_tries = utils.loadPreferences(utils.RATING_TRIES);
		// Traces: count 2 with 0 tries opens the rating screen. Count 6 with 2 tries fails the
		// rating test, so the interstitial runs. Count 4 with 2 tries just loads.
		if(init_times == 0 ){
			 startActivityForResult(new Intent(this, ActivityDisclaimer.class), RESULT_DISCLAIMER_OK);
		}else if((init_times % 2) == 0 && rating_tries < 2){
			 startActivityForResult(new Intent(this, ActivityRateAppAfterUsing.class), RESULT_RATING);
		}
		else{
			if((init_times % 3) == 0){
				utils.showInteristial();
			}
			new Loading().execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is compared: 1101 comes from setup, 1003 from the rating screen and
		// RESULT_FINISH_APP from abandoning setup.
		if(resultCode == RESULT_DOWNLOAD_OK){
			Intent i = new Intent(ActivitySplash.this,	ActivityAllMemes.class);
			startActivity(i);
			// The count is saved only here and in Loading. Leaving the disclaimer or setup keeps
			// it at 0, so the disclaimer shows again on the next launch.
			utils.savePreferences(utils.INIT_TIMES, (init_times +  1));
			finish();
		}
		if(resultCode == RESULT_RATING){
			new Loading().execute();
		}
		if(resultCode == RESULT_DISCLAIMER_OK){
			startActivityForResult(new Intent(this, ActivtityDownloadInfo.class), RESULT_DOWNLOAD_OK);
		}
		if(resultCode == RESULT_DISCLAIMER_CANCEL){
			finish();
		}
		if (resultCode == Constants.RESULT_FINISH_APP) {
			finish();
		}
	}

	

	public class Loading extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The loop runs 100 steps of 30 ms, about three seconds. An interrupted sleep skips
			// that step's increment, and the step is tried again.
			while(progress < 100){
				try {
					Thread.sleep(30);
					progress += 1;
					prgLoading.setProgress(progress);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(ActivitySplash.this,	ActivityAllMemes.class);
			startActivity(i);
			// This uses the count read in onCreate, so each finished launch raises it by exactly
			// one.
			utils.savePreferences(utils.INIT_TIMES, (init_times +  1));
			finish();
		}
	}
}
