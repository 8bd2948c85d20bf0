/*
 * Calls three SyncModules request methods against the local ImonggoApiServer with the stored
 * session and awaits each report in turn, so answers 1, 2 and 3 belong to the calls in that order.
 * Each report must name its module's ordinal.
 */
package net.tornerel.imonggo.operations;

import static org.junit.Assert.*;

import net.tornerel.imonggo.ImonggoTestBase;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.objects.Session;

import org.json.JSONArray;
import org.junit.Test;

public class SyncModulesTest extends ImonggoTestBase {

	/** Get, delete and a deprecated getter reach the session's account and report their module. */
	@Test
	public void moduleCallsReachTheAccountAndReportTheirModule() throws Exception {
		Session session = storeSession();
		// The query asks for page 2 with two products a page, so two come back and the first is
		// the third product in the data.
		SyncModules.getAPIModule(app, session, listener, null, auth(session), Server.PLDTRETAILCLOUD,
			"?page=2&per_page=2", Modules.PRODUCTS);
		Answer page = await(1);
		assertEquals(Modules.PRODUCTS.ordinal(), page.module);
		assertTrue(page.ok);
		JSONArray products = new JSONArray(page.response);
		assertEquals(2, products.length());
		assertEquals("Rice 5kg", products.getJSONObject(0).getString("name"));

		// The delete goes through a different Server value, still reaches the session's account,
		// and reports status 200.
		SyncModules.deleteAPIModule(app, session, listener, null, auth(session), Server.IRETAILCLOUD, "2", Modules.USERS);
		Answer deleted = await(2);
		assertEquals(Modules.USERS.ordinal(), deleted.module);
		assertEquals(200, deleted.code);

		// getUsers takes no module argument yet reports as USERS; after user 2 was deleted, the
		// first page lists a single user.
		SyncModules.getUsers(app, session, listener, null, auth(session), Server.IRETAILCLOUD_OLD, "?page=1");
		Answer users = await(3);
		assertEquals(Modules.USERS.ordinal(), users.module);
		assertEquals(1, new JSONArray(users.response).length());
	}
}
