// Start host (stand-in for a device): runs the app under Robolectric against the Imonggo stand-in.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.melrifen.R;
import net.tornerel.melrifen.SC_Confirmation;
import net.tornerel.melrifen.SC_Login;
import net.tornerel.melrifen.SC_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.imonggoapi.ImonggoApiServer;

/**
 * Starts the Imonggo stand-in (port -Dport, a free one by default), points the app's server
 * setting at it and opens the manifest's launcher activity. It then follows the screens the app
 * opens, printing each with its visible texts: it types the login (-Daccount, -Demail, -Dpassword;
 * the stand-in's first user by default), runs each sync service a screen starts and answers Yes on
 * the confirmation, until the main menu shows. A dialog or toast on the way is printed and ends
 * the run as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private Application app;

	@Test
	public void start() throws Exception {
		ImonggoApiServer server = new ImonggoApiServer(Integer.getInteger("port", 0), ImonggoApiServer.DATA_FILE);
		server.start();
		try {
			app = RuntimeEnvironment.getApplication();
			PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Configurations.SERVER_DOMAIN, server.getDomain()).commit();
			System.out.println("Imonggo stand-in on " + server.getDomain());

			Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			while (!(screen instanceof SC_Main)) {
				if (screen instanceof SC_Login) {
					type(screen, R.id.etAccountId, System.getProperty("account", "demo"));
					type(screen, R.id.etEmail, System.getProperty("email", "ana@example.com"));
					type(screen, R.id.etPassword, System.getProperty("password", "secret"));
					press(screen, R.id.btnLogin);
				} else if (screen instanceof SC_Confirmation) {
					press(screen, R.id.btnYes);
				}
				screen = show(next());
			}
		} finally {
			server.stop();
		}
	}

	/** Opens the activity of an intent and prints its name and visible texts. */
	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("Screen: " + cls.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			boolean hidden = (field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
			System.out.println("  " + field.getHint() + ": " + (hidden ? field.getText().toString().replaceAll(".", "*") : field.getText()));
		} else if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		System.out.println("  typed " + screen.getResources().getResourceEntryName(id));
	}

	private static void press(Activity screen, int id) {
		System.out.println("  pressed " + ((Button) screen.findViewById(id)).getText());
		screen.findViewById(id).performClick();
	}

	/**
	 * Lets the main looper run, and each sync service the app starts, until the app opens its next
	 * screen (30 s at most).
	 */
	@SuppressWarnings("unchecked")
	private Intent next() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null)
				return intent;
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				System.out.println("  sync: " + service.getComponent().getClassName());
				Robolectric.buildService((Class<Service>) Class.forName(service.getComponent().getClassName()), service)
					.create().startCommand(0, 1);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog))
				throw new AssertionError("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
			if (ShadowToast.getTextOfLatestToast() != null)
				throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
			Thread.sleep(20);
		}
		throw new AssertionError("no next screen within 30 s");
	}
}
