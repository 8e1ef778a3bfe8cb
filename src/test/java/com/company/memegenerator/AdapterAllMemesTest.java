package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.company.memegenerator.adapters.AdapterAllMemes;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.model.Meme;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Rows from maps keyed by "id": favourite toggles, the share panel and the share intents.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterAllMemesTest {

	private Activity activity;
	private AdapterAllMemes adapter;

	@Before
	public void makeRows() {
		activity = Robolectric.setupActivity(Activity.class);
		new DataBaseHandler(activity).addMeme(new Meme("1", "Stored", "a.png", "file:///m/", false, 0, null));
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String id : new String[] { "1", "9" }) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("id", id);
			rows.add(row);
		}
		rows.get(0).put("meme_image_path", "file://" + AppHost.MEMES.getAbsolutePath() + "/");
		rows.get(0).put("meme_image_name", "blue_square.png");
		adapter = new AdapterAllMemes(activity, rows);
	}

	private View row(int position) {
		View row = adapter.getView(position, null, null);
		activity.setContentView(row);
		return row;
	}

	private Intent shared(View row, int button) {
		row.findViewById(button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void rowShowsItsOwnMemeImage() {
		ImageView thumbnail = (ImageView) row(0).findViewById(R.id.imgThumbnail);
		AppHost.waitUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 200);
	}

	@Test
	public void favouriteTogglesStoreTheStateWithTheirToasts() {
		assertEquals(2, adapter.getCount());
		View row = row(0);
		row.findViewById(R.id.imgMarkFavorite).performClick();
		assertEquals(activity.getString(R.string.add_to_favorites_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new DataBaseHandler(activity).getMeme("1").get_is_favorite());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgUnmarkFavorite).getVisibility());

		row.findViewById(R.id.imgUnmarkFavorite).performClick();
		assertEquals(activity.getString(R.string.delete_from_favorites_success), ShadowToast.getTextOfLatestToast());
		assertFalse(new DataBaseHandler(activity).getMeme("1").get_is_favorite());

		// An id with no stored meme keeps its icons and says nothing.
		ShadowToast.reset();
		row = row(1);
		row.findViewById(R.id.imgMarkFavorite).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.imgUnmarkFavorite).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePanelTogglesAndSendsByMailWhatsAppAndOthers() throws Exception {
		ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
		IntentFilter sendsText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		sendsText.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, sendsText);
		View row = row(0);
		row.findViewById(R.id.imgShare).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.lytShareOptions).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lytButtons).getVisibility());
		row.findViewById(R.id.imgCancelShare).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.lytShareOptions).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lytButtons).getVisibility());

		Intent mail = shared(row, R.id.imgShareMail);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(activity.getString(R.string.text_share_to_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("com.whatsapp", shared(row, R.id.imgShareWhatsapp).getPackage());
		Intent others = shared(row, R.id.imgShareOthers);
		assertEquals(Intent.ACTION_SEND, others.getAction());
		assertNull(others.getPackage());
	}
}
