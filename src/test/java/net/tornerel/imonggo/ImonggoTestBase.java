package net.tornerel.imonggo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tornerel.database.ImonggoDBHelper;
import net.tornerel.http.HttpRequestProperties;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.imonggo.tools.ImonggoTools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.imonggoapi.ImonggoApiServer;

/**
 * Shared by the Imonggo client tests: the stand-in on a free port with the server domain
 * preference pointed at it, the local store, the session a login stores, and the reports of
 * background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImonggoTestBase {

	/** The data file's first user. */
	public static final String EMAIL = "ana@example.com", PASSWORD = "secret", TOKEN = "tok-ana-7f3c";

	/** One request's report (code -1 for OnHttpRequestor). */
	public static class Answer {
		public int module, code;
		public String response;
		public boolean ok;
	}

	protected Application app;
	protected ImonggoApiServer server;
	protected ImonggoDBHelper db;
	protected final List<Answer> answers = new ArrayList<Answer>();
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
		server = new ImonggoApiServer(0, ImonggoApiServer.DATA_FILE);
		server.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(Configurations.SERVER_DOMAIN, server.getDomain()).commit();
		emptyHelperManager();
		db = OpenHelperManager.getHelper(app, ImonggoDBHelper.class);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		OpenHelperManager.releaseHelper();
		emptyHelperManager();
	}

	/**
	 * OpenHelperManager keeps one helper a process, and a started service under Robolectric is
	 * never destroyed: each test starts and ends with the manager empty.
	 */
	private static void emptyHelperManager() throws Exception {
		for (String name : new String[] { "helper", "helperClass", "instanceCount" }) {
			Field field = OpenHelperManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("instanceCount") ? (Object) 0 : null);
		}
	}

	/** Stores the session SC_Login stores after its two requests, on the stand-in. */
	protected Session storeSession() {
		Session session = new Session();
		session.setAcctId("demo");
		session.setAcctUrl("http://" + server.getDomain());
		session.setEmail(EMAIL);
		session.setPassword(PASSWORD);
		session.setToken(TOKEN);
		session.setApiAuthentication(ImonggoTools.buildAPIAuthentication(TOKEN));
		db.operationsSession(session, DatabaseOperations.INSERT);
		return session;
	}

	/** The Basic authentication the app's screens add to their requests. */
	protected static HttpRequestProperties auth(final Session session) {
		return new HttpRequestProperties() {
			public void requestGetAddProperty(HttpURLConnection conn) {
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
}
