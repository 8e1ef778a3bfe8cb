package com.company.memegenerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.model.Meme;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import memeserver.MemeServer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's part under Robolectric: the meme server from stubs/ behind the app's HTTP proxy
 * setting, DownloadManager's downloads, and waiting on the app's background work.
 */
public final class AppHost {

	public static final File MEMES = new File("stubs/memes");

	private AppHost() {
	}

	/**
	 * Starts the meme server on a free loopback port and points the app's HTTP proxy at it.
	 */
	public static HttpServer startMemeServer(File folder) throws IOException {
		HttpServer server = MemeServer.start(0, folder);
		pointProxyAt(server.getAddress().getPort());
		return server;
	}

	public static void pointProxyAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Fetches each pending download to its destination, marks it successful (failed when the
	 * fetch fails) and broadcasts ACTION_DOWNLOAD_COMPLETE with its id.
	 */
	public static void finishDownloads(Context context) {
		finishDownloads(context, null);
	}

	/**
	 * As finishDownloads(context), but each download receives body instead of its URL's content.
	 */
	public static void finishDownloads(Context context, byte[] body) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager host = shadowOf(dm);
		for (long id = 0; id <= host.getRequestCount(); id++) {
			DownloadManager.Request request = host.getRequest(id);
			if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
				continue;
			}
			File destination = new File(shadowOf(request).getDestination().getPath());
			destination.getParentFile().mkdirs();
			try (InputStream in = body != null ? new ByteArrayInputStream(body)
					: new URL(shadowOf(request).getUri().toString()).openStream()) {
				Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
				shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			} catch (IOException e) {
				shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
			}
			context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stores the server's placeholder memes as setup leaves them: pictures in the external memes
	 * folder, rows pointing at it. Ids follow the names' order.
	 */
	public static void storeMemes(Context context) throws IOException {
		File folder = context.getExternalFilesDir("memes/");
		String[] names = MEMES.list();
		java.util.Arrays.sort(names);
		DataBaseHandler db = new DataBaseHandler(context);
		for (int i = 0; i < names.length; i++) {
			Files.copy(new File(MEMES, names[i]).toPath(), new File(folder, names[i]).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			db.addMeme(new Meme(String.valueOf(i + 1), names[i].replace(".png", ""), names[i],
					"file://" + folder + "/", false, 0, null));
		}
	}

	/**
	 * Clicks a button of the latest dialog and runs what the click posts.
	 */
	public static void clickDialogButton(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until done holds, for at most 15 seconds.
	 */
	public static void waitUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
