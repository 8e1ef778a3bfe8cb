/*
 * Stores meme records and their example sentences in a local SQLite database, and reads them back
 * as Meme and MemeExample objects. SQLiteOpenHelper creates the memes and examples tables on first
 * open and drops and rebuilds them on a version change. Each public method opens the database
 * through the helper, runs one insert, query, update or delete, and closes its cursor. Several
 * methods also close the connection; the next getReadableDatabase or getWritableDatabase call
 * opens a fresh one. Language-aware reads pick the Spanish name or sentence column for "es" and
 * the English one for anything else.
 */
package com.company.memegenerator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.model.Meme;
import com.company.memegenerator.model.MemeExample;

import java.util.ArrayList;
import java.util.List;

/**
 * This class (DataBaseHandler) manage the SQLite Database that contain all the
 * database info about Memes
 */

public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String TAG = DataBaseHandler.class.getName();

	// Now let's configure how to identify this database on the system
	private static final int DATABASE_VERSION = 1;

	/**
	 * File name that SQLiteOpenHelper creates or opens in the app's databases directory.
	 */
	private static final String DATABASE_NAME = "meme_generator_db";

	/**
	 * SQL Query to retrieve the information about the Example Sentences.
	 */
	private static final String DICTIONARY_SQL_QUERY_EXAMPLES = " SELECT _id, "
			+ "meme_id, " + "num_sections, " + "sections_en  "
			+ "sections_es, " + " FROM memes";

	/**
	 * SQL Query to retrieve the information about the Memes.
	 */
	private static final String DICTIONARY_SQL_QUERY_MEME = " SELECT _id, "
			+ "meme_name_en, " + "meme_name_es, " + "meme_image_name, "
			+ "meme_image_path, " + "meme_num_examples,"
			+ "meme_is_favorite FROM memes";

	/** SQL to create the Android metadata table */
	private static final String DICTIONARY_TABLE_ANDROID_METADATA_CREATE = "CREATE TABLE IF NOT EXISTS android_metadata (`locale`\tTEXT DEFAULT ''en_US''"
			+ "INSERT INTO `android_metadata` VALUES('en_US'););";

	/** We configure the SQL to create the Meme table */
	private static final String DICTIONARY_TABLE_MEME_CREATE = "CREATE TABLE IF NOT EXISTS memes ("
			+ "_id VARCHAR(10) NOT NULL, "
			+ "meme_name_en VARCHAR(200) NOT NULL, "
			+ "meme_name_es VARCHAR(200) NOT NULL, "
			+ "meme_image_name vARCHAR(250), "
			+ "meme_image_path  vaRCHAR(250), "
			+ "meme_num_examples INT,"
			+ "meme_is_favorite bOOLEAN NOT NULL DEFAULT '0', "
			+ "PRIMARY KEY(_id));";

	/** We configure the SQL to create an Example Sentences table */
	private static final String DICTIONARY_TABLE_EXAMPLES_CREATE = "CREATE TABLE IF NOT EXISTS examples ("
			+ " _id NOT NULL, " + "meme_id\tVARCHAR(10) NOT NULL, "
			+ "lang VARCHAR(2), " + "section_separator TEXT, "
			+ "num_sections INT, " + "sections_en TEXT, "
			+ "sections_es TEXT,  " + "PRIMARY KEY(_id) );";

	/**
	 * Now we configure the names of the database tables and columns that are
	 * important to the implementation
	 */
	private static final String KEY_MEME_ID = "_id";
	private static final String KEY_MEME_NAME_EN = "meme_name_en";
	private static final String KEY_MEME_NAME_ES = "meme_name_es";
	private static final String KEY_MEME_IMAGE_NAME = "meme_image_name";
	private static final String KEY_MEME_IMAGE_PATH = "meme_image_path";
	private static final String KEY_MEME_NUM_EXAMPLES = "meme_num_examples";
	private static final String KEY_MEME_IS_FAVORITE = "meme_is_favorite";

	/**
	 * Holds the same "_id" text as KEY_MEME_ID, but names the primary key of the examples table.
	 */
	private static final String KEY_EXAMPLE_ID = "_id";
	private static final String KEY_EXAMPLE_MEME_ID = "meme_id";
	private static final String KEY_EXAMPLE_LANG = "lang";
	private static final String KEY_EXAMPLE_SECTION_SEPARATOR = "section_separator";
	private static final String KEY_EXAMPLE_NUM_SECTIONS = "num_sections";
	private static final String KEY_EXAMPLE_SECTIONS_EN = "sections_en";
	private static final String KEY_EXAMPLE_SECTIONS_ES = "sections_es";

	private static final String TABLE_MEMES = "memes";
	private static final String TABLE_EXAMPLES = "examples";
	private static final String TABLE_ANDROID_METADATA = "android_metadata";

	private UserFunctions userFunction = new UserFunctions();

	/**
	 * Static, so each new DataBaseHandler rewrites this one shared value using its context's
	 * package name.
	 */
	private static String DATABASE_PATH = "/data/data/"
			+ "com.company.memegenerator" + "/databases/";

	/**
	 * Released in close() when set, before the helper's own connection is closed.
	 */
	private SQLiteDatabase myDataBase = null;

	private Context myContext = null;

	/**
	 * Passing a null cursor factory makes the helper use the default cursor type.
	 */
	public DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist. It creates the
	 * memes and examples tables; IF NOT EXISTS keeps a repeated call harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create table STRUCTURE
		db.execSQL(DICTIONARY_TABLE_MEME_CREATE);
		db.execSQL(DICTIONARY_TABLE_EXAMPLES_CREATE);		
	}

	/**
	 * Synchronized like the superclass method, so two threads cannot close the connections at the
	 * same time.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Runs when DATABASE_VERSION is higher than the stored version. Every meme, example and
	 * favourite flag is discarded, and onCreate then rebuilds the memes and examples tables empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop MEMES TABLE if it exists
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEMES);
		// Drop EXAMPLES TABLE if it exists
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXAMPLES);
		// Drop ANDROID TABLE if it exists
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANDROID_METADATA);

		// Create tables again
		onCreate(db);
	}	

	// Adding new MEME
	public void addMeme(final Meme meme) {
		// Both name columns get the same value. A second meme with an existing _id breaks the
		// primary key, so insert returns -1, which is ignored here, and the stored row stays as it
		// was.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_MEME_ID, meme.get_id()); // Meme ID
		values.put(KEY_MEME_NAME_EN, meme.get_name()); // Meme Name
		// Both language columns receive the same name.
		values.put(KEY_MEME_NAME_ES, meme.get_name()); // Meme Name
		values.put(KEY_MEME_IMAGE_NAME, meme.get_image_name());
		values.put(KEY_MEME_IMAGE_PATH, meme.get_image_path());
		values.put(KEY_MEME_NUM_EXAMPLES, meme.get_num_examples());
		// The favourite flag is stored as 1 or 0, and the read methods turn it back into a boolean
		// with getInt(...) > 0.
		values.put(KEY_MEME_IS_FAVORITE,
				Integer.valueOf(meme.get_is_favorite().booleanValue() ? 1 : 0));

		// Inserting Row
		db.insert(TABLE_MEMES, null, values);
		// The connection is closed after each write; later calls reopen it through the helper.
		db.close(); // Closing database connection		
	}

	// Getting single Meme By ID
	public Meme getMeme(final String id) {

		// Returns the English name. The cursor's column numbers follow the projection below, not
		// the table layout.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_MEMES, new String[] { KEY_MEME_ID,
				KEY_MEME_NAME_EN, KEY_MEME_IMAGE_NAME, KEY_MEME_IMAGE_PATH,
				KEY_MEME_NUM_EXAMPLES, KEY_MEME_IS_FAVORITE }, KEY_MEME_ID
				+ "=?", new String[] { id }, null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		Meme meme = new Meme();
		// Projection positions: 0 _id, 1 meme_name_en, 2 image name, 3 image path, 4 example
		// count, 5 favourite flag.
		meme.set_id(cursor.getString(0));
		meme.set_name(cursor.getString(1));
		meme.set_image_name(cursor.getString(2));
		meme.set_image_path(cursor.getString(3));
		meme.set_num_examples(cursor.getInt(4));		
		meme.set_is_favorite((cursor.getInt(5) > 0));		

		cursor.close();
		return meme;
	}
	
	/**
	 * _id is the primary key, so the count is 0 or 1, and the method returns true only when a row
	 * with that id exists.
	 */
	public boolean memeExistsInDb(final String id) {

		SQLiteDatabase db = this.getReadableDatabase();
		boolean rValue = false;		

		Cursor cursor = db.query(TABLE_MEMES, new String[] { KEY_MEME_ID
				 }, KEY_MEME_ID
				+ "=?", new String[] { id }, null, null, null, null);

		if (cursor != null) {
			if (cursor.getCount() == 1)
				rValue = true;
			else
				rValue = false;
		}

		cursor.close();
		return rValue;
	}

	// Getting single Meme By ID and LANGUAGE
	public Meme getMeme(final String id, final String lang) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Only "es" selects the Spanish name. Any other value, including null, selects the English
		// name, so the name stays at position 1 either way.
		Cursor cursor = db.query(TABLE_MEMES, new String[] { KEY_MEME_ID,
				"es".equals(lang) ? KEY_MEME_NAME_ES : KEY_MEME_NAME_EN, KEY_MEME_IMAGE_NAME,
				KEY_MEME_IMAGE_PATH, KEY_MEME_NUM_EXAMPLES, KEY_MEME_IS_FAVORITE }, KEY_MEME_ID
				+ "=?", new String[] { id }, null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		Meme meme = new Meme();
		meme.set_id(cursor.getString(0));
		meme.set_name(cursor.getString(1));			
		meme.set_image_name(cursor.getString(2));
		meme.set_image_path(cursor.getString(3));
		meme.set_num_examples(cursor.getInt(4));
		meme.set_is_favorite((cursor.getInt(5) > 0));

		cursor.close();
		return meme;
	}

	// Getting single Meme By ID and LANGUAGE and NUM EXAMPLES
	public Meme getMemeWithExamples(final String id, final String lang) {

		// The meme is read first; its example list is then filled from the examples table rows
		// matching both the meme id and the language. No matching rows leave an empty list.
		Meme meme = this.getMeme(id, lang);
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_EXAMPLES, new String[] { KEY_EXAMPLE_ID,
				KEY_EXAMPLE_NUM_SECTIONS, KEY_EXAMPLE_SECTION_SEPARATOR,
				KEY_EXAMPLE_SECTIONS_ES, KEY_EXAMPLE_SECTIONS_EN },
				KEY_EXAMPLE_MEME_ID + "=? AND " + KEY_EXAMPLE_LANG + "=?", new String[] { id, lang },
				null, null, null, null);

		ArrayList<MemeExample> examplesList = new ArrayList<MemeExample>();
		
		if (cursor.moveToFirst()) {
			do {
				MemeExample mExample = new MemeExample();					
				mExample.setNum_sections(cursor.getInt(1));
				mExample.setSeparator(cursor.getString(2));
				// Position 3 is sections_es and 4 is sections_en. For example, lang "es" reads
				// position 3, and "en" reads position 4.
				mExample.setSections(cursor.getString("es".equals(lang) ? 3 : 4));
				examplesList.add(mExample);
			} while (cursor.moveToNext());
		}

		cursor.close();
		meme.set_meme_examples(examplesList);
		return meme;
	}

	// Getting All Memes
	public List<Meme> getAllMemes() {
		// Rows come back ordered by English name, so list positions match that order.
		List<Meme> memeList = new ArrayList<Meme>();
		SQLiteDatabase db = null;

		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_MEMES
				+ " ORDER BY  " + KEY_MEME_NAME_EN;

		try {
			db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Meme meme = new Meme();																
					
					// SELECT * follows the CREATE TABLE order: 0 _id, 1 meme_name_en, 2
					// meme_name_es, 3 image name, 4 path, 5 example count, 6 favourite. Position 2
					// is skipped, so the name is always the English one.
					meme.set_id(cursor.getString(0));
					meme.set_name(cursor.getString(1));			
					meme.set_image_name(cursor.getString(3));
					meme.set_image_path(cursor.getString(4));
					meme.set_num_examples(cursor.getInt(5));
					meme.set_is_favorite((cursor.getInt(6) > 0));					
					memeList.add(meme);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} finally {
			// Closing database connection
			db.close();

		}

		// return meme list
		return memeList;
	}
	
	// Getting favorite Memes
	public List<Meme> getFavoriteMemes() {
		List<Meme> memeList = new ArrayList<Meme>();
		SQLiteDatabase db = null;

		// Select favorites Query
		String selectQuery = "SELECT  * FROM " + TABLE_MEMES
				+ " WHERE "
				+ KEY_MEME_IS_FAVORITE 
				+ " ORDER BY  " + KEY_MEME_NAME_EN;

		try {
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Meme meme = new Meme();																
					
					meme.set_id(cursor.getString(0));
					meme.set_name(cursor.getString(1));			
					meme.set_image_name(cursor.getString(3));
					meme.set_image_path(cursor.getString(4));
					meme.set_num_examples(cursor.getInt(5));
					meme.set_is_favorite((cursor.getInt(6) > 0));					
					memeList.add(meme);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} finally {
			// Closing database connection
			db.close();

		}

		// return meme list
		return memeList;
	}

	/**
	 * Only the favourite column changes. update returns the number of rows changed, which is 1
	 * when the meme's id is stored and 0 when it is not.
	 */
	public int updateMemeIsFavoriteState(Meme meme, boolean isFavorite) {
		SQLiteDatabase db = this.getWritableDatabase();		
		
		ContentValues values = new ContentValues();

		values.put(KEY_MEME_IS_FAVORITE, Integer.valueOf(isFavorite ? 1 : 0));		

		// updating row
		int rValue = db.update(TABLE_MEMES, values, KEY_MEME_ID + " = ?",
				new String[] { meme.get_id() });

		db.close(); // Closing database connection		

		return rValue;
	}
	
	// Updating single Meme
		public int updateMeme(Meme meme) {
			// Writes only the image path, example count and favourite flag; the names and image
			// name keep their stored values. The return value is the number of rows updated.
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_MEME_IMAGE_PATH, meme.get_image_path()); 
			values.put(KEY_MEME_NUM_EXAMPLES, meme.get_num_examples());			
			values.put(KEY_MEME_IS_FAVORITE, meme.get_is_favorite());

			// updating row
			int rValue = db.update(TABLE_MEMES, values, KEY_MEME_ID + " = ?",
					new String[] { meme.get_id() });

			db.close(); // Closing database connection		

			return rValue;
		}

	// Deleting single Meme
	public void deleteMeme(final Meme meme) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the memes row; rows in the examples table with this meme_id are left in
		// place.
		db.delete(TABLE_MEMES, KEY_MEME_ID + " = ?",
				new String[] { String.valueOf(meme.get_id()) });
		db.close();
	}

	// Getting Memes Count
	public int getMemesCount() {
		// Fetches every row and counts the cursor, so the cost grows with the table size.
		String countQuery = "SELECT  * FROM " + TABLE_MEMES;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int returnValue = cursor.getCount();
		cursor.close();

		return returnValue;
	}

}
