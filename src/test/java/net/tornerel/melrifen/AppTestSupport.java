/*
 * Gives the screen tests shared setup and waits on top of ImonggoTestBase. storeLogin adds the
 * user row and branch-name setting that screens read after a login. The wait helpers run any
 * started services themselves, because Robolectric only records a service start and never runs it.
 * runServices takes each recorded start, builds that service and starts it. nextActivity and
 * nextDialog call runServices on every poll inside await, so a test can click and then ask for the
 * result while the services, handlers and dialogs in between keep running.
 */
package net.tornerel.melrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;

import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.enums.SettingsName;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.User;
import net.tornerel.imonggo.tools.Configurations;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared by the app's screen tests. ImonggoTestBase starts the stand-in on a free port, points the
 * app's server setting at it, opens the store (db) and stores the session login stores
 * (storeSession); here are the rows the sync adds for it and the waits for what a screen starts.
 */
public abstract class AppTestSupport extends ImonggoTestBase {

	/**
	 * Tests compare these values with screen text and the cache file; storeLogin writes USER_NAME
	 * and BRANCH_NAME, and the login tests type ACCOUNT_ID.
	 */
	public static final String ACCOUNT_ID = "demo", USER_NAME = "Ana Reyes", BRANCH_NAME = "Quezon City Branch";

	/** The stored session with its user and branch-name setting, as after a login's sync. */
	protected Session storeLogin() {
		// The base stores the session first; the user added here gets the same EMAIL, so screens
		// that show the session's email and the user's name agree.
		Session session = storeSession();
		User user = new User();
		user.setName(USER_NAME);
		user.setEmail(EMAIL);
		db.operationsUser(user, DatabaseOperations.INSERT);
		// The setting is keyed by the name Configurations.SETTINGS_NAME gives BRANCH_NAME, which
		// is the key screens look the branch up under.
		db.operationsSetting(new Setting(Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME), BRANCH_NAME),
			DatabaseOperations.INSERT);
		return session;
	}

	/** Runs the sync services started so far, as Android would. */
	@SuppressWarnings("unchecked")
	protected void runServices() throws Exception {
		Intent intent;
		// getNextStartedService removes each intent it returns, so the loop drains the queue. A
		// service that starts another while it runs is picked up in the same call. startCommand(0,
		// 1) passes no flags and start id 1.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent)
				.create().startCommand(0, 1);
	}

	/** The next activity started, once the main looper and the started services have run. */
	protected Intent nextActivity() throws Exception {
		// A one-element array lets the lambda hand back what it found, since a lambda can only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		await(() -> {
			runServices();
			// Taking the activity also removes it from Robolectric's queue, so two calls to
			// nextActivity return two different starts.
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	/** The alert dialog that shows next, other than the one given, once services have run. */
	protected AlertDialog nextDialog(final AlertDialog previous) throws Exception {
		await(() -> {
			runServices();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog stays the same object until a new one is built, so `previous`
			// tells an old question from a new one. Dialogs not yet shown or already dismissed are
			// skipped. ProgressDialogs are skipped too: they extend AlertDialog and show while
			// requests run.
			return dialog != null && dialog != previous && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		// This reads the text given to the dialog through setMessage, as recorded by its shadow.
		return shadowOf(dialog).getMessage().toString();
	}
}
