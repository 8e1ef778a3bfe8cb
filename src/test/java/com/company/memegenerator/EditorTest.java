package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.company.memegenerator.simplecropimage.ActivityCropImage;
import com.company.memegenerator.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * The meme editor: template, captions, sizes, colours, crop, save, share and back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private static File picture(int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static ActivityCreateMeme open(String source, String valueKey, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateMeme.class)
				.putExtra("create_meme_with_photo_from", source).putExtra(valueKey, value);
		ActivityCreateMeme editor = Robolectric.buildActivity(ActivityCreateMeme.class, intent).setup().get();
		ImageView template = (ImageView) editor.findViewById(R.id.meme_image);
		AppHost.waitUntil(() -> template.getDrawable() != null);
		return editor;
	}

	private static Bitmap crop(Intent request, int button) {
		ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, request).setup().get();
		crop.findViewById(button).performClick();
		assertTrue(crop.isFinishing());
		Intent result = shadowOf(crop).getResultIntent();
		return result == null ? null : BitmapFactory.decodeFile(result.getStringExtra("image-path"));
	}

	@Test
	public void templateFromTheDatabaseWithMirroredCaptionsAndSizes() throws Exception {
		AppHost.storeMemes(RuntimeEnvironment.getApplication());
		ActivityCreateMeme editor = open("photo_from_database_meme_id", "photo_from_database_meme_id_value", "1");
		assertNotNull(editor.originalBitmap);

		int[][] captions = { { R.id.top_text_edit, R.id.top_text, R.id.seekBar_toptext, 10 },
				{ R.id.bottom_text_edit, R.id.bottom_text, R.id.seekBar_bottomtext, 25 } };
		for (int[] caption : captions) {
			((EditText) editor.findViewById(caption[0])).setText("one does not");
			TextView shown = (TextView) editor.findViewById(caption[1]);
			assertEquals("ONE DOES NOT", shown.getText().toString());
			((SeekBar) editor.findViewById(caption[2])).setProgress(caption[3]);
			assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20 + caption[3],
					editor.getResources().getDisplayMetrics()), shown.getTextSize(), 0.01f);
		}
	}

	@Test
	public void colourDialogsColourTheirCaption() throws Exception {
		ActivityCreateMeme editor = open("photo_from_gallery", "photo_from_gallery_value", picture(40, 30).getPath());
		int[][] captions = { { R.id.btnImg_toptext_settings, R.id.top_text }, { R.id.btnImg_bottomtext_settings, R.id.bottom_text } };
		for (int[] caption : captions) {
			TextView shown = (TextView) editor.findViewById(caption[1]);
			assertEquals(Color.WHITE, shown.getCurrentTextColor());
			editor.findViewById(caption[0]).performClick();
			View picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			picker.layout(0, 0, 300, 225);
			long now = SystemClock.uptimeMillis();
			picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			assertNotEquals(Color.WHITE, shown.getCurrentTextColor());
		}
	}

	@Test
	public void cropReplacesThePictureAndCancelKeepsIt() throws Exception {
		ActivityCreateMeme editor = open("photo_from_camera", "photo_from_camera_value", picture(40, 30).getPath());
		editor.findViewById(R.id.btnImg_crop).performClick();
		Intent request = shadowOf(editor).getNextStartedActivity();
		assertEquals(ActivityCropImage.class.getName(), request.getComponent().getClassName());
		Bitmap square = crop(request, R.id.btn_crop_save);
		assertEquals(30, square.getWidth());
		assertEquals(30, square.getHeight());
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("image-path", "x"));
		assertEquals(30, editor.originalBitmap.getWidth());

		editor.findViewById(R.id.btnImg_crop).performClick();
		request = shadowOf(editor).getNextStartedActivity();
		assertEquals(null, crop(request, R.id.btn_crop_discard));
		shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(30, editor.originalBitmap.getWidth());
	}

	@Test
	public void aPictureThatDidNotLoadIsNotCroppedAndBackStillCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateMeme.class)
				.putExtra("create_meme_with_photo_from", "photo_from_gallery").putExtra("photo_from_gallery_value", "/missing.png");
		ActivityCreateMeme editor = Robolectric.buildActivity(ActivityCreateMeme.class, intent).setup().get();
		editor.findViewById(R.id.btnImg_crop).performClick();
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
		editor.findViewById(R.id.btnImg_Back).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void cropTakesTheLargestCentredAreaOfTheAspect() throws Exception {
		Intent tall = new Intent().putExtra("image-path", picture(30, 40).getPath()).putExtra("aspectX", 3).putExtra("aspectY", 2);
		Bitmap cropped = crop(tall, R.id.btn_crop_save);
		assertEquals(30, cropped.getWidth());
		assertEquals(20, cropped.getHeight());
		Intent wide = new Intent().putExtra("image-path", picture(60, 20).getPath()).putExtra("aspectX", 2).putExtra("aspectY", 1);
		cropped = crop(wide, R.id.btn_crop_save);
		assertEquals(40, cropped.getWidth());
		assertEquals(20, cropped.getHeight());
	}

	@Test
	public void saveStoresTheRenderedMemeAndShareSendsItCountingOneClick() throws Exception {
		ActivityCreateMeme editor = open("photo_from_gallery", "photo_from_gallery_value", picture(40, 30).getPath());
		ShadowContentResolver gallery = shadowOf(editor.getContentResolver());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		gallery.registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
		editor.findViewById(R.id.btnImg_save).performClick();
		assertEquals("Meme saved atcontent://media/external/images/media/1", ShadowToast.getTextOfLatestToast());
		View meme = editor.findViewById(R.id.meme);
		Bitmap rendered = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		assertEquals(meme.getWidth(), rendered.getWidth());
		assertEquals(meme.getHeight(), rendered.getHeight());

		Utils utils = new Utils(editor);
		utils.savePreferences(utils.CLICK_COUNT, 0);
		editor.findViewById(R.id.btnImg_share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://media/external/images/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, utils.loadPreferences(utils.CLICK_COUNT));

		// A gallery that can't take the picture: nothing is sent, and the user is told.
		gallery.registerOutputStream(Uri.parse("content://media/external/images/media/3"), new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void close() throws IOException {
				throw new IOException("full");
			}
		});
		editor.findViewById(R.id.btnImg_share).performClick();
		assertEquals(null, shadowOf(editor).getNextStartedActivity());
		assertEquals("An error occurred while sharing your meme!", ShadowToast.getTextOfLatestToast());

		editor.findViewById(R.id.btnImg_Back).performClick();
		assertTrue(editor.isFinishing());
	}
}
