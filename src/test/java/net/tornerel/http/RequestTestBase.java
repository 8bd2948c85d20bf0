/*
 * Gives the HTTP client tests a listener that records every finished request into a shared answers
 * list, plus helpers that wait for those reports by idling the main looper. Subclasses pass
 * listener as either callback type and then await the number of reports they expect. answers grows
 * in arrival order and is never cleared during a test. emptyHelperManager resets
 * OpenHelperManager's static state through reflection.
 */
package net.tornerel.http;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tornerel.imonggo.interfaces.HttpRequestorListener;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the client tests: the reports of background requests, waiting for them, and an empty
 * ORMLite helper manager between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RequestTestBase {

	/** One request's report (code -1 for OnHttpRequestor). */
	public static class Answer {
		public int module, code;
		public String response;
		public boolean ok;
	}

	protected Application app;
	/**
	 * Listener fills this on the main looper, so index n - 1 holds the nth report.
	 */
	protected final List<Answer> answers = new ArrayList<Answer>();
	protected final Listener listener = new Listener();

	public class Listener implements HttpRequestorListener, OnHttpRequestor {
		/**
		 * The start of a request is ignored; only finished requests are recorded.
		 */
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

		/**
		 * The OnHttpRequestor form carries no status code, so it is recorded with code -1.
		 */
		public void postExecuteOperation(int module, String response, boolean ok) {
			postExecuteOperation(module, response, -1, ok);
		}
	}

	@Before
	public void takeApplication() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * OpenHelperManager keeps one helper class a process, the parts' tests share this sandbox, and
	 * a started service under Robolectric is never destroyed: each test starts and ends with the
	 * manager empty.
	 */
	protected static void emptyHelperManager() throws Exception {
		// The three private static fields are looked up by name; if one is missing,
		// getDeclaredField throws NoSuchFieldException and the test fails during setup.
		for (String name : new String[] { "helper", "helperClass", "instanceCount" }) {
			Field field = OpenHelperManager.class.getDeclaredField(name);
			field.setAccessible(true);
			// instanceCount gets a boxed 0 because a primitive int field cannot be set to null;
			// the other two fields are set to null.
			field.set(null, name.equals("instanceCount") ? (Object) 0 : null);
		}
	}

	/** Waits until count answers have come; returns the last of them. */
	protected Answer await(final int count) throws Exception {
		await(() -> answers.size() >= count);
		// count starts at 1: await(0) would return at once and then fail on index -1.
		return answers.get(count - 1);
	}

	/** Idles the main looper, where results arrive, until done holds (30 s at most). */
	protected static void await(Callable<Boolean> done) throws Exception {
		// The deadline is in wall-clock time, so a request stuck on a background thread fails the
		// test after 30 s instead of blocking it.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Results are posted to the main looper, which Robolectric runs only when it is idled,
			// so each pass drains it before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			// A short sleep lets background request threads make progress between checks.
			Thread.sleep(10);
		}
	}
}
