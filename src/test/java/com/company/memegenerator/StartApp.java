/*
 * Launches the splash from the package's launcher intent with the meme server running and follows
 * the first activity it starts. It prints the screen in front and, if a dialog is showing, its
 * title and text. It asserts nothing, and the finally block stops the server even if setup throws.
 */
package com.company.memegenerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a launcher would, under Robolectric, with the meme server from stubs/ behind
 * the proxy setting, and prints the screen in front. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = AppHost.startMemeServer(AppHost.MEMES);
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity front = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
			System.out.println("Started " + front.getLocalClassName() + " from " + launcher);
			// The splash hands over at once to the screen it picks.
			Intent next = shadowOf(front).getNextStartedActivity();
			// When the splash starts nothing, the splash itself is reported as the screen in
			// front.
			if (next != null) {
				front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			System.out.println("Screen in front: " + front.getLocalClassName());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog may already be dismissed, so only a showing one is printed.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf(dialog).getTitle());
				View view = shadowOf(dialog).getView();
				// A dialog whose custom view is a TextView prints that text; any other prints its
				// message.
				System.out.println(view instanceof TextView ? ((TextView) view).getText() : shadowOf(dialog).getMessage());
			}
		} finally {
			server.stop(0);
		}
	}
}
