/*
 * Signs a user in through a chain of asynchronous requests and then starts the first data sync. A
 * click builds a Login from the trimmed fields and asks for the account URL. postExecuteOperation
 * receives that answer, inserts a new Session and asks for an api token; on the token answer it
 * updates the session and starts the sync. The sync service reports back through handler, which
 * opens SC_Confirmation or clears the database. A failure after a request is sent (no answer, an
 * error while handling it, or a failed sync) deletes all database values, so no half-made session
 * stays behind.
 */
package net.tornerel.melrifen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.HttpURLConnection;

import net.tornerel.exceptions.RequestException;
import net.tornerel.http.HttpRequestProperties;
import net.tornerel.http.RequestResult;
import net.tornerel.imonggo.activities.ImonggoActivity;
import net.tornerel.imonggo.enums.DatabaseOperations;
import net.tornerel.imonggo.enums.Modules;
import net.tornerel.imonggo.enums.Server;
import net.tornerel.imonggo.exceptions.LoginException;
import net.tornerel.imonggo.interfaces.OnHttpRequestor;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.operations.ImonggoService;
import net.tornerel.imonggo.operations.Login;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.tools.FileManager;
import net.tornerel.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SC_Login extends ImonggoActivity implements OnHttpRequestor, HttpRequestProperties, View.OnClickListener {
	private EditText etAccountId, etEmail, etPassword;
	private Button btnLogin;
	private Login login;
	private Session session;
	private ProgressDialog progDialog;

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sc_login);

		etAccountId = (EditText) findViewById(R.id.etAccountId);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		
		etEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		// Prefill the account id and email saved at the last logout
		try {
            if (FileManager.checkIfFileExists(this, getString(R.string.cache_file))) {
                JSONObject jsonObj = new JSONObject(FileManager.readStringFile(this, getString(R.string.cache_file)));
                Log.e("jsonObj", jsonObj.toString());
                etAccountId.setText(jsonObj.getString("account_id"));
                etEmail.setText(jsonObj.getString("email"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		btnLogin.setOnClickListener(this);

		// The user cannot dismiss the dialog; only handler and the failure branches of
		// postExecuteOperation close it.
		progDialog = new ProgressDialog(this);
		progDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		progDialog.setMessage("Logging in...");
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Receives the sync result from ImonggoService, which is given this handler in
	 * startSyncModules. The boolean under "request_ok" in the message bundle decides between
	 * opening SC_Confirmation and clearing the database.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();

			progDialog.dismiss();

			if (b.getBoolean("request_ok")) {
				SC_Login.this.finish();

				Intent i = new Intent(SC_Login.this, SC_Confirmation.class);
				startActivity(i);
			} else {
				Toast.makeText(SC_Login.this, "Login failed!", Toast.LENGTH_LONG).show();
				getHelper().deleteAllDatabaseValues();
			}
		}
	};

	private void startSyncModules() {
		// Modules are passed as ordinals, and the callbacks turn them back with Modules.values();
		// SETTINGS is also named as the success module.
		int[] modulesToSync = {Modules.BRANCHES.ordinal(), Modules.USERS.ordinal(),  Modules.PRODUCTS.ordinal(), Modules.INVENTORIES.ordinal(), Modules.SETTINGS.ordinal() };
		ImonggoService.getInstance(this).setSuccessModule(Modules.SETTINGS.ordinal()).setMessenger_success(handler)
			.setServer(Server.PLDTRETAILCLOUD).setInitialSync(true).setShouldCount(true).setActiveOnly(true).setShouldSyncAll(false)
			.setModulesToSync(modulesToSync).setSecured(true)
			.startSync();
	}

	@Override
	public void preExecuteOperation(int module) {
		// module is an ordinal of Modules. Only the account URL request shows the dialog, which
		// then stays up through the token request and the sync.
		Modules enumModules = Modules.values()[module];
		switch (enumModules) {
		case ACCOUNT_URL:
			progDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void postExecuteOperation(int module, String result, boolean hasResponse) {
		RequestResult requestResult = new RequestResult(result);
		try {
			// For the token answer a fixed text is logged in place of the data, which carries the
			// api token.
			Log.e("result", module == Modules.TOKENS.ordinal() ? "api token received" : requestResult.getData());
		} catch (RequestException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (hasResponse) {
			try {

				Modules enumModules = Modules.values()[module];
				switch (enumModules) {
				// Relies on this.session created in the ACCOUNT_URL case. The token also becomes
				// the Basic authentication string that requestGetAddProperty sends, and the row
				// inserted earlier is updated in place.
				case TOKENS:
					Log.e("TOKENS", "api token received");
					JSONObject jsonApiToken = new JSONObject(requestResult.getData());
					this.session.setToken(jsonApiToken.getString("api_token"));
					this.session.setApiAuthentication(ImonggoTools.buildAPIAuthentication(this.session.getToken()));
					this.session.setPassword(login.getPassword());
					getHelper().operationsSession(this.session, DatabaseOperations.UPDATE);

					startSyncModules();

					break;

				case ACCOUNT_URL:
					// A new Session per attempt, inserted before the token request so the TOKENS
					// case can update it.
					this.session = new Session();
					this.session.setAcctUrl(requestResult.getData());
					this.session.setEmail(login.getEmail());
					this.session.setAcctId(login.getAccount_id());

					getHelper().operationsSession(this.session, DatabaseOperations.INSERT);
					login.requestForApiToken(this, this.session, this, null, Server.PLDTRETAILCLOUD);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();

				// An error answer discards the partial session too, so the next try starts clean,
				// and says so as a failed sync does.
				getHelper().deleteAllDatabaseValues();
				progDialog.dismiss();
				Toast.makeText(SC_Login.this, "Login failed!", Toast.LENGTH_LONG).show();
			}
		}
		else {
			// No response at all: the partial session is dropped and a timeout dialog is shown,
			// with a Close button that does nothing more.
			getHelper().deleteAllDatabaseValues();
			
			Logger.popupErrorDialog(SC_Login.this, "Concessio - Login", "Connection Timedout. Try again.", "Close", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			
			progDialog.dismiss();
		}
	}

	@Override
	public void requestGetAddProperty(HttpURLConnection conn) {
		// GET requests made with this object as HttpRequestProperties get a Basic Authorization
		// header built from the session's api authentication string, which the TOKENS case sets.
		conn.setRequestProperty("Authorization", "Basic " + this.session.getApiAuthentication());

	}

	@Override
	public void requestPostAddProperty(HttpURLConnection conn) {

	}

	@Override
	public void requestPutAddProperty(HttpURLConnection conn) {

	}

	@Override
	public void requestDeleteAddProperty(HttpURLConnection conn) {

	}

	@Override
	public void onClick(View v) {
		try {
			// All three inputs are trimmed. A LoginException from building or sending the login is
			// shown by its message in a dialog whose Okay button does nothing more.
			login = new Login(etAccountId.getText().toString().trim(), etEmail.getText().toString().trim(), etPassword.getText()
				.toString().trim());
			login.requestForAccountUrl(this, this, null, Server.PLDTRETAILCLOUD);
		} catch (LoginException e) {
			Logger.popupErrorDialog(SC_Login.this, "Concessio - Login", e.getMessage(), "Okay", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

		}

	}
}
