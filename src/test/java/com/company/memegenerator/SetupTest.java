/*
 * Runs the first-run setup screen against a local HTTP server that serves the meme folder. It
 * checks the tutorial pages, the stored meme list, the zip unpacking and the start and back
 * buttons. startSetup waits for the single download request, then idles the main looper so the
 * list task's UI updates have run. Downloads are completed by hand through
 * AppHost.finishDownloads, with either the served zip or bytes built in the test, so each test
 * controls what gets unpacked. The progress bar counts one step per listed meme plus ten for the
 * zip: 13 with three memes.
 */
package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.model.Meme;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First-run setup: the tutorial pages, the meme list stored from the server, Memes.zip downloaded
 * and unpacked, and the start button.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/**
	 * Each test gets a fresh server, stopped afterwards, so a test that shuts it down early leaves
	 * the others unaffected.
	 */
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startMemeServer(AppHost.MEMES);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Starts setup and waits until the list task is done, which is when the zip is enqueued. */
	private ActivtityDownloadInfo startSetup() {
		ActivtityDownloadInfo setup = Robolectric.setupActivity(ActivtityDownloadInfo.class);
		DownloadManager dm = (DownloadManager) setup.getSystemService(Context.DOWNLOAD_SERVICE);
		AppHost.waitUntil(() -> shadowOf(dm).getRequestCount() == 1);
		// Idling runs the posted UI work, so views reflect the stored list before any check.
		shadowOf(Looper.getMainLooper()).idle();
		return setup;
	}

	@Test
	public void setupStoresTheListUnpacksTheZipAndOpensTheList() {
		ActivtityDownloadInfo setup = startSetup();
		ViewPager pager = (ViewPager) setup.findViewById(R.id.pager);
		int[] texts = { R.string.tutorial_text_under_top1, R.string.tutorial_text_under_top2,
				R.string.tutorial_text_under_top3, R.string.tutorial_text_under_top4, R.string.tutorial_text_under_top6 };
		assertEquals(texts.length, pager.getAdapter().getCount());
		for (int page = 0; page < texts.length; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
			// which is how the page on show is found.
			View shown = setup.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
			assertEquals(setup.getString(texts[page]), ((TextView) shown.findViewById(R.id.txvUnderTop)).getText().toString());
		}

		// Every stored meme gets this folder's file URL, trailing slash included, as its image
		// path.
		String memesFolder = setup.getExternalFilesDir("memes/") + "/";
		List<Meme> memes = new DataBaseHandler(setup).getAllMemes();
		assertEquals(3, memes.size());
		for (Meme meme : memes) {
			assertEquals("file://" + memesFolder, meme.get_image_path());
		}
		Button start = (Button) setup.findViewById(R.id.btn_click_to_start);
		// The start button stays hidden until the zip has been unpacked.
		assertEquals(View.INVISIBLE, start.getVisibility());

		// The zip finishes last: the button shows, enabled, once it is unpacked.
		AppHost.finishDownloads(setup);
		for (String name : AppHost.MEMES.list()) {
			assertTrue(name, new File(memesFolder, name).isFile());
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		assertTrue(start.isEnabled());
		assertEquals(View.GONE, setup.findViewById(R.id.prgLoading).getVisibility());
		// The bar reaches its maximum of 13, three list steps plus ten for the zip, and is hidden
		// once full.
		assertEquals(13, ((ProgressBar) setup.findViewById(R.id.prgLoading)).getProgress());

		start.performClick();
		// The start button hands back 1101. The zip is deleted after unpacking.
		assertEquals(1101, shadowOf(setup).getResultCode());
		assertTrue(setup.isFinishing());
		assertFalse(new File(memesFolder, "Memes.zip").exists());
	}

	@Test
	public void storedMemesAreKeptAndEachListedMemeIsAStep() {
		// A meme with id "2" stored beforehand keeps its name, path and favourite flag. Id "3" is
		// filled in from the server, giving three rows in all.
		Meme kept = new Meme("2", "Kept", "kept.png", "file:///kept/", true, 4, null);
		new DataBaseHandler(RuntimeEnvironment.getApplication()).addMeme(kept);
		ActivtityDownloadInfo setup = startSetup();

		DataBaseHandler db = new DataBaseHandler(setup);
		assertEquals(3, db.getMemesCount());
		Meme stored = db.getMeme("2");
		assertEquals("Kept", stored.get_name());
		assertEquals("file:///kept/", stored.get_image_path());
		assertTrue(stored.get_is_favorite());
		assertEquals("Red triangle", db.getMeme("3").get_name());
		// Three list steps of the three memes plus ten for the zip.
		ProgressBar bar = (ProgressBar) setup.findViewById(R.id.prgLoading);
		assertEquals(13, bar.getMax());
		// Progress is 3 because only the list steps are done and the zip is still pending.
		assertEquals(3, bar.getProgress());
	}

	@Test
	public void unpackingSkipsAnEntryThatLeavesTheFolder() throws Exception {
		ActivtityDownloadInfo setup = startSetup();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// If extracted as named, the "../" entry would land beside the memes folder. Only the
			// plain entry may be written.
			for (String name : new String[] { "../escaped.png", "inside.png" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
				out.closeEntry();
			}
		}
		AppHost.finishDownloads(setup, zip.toByteArray());
		File memesFolder = setup.getExternalFilesDir("memes/");
		assertTrue(new File(memesFolder, "inside.png").isFile());
		assertFalse(new File(memesFolder.getParentFile(), "escaped.png").exists());
	}

	@Test
	public void aZipThatFailsToUnpackAddsNoStep() throws Exception {
		ActivtityDownloadInfo setup = startSetup();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			byte[] picture = new byte[4096];
			// Seeded random bytes barely compress, so cutting the archive in half cuts into the
			// entry's data and unpacking fails. The seed keeps the run repeatable.
			new Random(1).nextBytes(picture);
			out.putNextEntry(new ZipEntry("meme.png"));
			out.write(picture);
		}
		AppHost.finishDownloads(setup, Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
		// A failed unpack leaves progress at the three list steps and the button hidden.
		assertEquals(3, ((ProgressBar) setup.findViewById(R.id.prgLoading)).getProgress());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.btn_click_to_start).getVisibility());
	}

	@Test
	public void withTheServerDownNothingIsStoredAndBackAbandonsSetup() {
		// Stopping the server before setup leaves the list task with no data, so nothing is stored
		// and no button appears.
		server.stop(0);
		ActivtityDownloadInfo setup = startSetup();
		AppHost.finishDownloads(setup);
		assertEquals(0, new DataBaseHandler(setup).getMemesCount());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.btn_click_to_start).getVisibility());

		setup.onBackPressed();
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the back dialog returns 9999 and finishes setup.
		assertEquals(9999, shadowOf(setup).getResultCode());
		assertTrue(setup.isFinishing());
	}
}
