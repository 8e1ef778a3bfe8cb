package com.company.memegenerator;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.company.memegenerator.fragments.FragmentMenu;
import com.company.memegenerator.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Screen with a title and the side menu (FragmentMenu) behind its content. The action bar's home
 * button opens and closes the menu; Back asks whether to leave the app.
 */
public class ActivityBase extends SherlockFragmentActivity {

	private int mTitleRes;
	private SlidingMenu mSlidingMenu;

	public ActivityBase(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new FragmentMenu()).commit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Puts the menu behind the content as soon as the content is set.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	/**
	 * Opens another screen of the side menu in place of this one.
	 */
	protected void switchTo(Class<? extends ActivityBase> screen) {
		startActivity(new Intent(this, screen));
		overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
		finish();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mSlidingMenu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The exit interstitial is preloaded before the dialog appears, so it is ready when the
		// user confirms.
		final Utils utils = new Utils(this);
		utils.preloadInteristialSalida(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.exit);
		builder.setMessage(R.string.message_exit);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				utils.showInteristialSalida();
				finish();
			}
		});
		builder.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.menu_rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException e) {
					// Without an app that handles market links the tap does nothing.
				}
			}
		});
		builder.show();
	}
}
