/*
 * Drives ImonggoService's sync start against the local ImonggoApiServer, then runs the service
 * that call started by hand, because Robolectric only records started services. One main-looper
 * Handler serves as both the success and the progress messenger and sorts its messages into
 * results and progress texts. The tests check what the store holds afterwards, the progress texts,
 * and a failed result when the server is gone or sends a product that lacks a required key. The
 * page size is static, so it is set back after every test.
 */
package net.tornerel.imonggo.operations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.enums.SettingsName;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.objects.Inventory;
import net.tornerel.imonggo.objects.ModuleLimit;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.Configurations;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.imonggoapi.ImonggoApiServer;

public class SyncModulesServiceTest extends ImonggoTestBase {

	private final List<Boolean> results = new ArrayList<Boolean>();
	private final List<String> progress = new ArrayList<String>();
	/**
	 * A message carrying request_ok is a final result; any other message is read as a progress
	 * text under request_pending.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().containsKey("request_ok"))
				results.add(msg.getData().getBoolean("request_ok"));
			else
				progress.add(msg.getData().getString("request_pending"));
		}
	};

	@After
	public void resetPageSize() {
		// LIMIT_PAGE is static and so outlives a single test; it is put back to 50 after each one.
		SyncModulesService.LIMIT_PAGE = 50;
	}

	/** Runs the service the last ImonggoService call started, until it reports request_ok. */
	private boolean runStartedService(Class<? extends SyncModulesService> service) throws Exception {
		// The started intent must name the expected class: in these tests startSync leads to
		// SyncModulesService2 and start leads to SyncModulesService.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// Counting results before the run means an earlier call's result is never taken for this
		// one.
		final int before = results.size();
		// buildService creates the service with the recorded intent and startCommand runs it; the
		// result then arrives on the main looper, which await keeps idling.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		await(() -> results.size() > before);
		return results.get(before);
	}

	/**
	 * The builder takes modules as ordinal numbers, so the enum's order decides what gets synced.
	 */
	private static int[] ordinals(Modules... modules) {
		int[] ordinals = new int[modules.length];
		for (int i = 0; i < modules.length; i++)
			ordinals[i] = modules[i].ordinal();
		return ordinals;
	}

	/** An initial sync stores every listed module page by page; a later one takes only changes. */
	@Test
	public void startSyncStoresTheModulesThenUpdatesThem() throws Exception {
		Session session = storeSession();
		// With a page size of 2 and counting on, the five products arrive in pages of 2, 2 and 1,
		// so a progress text reports 4 of 5 after the second page.
		ImonggoService.getInstance(app).setServer(Server.PLDTRETAILCLOUD).setInitialSync(true).setShouldCount(true)
			.setActiveOnly(true).setShouldSyncAll(false).setSecured(true).setSuccessModule(Modules.SETTINGS.ordinal())
			.setModulesToSync(ordinals(Modules.BRANCHES, Modules.USERS, Modules.PRODUCTS, Modules.INVENTORIES, Modules.SETTINGS))
			.setMessenger_success(handler).setMessenger_progress(handler).setLimitPage(2).setShouldLimitPage(true).startSync();
		assertTrue(runStartedService(SyncModulesService2.class));

		assertEquals(1, db.getBranches().countOf());
		assertEquals(2, db.getUser().countOf());
		assertEquals(5, db.getProducts2().countOf());
		// Related rows are stored as well: product 2's two tags, product 1's tax rate, and product
		// 5 with status D.
		assertEquals(2, db.getProducts2().queryForId(2).getTags().size());
		assertEquals(1, db.getProducts2().queryForId(1).getProductTaxRates().size());
		assertEquals("D", db.getProducts2().queryForId(5).toJSONObject().getString("status"));
		assertEquals(4, db.getInventories().countOf());
		assertEquals("Quezon City Branch", db.getSettings().queryForEq("name",
			Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME)).get(0).getValue());
		// The products heading is sent once however many pages follow, alongside the counted
		// progress line and the synced message.
		assertEquals(1, Collections.frequency(progress, "Downloading products..."));
		assertTrue(progress.contains("Downloading products (4 of 5)..."));
		assertTrue(progress.contains("Products synced!"));

		// The stand-in's stock of product 1 changes; the local one of product 2 is edited.
		SyncModules.sendDocument(app, new JSONObject("{document: {reference: r1, document_type_code: physical_count,"
			+ " document_lines: [{product_id: 1, quantity: 9}]}}"), session, (OnHttpRequestor) listener, null,
			auth(session), Server.PLDTRETAILCLOUD, "");
		// The physical count's report is awaited, so the server has already changed product 1's
		// stock before the next sync starts.
		await(1);
		Inventory edited = db.getInventories().queryForEq("product_id", 2).get(0);
		edited.setQuantity(99);
		// Product 2 is edited locally after the first sync, so the next sync must leave this edit
		// in place.
		db.getInventories().update(edited);

