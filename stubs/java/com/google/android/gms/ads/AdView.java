/* Stand-in for the Google Mobile Ads AdView: an empty view that loads nothing. Only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** Banner placeholder; inflatable from layouts, never shows anything. */
public class AdView extends View {

	private static final String TAG = "Ads";

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "stand-in: no banner loaded");
	}

	/** Takes no space unless the layout gives it a fixed size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
