/* Stand-in for the SlidingMenu library: a FrameLayout holding a menu view behind a content view, switched by visibility. Only the members this app calls. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu view (first child, hidden until shown) and a content view.
 * Showing one hides the other; there is no sliding animation.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private float mFadeDegree;
	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Inflates the layout as the menu view, placed behind the content and hidden. */
	public void setMenu(int layoutResId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		addView(mMenu, 0, matchParent());
	}

	/**
	 * Wraps the activity's window (SLIDING_WINDOW) or its content area
	 * (SLIDING_CONTENT) so this menu becomes the parent of what was there.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle == SLIDING_WINDOW) {
			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			View above = decor.getChildAt(0);
			decor.removeView(above);
			setContent(above);
			decor.addView(this, 0, matchParent());
		} else {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			FrameLayout holder = new FrameLayout(getContext());
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				content.removeViewAt(0);
				if (lp != null) {
					holder.addView(child, lp);
				} else {
					holder.addView(child);
				}
			}
			setContent(holder);
			content.addView(this, matchParent());
		}
	}

	public void toggle() {
		toggle(true);
	}

	/** Shows the menu if the content is showing, else the content. Animation is ignored. */
	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenu == null) {
			return;
		}
		mMenuShowing = true;
		applyVisibility();
	}

	public void showContent() {
		if (mMenu == null) {
			return;
		}
		mMenuShowing = false;
		applyVisibility();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, matchParent());
		applyVisibility();
	}

	private void applyVisibility() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		}
		if (mContent != null) {
			mContent.setVisibility(mMenuShowing ? View.GONE : View.VISIBLE);
		}
	}

	private static LayoutParams matchParent() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