		// The second sync asks for inventories only: product 1 must take the server's 9, product 2
		// must keep its local 99, and the count must stay at 4.
		ImonggoService.getInstance(app).setServer(Server.PLDTRETAILCLOUD).setShouldSyncAll(false)
			.setSuccessModule(Modules.INVENTORIES.ordinal()).setModulesToSync(ordinals(Modules.INVENTORIES))
			.setMessenger_success(handler).startSync();
		assertTrue(runStartedService(SyncModulesService2.class));
		assertEquals(9, db.getInventories().queryForEq("product_id", 1).get(0).getQuantity(), 0);
		assertEquals(99, db.getInventories().queryForEq("product_id", 2).get(0).getQuantity(), 0);
		assertEquals(4, db.getInventories().countOf());
	}

	/** No server answering: request_ok false, through the deprecated start and its service. */
	@Test
	public void noResponseReportsFailure() throws Exception {
		Session session = storeSession();
		// Starting and then stopping a server yields a port that nothing listens on, so requests
		// sent to that domain fail to connect.
		ImonggoApiServer gone = new ImonggoApiServer(0, ImonggoApiServer.DATA_FILE);
		gone.start();
		gone.stop();
		session.setAcctUrl("http://" + gone.getDomain());
		db.getSession().update(session);

		ImonggoService.getInstance(app).setServer(Server.PLDTRETAILCLOUD).setShouldSyncAll(false)
			.setSuccessModule(Modules.SETTINGS.ordinal()).setModulesToSync(ordinals(Modules.USERS, Modules.SETTINGS))
			.setMessenger_success(handler).start();
		// A failed connection still reports request_ok, as false, and no users are stored.
		assertFalse(runStartedService(SyncModulesService.class));
		assertEquals(0, db.getUser().countOf());
	}

	/** A product missing a required key fails the sync; setSyncModule syncs that module alone. */
	@Test
	public void syncModuleAloneAndAProductMissingAKeyFails() throws Exception {
		Session session = storeSession();
		// A copy of the data file, with the second product's description removed, is served by a
		// second server.
		JSONObject data = new JSONObject(Files.readString(Paths.get(ImonggoApiServer.DATA_FILE)));
		data.getJSONArray("products").getJSONObject(1).remove("description");
		File dataFile = File.createTempFile("imonggoapi", ".json");
		dataFile.deleteOnExit();
		Files.writeString(dataFile.toPath(), data.toString());
		ImonggoApiServer faulty = new ImonggoApiServer(0, dataFile.getPath());
		faulty.start();
		session.setAcctUrl("http://" + faulty.getDomain());
		db.getSession().update(session);

		ImonggoService.getInstance(app).setServer(Server.PLDTRETAILCLOUD).setShouldSyncAll(false)
			.setSyncModule(Modules.PRODUCTS.ordinal()).setSuccessModule(Modules.PRODUCTS.ordinal())
			.setMessenger_success(handler).start();
		// The faulty product fails the whole sync; faulty is stopped only after the result,
		// because the service reads from it until then.
		assertFalse(runStartedService(SyncModulesService.class));
		faulty.stop();

		// With the session pointed back at the regular server, syncing products alone succeeds
		// with all five, and branches stay empty because they were not asked for.
		session.setAcctUrl("http://" + server.getDomain());
		db.getSession().update(session);
		ImonggoService.getInstance(app).setServer(Server.PLDTRETAILCLOUD).setShouldSyncAll(false)
			.setSyncModule(Modules.PRODUCTS.ordinal()).setSuccessModule(Modules.PRODUCTS.ordinal())
			.setMessenger_success(handler).startSync();
		assertTrue(runStartedService(SyncModulesService2.class));
		assertEquals(5, db.getProducts2().countOf());
		assertEquals(0, db.getBranches().countOf());
	}

	/** A module's sync limit is found in a list by itself and in a hash set by another of its module. */
	@Test
	public void moduleLimitsMatchByModule() {
		// ModuleLimit equality goes by module alone: a limit of 0 matches one of 2 for the same
		// module, both for list removal, which uses equals, and for set lookup, which uses
		// hashCode and equals.
		ModuleLimit users = new ModuleLimit(Modules.USERS, 2);
		assertTrue(new ArrayList<ModuleLimit>(Collections.singletonList(users)).remove(users));
		assertTrue(new HashSet<ModuleLimit>(Collections.singletonList(users)).contains(new ModuleLimit(Modules.USERS, 0)));
	}
}
