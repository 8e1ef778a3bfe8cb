package com.company.memegenerator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The caption view drawn over the meme picture.
 */
public class MagicTextView extends TextView {

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
