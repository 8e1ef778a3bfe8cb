/*
 * Hosts the favourites list: a sliding left menu, an action bar titled and coloured for
 * favourites, a FragmentFavoriteMemes in frame_content, and a banner ad. onMenuListSelected
 * dispatches menu choices by position. Positions 0 and 2 start other screens and finish this one.
 * Position 1 swaps in a fresh favourites fragment with the same arguments bundle and toggles the
 * menu.
 */
package com.company.memegenerator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.company.memegenerator.fragments.FragmentFavoriteMemes;
import com.company.memegenerator.fragments.FragmentMenu;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ActivityFavorites extends ActivityBase implements
		FragmentMenu.OnMenuListSelectedListener,
		FragmentFavoriteMemes.OnDataListSelectedListener,
		View.OnClickListener {

	private static final String TAG = ActivityFavorites.class.getName();

	private ActionBar actionbar;

	Context ctx;
	Dialog dialog;
	AdView adView;
	UserFunctions userFunction = new UserFunctions();
	Utils utils;
	Bundle bundle;
	static final String ARG_ID = "id";

	public ActivityFavorites() {
		super(R.string.app_name);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);// set your activity layout

		ctx = this;
		utils = new Utils(this);

		adView = (AdView) findViewById(R.id.adView);

		// config sliding menu
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		this.actionbar = getSupportActionBar();
		actionbar.setTitle(getString(R.string.activity_favorites_title));

		// Sets the color for the ActionBar
		actionbar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.color.drawer_entry_favorites))));

		// Sets the icon for the ActionBar
		actionbar.setIcon(R.drawable.ic_rating_important_default);

		// Kept as a field so case 1 of the menu can hand the same arguments to a replacement
		// fragment; it passes utils.ACTIVITY_HOME under ACTIVITY_FLAG.
		bundle = new Bundle();
		bundle.putString(utils.ACTIVITY_FLAG, utils.ACTIVITY_HOME);
		FragmentFavoriteMemes fragObjList = new FragmentFavoriteMemes();

		fragObjList.setArguments(bundle);
		// Uses add here because frame_content starts empty; later swaps use replace so that only
		// one list is shown.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_content, fragObjList).commit();

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("7112F4DDCAD305EFE7A6AEFA6270676F").build();
		adView.loadAd(adRequest);
		utils.setActivity(this);
	}

	@Override
	public void onMenuListSelected(int mSelectedMenu) {
		switch (mSelectedMenu) {
		case 0:
			Intent i = new Intent(ActivityFavorites.this,
					ActivityAllMemes.class);
			startActivity(i);
			// The new screen slides in while this one holds; finish then removes Favorites from
			// the back stack.
			overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			finish();
			break;
		case 1:
			FragmentFavoriteMemes fragObjList = new FragmentFavoriteMemes();
			fragObjList.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_content, fragObjList).commit();
			// Toggles the sliding menu with animation after the fragment is swapped.
			getSlidingMenu().toggle(true);
			break;
		case 2:
			Intent y = new Intent(ActivityFavorites.this, ActivityAbout.class);
			startActivity(y);
			overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			finish();
			break;

		default:
			break;
		}

	}

	public void onListSelected(String idSelected) {

	}

	@Override
	public void onClick(View v) {

	}

}
