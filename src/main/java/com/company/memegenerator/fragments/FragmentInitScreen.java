/*
 * Builds one tutorial page whose two images, two captions and background colour all come from
 * resource ids in the fragment's arguments. When no arguments are set, the inflated layout is
 * shown unchanged.
 */
package com.company.memegenerator.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.company.memegenerator.R;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.utils.Utils;

public class FragmentInitScreen extends SherlockFragment {
	String mCategoryName;
	String mCategoryId;
	String mActivity;
	int mPreviousPage;
	UserFunctions userFunction;
	Utils utils;
	TextView txvUnderTop, txvUnderMiddle;
	ImageView imgTop, imgMiddle;
	int mCurrentPage = 0;
	int residUnderTop, residUnderMiddle, residImgTop, residImgMiddle;	
	private int intLengthData;

	public FragmentInitScreen() {
		// Empty constructor required for fragment subclasses
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_init_screen, container,
				false);

		txvUnderTop = (TextView) v.findViewById(R.id.txvUnderTop);
		txvUnderMiddle = (TextView) v.findViewById(R.id.txvUnderMiddle);
		imgTop = (ImageView) v.findViewById(R.id.imgTop);
		imgMiddle = (ImageView) v.findViewById(R.id.imgMiddle);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Resource ids are stored in the arguments as longs and cast back to int here. The
			// keys must match the ones the page's creator put in the Bundle.
			residUnderTop = (int) bundle.getLong("tutorial_text_under_top");
			residUnderMiddle = (int) bundle
					.getLong("tutorial_text_under_middle");
			residImgTop = (int) bundle.getLong("tutorial_resid_img_top");
			residImgMiddle = (int) bundle.getLong("tutorial_resid_img_middle");			
			// The argument gives a string resource holding a colour text, which Color.parseColor
			// turns into an ARGB int. A text in an unsupported format makes parseColor throw
			// IllegalArgumentException.
			v.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString((int) bundle
					.getLong("tutorial_background_color")))));			
			imgTop.setBackgroundResource(residImgTop);
			imgMiddle.setBackgroundResource(residImgMiddle);
			// The int overload of setText treats the value as a string resource id, not as text.
			txvUnderTop.setText(residUnderTop);
			txvUnderMiddle.setText(residUnderMiddle);			
		}
		return v;

	}
}
