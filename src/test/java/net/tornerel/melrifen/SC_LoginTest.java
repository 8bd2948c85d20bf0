/*
 * Drives SC_Login through its three fields and its button against the test base's server. A good
 * login must store a session with URL, email, token and password, sync branches, users, products,
 * inventories and settings, and open SC_Confirmation. A blank field, a wrong password, a failed
 * connection or a failed sync must each leave no session behind. After the click, each test waits
 * with nextActivity, nextDialog or await around runServices, so the token request and the sync
 * service really run.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.Configurations;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, its token, the sync of the account's data, and the ways it fails. */
public class SC_LoginTest extends AppTestSupport {

	private SC_Login login;

	@Before
	public void open() {
		login = Robolectric.buildActivity(SC_Login.class).setup().get();
	}

	/**
	 * Every call sets all three fields, so a second attempt replaces what the first one typed.
	 */
	private void logIn(String accountId, String email, String password) {
		((EditText) login.findViewById(R.id.etAccountId)).setText(accountId);
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void logsInSyncsAndConfirms() throws Exception {
		// The leading space on the email checks that it is trimmed: the stored email must equal
		// EMAIL.
		logIn(ACCOUNT_ID, " " + EMAIL, PASSWORD);

		assertEquals(SC_Confirmation.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		Session session = db.getSession().queryForAll().get(0);
		assertEquals("http://" + server.getDomain(), session.getAcctUrl());
		assertEquals(EMAIL, session.getEmail());
		assertEquals(TOKEN, session.getToken());
		assertEquals(PASSWORD, session.getPassword());
		// BRANCHES, USERS, PRODUCTS, INVENTORIES and SETTINGS were stored
		assertEquals(1, db.getBranches().countOf());
		assertEquals(2, db.getUser().countOf());
		assertEquals(5, db.getProducts2().countOf());
		assertEquals(4, db.getInventories().countOf());
		// The setting row is found by its name column; its value must be the branch name the sync
		// received.
		assertEquals(BRANCH_NAME, db.getSettings().queryForEq("name", "branch_name").get(0).getValue());
	}

	@Test
	public void blankFieldShowsWhich() throws Exception {
		// A password of one space counts as blank, so fields are trimmed before the empty check,
		// and the message names the field that was missing.
		logIn(ACCOUNT_ID, EMAIL, " ");

		assertEquals("Please enter your password.", message(nextDialog(null)));
		assertEquals(0, db.getSession().countOf());
	}

	@Test
	public void wrongPasswordLeavesNoSessionForTheNextTry() throws Exception {
		logIn(ACCOUNT_ID, EMAIL, "wrong");
		// A failed login shows no alert to wait for: it dismisses the progress dialog and shows a
		// toast. So the wait ends once the latest dialog exists and is no longer showing.
		await(() -> {
			Dialog progress = ShadowDialog.getLatestDialog();
			return progress != null && !progress.isShowing();
		});
		assertEquals(0, db.getSession().countOf());
		assertEquals("Login failed!", ShadowToast.getTextOfLatestToast());

		// Retrying on the same screen must succeed, which shows the failed attempt left nothing
		// that blocks the next one.
		logIn(ACCOUNT_ID, EMAIL, PASSWORD);
		assertEquals(SC_Confirmation.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void noResponseWipesData() throws Exception {
		// A session and user are stored first, so the zero counts below show that a failed login
		// also wipes data that existed before it.
		storeLogin();
		// The server domain preference is replaced by one where the connection fails, and the test
		// expects the timeout message.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Configurations.SERVER_DOMAIN, "127.0.0.1:1").commit();
		logIn(ACCOUNT_ID, EMAIL, PASSWORD);

		assertEquals("Connection Timedout. Try again.", message(nextDialog(null)));
		assertEquals(0, db.getSession().countOf());
		assertEquals(0, db.getUser().countOf());
	}

	@Test
	public void failedSyncWipesData() throws Exception {
		logIn(ACCOUNT_ID, EMAIL, PASSWORD);
		// the token came and the sync service was started: the server goes before it runs
		await(() -> db.getSession().countOf() == 1 && db.getSession().queryForAll().get(0).getToken() != null);
		server.stop();

		await(() -> {
			// The toast is polled because the sync's failure reaches the screen only through the
			// service and the main looper.
			runServices();
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals("Login failed!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getSession().countOf());
	}
}
