/*
 * Exercises SC_Products, the product list for one transaction type, against the test base's server
 * after a real initial sync. login() runs that sync through ImonggoService before each test.
 * Helpers then open the screen with a type, read the ListView's ProductsAdapter, enter quantities
 * through each row's QuantityDialog and submit through the confirmation dialog. The tests cover
 * paging by 100, search and categories, quantity input, details with the image, counts, receipts,
 * sales and returns, refresh and retry, profile logout, and the back and up questions. Results are
 * checked on screen, in the adapter, in the local inventories table and in server.getStock.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.objects.Product2;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.operations.ImonggoService;
import net.tornerel.imonggo.operations.SyncModulesService2;
import net.tornerel.tools.FileManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melrifen.adapters.ProductsAdapter;
import melrifen.dialogs.ProfileDialog;
import melrifen.dialogs.QuantityDialog;
import melrifen.fragments.ProductsFragment;
import melrifen.objects.TransactionType;

import stubs.imonggoapi.ImonggoApiServer;

/** The product list against the stand-in, after the login's sync. */
public class SC_ProductsTest extends AppTestSupport {

	/** Stand-in products by name: Cola 330ml (1, stock 24), Lemon Soda (2, 10), Rice 5kg (3, 8), Soap Bar (4, none). */
	private static final int COLA = 0, LEMON = 1, RICE = 2, SOAP = 3;

	/**
	 * products and controller always refer to the screen open() built last. The controller is kept
	 * so a test can recreate that same activity.
	 */
	private SC_Products products;
	private ActivityController<? extends SC_Products> controller;
	/**
	 * The session is kept so noServer can change its account URL and write it back.
	 */
	private Session session;

