/*
 * Checks SC_Confirmation, the screen between login and the menu. It fills its labels from the
 * stored session's user and branch setting; Yes must start SC_Main and Logout must start SC_Login.
 * Each test starts from storeLogin's rows and waits with nextActivity, which runs started services
 * until the next activity appears.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.tornerel.tools.FileManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The session's branch and user, then Yes to the main menu or Logout to login. */
public class SC_ConfirmationTest extends AppTestSupport {

	private SC_Confirmation confirmation;

	@Before
	public void open() {
		storeLogin();
		// setup() runs create, start and resume, so the labels are filled from the database before
		// any test reads them.
		confirmation = Robolectric.buildActivity(SC_Confirmation.class).setup().get();
	}

	@Test
	public void showsUserAndYesOpensMain() throws Exception {
		assertEquals(BRANCH_NAME, ((TextView) confirmation.findViewById(R.id.tvBranchName)).getText().toString());
		assertEquals(USER_NAME, ((TextView) confirmation.findViewById(R.id.tvUsername)).getText().toString());
		assertEquals(EMAIL, ((TextView) confirmation.findViewById(R.id.tvEmailAdd)).getText().toString());

		confirmation.findViewById(R.id.btnYes).performClick();
		assertEquals(SC_Main.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(confirmation.isFinishing());
	}

	/** A session whose branch setting and user are missing, as after an interrupted login, still opens. */
	@Test
	public void missingSettingAndUserLeaveBlanks() throws Exception {
		// deleteBuilder().delete() with no where clause empties the whole table. A new screen is
		// then built, because the one from open() has already read these rows.
		db.getSettings().deleteBuilder().delete();
		db.getUser().deleteBuilder().delete();
		confirmation = Robolectric.buildActivity(SC_Confirmation.class).setup().get();
		// A missing user shows as an empty label rather than failing the screen.
		assertEquals("", ((TextView) confirmation.findViewById(R.id.tvUsername)).getText().toString());

		confirmation.findViewById(R.id.btnYes).performClick();
		assertEquals(SC_Main.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void logoutCachesWipesAndPrefillsLogin() throws Exception {
		confirmation.findViewById(R.id.btnLogout).performClick();

		Intent next = nextActivity();
		assertEquals(SC_Login.class.getName(), next.getComponent().getClassName());
		assertTrue(confirmation.isFinishing());
		// Logout empties both the session and the user tables, and still leaves the account id and
		// email in the cache file checked below.
		assertEquals(0, db.getSession().countOf());
		assertEquals(0, db.getUser().countOf());
		// The cache file, named by R.string.cache_file, holds JSON with account_id and email.
		JSONObject cache = new JSONObject(FileManager.readStringFile(app, app.getString(R.string.cache_file)));
		assertEquals(ACCOUNT_ID, cache.getString("account_id"));
		assertEquals(EMAIL, cache.getString("email"));

		// SC_Login is built from the very intent logout started. By now the session is gone, so
		// the prefilled fields can only come from that intent or the cache file.
		SC_Login login = Robolectric.buildActivity(SC_Login.class, next).setup().get();
		assertEquals(ACCOUNT_ID, ((EditText) login.findViewById(R.id.etAccountId)).getText().toString());
		assertEquals(EMAIL, ((EditText) login.findViewById(R.id.etEmail)).getText().toString());
	}
}
