/*
 * Shows the splash layout, waits three seconds on a worker thread, then routes the user. With no
 * stored session rows it closes itself and opens SC_Login; otherwise it starts a sync of users,
 * products and settings through the shared ImonggoService. The sync's result comes back through
 * the handler field, which opens SC_Confirmation when the message's "request_ok" flag is true and
 * otherwise offers to retry the sync or close.
 */
package net.tornerel.melrifen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import java.sql.SQLException;

import net.tornerel.imonggo.activities.ImonggoActivity;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.operations.ImonggoService;
import net.tornerel.tools.Logger;

public class SC_SplashScreen extends ImonggoActivity {

	private int value = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sc_splashscreen);

		initImageLoader(getApplicationContext());

		// The wait and the database query run off the main thread so the splash can draw. Either
		// exception is only printed, which leaves the splash on screen.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					// A user who left the splash during the wait is taken no further.
					if (isFinishing())
						return;

					if (getHelper().getSession().queryForAll().size() == 0) {
						finish();
						Intent intent = new Intent(SC_SplashScreen.this,
								SC_Login.class);
						startActivity(intent);
					} else {
						startSyncModules();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		t.start();

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may show
	 * dialogs and start activities. The sync is handed this handler as its success messenger.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getBoolean("request_ok")) {
				finish();
				Intent intent = new Intent(SC_SplashScreen.this,
						SC_Confirmation.class);
				startActivity(intent);
			} else {
				try {
					Logger.popupDialog(SC_SplashScreen.this, "Concessio",
							"Failed to load data. Try again?", "Continue",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Continue reruns the same sync with the same handler, so a
									// retry can end in this dialog again.
									startSyncModules();
								}
							}, "Close", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				} catch (Exception e) {
					Log.e("Activity", " --- is not loaded");
				}
			}
		}
	};

	private void startSyncModules() {
		// Modules go by ordinal, so these ints follow the declaration order of the Modules
		// constants.
		int[] modulesToSync = {
				Modules.USERS.ordinal(),
				Modules.PRODUCTS.ordinal(),
				Modules.SETTINGS.ordinal() };
				ImonggoService
				.getInstance(this)
						.setSuccessModule(Modules.SETTINGS.ordinal())
						.setMessenger_success(handler).setServer(Server.PLDTRETAILCLOUD)
						.setInitialSync(false).setShouldCount(false)
						.setActiveOnly(true).setShouldSyncAll(false)
						.setModulesToSync(modulesToSync).setSecured(false)
						.startSync();

	}

}
