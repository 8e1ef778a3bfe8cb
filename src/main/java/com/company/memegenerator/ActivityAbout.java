package com.company.memegenerator;

import android.os.Bundle;

import com.company.memegenerator.fragments.FragmentMenu;

/**
 * A plain about text, with the side menu leading back to the lists.
 */
public class ActivityAbout extends ActivityBase implements FragmentMenu.OnMenuListSelectedListener {

	public ActivityAbout() {
		super(R.string.activity_about_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void onMenuListSelected(int mSelectedMenu) {
		// Index 0 opens all memes and 1 favourites; 2 is this screen, so the menu just closes.
		switch (mSelectedMenu) {
		case 0:
			switchTo(ActivityAllMemes.class);
			break;
		case 1:
			switchTo(ActivityFavorites.class);
			break;
		case 2:
			getSlidingMenu().toggle(true);
			break;

		default:
			break;
		}
	}
}
