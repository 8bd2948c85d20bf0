/*
 * Runs the sync service under Robolectric against the NdsApiServer and checks both what it stores
 * and what it reports. sync builds the start intent as a caller would, with one Messenger per
 * handler key; each Messenger's handler records either the request_ok boolean or the
 * request_pending text into messages. sync then runs the service by hand through a
 * ServiceController, and awaitMessages polls the messages map. Every controller is kept so that
 * the After method can destroy it. The service's base URL comes from the custom domain that
 * pointAtServer sets before each test.
 */
package net.tornerel.projectexoduslibrary.operations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.projectexoduslibrary.ExodusTestBase;
import net.tornerel.projectexoduslibrary.enums.EModules;
import net.tornerel.projectexoduslibrary.objects.CategoriesOfProduct;
import net.tornerel.projectexoduslibrary.objects.Customer;
import net.tornerel.projectexoduslibrary.objects.Inventory;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.objects.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class SyncModulesServiceTest extends ExodusTestBase {

	/**
	 * The progress key receives pending text, while each other key receives one request_ok flag
	 * per run.
	 */
	private static final String[] KEYS = { SyncModulesService.HANDLER_KEY_USERS, SyncModulesService.HANDLER_KEY_PRODUCTS,
		SyncModulesService.HANDLER_KEY_PRODUCT_CATEGORIES, SyncModulesService.HANDLER_KEY_CUSTOMER_CATEGORIES,
		SyncModulesService.HANDLER_KEY_CUSTOMERS, SyncModulesService.HANDLER_KEY_INVENTORIES, SyncModulesService.HANDLER_KEY_PROGRESS };

	private final Map<String, List<Object>> messages = new HashMap<String, List<Object>>();
	private final List<ServiceController<SyncModulesService>> services = new ArrayList<ServiceController<SyncModulesService>>();

	@Before
	public void pointAtServer() {
		SyncModulesService.initSharedPreferences(app);
		SyncModulesService.updateIPCustomDomain(server.getDomain());
	}

	@After
	public void stopServices() {
		for (ServiceController<SyncModulesService> service : services)
			service.destroy();
	}

	/**
	 * The list is created on first use so that awaitMessages can poll a key before any message has
	 * arrived.
	 */
	private List<Object> messages(String key) {
		if (!messages.containsKey(key))
			messages.put(key, new ArrayList<Object>());
		return messages.get(key);
	}

	/** Starts the service as a caller does; extras are put after the messengers. */
	private void sync(Object... extras) throws Exception {
		Intent intent = new Intent(app, SyncModulesService.class).putExtra(SyncModulesService.IS_CUSTOM_DOMAIN,
			SyncModulesService.isCustomDomain());
		// Each Messenger posts to a handler on the main looper, and the captured key sends its
		// messages to that key's own list.
		for (final String key : KEYS)
			intent.putExtra(key, new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					messages(key).add(msg.getData().containsKey("request_ok") ? (Object) msg.getData().getBoolean("request_ok")
						: msg.getData().getString("request_pending"));
				}
			}));
		// Extras come as name-value pairs. A Boolean value is put as a boolean and anything else
		// is cast to int[], so the array must hold an even count of strings paired with Booleans
		// or int arrays.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean)
				intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (int[]) extras[i + 1]);
		}
		// startService only records the intent in the shadow; building the controller from
		// getNextStartedService and calling create and startCommand is what actually runs the
		// service.
		app.startService(intent);
		services.add(Robolectric.buildService(SyncModulesService.class, shadowOf(app).getNextStartedService()).create()
			.startCommand(0, 1));
	}

	private void awaitMessages(final String key, final int count) throws Exception {
		await(() -> messages(key).size() >= count);
	}

	private Inventory stock(int productId) throws Exception {
		return db.getInventories().queryForEq("product_id", productId).get(0);
	}

	/** Every module into the store, request_ok per module, then update mode. */
	@Test
	public void syncAllThenUpdate() throws Exception {
		Session session = login();
		sync();
		// Customers is the last module to report in this run, so its first message marks the end
		// of the full sync.
		awaitMessages(SyncModulesService.HANDLER_KEY_CUSTOMERS, 1);

		assertEquals(3, db.getUsers().countOf());
		assertEquals(2, db.getProductCategories().countOf());
		assertEquals(2, db.getCustomerCategories().countOf());
		assertEquals(3, db.getProducts().countOf());
		assertEquals(4, db.getCategoriesOrProducts().countOf());
		assertEquals(2, db.getPrice().queryForEq("product_id", 12).size());
		assertEquals("Wholesale", db.getPrice().queryForId(101).getCustomerCategory().getName());
		assertEquals("Snacks", db.getProducts().queryForId(12).getCategoriesOfProduct().iterator().next().getProductCategory()
			.getName());
		assertEquals(3, db.getInventories().countOf());
		assertEquals(1, stock(12).getAgent_id());
		assertEquals(25, stock(12).getIntCurrentInventory());
		assertEquals(3, db.getCustomers().countOf());
		assertEquals("Wholesale", db.getCustomers().queryForId(22).getCustomerCategory().getName());
		// Each module's messenger gets exactly one true; progress is checked separately, after its
		// Downloading lines are removed.
		for (String key : KEYS)
			if (!key.equals(SyncModulesService.HANDLER_KEY_PROGRESS))
				assertEquals(key, Arrays.asList(true), messages(key));
		List<Object> progress = messages(SyncModulesService.HANDLER_KEY_PROGRESS);
		progress.removeIf(text -> ((String) text).startsWith("Downloading"));
		assertEquals(Arrays.asList("Users synced!", "Product Categories synced!", "Customer categories synced!",
			"Products synced!", "Inventories synced!", "Customers synced!"), progress);
		assertFalse(SyncModulesService.getLastUpdatedAt("inventories").isEmpty());
		// The service stops itself once every module is done.
		assertTrue(shadowOf(services.get(0).get()).isStoppedBySelf());

		// A sale and a product changed on the server, a user only here and a local favourite; update
		// mode asks for changes only.
		server.change("products", 13, "name", "Orange Juice 1L");
		SyncModules.postInvoice(app, server.getDomain(), session, SyncModulesTest.invoice("INV-1"), listener, token(session));
		await(2);
		// A user that exists only locally and a favourite set only locally must both survive the
		// update run; the four users and the favourite check below confirm this.
		db.operationsUser(new User(new JSONObject("{id: 99, name: Local, email: 'local@shop.test'}")), DatabaseOperations.INSERT);
		Customer favourite = db.getCustomers().queryForId(21);
		favourite.setFavorite(true);
		db.operationsCustomer(favourite, DatabaseOperations.UPDATE);
		// The inventory row id and the category links are recorded so the test can show that the
		// update modifies rows in place rather than replacing them.
		int stockId = stock(11).getId();
		List<CategoriesOfProduct> links = db.getCategoriesOrProducts().queryForAll();

		sync(SyncModulesService.SHOULD_UPDATE, true);
		awaitMessages(SyncModulesService.HANDLER_KEY_CUSTOMERS, 2);

		assertEquals(Arrays.asList(true, true), messages(SyncModulesService.HANDLER_KEY_INVENTORIES));
		assertEquals(4, db.getUsers().countOf());
		assertEquals(stockId, stock(11).getId());
		// The sold quantity of 2.0 comes from the two units on the invoice posted above, applied
		// to the same row.
		assertEquals("2.0", stock(11).getSold_quantity());
		assertEquals(3, db.getInventories().countOf());
		assertTrue(db.getCustomers().queryForId(21).isFavorite());
		// The changed product comes again; the others are not sent, so their category links and
		// prices keep their rows.
		assertEquals("Orange Juice 1L", db.getProducts().queryForId(13).getName());
		assertEquals(links.get(0).getId(), db.getCategoriesOrProducts().queryForAll().get(0).getId());
		assertEquals(4, db.getCategoriesOrProducts().countOf());
		assertEquals(3, db.getPrice().countOf());
	}

	/** A refused request ends the sync: request_ok false to the first messenger, the store keeps its rows. */
	@Test
	public void refusedRequestFailsTheSync() throws Exception {
		// The server does not accept this session token, so the first request, which is for users,
		// is refused.
		db.operationsSession(new Session("ana@shop.test", "expired"), DatabaseOperations.INSERT);
		db.operationsUser(new User(new JSONObject("{id: 99, name: Local, email: 'local@shop.test'}")), DatabaseOperations.INSERT);
		sync();
		awaitMessages(SyncModulesService.HANDLER_KEY_USERS, 1);
		assertEquals(Arrays.asList(false), messages(SyncModulesService.HANDLER_KEY_USERS));
		// The locally inserted user is still the only row, which shows that a refused sync does
		// not clear the table first.
		assertEquals(1, db.getUsers().countOf());
		assertTrue(messages(SyncModulesService.HANDLER_KEY_PRODUCTS).isEmpty());
	}

	/**
	 * A chosen list syncs only its modules, those after customers too; customers with no customer
	 * categories stored are reported synced without rows.
	 */
	@Test
	public void chosenModulesOnly() throws Exception {
		login();
		// PARAMS_KEY_MODULES holds the modules to sync and PARAMS_KEY_MODULES_LABEL holds their
		// matching entries by position, both given as EModules ordinals.
		sync(SyncModulesService.SYNC_ALL, false, SyncModulesService.PARAMS_KEY_MODULES,
			new int[] { EModules.CUSTOMERS.ordinal(), EModules.PRODUCT_CATEGORIES.ordinal() },
			SyncModulesService.PARAMS_KEY_MODULES_LABEL, new int[] { EModules.CUSTOMER.ordinal(), EModules.PRODUCT_CATEGORY.ordinal() });
		// Product categories come after customers in this list, so their message means both
		// modules have run.
		awaitMessages(SyncModulesService.HANDLER_KEY_PRODUCT_CATEGORIES, 1);
		assertEquals(0, db.getCustomers().countOf());
		assertEquals(2, db.getProductCategories().countOf());
		assertTrue(shadowOf(services.get(0).get()).isStoppedBySelf());

		// Listing customer categories ahead of customers lets the customers sync store its three
		// rows this time.
		sync(SyncModulesService.SYNC_ALL, false, SyncModulesService.PARAMS_KEY_MODULES,
			new int[] { EModules.CUSTOMER_CATEGORIES.ordinal(), EModules.CUSTOMERS.ordinal(), EModules.PRODUCT_CATEGORIES.ordinal() },
			SyncModulesService.PARAMS_KEY_MODULES_LABEL, new int[] { EModules.CUSTOMER_CATEGORY.ordinal(), EModules.CUSTOMER.ordinal(),
				EModules.PRODUCT_CATEGORY.ordinal() });
		awaitMessages(SyncModulesService.HANDLER_KEY_PRODUCT_CATEGORIES, 2);
		assertEquals(Arrays.asList(true, true), messages(SyncModulesService.HANDLER_KEY_CUSTOMERS));
		assertEquals(3, db.getCustomers().countOf());
		assertTrue(shadowOf(services.get(1).get()).isStoppedBySelf());
		// Users were never listed, so they were neither synced nor messaged, even though a login
		// is stored.
		assertEquals(0, db.getUsers().countOf());
		assertTrue(messages(SyncModulesService.HANDLER_KEY_USERS).isEmpty());
		assertFalse(SyncModulesService.getLastUpdatedAt("customers").isEmpty());
	}
}
