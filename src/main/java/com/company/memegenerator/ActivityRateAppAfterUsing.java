/*
 * Asks the user to rate the app in a dialog that cannot be cancelled and offers three choices,
 * then finishes with result 1003 so the caller can go on. The RATING_TRIES preference drives it:
 * below 2 the dialog is shown, otherwise the screen finishes at once. Yes saves 3 when a store app
 * opens, and No saves 3, so the prompt stops. Later adds one, so two Laters also stop it.
 */
package com.company.memegenerator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.company.memegenerator.utils.Utils;

public class ActivityRateAppAfterUsing extends Activity{
	
	protected static final String TAG = "RateAppAfterUsing Activity";
	/**
	 * This is the same value ActivitySplash checks in onActivityResult before it starts its
	 * loading bar.
	 */
	private static final int RESULT_RATING = 1003;
	
	private Utils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		
		utils = new Utils(this);
		// A value of 0 or 1 shows the dialog. For example, Later at 1 saves 2, and the next visit
		// finishes straight away.
		final int ratingTries = utils.loadPreferences(utils.RATING_TRIES);
		
		if(ratingTries < 2){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so back or an outside tap cannot close it, and the
			// screen ends only through one of its buttons.
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(R.string.LikeAppRateApp);
			builder.setMessage(R.string.message_rate);
			builder.setPositiveButton(R.string.yes,
			        new DialogInterface.OnClickListener() {
						// The store URI points at this app's own package page.
						String appPackageName = getPackageName();
			           public void onClick(DialogInterface dialog, int id) {
			        	   Uri uri = Uri.parse("market://details?id=" + appPackageName);
				        	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				        	// The count is saved only if startActivity returns without
				        	// ActivityNotFoundException; either way the screen finishes.
				        	try {
								dialog.cancel();
								startActivity(goToMarket);
								utils.savePreferences(utils.RATING_TRIES, 3);
								setResult(RESULT_RATING);
								finish();
							} catch (ActivityNotFoundException e) {
								// no market app available
								setResult(RESULT_RATING);
								finish();
							}
			           }
			       });
			builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id) {
	        		utils.savePreferences(utils.RATING_TRIES, 3);
	        		dialog.cancel();
	        		setResult(RESULT_RATING);
	        		finish();
	        	}
	        });
			
			builder.setNegativeButton(R.string.later,
			        new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   utils.savePreferences(utils.RATING_TRIES, (ratingTries + 1));
			        	    dialog.cancel();
			        	    setResult(RESULT_RATING);
			        	    finish();
			           }
			       });
			
			// The message view is looked up only after show(), because the dialog builds its views
			// when it is first shown. The message is then centered.
			AlertDialog alert = builder.show();
			TextView txtMessage = (TextView)alert.findViewById(android.R.id.message);
		    txtMessage.setGravity(Gravity.CENTER);
			alert.show();
		}else{
			// Past the limit the screen still returns 1003, so the splash goes on loading.
			setResult(RESULT_RATING);
			finish();
		}
	}
	

}
