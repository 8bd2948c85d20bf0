/*
 * Around each test, starts an NdsApiServer on a free port and opens a database helper, and offers
 * helpers for logging in, attaching the auth token and routing default-host traffic to that
 * server. startServer runs before each test and stopServer after it. emptyHelperManager runs
 * before a helper is taken and again after it is released, so no helper outlives its test. Answers
 * to background requests arrive through the inherited listener and answers list.
 */
package net.tornerel.projectexoduslibrary;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.HttpURLConnection;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.RequestTestBase;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.operations.Login;
import net.tornerel.projectexoduslibrary.database.ProjectExodusDBHelper;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.operations.SyncModules;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import stubs.ndsapi.NdsApiServer;

/**
 * Shared by the ProjectExodus tests: the NDS stand-in on a free port, the local store, a login as a
 * caller does it, and the answers of background requests.
 */
public abstract class ExodusTestBase extends RequestTestBase {

	protected NdsApiServer server;
	protected ProjectExodusDBHelper db;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose any free port, and getDomain then reports the host:port
		// that was chosen.
		server = new NdsApiServer(0, NdsApiServer.DATA_FILE);
		server.start();
		emptyHelperManager();
		db = OpenHelperManager.getHelper(app, ProjectExodusDBHelper.class);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		OpenHelperManager.releaseHelper();
		emptyHelperManager();
	}

	/**
	 * Requests the token on the stand-in's domain and stores the session, as a caller does.
	 */
	protected Session login() throws Exception {
		SyncModules.requestApiToken(app, server.getDomain(), new Login("nds", "ana@shop.test", "ana123"), listener);
		// The wait count is one past the answers already held, so login works at any point in a
		// test. The token JSON carries the email and api_token that make up the stored session.
		JSONObject token = new JSONObject(await(answers.size() + 1).response);
		Session session = new Session(token.getString("email"), token.getString("api_token"));
		db.operationsSession(session, DatabaseOperations.INSERT);
		return session;
	}

	/** Adds the token the way SyncModulesService's hooks do. */
	protected static HttpRequestProperties token(final Session session) {
		return new HttpRequestProperties() {
			public void requestGetAddProperty(HttpURLConnection conn) {
				conn.setRequestProperty("X-Auth-Token", session.getApiToken());
			}

			public void requestPostAddProperty(HttpURLConnection conn) {
				conn.setRequestProperty("X-Auth-Token", session.getApiToken());
			}

			public void requestPutAddProperty(HttpURLConnection conn) {
			}

			public void requestDeleteAddProperty(HttpURLConnection conn) {
			}
		};
	}

	/** Routes the client's default (remote) host to the stand-in through the HTTP proxy setting. */
	protected void proxyToServer(boolean on) {
		if (on) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			// The port is taken from the part after the colon in the host:port domain string.
			System.setProperty("http.proxyPort", server.getDomain().split(":")[1]);
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
