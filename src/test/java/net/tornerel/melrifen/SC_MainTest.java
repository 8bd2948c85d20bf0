/*
 * Checks SC_Main, the menu that follows confirmation. Each of its four transaction buttons must
 * start SC_Products with that type's ordinal under the "transaction_type" extra. Each click must
 * also set SC_Products' static transactionTypeIndex back to -1. Logout must ask first, then empty
 * the session table, write the cache file and open SC_Login.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import net.tornerel.tools.FileManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import melrifen.objects.TransactionType;

/** Each transaction button opens the products screen with its type; logout asks first. */
public class SC_MainTest extends AppTestSupport {

	private SC_Main main;

	@Before
	public void open() {
		storeLogin();
		main = Robolectric.buildActivity(SC_Main.class).setup().get();
	}

	@Test
	public void buttonsOpenProductsWithTheirType() throws Exception {
		// These are parallel arrays: index i pairs a button with the TransactionType its click
		// must send.
		int[] buttons = { R.id.btnSubmitSales, R.id.btnReturnSales, R.id.btnRemainingInventory, R.id.btnReceiveInventory };
		TransactionType[] types = { TransactionType.SUBMIT_SALES, TransactionType.RETURN_SALES,
				TransactionType.REMAINING_INVENTORY, TransactionType.RECEIVE_INVENTORY };
		for (int i = 0; i < buttons.length; i++) {
			// transactionTypeIndex is static and outlives screens, so it is set to 2 before every
			// click. The -1 checked afterwards can then only have come from that click.
			SC_Products.transactionTypeIndex = 2;
			main.findViewById(buttons[i]).performClick();

			Intent next = nextActivity();
			assertEquals(SC_Products.class.getName(), next.getComponent().getClassName());
			// The default of -1 makes a missing extra fail the compare, because no ordinal is
			// negative.
			assertEquals(types[i].ordinal(), next.getIntExtra("transaction_type", -1));
			assertEquals(-1, SC_Products.transactionTypeIndex);
		}
	}

	/** The menu opens without the branch setting and user it looks up, as after an interrupted login. */
	@Test
	public void opensWithoutSettingAndUser() throws Exception {
		// A new SC_Main is built after the delete, because the one from open() has already read
		// the setting and user.
		db.getSettings().deleteBuilder().delete();
		db.getUser().deleteBuilder().delete();
		main = Robolectric.buildActivity(SC_Main.class).setup().get();
		main.findViewById(R.id.btnSubmitSales).performClick();
		assertEquals(SC_Products.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void logoutAsksThenCachesAndWipes() throws Exception {
		main.findViewById(R.id.btnLogout).performClick();
		AlertDialog dialog = nextDialog(null);
		assertEquals("Are you sure you want to logout?", message(dialog));

		// BUTTON_POSITIVE is the confirming button; only after it does logout wipe the session and
		// start login.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(SC_Login.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(0, db.getSession().countOf());
		JSONObject cache = new JSONObject(FileManager.readStringFile(app, app.getString(R.string.cache_file)));
		assertEquals(ACCOUNT_ID, cache.getString("account_id"));
		assertEquals(EMAIL, cache.getString("email"));
	}
}
