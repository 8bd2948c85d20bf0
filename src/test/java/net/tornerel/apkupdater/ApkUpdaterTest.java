/*
 * Robolectric tests of the update flow. A local HTTP server serves an APK to UpdateDownloader, and
 * its callbacks are recorded in order. UpdateTools is then checked for the install intent, for the
 * download notification's progress and completion states, and for the dialog that sends the user
 * to security settings when unknown sources are turned off.
 */
package net.tornerel.apkupdater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

	/** Records the callbacks in order, e.g. "progress 2048/3000". */
	private static class Recorder implements UpdateDownloader.OnUpdateDownloading {
		final List<String> events = new ArrayList<String>();
		public void finishedDownloading() { events.add("finished"); }
		public void failedDownloading() { events.add("failed"); }
		public void progressDetails(int current, int max) { events.add("progress " + current + "/" + max); }
		public void startedDownloading() { events.add("started"); }
	}

	private static List<String> download(String url, String filename) throws Exception {
		Recorder recorder = new Recorder();
		new UpdateDownloader(url, filename, recorder).execute();
		// Polls for up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each
		// round so that callbacks posted to it run. It stops at the first finished or failed
		// event.
		for (int i = 0; i < 3000 && !recorder.events.contains("finished") && !recorder.events.contains("failed"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Returns whatever was recorded, even if time ran out before an end event.
		return recorder.events;
	}

	@Test
	public void downloadsTheApkWithProgressThenInstallsIt() throws Exception {
		// 3000 bytes of a single value, so the written file can be compared byte for byte.
		final byte[] apk = new byte[3000];
		Arrays.fill(apk, (byte) 7);
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The declared length gives the 3000 that the test expects as the progress
				// maximum.
				exchange.sendResponseHeaders(200, apk.length);
				exchange.getResponseBody().write(apk);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			List<String> events = download(base + "/app.apk", "update.apk");
			assertEquals("started", events.get(0));
			// Only the last progress event is fixed, because the earlier ones depend on how the
			// body is read in chunks.
			assertEquals("progress 3000/3000", events.get(events.size() - 2));
			assertEquals("finished", events.get(events.size() - 1));
			// The downloader is expected to write the named file in the external storage
			// directory.
			assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "update.apk").toPath()));

			// The server has no context for this path and answers 404, which must give only
			// started then failed, with no progress.
			assertEquals(Arrays.asList("started", "failed"), download(base + "/missing.apk", "missing.apk"));
		} finally {
			// Stops with no delay, even when an assertion above has failed.
			server.stop(0);
		}

		Activity activity = Robolectric.setupActivity(Activity.class);
		// Uses the file downloaded earlier in this test.
		UpdateTools.installDownloadedApk(activity, "update.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "update.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void notificationFollowsTheDownload() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		UpdateTools.initializeDownloadNotification(activity, "Update", "Downloading", android.R.drawable.stat_sys_download);
		UpdateTools.setNotificationProgress(1500, 3000);
		// The notification is read under id 0.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(1500, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(3000, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// Ongoing while the download runs, so the user cannot swipe it away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Completion updates the same id with the given text and makes the notification
		// auto-cancel.
		UpdateTools.cancelNotification(activity, "Download complete");
		notification = shadowOf(manager).getNotification(0);
		assertEquals("Download complete", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void unknownSourcesOffAsksToOpenSecuritySettings() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Setting this to 0 turns installs from unknown sources off before the check.
		Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		UpdateTools.checkUnknownSourcesEnabled(activity, null, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the button click posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
