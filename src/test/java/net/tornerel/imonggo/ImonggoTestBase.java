/*
 * Sets up the Imonggo client tests around a local ImonggoApiServer. Each test starts one on a free
 * port, points the server domain preference at it, and opens ImonggoDBHelper through an emptied
 * OpenHelperManager; the teardown undoes these steps in reverse. storeSession writes the session
 * that the login flow leaves behind, and auth builds request properties that add that session's
 * Basic authentication header.
 */
package net.tornerel.imonggo;

import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.HttpURLConnection;

import net.tornerel.database.ImonggoDBHelper;
import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.RequestTestBase;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.imonggo.tools.ImonggoTools;

import org.junit.After;
import org.junit.Before;

import stubs.imonggoapi.ImonggoApiServer;

/**
 * Shared by the Imonggo client tests: the stand-in on a free port with the server domain
 * preference pointed at it, the local store, the session a login stores, and the reports of
 * background requests.
 */
public abstract class ImonggoTestBase extends RequestTestBase {

	/** The data file's first user. */
	public static final String EMAIL = "ana@example.com", PASSWORD = "secret", TOKEN = "tok-ana-7f3c";

	protected ImonggoApiServer server;
	protected ImonggoDBHelper db;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and getDomain then gives the address actually
		// in use.
		server = new ImonggoApiServer(0, ImonggoApiServer.DATA_FILE);
		server.start();
		// commit writes synchronously, so the domain is in place before any request reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(Configurations.SERVER_DOMAIN, server.getDomain()).commit();
		// The manager is emptied before getHelper, so a helper left behind by an earlier test in
		// the same sandbox is never reused.
		emptyHelperManager();
		db = OpenHelperManager.getHelper(app, ImonggoDBHelper.class);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// releaseHelper balances the getHelper in startServer before the static fields are cleared
		// again.
		OpenHelperManager.releaseHelper();
		emptyHelperManager();
	}

	/** Stores the session SC_Login stores after its two requests, on the stand-in. */
	protected Session storeSession() {
		Session session = new Session();
		session.setAcctId("demo");
		// The account url points at the local server, so requests built from the session reach it.
		session.setAcctUrl("http://" + server.getDomain());
		session.setEmail(EMAIL);
		session.setPassword(PASSWORD);
		session.setToken(TOKEN);
		// The authentication value comes from the app's own ImonggoTools.buildAPIAuthentication
		// applied to the token.
		session.setApiAuthentication(ImonggoTools.buildAPIAuthentication(TOKEN));
		db.operationsSession(session, DatabaseOperations.INSERT);
		return session;
	}

	/** The Basic authentication the app's screens add to their requests. */
	protected static HttpRequestProperties auth(final Session session) {
		return new HttpRequestProperties() {
			public void requestGetAddProperty(HttpURLConnection conn) {
				// The header reads getApiAuthentication each time a request is prepared, so later
				// changes to the same session object are picked up.
				conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
			}

			public void requestPostAddProperty(HttpURLConnection conn) {
				conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
			}

			public void requestPutAddProperty(HttpURLConnection conn) {
			}

			public void requestDeleteAddProperty(HttpURLConnection conn) {
				conn.setRequestProperty("Authorization", "Basic " + session.getApiAuthentication());
			}
		};
	}
}
