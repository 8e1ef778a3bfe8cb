/*
 * Exercises the meme list, favourites, side menu, camera and gallery sources, the exit dialog and
 * the about screen, all against memes stored before each test. storeMemes seeds the same three
 * memes every time, so counts and positions are fixed: blue_square, green_circle and red_triangle
 * sit at rows 0 to 2. Screens are set up one after another and read through their shadows. A later
 * screen sees changes an earlier one made through the database.
 */
package com.company.memegenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.fragments.FragmentAllMemes;
import com.company.memegenerator.fragments.FragmentMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The meme list, favourites, the side menu and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MemeListTest {

	@Before
	public void storeMemes() throws Exception {
		// Runs before every test, so each test starts with the same three memes.
		AppHost.storeMemes(RuntimeEnvironment.getApplication());
	}

	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// A null convertView makes the adapter inflate a new row, independent of what the ListView
		// has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void listShowsEveryMemeWithItsImageAndOpensTheEditor() {
		ActivityAllMemes home = Robolectric.setupActivity(ActivityAllMemes.class);
		ListView list = (ListView) home.findViewById(R.id.list);
		// The three seeded memes come back in name order.
		assertEquals(3, list.getAdapter().getCount());
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			names[i] = ((TextView) row(home, i).findViewById(R.id.text_name)).getText().toString();
		}
		assertArrayEquals(new String[] { "blue_square", "green_circle", "red_triangle" }, names);
		ImageView image = (ImageView) row(home, 1).findViewById(R.id.image);
		// The image may arrive after the row is built, so the test waits for a drawable instead of
		// checking at once.
		AppHost.waitUntil(() -> image.getDrawable() != null);

		// Row 1 is green_circle, whose id reaches the editor as the string "2", together with the
		// source key that says the photo comes from the database.
		shadowOf(list).performItemClick(1);
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityCreateMeme.class.getName(), editor.getComponent().getClassName());
		assertEquals("photo_from_database_meme_id", editor.getStringExtra("create_meme_with_photo_from"));
		assertEquals("2", editor.getStringExtra("photo_from_database_meme_id_value"));
	}

	@Test
	public void favouritesShowMarkedMemesAndUnmarkingEmptiesThem() {
		ActivityAllMemes home = Robolectric.setupActivity(ActivityAllMemes.class);
		// Row 2 is red_triangle. Marking it shows the success toast and swaps in the unmark icon.
		View row = row(home, 2);
		row.findViewById(R.id.imgMarkFavorite).performClick();
		assertEquals(home.getString(R.string.add_to_favorites_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgUnmarkFavorite).getVisibility());

		// A new favourites screen reads the database, so it sees the mark made on the list screen.
		ActivityFavorites favorites = Robolectric.setupActivity(ActivityFavorites.class);
		assertEquals(1, ((ListView) favorites.findViewById(R.id.list)).getAdapter().getCount());
		row(favorites, 0).findViewById(R.id.imgUnmarkFavorite).performClick();
		assertEquals(home.getString(R.string.delete_from_favorites_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new DataBaseHandler(home).getFavoriteMemes().isEmpty());

		// A fresh instance shows the empty label and hides the list once no favourites remain.
		favorites = Robolectric.setupActivity(ActivityFavorites.class);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.lblNoFavorites).getVisibility());
		assertEquals(View.GONE, favorites.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void menuReachesEveryScreenFromEveryScreen() {
		// The entry index doubles as the index into screens: entry i must open screens[i]. The two
		// loops cover all nine pairs.
		Class<?>[] screens = { ActivityAllMemes.class, ActivityFavorites.class, ActivityAbout.class };
		for (int from = 0; from < screens.length; from++) {
			for (int entry = 0; entry < screens.length; entry++) {
				// A new screen is built each time because a successful switch finishes the old
				// one.
				ActivityBase screen = (ActivityBase) Robolectric.setupActivity(screens[from].asSubclass(Activity.class));
				shadowOf(screen).clickMenuItem(android.R.id.home);
				assertTrue(screen.getSlidingMenu().isMenuShowing());
				FragmentMenu menu = (FragmentMenu) screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
				ListView entries = menu.getListView();
				// Both position and id are the entry index.
				entries.performItemClick(entries.getChildAt(entry), entry, entry);
				if (entry == from) {
					// Its own entry stays on the screen and closes the menu.
					assertNull(nextScreen(screen));
					assertTrue(!screen.getSlidingMenu().isMenuShowing());
				} else {
					assertEquals(screens[entry].getName(), nextScreen(screen));
					assertTrue(screen.isFinishing());
				}
			}
		}
	}

	@Test
	public void cameraAndGalleryItemsOpenTheEditorWithThePicture() throws Exception {
		ActivityAllMemes home = Robolectric.setupActivity(ActivityAllMemes.class);
		shadowOf(home).clickMenuItem(R.id.action_photo_from_camera);
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals("photo_from_camera", editor.getStringExtra("create_meme_with_photo_from"));
		Bitmap photo = BitmapFactory.decodeFile(editor.getStringExtra("photo_from_camera_value"));
		assertEquals(40, photo.getWidth());
		assertEquals(30, photo.getHeight());

		shadowOf(home).clickMenuItem(R.id.action_photo_from_gallery);
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A cancelled gallery pick starts nothing.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());

		File picture = new File(AppHost.MEMES, "red_triangle.png");
		// The editor receives a path whose bytes equal the picked file's.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		editor = shadowOf(home).getNextStartedActivity();
		assertEquals("photo_from_gallery", editor.getStringExtra("create_meme_with_photo_from"));
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(editor.getStringExtra("photo_from_gallery_value")).toPath()));
	}

	@Test
	public void backOnTheListAsksToExit() {
		ActivityAllMemes home = Robolectric.setupActivity(ActivityAllMemes.class);
		// The exit dialog has three buttons. Neutral keeps the list open, negative opens the store
		// page, and positive finishes the screen.
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		AppHost.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		AppHost.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("market://details?id=com.company.memegenerator", shadowOf(home).getNextStartedActivity().getDataString());
		home.onBackPressed();
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void aListFragmentWithNoPlaceInTheLayoutIsDestroyedCleanly() {
		ActivityController<ActivityAllMemes> home = Robolectric.buildActivity(ActivityAllMemes.class).setup();
		// A FragmentAllMemes added without a container never gets a view. The test only checks
		// that destroying the activity then does not throw.
		home.get().getSupportFragmentManager().beginTransaction().add(new FragmentAllMemes(), "no view").commit();
		home.get().getSupportFragmentManager().executePendingTransactions();
		home.destroy();
	}

	@Test
	public void aboutShowsItsText() {
		ActivityAbout about = Robolectric.setupActivity(ActivityAbout.class);
		// Only checks that a content view was set and that the title comes from the string
		// resource.
		assertNotNull(shadowOf(about).getContentView());
		assertEquals(about.getString(R.string.activity_about_title), about.getTitle().toString());
	}
}
