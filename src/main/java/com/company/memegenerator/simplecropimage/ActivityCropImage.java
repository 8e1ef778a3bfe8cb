package com.company.memegenerator.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.company.memegenerator.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "image-path" to the largest centred area of aspect "aspectX":"aspectY" and
 * writes it back to the same path. Crop returns RESULT_OK with "image-path"; cancel returns
 * RESULT_CANCELED.
 */
public class ActivityCropImage extends Activity implements View.OnClickListener {

	private static final String TAG = ActivityCropImage.class.getName();
	public static final String IMAGE_PATH = "image-path";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	private String mImagePath;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		mImagePath = getIntent().getStringExtra(IMAGE_PATH);
		mBitmap = BitmapFactory.decodeFile(mImagePath);
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
		findViewById(R.id.btn_crop_save).setOnClickListener(this);
		findViewById(R.id.btn_crop_discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_crop_save && saveCrop()) {
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, mImagePath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Writes the largest centred area of the requested aspect back to the picture's path.
	 */
	private boolean saveCrop() {
		int aspectX = getIntent().getIntExtra(ASPECT_X, 1);
		int aspectY = getIntent().getIntExtra(ASPECT_Y, 1);
		int width = mBitmap.getWidth();
		int height = width * aspectY / aspectX;
		if (height > mBitmap.getHeight()) {
			height = mBitmap.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2,
				(mBitmap.getHeight() - height) / 2, width, height);
		try {
			FileOutputStream out = new FileOutputStream(mImagePath);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Could not write " + mImagePath, e);
			return false;
		}
	}
}
