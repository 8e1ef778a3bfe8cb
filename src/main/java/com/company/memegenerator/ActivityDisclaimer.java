/*
 * Shows a terms dialog as soon as the activity starts and finishes with a result code that records
 * the user's choice: RESULT_DISCLAIMER_OK on accept, RESULT_DISCLAIMER_CANCEL on decline.
 * Accepting also resets two counters in the Utils preferences to zero.
 */
package com.company.memegenerator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.company.memegenerator.utils.Utils;

public class ActivityDisclaimer extends Activity{

	private static final int RESULT_DISCLAIMER_OK = 1001;
	private static final int RESULT_DISCLAIMER_CANCEL = 1002;
	protected static final String TAG = "Dialog Activity";
	private Utils utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		utils = new Utils(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView resultMessage = new TextView(this);

		resultMessage.setTextSize(18);
		resultMessage.setText(R.string.mensaje_disclaimer);
		resultMessage.setGravity(Gravity.CENTER);
		builder.setView(resultMessage);
		builder.setTitle(R.string.titulo_disclaimer);
		// Not cancellable, so Back or a touch outside cannot close it; the user must pick a
		// button, which guarantees a result is set.
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.ok_disclaimer,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Log.d(TAG, "User  acepts Terms");
						// Acceptance restarts both counters from zero before the result is set.
						utils.savePreferences(utils.RATING_TRIES, 0);
						utils.savePreferences(utils.INIT_TIMES, 0);
						// The starting activity receives this code in onActivityResult once finish
						// runs.
						setResult(RESULT_DISCLAIMER_OK);
						finish();
					}
				});
		builder.setNegativeButton(R.string.close_disclaimer,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "User does not acept Terms");
						setResult(RESULT_DISCLAIMER_CANCEL);
						finish();
				
					}
				});
		builder.show();
	}
}
