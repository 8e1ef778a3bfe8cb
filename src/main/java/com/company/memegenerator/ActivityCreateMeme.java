/*
 * Lets the user build a meme from a picture with two uppercase captions over it, then save or
 * share a snapshot of the whole layout. onCreate wires every control first. It then loads the
 * starting picture into the image view and into originalBitmap, choosing the source from the
 * intent's create_meme_with_photo_from extra. originalBitmap is the shared working picture:
 * cropping writes it to a private file and replaces it with the decoded result, and Back recycles
 * it. Save and share both capture the layout's drawing cache into the media store, and share then
 * offers the returned URI to a chooser.
 */
package com.company.memegenerator;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.model.Meme;
import com.company.memegenerator.simplecropimage.ActivityCropImage;
import com.company.memegenerator.utils.Utils;
import com.company.memegenerator.widget.MagicTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ActivityCreateMeme extends SherlockFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = ActivityCreateMeme.class.getName();
	private static final int RESULT_CODE_SHARE_FAIL = 1002;
	private static final int RESULT_CODE_SHARE_SUCCESS = 1001;

	/**
	 * Caption view drawn over the picture; it mirrors topTextEdit through a CopyTextWatcher, so it
	 * is never edited directly.
	 */
	private MagicTextView topText;
	private EditText topTextEdit;
	private MagicTextView bottomText;
	private EditText bottomTextEdit;

	private ImageButton btnImg_toptext_settings, btnImg_bottomtext_settings;
	private SeekBar seekBar_toptext, seekBar_bottomtext;

	private ImageButton btnBack;
	private ImageButton btnSave;
	private ImageButton btnShare;
	private ColorPickerDialog topTextColorPickerDialog;
	private ColorPickerDialog bottomTextColorPickerDialog;

	/**
	 * Smallest caption size; the seek bars add their progress to it, so progress 15 gives a size
	 * of 35.
	 */
	private int minTextSize;

	private RelativeLayout memeViewGroup;
	private ImageView memeImageTemplate;
	private ProgressBar memeLoading;
	private Animation mSlideInDown, mSlideOutDown, mSlideInUp, mSlideOutUp;
	private String imagePath;

	/**
	 * Working picture: crop reads and replaces it, and Back recycles it. It is null until a source
	 * has loaded.
	 */
	public Bitmap originalBitmap;
	private ImageButton btnCrop;

	private static final int REQUEST_CODE_CROP_IMAGE = 1;
	/**
	 * Private file written by bitmapToFile before cropping; onActivityResult decodes the cropped
	 * picture from this path, so it must stay set between the two calls.
	 */
	private File mFileTemp;
	private static final String TEMP_PHOTO_FILE_NAME = "meme_cropped.jpg";

	private Bitmap TheImage;
	private DataBaseHandler myDbHelper;
	private Meme memeAux;

	private ImageLoader imageLoader;
	private Utils utils;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_meme);
		// Cleared so the source-loading branch below runs on every creation.
		originalBitmap = null;
		
		imageLoader = ImageLoader.getInstance();
		utils = new Utils(this);

		
		minTextSize = 20;

		// region topText setup
		// **************************************************************//
		// topText Editor Setup
		topText = (MagicTextView) findViewById(R.id.top_text);
		topTextEdit = (EditText) findViewById(R.id.top_text_edit);
		// Every edit is copied, uppercased, into the caption drawn over the picture.
		topTextEdit.addTextChangedListener(new CopyTextWatcher(topText));

		// topText SeekBar Setup
		btnImg_toptext_settings = (ImageButton) findViewById(R.id.btnImg_toptext_settings);
		seekBar_toptext = (SeekBar) findViewById(R.id.seekBar_toptext);

		// topText Color picker Setup
		topTextColorPickerDialog = new ColorPickerDialog(this, getResources().getColor(R.color.white),
				new ColorPickerView.OnColorChangedListener() {
					@Override
					public void onColorChanged(int newColor) {
						// Applied while the user drags, so the Done button below only has to
						// dismiss the dialog.
						topText.setTextColor(newColor);
					}
				});
		topTextColorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int which) {
						dialog.dismiss();
					}
				});

		// The alpha slider lets the caption colour be made partly transparent.
		topTextColorPickerDialog.setAlphaSliderVisible(true);
		// Matches the picker's white starting colour, so the dialog opens showing the colour the
		// caption already has.
		topText.setTextColor(getResources().getColor(R.color.white));

		// endregion

		// **************************************************************//

		// region bottomText setup
		// **********************************************************//
		// bottomText Editor Setup
		bottomText = (MagicTextView) findViewById(R.id.bottom_text);
		bottomTextEdit = (EditText) findViewById(R.id.bottom_text_edit);
		// Wired the same way as the top caption, with its own watcher, picker and seek bar.
		bottomTextEdit
				.addTextChangedListener(new CopyTextWatcher(bottomText));

		// bottomText SeekBar Setup
		btnImg_bottomtext_settings = (ImageButton) findViewById(R.id.btnImg_bottomtext_settings);
		seekBar_bottomtext = (SeekBar) findViewById(R.id.seekBar_bottomtext);

		// bottomText Color picker Setup
		bottomTextColorPickerDialog = new ColorPickerDialog(this,
				getResources().getColor(R.color.white), new ColorPickerView.OnColorChangedListener() {
					@Override
					public void onColorChanged(int newColor) {
						bottomText.setTextColor(newColor);
					}
				});
		bottomTextColorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							@SuppressWarnings("unused") final DialogInterface dialog,
							@SuppressWarnings("unused") final int which) {
						dialog.dismiss();
					}
				});

		bottomTextColorPickerDialog.setAlphaSliderVisible(true);
		bottomText.setTextColor(getResources().getColor(R.color.white));

		// endregion
		// **********************************************************//

		// region Various buttons
		// *****************************************************************//
		btnBack = (ImageButton) findViewById(R.id.btnImg_Back);
		btnBack.setOnClickListener(this);
		btnSave = (ImageButton) findViewById(R.id.btnImg_save);
		btnSave.setOnClickListener(this);
		btnShare = (ImageButton) findViewById(R.id.btnImg_share);
		btnShare.setOnClickListener(this);
		btnCrop = (ImageButton) findViewById(R.id.btnImg_crop);
		btnCrop.setOnClickListener(this);

		// endregion

		// region Meme template
		// *****************************************************************//
		memeViewGroup = (RelativeLayout) findViewById(R.id.meme);
		memeImageTemplate = (ImageView) findViewById(R.id.meme_image);
		memeLoading = (ProgressBar) findViewById(R.id.meme_loading);
		memeLoading.setIndeterminate(true);

		adView = (AdView) findViewById(R.id.adView);

		// The settings buttons open the colour pickers through onClick.
		btnImg_toptext_settings.setOnClickListener(this);
		seekBar_toptext
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					int progressChanged = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						progressChanged = progress;
						// Size is minTextSize plus progress: progress 0 keeps 20 and progress 30
						// gives 50. fromUser is not checked, so changes made in code also resize
						// the caption.
						topText.setTextSize(minTextSize + progressChanged);
					}
				});

		btnImg_bottomtext_settings.setOnClickListener(this);
		seekBar_bottomtext
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					int progressChanged = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						progressChanged = progress;
						bottomText
								.setTextSize(minTextSize + progressChanged);
					}
				});

		// An unrecognised source value leaves the template empty and originalBitmap null.
		if (originalBitmap == null) {
			Intent intent = getIntent();
			String retrieve_photo_from;
			if (intent != null) {
				// The spinner is hidden here; only DownloadImageAsyncTask shows it.
				memeLoading.setVisibility(View.INVISIBLE);
				retrieve_photo_from = intent
						.getStringExtra("create_meme_with_photo_from");
				if (retrieve_photo_from.equals("photo_from_camera")) {
					// The same file URI is loaded twice: displayImage fills the view, and
					// loadImageSync returns the bitmap that crop works on.
					imageLoader
							.displayImage(
									"file://"
											+ intent.getStringExtra("photo_from_camera_value"),
									memeImageTemplate);
					originalBitmap = imageLoader.loadImageSync("file://"
							+ intent.getStringExtra("photo_from_camera_value"));
				} else if (retrieve_photo_from.equals("photo_from_gallery")) {
					imageLoader
							.displayImage(
									"file://"
											+ intent.getStringExtra("photo_from_gallery_value"),
									memeImageTemplate);
					originalBitmap = imageLoader.loadImageSync("file://"
							+ intent.getStringExtra("photo_from_gallery_value"));
				} else if (retrieve_photo_from
						.equals("photo_from_database_meme_id")) {
					// Database memes store the folder and the file name separately; joining them
					// gives the URI handed to the loader.
					myDbHelper = new DataBaseHandler(this);
					String id = intent
							.getStringExtra("photo_from_database_meme_id_value");
					memeAux = myDbHelper.getMeme(id);

					imageLoader.displayImage(memeAux.get_image_path()
							+ memeAux.get_image_name(), memeImageTemplate);
					originalBitmap = imageLoader.loadImageSync(memeAux
							.get_image_path() + memeAux.get_image_name());
				}
			}
		}

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"719D6FA46C2F9CD44314AD75B0D4859B").build();
		adView.loadAd(adRequest);
		utils.setActivity(this);

	}

	/**
	 * Compresses the bitmap to PNG and writes it to the app-private TEMP_PHOTO_FILE_NAME,
	 * replacing any earlier copy. It returns a File for it under getFilesDir(). It returns null
	 * for a null bitmap or when writing throws, and runCropImage treats that as nothing to crop.
	 */
	public File bitmapToFile(Bitmap bmp) {
		File fileToReturn = null;
		if (bmp != null) {
			try {

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 80, bos);
				byte[] bArrayImageBuffer = bos.toByteArray();
				bos.flush();
				bos.close();
				FileOutputStream fos = openFileOutput(TEMP_PHOTO_FILE_NAME,
						MODE_PRIVATE);
				fos.write(bArrayImageBuffer);
				fos.flush();
				fos.close();
				// openFileOutput writes under getFilesDir(), so this File names the file just
				// written.
				fileToReturn = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return fileToReturn;
	}

	/**
	 * Fetches a bitmap from a URL string off the main thread and shows the spinner meanwhile. On
	 * success it shows the picture, sizes the view and makes it the working originalBitmap. A
	 * failed read is logged and yields null, which leaves the view and originalBitmap unchanged.
	 */
	class DownloadImageAsyncTask extends
			AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			String path = params[0];
			// try-with-resources closes the stream even when decoding throws.
			try (InputStream in = (InputStream) new URL(path).getContent()) {
				result = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.e("DownloadImageAsyncTask", "Error reading bitmap", e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			memeLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			memeLoading.setVisibility(View.INVISIBLE);
			if (result != null) {
				memeImageTemplate.setImageBitmap(result);

				// A view taller than it is wide gets a height equal to the group's width;
				// otherwise it takes the group's full height. For example, a 600x800 view in a
				// 720-wide group gets height 720.
				if (memeImageTemplate.getHeight() > memeImageTemplate
						.getWidth()) {
					memeImageTemplate.getLayoutParams().height = memeViewGroup
							.getWidth();
				} else {
					memeImageTemplate.getLayoutParams().height = memeViewGroup
							.getHeight();
				}
				originalBitmap = result;
			}
		}
	}

	/**
	 * Hands the current bitmap to the crop screen through a temp file. An aspect of 2 by 2 asks
	 * for a square crop; the result returns under REQUEST_CODE_CROP_IMAGE. Without a picture to
	 * write there is nothing to crop.
	 */
	private void runCropImage() {
		Intent intent = new Intent(ActivityCreateMeme.this,
				ActivityCropImage.class);
		// Each crop overwrites the same temp file, so only one crop can be in flight at a time.
		mFileTemp = bitmapToFile(originalBitmap);
		if (mFileTemp == null) {
			return;
		}
		String imagePath = mFileTemp.getPath();

		intent.putExtra("image-path", imagePath);
		intent.putExtra("scale", true);

		int aspectX = 2;
		int aspectY = 2;
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	public void onClick(View v) {

		// Each id is tested separately. Back takes the picture off the screen and recycles the
		// working bitmap, if one loaded, before finishing, so nothing may use originalBitmap after
		// this.
		if (v.getId() == R.id.btnImg_Back) {
			memeImageTemplate.setImageDrawable(null);
			if (originalBitmap != null)
				originalBitmap.recycle();
			finish();
		}
		// Counts the click in Utils, then reports either the media-store URI or an error; a null
		// result from save() means the insert failed.
		if (v.getId() == R.id.btnImg_save) {
			utils.increaseClickCount();
			String savedMemeURI = this.save();
			Toast.makeText(
					this,
					savedMemeURI != null ? "Meme saved at" + savedMemeURI
							: "An error occurred while saving your meme!",
					Toast.LENGTH_LONG).show();
		}
		if (v.getId() == R.id.btnImg_share) {
			utils.increaseClickCount();
			this.share();

		}
		// The settings buttons open the colour pickers created in onCreate; colour changes apply
		// live.
		if (v.getId() == R.id.btnImg_toptext_settings) {
			topTextColorPickerDialog.show();
		}
		if (v.getId() == R.id.btnImg_bottomtext_settings) {
			bottomTextColorPickerDialog.show();
		}
		if (v.getId() == R.id.btnImg_crop) {
			utils.increaseClickCount();
			runCropImage();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Turning the drawing cache off and on discards any old snapshot, so getDrawingCache renders
	 * the layout as it is now, captions included. insertImage returns the new item's URI string,
	 * or null when storing fails, and both callers check for that.
	 */
	private String save() {
		memeViewGroup.setDrawingCacheEnabled(false);
		memeViewGroup.setDrawingCacheEnabled(true);
		Bitmap cachedImage = Bitmap.createBitmap(memeViewGroup
				.getDrawingCache());
		return MediaStore.Images.Media.insertImage(this.getContentResolver(), cachedImage,
				"meme_cropped.jpg", "meme_cropped.jpg");
	}

	/**
	 * Shares by first saving to the media store, because the chooser is given a content URI that
	 * other apps can open. The saved copy stays in the gallery afterwards.
	 */
	private void share() {
		String savedMemeURI = save();
		
		if (savedMemeURI != null) {
			Intent sharingIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			Uri uri = Uri.parse(savedMemeURI);
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			utils.preloadInteristialSalida(this);
			startActivity(Intent.createChooser(sharingIntent,
					getString(R.string.share_tag)));
		} else {
			Toast.makeText(
					this,
					"An error occurred while sharing your meme!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled or failed crop leaves the current picture as it is.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_CROP_IMAGE:
			// A missing image-path extra counts as no result; when it is present, the picture
			// itself is decoded from mFileTemp.
			String path = intent.getStringExtra("image-path");
			if (path == null) {
				return;
			}
			Bitmap b = BitmapFactory.decodeFile(mFileTemp.getPath());
			memeImageTemplate.setImageBitmap(b);
			// The view takes the group's full height, as in the landscape case of the download
			// task.
			memeImageTemplate.getLayoutParams().height = memeViewGroup
					.getHeight();
			// Replacing originalBitmap means a further crop starts from the already cropped
			// picture.
			originalBitmap = b;
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Mirrors an EditText into another TextView. Only afterTextChanged acts: it replaces the
	 * destination's text with the whole current text in upper case, so deletions and pastes are
	 * reflected too.
	 */
	private static final class CopyTextWatcher implements TextWatcher {

		private final TextView textView;

		public CopyTextWatcher(final TextView destination) {
			this.textView = destination;
		}

		@Override
		public void onTextChanged(
				@SuppressWarnings("unused") final CharSequence s,
				@SuppressWarnings("unused") final int start,
				@SuppressWarnings("unused") final int before,
				@SuppressWarnings("unused") final int count) {
		}

		@Override
		public void beforeTextChanged(
				@SuppressWarnings("unused") final CharSequence s,
				@SuppressWarnings("unused") final int start,
				@SuppressWarnings("unused") final int count,
				@SuppressWarnings("unused") final int after) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Copy the text to the TextView
			textView.setText(s.toString().toUpperCase());
		}

	}

}
