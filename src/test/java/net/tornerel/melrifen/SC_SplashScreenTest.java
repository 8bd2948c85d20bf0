/*
 * Drives the splash activity through Robolectric on its three start-up paths: no stored session, a
 * stored session that syncs, and a stored session whose sync fails. Each test builds the activity
 * with setup() and then waits, through the AppTestSupport helpers, for the next started activity
 * or dialog, so the splash delay has passed before anything is asserted.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After 3 s the splash opens login, or syncs a stored session and confirms it. */
public class SC_SplashScreenTest extends AppTestSupport {

	@Test
	public void withoutSessionOpensLogin() throws Exception {
		SC_SplashScreen splash = Robolectric.buildActivity(SC_SplashScreen.class).setup().get();

		assertEquals(SC_Login.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withSessionSyncsThenConfirms() throws Exception {
		storeSession();
		SC_SplashScreen splash = Robolectric.buildActivity(SC_SplashScreen.class).setup().get();

		Intent next = nextActivity();
		assertEquals(SC_Confirmation.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// USERS, PRODUCTS and SETTINGS were stored
		assertEquals(2, db.getUser().countOf());
		assertEquals(5, db.getProducts2().countOf());
		assertNotNull(db.getSettings().queryForEq("name", "branch_name").get(0));
	}

	@Test
	public void failedSyncAsksToRetry() throws Exception {
		storeSession();
		// Stopping the server before the activity starts makes the first sync request fail, and
		// that failure is what brings up the retry dialog.
		server.stop();
		SC_SplashScreen splash = Robolectric.buildActivity(SC_SplashScreen.class).setup().get();

		AlertDialog dialog = nextDialog(null);
		assertEquals("Failed to load data. Try again?", message(dialog));
		// Continue syncs again, which fails again
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog = nextDialog(dialog);
		assertEquals("Failed to load data. Try again?", message(dialog));

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> splash.isFinishing());
	}
}
