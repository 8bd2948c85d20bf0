package net.tornerel.projectexoduslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tornerel.http.HttpRequestProperties;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.operations.Login;
import net.tornerel.projectexoduslibrary.database.ProjectExodusDBHelper;
import net.tornerel.projectexoduslibrary.objects.Session;
import net.tornerel.projectexoduslibrary.operations.SyncModules;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ndsapi.NdsApiServer;

/**
 * Shared by the ProjectExodus tests: the NDS stand-in on a free port, the local store, a login as a
 * caller does it, and the answers of background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExodusTestBase {

	/** One request's report. */
	public static class Answer {
		public int module, code;
		public String response;
		public boolean ok;
	}

	protected Application app;
	protected NdsApiServer server;
	protected ProjectExodusDBHelper db;
	protected final List<Answer> answers = new ArrayList<Answer>();

	/** Records the reports of both callback kinds (code -1 for OnHttpRequestor). */
	protected final Listener listener = new Listener();

	public class Listener implements HttpRequestorListener, OnHttpRequestor {
		public void preExecuteOperation(int module) {
		}

		public void postExecuteOperation(int module, String response, int code, boolean ok) {
			Answer answer = new Answer();
			answer.module = module;
			answer.response = response;
			answer.code = code;
			answer.ok = ok;
			answers.add(answer);
		}

		public void postExecuteOperation(int module, String response, boolean ok) {
			postExecuteOperation(module, response, -1, ok);
		}
	}

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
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
	 * ORMLite's OpenHelperManager takes one helper class a process, and other parts' tests share
	 * this sandbox with their own: each test starts and ends with the manager empty.
	 */
	private static void emptyHelperManager() throws Exception {
		for (String name : new String[] { "helper", "helperClass", "instanceCount" }) {
			Field field = OpenHelperManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("instanceCount") ? (Object) 0 : null);
		}
	}

	/**
	 * Requests the token on the stand-in's domain and stores the session, as a caller does.
	 */
	protected Session login() throws Exception {
		SyncModules.requestApiToken(app, server.getDomain(), new Login("nds", "ana@shop.test", "ana123"), listener);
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

	/** Waits until count answers have come; returns the last of them. */
	protected Answer await(final int count) throws Exception {
		await(() -> answers.size() >= count);
		return answers.get(count - 1);
	}

	/** Idles the main looper, where results arrive, until done holds (10 s at most). */
	protected static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Routes the client's default (remote) host to the stand-in through the HTTP proxy setting. */
	protected void proxyToServer(boolean on) {
		if (on) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", server.getDomain().split(":")[1]);
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
