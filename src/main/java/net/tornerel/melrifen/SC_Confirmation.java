/*
 * Shows the signed-in user's branch name, user name and email from the local database, then lets
 * the user go on to the main screen or log out. onCreate stores the first session row in a field.
 * The logout branch of onClick reads that field to write the account id and email to the cache
 * file, then clears the database and returns to SC_Login. If loading failed, session stays null:
 * the cache write throws inside its own try, the error is only printed, and logout still goes
 * ahead.
 */
package net.tornerel.melrifen;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.SQLException;

import net.tornerel.imonggo.activities.ImonggoActivity;
import net.tornerel.imonggo.enums.SettingsName;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.User;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.imonggo.tools.ImonggoTools;
import net.tornerel.tools.FileManager;

import org.json.JSONObject;

public class SC_Confirmation extends ImonggoActivity implements View.OnClickListener {
	private Button btnYes, btnLogout;
	private TextView tvEmail, tvUserName, tvBranchName;
	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sc_confirmation);
		
		Log.e("DateTime", ImonggoTools.getCurrentDateTime(false));
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

		tvEmail = (TextView) findViewById(R.id.tvEmailAdd);
		tvUserName = (TextView) findViewById(R.id.tvUsername);
		tvBranchName = (TextView) findViewById(R.id.tvBranchName);

		btnYes = (Button) findViewById(R.id.btnYes);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		btnYes.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		try {
			// Expects one session row, one branch-name setting and a user whose email matches the
			// session. An empty result throws from get(0); the texts from there on stay blank.
			session = getHelper().getSession().queryForAll().get(0);
			// The branch name is kept as a settings row, found by the name that
			// Configurations.SETTINGS_NAME gives for BRANCH_NAME.
			Setting setting = getHelper().getSettings().queryBuilder().where().eq("name", Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME)).query().get(0);
			User user = getHelper().getUser().queryBuilder().where().eq("email", session.getEmail()).query().get(0);

			tvBranchName.setText(setting.getValue());
			tvUserName.setText(user.getName());
			tvEmail.setText(user.getEmail());
		} catch (SQLException | IndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:

			// Finishing first takes this screen off the back stack, so Back from SC_Main does not
			// return here.
			this.finish();

			Intent it = new Intent(this, SC_Main.class);
			startActivity(it);
			break;
		case R.id.btnLogout:
			// Remember the account id and email for the next login
			try {
	            JSONObject jsonObj = new JSONObject();
	            jsonObj.put("account_id", this.session.getAcctId());
	            jsonObj.put("email", this.session.getEmail());
	            FileManager.writeStringFile(this, getString(R.string.cache_file), jsonObj.toString());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
			// Runs after the cache file is written, so the account id and email outlive the
			// cleared tables; SC_Login reads that file to prefill its fields.
			getHelper().deleteAllDatabaseValues();
			this.finish();

			Intent intent = new Intent(this, SC_Login.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
