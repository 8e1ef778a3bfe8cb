/*
 * Drives the splash screen with chosen values of the two stored counters and checks which screen
 * it starts next and how the counters change. Each test seeds INIT_TIMES and RATING_TRIES through
 * launch and builds ActivitySplash from the package's launcher intent. It then reads the intent
 * the splash started. Follow-up screens are set up on their own, and their result codes are fed
 * back to the splash with receiveResult, so each step of the splash's reaction can be checked in
 * order.
 */
package com.company.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;


import com.company.memegenerator.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Launch flow: the splash screen picks terms and setup, the rate prompt or the loading bar from the
 * stored counters.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Utils is built on the same application the activities run in, so values saved through it are
	 * the ones the splash reads.
	 */
	private final Utils utils = new Utils(context);

	/**
	 * Both counters are written before the activity is built because the splash picks its next
	 * screen during setup(), as the checks right after launch show.
	 */
	private ActivitySplash launch(int initTimes, int ratingTries) {
		utils.savePreferences(utils.INIT_TIMES, initTimes);
		utils.savePreferences(utils.RATING_TRIES, ratingTries);
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
	}

	/**
	 * Returns null when nothing was started, which tells a finished flow from a hand-over.
	 * Robolectric removes the intent it returns, so a second call sees the next start, not the
	 * same one.
	 */
	private static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Clicks a button of the dialog the activity shows, and returns the activity's result code. */
	private static int answer(Class<? extends Activity> screen, int button) {
		// Robolectric only records the intent the splash starts, so the screen is built here on
		// its own.
		Activity activity = Robolectric.setupActivity(screen);
		AppHost.clickDialogButton(button);
		// Every button is expected to close the screen, whichever result code it sets.
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getResultCode();
	}

	/**
	 * countAfter is the INIT_TIMES value expected once loading ends, the seeded count plus one in
	 * these tests: 1 becomes 2, 2 becomes 3, 3 becomes 4.
	 */
	private void assertLoadsList(ActivitySplash splash, int countAfter) {
		// The list is started only once the splash has finished, so the checks wait for that
		// first.
		AppHost.waitUntil(() -> splash.isFinishing());
		assertEquals(ActivityAllMemes.class.getName(), nextScreen(splash));
		assertEquals(countAfter, utils.loadPreferences(utils.INIT_TIMES));
	}

	@Test
	public void firstLaunchShowsTermsThenAcceptGoesToSetup() {
		// Count 0 means the terms come first. Tries start at 1 so that the reset to 0 after
		// accepting can be seen.
		ActivitySplash splash = launch(0, 1);
		assertEquals(ActivityDisclaimer.class.getName(), nextScreen(splash));

		int result = answer(ActivityDisclaimer.class, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, utils.loadPreferences(utils.RATING_TRIES));
		// Replaying the disclaimer's result is what moves the splash on to setup.
		shadowOf(splash).receiveResult(new Intent(splash, ActivityDisclaimer.class), result, null);
		assertEquals(ActivtityDownloadInfo.class.getName(), nextScreen(splash));

		// Setup's start button hands back 1101: the list opens and the launch counts.
		shadowOf(splash).receiveResult(new Intent(splash, ActivtityDownloadInfo.class), 1101, null);
		assertEquals(ActivityAllMemes.class.getName(), nextScreen(splash));
		// The count goes from 0 to 1 only after setup returns, not when the terms are accepted.
		assertEquals(1, utils.loadPreferences(utils.INIT_TIMES));
	}

	@Test
	public void closingTheTermsEndsTheApp() {
		ActivitySplash splash = launch(0, 0);
		assertEquals(ActivityDisclaimer.class.getName(), nextScreen(splash));
		int result = answer(ActivityDisclaimer.class, DialogInterface.BUTTON_NEGATIVE);
		shadowOf(splash).receiveResult(new Intent(splash, ActivityDisclaimer.class), result, null);
		// A negative answer finishes the splash without starting any other screen.
		assertTrue(splash.isFinishing());
		assertEquals(null, nextScreen(splash));
	}

	@Test
	public void laterLaunchLoadsTheListAndCountsIt() {
		// Count 1 with no tries left skips both the terms and the rate prompt.
		assertLoadsList(launch(1, 0), 2);
	}

	@Test
	public void evenCountWithTwoTriesLoadsWithoutPrompt() {
		// With count 2, zero tries leads to the rate prompt (see
		// rateYesOpensStoreAndStopsPrompting), while two tries load the list at once.
		assertLoadsList(launch(2, 2), 3);
	}

	@Test
	public void countMultipleOfThreeAsksForInterstitial() {
		// The log is cleared so only this launch's messages are matched.
		ShadowLog.clear();
		assertLoadsList(launch(3, 0), 4);
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.contains("interstitial")));
	}

	@Test
	public void rateYesOpensStoreAndStopsPrompting() {
		ActivitySplash splash = launch(2, 0);
		assertEquals(ActivityRateAppAfterUsing.class.getName(), nextScreen(splash));
		Activity rate = Robolectric.setupActivity(ActivityRateAppAfterUsing.class);
		AppHost.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(rate).getNextStartedActivity();
		assertEquals("market://details?id=com.company.memegenerator", store.getDataString());
		// Accepting stores 3 tries.
		assertEquals(3, utils.loadPreferences(utils.RATING_TRIES));

		// The splash goes on loading on the prompt's result.
		shadowOf(splash).receiveResult(new Intent(splash, ActivityRateAppAfterUsing.class),
				shadowOf(rate).getResultCode(), null);
		// The count moves from 2 to 3 only when loading completes after the prompt.
		assertLoadsList(splash, 3);
	}

	@Test
	public void rateNoAndLaterStoreTheirTries() {
		utils.savePreferences(utils.RATING_TRIES, 0);
		// Neutral from 0 tries stores 3. Negative from 1 try stores 2. Both close with 1003.
		assertEquals(1003, answer(ActivityRateAppAfterUsing.class, DialogInterface.BUTTON_NEUTRAL));
		assertEquals(3, utils.loadPreferences(utils.RATING_TRIES));

		utils.savePreferences(utils.RATING_TRIES, 1);
		assertEquals(1003, answer(ActivityRateAppAfterUsing.class, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, utils.loadPreferences(utils.RATING_TRIES));
	}

	@Test
	public void rateYesWithNoStoreToOpenStillGoesOn() {
		// With checkActivities on, starting an activity nothing resolves throws, so the store
		// cannot open. The prompt still returns 1003 and leaves RATING_TRIES at 0.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(1003, answer(ActivityRateAppAfterUsing.class, DialogInterface.BUTTON_POSITIVE));
		assertEquals(0, utils.loadPreferences(utils.RATING_TRIES));
	}
}
