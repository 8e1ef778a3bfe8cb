package com.company.memegenerator;

import android.content.Intent;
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
			startActivity(new Intent(ActivityAbout.this, ActivityAllMemes.class));
			overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			finish();
			break;
		case 1:
			startActivity(new Intent(ActivityAbout.this, ActivityFavorites.class));
			overridePendingTransition(R.anim.right_slide_in, R.anim.hold);
			finish();
			break;
		case 2:
			getSlidingMenu().toggle(true);
			break;

		default:
			break;
		}
	}
}