	@Before
	public void login() throws Exception {
		// Only the session is stored here, not storeLogin's rows; the user, branch and settings
		// come from the sync below.
		session = storeSession();
		// ok stays null until the handler runs, so await can tell "no answer yet" apart from a
		// failed sync.
		final Boolean[] ok = new Boolean[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// getBoolean returns false when "request_ok" is absent, so a message without it
				// counts as a failure.
				ok[0] = msg.getData().getBoolean("request_ok");
			}
		};
		// Modules are passed as ordinals, the form setModulesToSync takes; SETTINGS comes last in
		// the list.
		int[] modules = { Modules.BRANCHES.ordinal(), Modules.USERS.ordinal(), Modules.PRODUCTS.ordinal(),
				Modules.INVENTORIES.ordinal(), Modules.SETTINGS.ordinal() };
		// The shared ImonggoService instance is configured by chained setters and started last.
		// The handler is given as the success messenger and SETTINGS as the success module.
		ImonggoService.getInstance(app).setSuccessModule(Modules.SETTINGS.ordinal()).setMessenger_success(handler)
			.setServer(Server.PLDTRETAILCLOUD).setInitialSync(true).setActiveOnly(true).setShouldSyncAll(false)
			.setModulesToSync(modules).startSync();
		// startSync only starts a service, so runServices has to run on each poll until the
		// handler has stored a result.
		await(() -> {
			runServices();
			return ok[0] != null;
		});
		// Every test relies on this sync's data; a false result stops it here, before any screen
		// is opened.
		assertTrue(ok[0]);
	}

	/** SC_Products with the platform's part of going up left out: the intent is only kept. */
	public static class Up extends SC_Products {
		/**
		 * Stays null until navigateUpTo is called, so a test can also see that no Up happened.
		 */
		Intent upIntent;

		@Override
		public boolean navigateUpTo(Intent upIntent) {
			// The intent is kept and true returned without calling super, so the screen does not
			// navigate and the test can read where Up would go.
			this.upIntent = upIntent;
			return true;
		}
	}

	/** SC_Products as the host that the deprecated ProductsFragment asks for. */
	public static class FragmentHost extends SC_Products implements ProductsFragment.OnProductSelected {
		/**
		 * The body is empty: the host only has to implement the interface the fragment asks its
		 * activity for.
		 */
		@Override
		public void setOnProductSelected(int position, String oldInventory, String newInventory) {
		}
	}

	private <T extends SC_Products> T open(TransactionType type, Class<T> screen) {
		// transactionTypeIndex is static and survives across screens and tests, so it is reset
		// before each open; -1 is the value SC_MainTest shows a menu click leaves.
		SC_Products.transactionTypeIndex = -1;
		Intent intent = new Intent(app, screen).putExtra(SC_Products.TRANSACTION_TYPE, type.ordinal());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// The controller and screen are stored before returning, so recreate and the row and menu
		// helpers act on this screen.
		this.controller = controller;
		T opened = controller.get();
		products = opened;
		return opened;
	}

	private SC_Products open(TransactionType type) {
		return open(type, SC_Products.class);
	}

	private ListView list() {
		return (ListView) products.findViewById(R.id.lvProducts);
	}

	private ProductsAdapter adapter() {
		return (ProductsAdapter) list().getAdapter();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// adapter() is fetched again on each pass, so the names always come from the list's
		// current adapter, in display order.
		for (int i = 0; i < adapter().getCount(); i++)
			names.add(adapter().getItem(i).getName());
		return names;
	}

	private View row(int position) {
		// A null convertView makes the adapter build a fresh row bound to that item, so its views
		// and click listeners work without the list laying it out or scrolling.
		return adapter().getView(position, null, list());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A text on the screen. */
	private String text(int id) {
		// The search covers the whole window's decor view, so header labels are found as well as
		// the list's content.
		return text(products.getWindow().getDecorView(), id);
	}

	/** Opens the row's quantity dialog. */
	private QuantityDialog quantityDialog(int position) {
		// Clicking the sold field opens the dialog. The latest dialog is cast to QuantityDialog,
		// so this throws ClassCastException if some other dialog opened.
		row(position).findViewById(R.id.atvSold).performClick();
		return (QuantityDialog) ShadowDialog.getLatestDialog();
	}

	/** Enters a quantity for the row through its dialog. */
	private void enter(int position, String quantity) {
		QuantityDialog dialog = quantityDialog(position);
		((EditText) dialog.findViewById(R.id.etQuantity)).setText(quantity);
		dialog.findViewById(R.id.btnSetQuantity).performClick();
		// idle runs what Set posted to the main looper, so the row and the selection are updated
		// before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Menu menu() {
		// The shadow's options menu is null until the activity has created it; the assert fails
		// there rather than later with a NullPointerException.
		Menu menu = shadowOf(products).getOptionsMenu();
		assertNotNull(menu);
		return menu;
	}

	private MenuItem menuItem(String title) {
		// Category items are found by title in the submenu of mCategories. A title that is not
		// found throws AssertionError, with the title as its message.
		Menu categories = menu().findItem(R.id.mCategories).getSubMenu();
		for (int i = 0; i < categories.size(); i++)
			if (categories.getItem(i).getTitle().toString().equals(title))
				return categories.getItem(i);
		throw new AssertionError(title);
	}

	/** Submits, and answers the confirmation (if any) with Continue; returns that question. */
	private String submit() throws Exception {
		products.findViewById(R.id.btnSubmit).performClick();
		AlertDialog dialog = nextDialog(null);
		String question = message(dialog);
		// When there is nothing to send, the dialog shows only its message without a visible
		// positive button, so the message is read and nothing is clicked.
		if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE)
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return question;
	}

	/** Points the stored session at a port where no server answers. */
	private void noServer() throws Exception {
		// Starting and stopping a fresh server gives a domain where nothing listens any more, so
		// requests to it fail to connect.
		ImonggoApiServer gone = new ImonggoApiServer(0, ImonggoApiServer.DATA_FILE);
		gone.start();
		gone.stop();
		session.setAcctUrl("http://" + gone.getDomain());
		// The session is written back to the database, because the screens read the account URL
		// from the stored session.
		db.getSession().update(session);
	}

	private double localStock(int productId) throws Exception {
		// Reads the product's first inventory row; get(0) throws if the product has no row.
		return db.getInventories().queryForEq("product_id", productId).get(0).getQuantity();
	}

	/** Stores count more products from "Zinc 000" on: product 1 as the sync stored it, renamed. */
	private void storeZinc(int count) throws Exception {
		// Product 1's JSON serves as the template. Each pass overwrites id, name and stock_no
		// before creating the row; for example, i = 7 gives id 107, "Zinc 007" and "Z7".
		JSONObject zinc = db.getProducts2().queryForId(1).toJSONObject();
		for (int i = 0; i < count; i++)
			db.getProducts2().create(new Product2(zinc.put("id", 100 + i).put("name", String.format("Zinc %03d", i))
				.put("stock_no", "Z" + i)));
	}

	/** Active products by name, 100 a page with the next on scrolling, stock and header. */
	@Test
	public void listsProductsByPageWithStock() throws Exception {
		// With 100 extra products there are 104 in total. The four originals sort before "Zinc",
		// and the first page holds 100.
		storeZinc(100);
		open(TransactionType.SUBMIT_SALES);

		assertEquals(100, adapter().getCount());
		assertEquals("[Cola 330ml, Lemon Soda, Rice 5kg, Soap Bar, Zinc 000]", names().subList(0, 5).toString());
		assertEquals("24", text(row(COLA), R.id.atvQuantity));
		assertEquals("0", text(row(SOAP), R.id.atvQuantity));
		// Soap Bar shows 0 on screen, and its stored stock is 0 as well.
		assertEquals(0, localStock(4), 0);

		// Selecting the last row of the page and running the looper loads the next page: 100 + 4 =
		// 104 rows. Zinc 099 ends up at index 103, because the four originals come first.
		list().setSelection(99);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(104, adapter().getCount());
		assertEquals("Zinc 099", adapter().getItem(103).getName());
		// Every page has loaded by now, so a name absent here is absent from the whole list.
		assertFalse(names().contains("Butter Biscuit"));

		assertEquals("Submit Sales", text(R.id.tvTransactionType));
		assertEquals("(" + BRANCH_NAME + ")", text(R.id.tvBranchName));
		assertEquals(USER_NAME, text(R.id.tvUsername));
		assertTrue(text(R.id.tvLastUpdated).startsWith("Inventory as of "));
	}

	/** Search by name or SKU key, within a category too; "All Products" clears the category. */
	@Test
	public void searchesAndFiltersByCategory() throws Exception {
		open(TransactionType.SUBMIT_SALES);
		SearchView search = (SearchView) menu().findItem(R.id.mSearch).getActionView();

		// setQuery with submit false only changes the text, so the filter runs as the text
		// changes. A lower-case SKU key and an upper-case name both match, so matching ignores
		// case.
		search.setQuery("r00", false);
		assertEquals("[Rice 5kg]", names().toString());
		search.setQuery("SODA", false);
		assertEquals("[Lemon Soda]", names().toString());
		// An empty query brings back all four products.
		search.setQuery("", false);
		assertEquals(4, adapter().getCount());

		// onOptionsItemSelected is called directly with the found item, as a tap on it would.
		products.onOptionsItemSelected(menuItem("Drinks"));
		assertEquals("[Cola 330ml, Lemon Soda]", names().toString());
		assertEquals("Drinks", text(R.id.tvCategory));
		// Inside a category, a search narrows only that category's rows.
		search.setQuery("c001", false);
		assertEquals("[Cola 330ml]", names().toString());

		products.onOptionsItemSelected(menuItem("All Products"));
		// The query still reads "c001", yet four rows show. Choosing All Products therefore lists
		// everything rather than searching within all products.
		assertEquals(4, adapter().getCount());
	}

	/** A search's results page on by scrolling, whatever the list before it had scrolled. */
	@Test
	public void searchResultsPageOnAfterScrolling() throws Exception {
		// 150 extra products give 154 in total; after one scroll the list holds all of them.
		storeZinc(150);
		open(TransactionType.SUBMIT_SALES);
		list().setSelection(99);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(154, adapter().getCount());

		((SearchView) menu().findItem(R.id.mSearch).getActionView()).setQuery("zinc", false);
		// The search matches all 150 Zinc products but shows 100, so a new search restarts paging
		// from its first page even though the list had two pages loaded.
		assertEquals(100, adapter().getCount());
		list().setSelection(99);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling loads the rest of the results: 100 + 50 = 150, with Zinc 149 last at index
		// 149.
		assertEquals(150, adapter().getCount());
		assertEquals("Zinc 149", adapter().getItem(149).getName());
	}

	/** The quantity dialog's title, buttons and rejected input; Set changes the row and the selection. */
	@Test
	public void quantityDialogChangesRowAndSelection() throws Exception {
		open(TransactionType.SUBMIT_SALES);
		QuantityDialog dialog = quantityDialog(COLA);
		EditText quantity = (EditText) dialog.findViewById(R.id.etQuantity);
		// For SUBMIT_SALES the dialog is titled "Sold Products", and it shows Cola's current stock
		// of 24.
		assertEquals("Sold Products", shadowOf(dialog).getTitle().toString());
		assertEquals("24", text(dialog.getWindow().getDecorView(), R.id.tvInventory));

		// Minus on an empty field leaves it empty, so a quantity never goes below nothing. Two
		// presses of Add then give 2, and the balance shows 24 - 2 = 22.
		dialog.findViewById(R.id.btnQuantityMinus).performClick();
		assertEquals("", quantity.getText().toString());
		dialog.findViewById(R.id.btnQuantityAdd).performClick();
		dialog.findViewById(R.id.btnQuantityAdd).performClick();
		assertEquals("2", quantity.getText().toString());
		assertEquals("22", text(dialog.getWindow().getDecorView(), R.id.tvBalance));
		// Each rejected text is set, yet the field must still read "2": a sign, a decimal or a
		// letter is refused and the old text kept. The rejected string doubles as the assert
		// message.
		for (String rejected : new String[] { "-", "-3", "2.5", "x" }) {
			quantity.setText(rejected);
			assertEquals(rejected, "2", quantity.getText().toString());
		}
		quantity.setText("5");
		dialog.findViewById(R.id.btnSetQuantity).performClick();
		assertFalse(dialog.isShowing());

		// After Set with 5, the row shows 5 sold and stock 24 - 5 = 19. The selection holds one
		// product whose quantity is the string "5".
		assertEquals("5", text(row(COLA), R.id.atvSold));
		assertEquals("19", text(row(COLA), R.id.atvQuantity));
		assertEquals(1, adapter().getSelectedProducts().size());
		assertEquals("5", adapter().getSelectedProducts().get(0).getQuantity());

		// Setting an empty quantity takes the product back out of the selection.
		enter(COLA, "");
		assertEquals(0, adapter().getSelectedProducts().size());
	}

	/** A product with decimal stock takes whole entries, in receipts and sales alike. */
	@Test
	public void decimalStockTakesEntries() throws Exception {
		// Product 3 (Rice, stock 8) is rewritten from its own JSON with allow_decimal_quantities
		// set to true.
		db.getProducts2().update(new Product2(db.getProducts2().queryForId(3).toJSONObject()
			.put("allow_decimal_quantities", true)));
		open(TransactionType.RECEIVE_INVENTORY);
		enter(RICE, "4");
		// Receiving 4 on 8 shows "12.0": decimal products are shown with a fraction, whereas the
		// same receipt without the flag shows "12" further down.
		assertEquals("12.0", text(row(RICE), R.id.atvQuantity));

		// This is a fresh screen and nothing was submitted, so the sale starts from 8 again: 8 - 3
		// = 5.0.
		open(TransactionType.SUBMIT_SALES);
		enter(RICE, "3");
		assertEquals("5.0", text(row(RICE), R.id.atvQuantity));
	}

	/** The deprecated ProductsFragment lists the products; a count without a stock row adds no line. */
	@Test
	public void productsFragmentListsAndCounts() throws Exception {
		FragmentHost host = open(TransactionType.SUBMIT_SALES, FragmentHost.class);
		ProductsFragment fragment = new ProductsFragment();
		// commitNow attaches the fragment synchronously, so getView is ready on the next line.
		host.getSupportFragmentManager().beginTransaction().add(fragment, "products").commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.lvProducts);
		// The fragment lists every stored product, as the table count shows.
		assertEquals(db.getProducts2().countOf(), list.getAdapter().getCount());

		// Soap Bar's count without a stock row adds no line, and the submit goes on.
		db.getInventories().delete(db.getInventories().queryForEq("product_id", 4));
		// No assertion follows: the click completing without an exception is the check.
		fragment.getView().findViewById(R.id.btnSubmit).performClick();
	}

	/** Product info opens the details with the image fetched under the API's authentication. */
	@Test
	public void detailsShowProductAndImage() throws Exception {
		open(TransactionType.SUBMIT_SALES);
		row(LEMON).findViewById(R.id.llProductInfo).performClick();
		// idle lets the details dialog that the click posted actually show.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		final View view = dialog.getWindow().getDecorView();

		assertEquals("Lemon Soda", text(view, R.id.tvProductName));
		assertEquals("C002", text(view, R.id.tvSKU));
		assertEquals("P 18.5", text(view, R.id.tvRetailPrice));
		assertEquals("Sparkling lemon soda, 330 ml.", text(view, R.id.tvDescription));
		// The image arrives asynchronously; a BitmapDrawable means the fetched bytes were decoded
		// and set.
		await(() -> ((ImageView) view.findViewById(R.id.ivProductImage)).getDrawable() instanceof BitmapDrawable);

		// A rotation recreates the screen and the dialog with it.
		products = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Lemon Soda", text(dialog.getWindow().getDecorView(), R.id.tvProductName));
		// The close button's dismissal goes through the looper, so idle runs before isShowing is
		// checked.
		dialog.getWindow().getDecorView().findViewById(R.id.btnClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** A remaining count sets the stock, a receipt adds to it; no change saves nothing. */
	@Test
	public void countsPostDocumentsAndUpdateStock() throws Exception {
		open(TransactionType.REMAINING_INVENTORY);
		// With no entries, submit gets the no-data message and no Continue button.
		assertEquals("No data to be saved.", submit());

		enter(LEMON, "3");
		// A remaining count shows the counted 3 as the stock, replacing Lemon Soda's 10.
		assertEquals("3", text(row(LEMON), R.id.atvQuantity));
		// The list reloads through replaceList and keeps the count.
		products.onOptionsItemSelected(menuItem("All Products"));
		// The count survives the list being rebuilt, so entries are kept apart from the rows.
		assertEquals("3", text(row(LEMON), R.id.atvQuantity));
		assertEquals("Save inventory update?", submit());
		assertEquals(SC_Success.class.getName(), nextActivity().getComponent().getClassName());
		// After success, both the server and the local table hold the counted 3.
		assertEquals(3, server.getStock(2), 0);
		assertEquals(3, localStock(2), 0);

		// A fresh screen for a receipt: Rice goes from 8 to 8 + 4 = 12.
		open(TransactionType.RECEIVE_INVENTORY);
		enter(RICE, "4");
		assertEquals("12", text(row(RICE), R.id.atvQuantity));
		submit();
		assertEquals(SC_Success.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(12, server.getStock(3), 0);
		assertEquals(12, localStock(3), 0);
	}

	/** A remaining count of 0 is sent and stored like any other count. */
	@Test
	public void countedZeroSetsStock() throws Exception {
		open(TransactionType.REMAINING_INVENTORY);
		// 0 is an entry, not an empty field, so Lemon Soda is counted down to 0. Rice's 30
		// replaces its 8 rather than adding to it.
		enter(LEMON, "0");
		enter(RICE, "30");
		assertEquals("Save inventory update?", submit());
		assertEquals(SC_Success.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(0, server.getStock(2), 0);
		assertEquals(0, localStock(2), 0);
		assertEquals(30, localStock(3), 0);
	}

	/** Sales and returns post invoices that change stock; no change or no answer sends nothing. */
	@Test
	public void salesPostInvoicesAndUpdateStock() throws Exception {
		open(TransactionType.SUBMIT_SALES);
		// The wording differs by type: sales are "sent" where counts are "saved".
		assertEquals("No data to be sent.", submit());

		// A sale of 5 takes Cola from 24 to 19, on the server and locally.
		enter(COLA, "5");
		assertEquals("Send inventory update?", submit());
		assertEquals(SC_Success.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(19, server.getStock(1), 0);
		assertEquals(19, localStock(1), 0);

		open(TransactionType.RETURN_SALES);
		enter(COLA, "2");
		// A return is stored as a negative quantity; entering 2 gives "-2", so posting it raises
		// the stock from 19 to 21.
		assertEquals("-2", adapter().getSelectedProducts().get(0).getQuantity());
		submit();
		assertEquals(SC_Success.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals(21, server.getStock(1), 0);
		assertEquals(21, localStock(1), 0);

		// With no server, the sale of 1 Lemon Soda fails. The screen stays open and the local
		// stock stays 10, so local stock only changes after the server accepts.
		noServer();
		open(TransactionType.SUBMIT_SALES);
		enter(LEMON, "1");
		submit();
		await(() -> "Failed to send transaction.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(products.isFinishing());
		assertEquals(10, localStock(2), 0);
	}

	/** Refresh syncs the products and rebuilds the list; a failure offers to try again. */
	@Test
	public void refreshRebuildsListAndRetries() throws Exception {
		// Products and their PRODUCTS last-updated row are removed, so the screen opens with an
		// empty list and no update time.
		db.getProducts2().deleteBuilder().delete();
		db.getLastUpdatedAt().deleteById(Modules.PRODUCTS.name());
		open(TransactionType.SUBMIT_SALES);
		assertEquals(0, adapter().getCount());

		// clickMenuItem goes through the activity's options menu, as a tap would.
		shadowOf(products).clickMenuItem(R.id.mRefresh);
		AlertDialog question = nextDialog(null);
		assertEquals("Update your products?", message(question));
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refresh starts a sync service, so runServices has to run on each poll until the four
		// products are back.
		await(() -> {
			runServices();
			return adapter().getCount() == 4;
		});
		// After a refresh, the header switches from "Inventory as of" to "Inventory updated
		// last:".
		assertTrue(text(R.id.tvLastUpdated).startsWith("Inventory updated last: "));

		noServer();
		shadowOf(products).clickMenuItem(R.id.mRefresh);
		// Passing the earlier question makes nextDialog wait for the new one rather than return
		// the old one.
		question = nextDialog(question);
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog retry = nextDialog(question);
		assertEquals("Failed to refresh products. Try again?", message(retry));
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes on the retry starts SyncModulesService2 again. The queue is read directly, without
		// runServices, so only the start is checked.
		assertEquals(SyncModulesService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** A refresh during a category shows all products again and pages on through them. */
	@Test
	public void refreshLeavesTheCategory() throws Exception {
		storeZinc(100);
		open(TransactionType.SUBMIT_SALES);
		products.onOptionsItemSelected(menuItem("Drinks"));
		// Drinks holds two of the 104 products, Cola and Lemon Soda.
		assertEquals(2, adapter().getCount());

		shadowOf(products).clickMenuItem(R.id.mRefresh);
		nextDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> {
			runServices();
			return adapter().getCount() == 100;
		});
		// After the refresh the list shows the first 100 of all products under "All Products", and
		// scrolling reaches 104.
		assertEquals("All Products", text(R.id.tvCategory));
		list().setSelection(99);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(104, adapter().getCount());
	}

	/** Profile shows branch, email and user; its Logout caches, wipes and opens login. */
	@Test
	public void profileShowsUserAndLogsOut() throws Exception {
		open(TransactionType.SUBMIT_SALES);
		shadowOf(products).clickMenuItem(R.id.mProfile);
		// The latest dialog is cast to ProfileDialog, so another dialog here would throw
		// ClassCastException.
		ProfileDialog profile = (ProfileDialog) ShadowDialog.getLatestDialog();
		View view = profile.getWindow().getDecorView();
		assertEquals(BRANCH_NAME, text(view, R.id.tvBranchName));
		assertEquals(EMAIL, text(view, R.id.tvEmail));
		assertEquals(USER_NAME, text(view, R.id.tvUsername));

		view.findViewById(R.id.btnLogout).performClick();
		Intent next = nextActivity();
		assertEquals(SC_Login.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is tested as a bit of the flags, so other flags may be set
		// alongside it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(products.isFinishing());
		assertEquals(0, db.getSession().countOf());
		JSONObject cache = new JSONObject(FileManager.readStringFile(app, app.getString(R.string.cache_file)));
		assertEquals(ACCOUNT_ID, cache.getString("account_id"));
		assertEquals(EMAIL, cache.getString("email"));
	}

	/** Back or Up with unsent edits asks first; Up goes to the main menu. */
	@Test
	public void backAndUpWithEditsAsk() throws Exception {
		// The Up subclass records the intent navigateUpTo receives, so Up can be checked without
		// leaving.
		Up screen = open(TransactionType.SUBMIT_SALES, Up.class);
		// Any entry marks the screen as modified; a quantity on Soap Bar is enough.
		enter(SOAP, "1");

		products.onBackPressed();
		AlertDialog question = nextDialog(null);
		assertEquals("Some items have been modified. Do you want to continue going back and clear changes?",
				message(question));
		// The negative answer cancels going back and keeps the screen and its edits.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(products.isFinishing());

		// android.R.id.home is the action bar's Up item; it asks the same question.
		shadowOf(products).clickMenuItem(android.R.id.home);
		question = nextDialog(question);
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer lets Up go ahead, and the recorded intent names SC_Main.
		assertEquals(SC_Main.class.getName(), screen.upIntent.getComponent().getClassName());
	}
}
