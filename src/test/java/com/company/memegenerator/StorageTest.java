/*
 * Checks DataBaseHandler's meme and example queries, UserFunctions' saved lists,
 * LocationServiceErrorMessages and Meme's parcel round trip. Every test uses the application
 * context, so the database and preferences file are the ones the app itself opens. Examples are
 * inserted straight into the "examples" table with ContentValues, because the tests only need rows
 * to read back. names reduces a meme list to its names so that content and order can be compared
 * in one assertion.
 */
package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;

import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.model.Meme;
import com.company.memegenerator.model.MemeExample;
import com.company.memegenerator.utils.LocationServiceErrorMessages;
import com.company.memegenerator.utils.VideoDM;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The meme database, the saved lists, the connection error messages and the meme parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DataBaseHandler db = new DataBaseHandler(context);

	private static List<String> names(List<Meme> memes) {
		List<String> names = new ArrayList<String>();
		for (Meme meme : memes) {
			names.add(meme.get_name());
		}
		return names;
	}

	/**
	 * Every example gets two sections separated by "|"; only the id, meme, language and text vary.
	 */
	private void addExample(String id, String memeId, String lang, String sections) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("meme_id", memeId);
		values.put("lang", lang);
		values.put("num_sections", 2);
		values.put("section_separator", "|");
		values.put("sections_en", sections);
		db.getWritableDatabase().insert("examples", null, values);
	}

	@Test
	public void memesAreAddedReadListedUpdatedAndDeleted() {
		// Meme arguments in order: id, name, image name, image path, favourite, example count,
		// examples.
		Meme beta = new Meme("1", "Beta", "beta.png", "file:///memes/", false, 4, null);
		db.addMeme(beta);
		db.addMeme(new Meme("2", "Alpha", "alpha.png", "file:///memes/", true, 0, null));
		// An id already stored leaves its row as it is.
		db.addMeme(new Meme("1", "Other", "other.png", "file:///other/", true, 9, null));

		// The first insert of id 1 wins: every field still holds Beta's values.
		Meme stored = db.getMeme("1");
		assertEquals("Beta", stored.get_name());
		assertEquals("beta.png", stored.get_image_name());
		assertEquals("file:///memes/", stored.get_image_path());
		assertEquals(4, stored.get_num_examples());
		assertFalse(stored.get_is_favorite());
		assertEquals(2, db.getMemesCount());
		assertTrue(db.memeExistsInDb("2"));
		assertFalse(db.memeExistsInDb("9"));
		// getAllMemes orders by name; getFavoriteMemes returns only those marked favourite.
		assertEquals(List.of("Alpha", "Beta"), names(db.getAllMemes()));
		assertEquals(List.of("Alpha"), names(db.getFavoriteMemes()));

		// Both updates return the number of rows changed: 1 for a stored id, 0 for id 9, which is
		// not stored.
		assertEquals(1, db.updateMemeIsFavoriteState(beta, true));
		assertEquals(List.of("Alpha", "Beta"), names(db.getFavoriteMemes()));
		assertEquals(0, db.updateMemeIsFavoriteState(new Meme("9", "", "", "", false, 0, null), true));

		beta.set_image_path("file:///moved/");
		beta.set_num_examples(7);
		beta.set_is_favorite(false);
		assertEquals(1, db.updateMeme(beta));
		stored = db.getMeme("1");
		assertEquals("file:///moved/", stored.get_image_path());
		assertEquals(7, stored.get_num_examples());
		assertFalse(stored.get_is_favorite());

		// After the updates beta still carries id 1, so that row is removed and only Alpha is
		// left.
		db.deleteMeme(beta);
		assertFalse(db.memeExistsInDb("1"));
		assertEquals(1, db.getMemesCount());
	}

	@Test
	public void memeByLanguageComesWithItsExamplesInThatLanguage() {
		db.addMeme(new Meme("1", "Beta", "beta.png", "file:///memes/", true, 2, null));
		db.addMeme(new Meme("2", "Alpha", "alpha.png", "file:///memes/", false, 0, null));
		addExample("10", "1", "en", "one does not|simply");
		addExample("11", "1", "en", "not sure if|or");
		addExample("12", "1", "es", "uno no|simplemente");
		addExample("13", "2", "en", "other meme|example");

		Meme meme = db.getMeme("1", "en");
		assertEquals("Beta", meme.get_name());
		assertEquals("beta.png", meme.get_image_name());
		assertEquals("file:///memes/", meme.get_image_path());
		// The stored example count of 2 is returned as stored.
		assertEquals(2, meme.get_num_examples());
		assertTrue(meme.get_is_favorite());

		// Only meme 1's two English examples come back, with id 10 first. The Spanish one and meme
		// 2's are left out.
		meme = db.getMemeWithExamples("1", "en");
		assertEquals("beta.png", meme.get_image_name());
		ArrayList<MemeExample> examples = meme.get_meme_examples();
		assertEquals(2, examples.size());
		assertEquals("one does not|simply", examples.get(0).getSections());
		assertEquals("|", examples.get(0).getSeparator());
		assertEquals(2, examples.get(0).getNum_sections());
		// Meme 2 has only an English example, so asking in Spanish gives an empty list rather than
		// null.
		assertTrue(db.getMemeWithExamples("2", "es").get_meme_examples().isEmpty());
	}

	@Test
	public void savedListsWorkByRegisterIdInThePreferencesFile() {
		UserFunctions lists = new UserFunctions();
		// A key never saved loads as an empty list.
		assertTrue(lists.loadArray("saved", context).isEmpty());
		VideoDM first = new VideoDM().videoDM("r1", "First", "img", "1:00", "v1", "tool");
		assertTrue(lists.saveItemToArray(first, "saved", context));
		// Saving fails for a register id already present, even though the other fields differ.
		assertFalse(lists.saveItemToArray(new VideoDM().videoDM("r1", "Again", "", "", "", ""), "saved", context));
		assertTrue(lists.saveItemToArray(new VideoDM().videoDM("r2", "Second", "", "", "", ""), "saved", context));

		// A new UserFunctions reads the same entries, so the list lives in the preferences, not in
		// the instance.
		ArrayList<VideoDM> saved = new UserFunctions().loadArray("saved", context);
		assertEquals("First", saved.get(0).getmTitle());
		assertEquals("Second", saved.get(1).getmTitle());
		assertTrue(lists.isInArrayFavorite(first, "saved", context));
		assertTrue(lists.deleteItemfromArray(first, "saved", context));
		// Deleting an item that is already gone returns false.
		assertFalse(lists.deleteItemfromArray(first, "saved", context));
		assertFalse(lists.isInArrayFavorite(first, "saved", context));
		// The count sits under the key plus "_size" in the file named by
		// sharedpreference_privatefile, and one item remains.
		assertEquals(1, context.getSharedPreferences(context.getString(R.string.sharedpreference_privatefile), 0)
				.getInt("saved_size", 0));
	}

	@Test
	public void errorCodesMapToTheirMessages() {
		int[] messages = { R.string.connection_error_missing, R.string.connection_error_outdated,
				R.string.connection_error_disabled, R.string.connection_error_sign_in_required,
				R.string.connection_error_invalid_account, R.string.connection_error_needs_resolution,
				R.string.connection_error_network, R.string.connection_error_internal,
				R.string.connection_error_invalid, R.string.connection_error_misconfigured,
				R.string.connection_error_license_check_failed };
		// Codes 1 to 11 map in order to the eleven messages. 0 and 12, just outside that range,
		// give the unknown message.
		for (int code = 1; code <= 11; code++) {
			assertEquals(context.getString(messages[code - 1]), LocationServiceErrorMessages.getErrorString(context, code));
		}
		assertEquals(context.getString(R.string.connection_error_unknown), LocationServiceErrorMessages.getErrorString(context, 0));
		assertEquals(context.getString(R.string.connection_error_unknown), LocationServiceErrorMessages.getErrorString(context, 12));
	}

	@Test
	public void memeSurvivesAParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new Meme("7", "Name", "image.png", "file:///memes/", true, 3, null), 0);
		// The read must start from position 0, since writing leaves the position at the end of the
		// data.
		parcel.setDataPosition(0);
		Meme meme = parcel.readParcelable(Meme.class.getClassLoader());
		// The examples argument was null and is not compared; only the scalar fields are checked.
		assertEquals("7", meme.get_id());
		assertEquals("Name", meme.get_name());
		assertEquals("image.png", meme.get_image_name());
		assertEquals("file:///memes/", meme.get_image_path());
		assertTrue(meme.get_is_favorite());
		assertEquals(3, meme.get_num_examples());
	}
}
