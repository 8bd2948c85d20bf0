/*
 * Main menu after login: four buttons each open SC_Products for one transaction type, and logout
 * is offered both as a button and as an options menu item. onCreate keeps the first session row in
 * a field that only logout reads, to save the account id and email to the cache file. Both logout
 * routes go through one confirmation dialog. On Yes, the cache is written, the database cleared,
 * this screen finished and SC_Login started.
 */
package net.tornerel.melrifen;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.sql.SQLException;

import net.tornerel.imonggo.activities.ImonggoActivity;
import net.tornerel.imonggo.enums.SettingsName;
import net.tornerel.imonggo.objects.Session;
import net.tornerel.imonggo.objects.Setting;
import net.tornerel.imonggo.objects.User;
import net.tornerel.imonggo.tools.Configurations;
import net.tornerel.tools.FileManager;
import net.tornerel.tools.Logger;

import org.json.JSONObject;

import melrifen.objects.TransactionType;

public class SC_Main extends ImonggoActivity implements View.OnClickListener {
	/**
	 * The buttons are only bound to this listener; onClick picks the action by view id.
	 */
	private Button btnReturnSales, btnReceiveInventory, btnSubmitSales, btnRemainingInventory, btnLogout;
	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sc_main);

		ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
		
		btnReturnSales = (Button) findViewById(R.id.btnReturnSales);
		btnReceiveInventory = (Button) findViewById(R.id.btnReceiveInventory);
		btnSubmitSales = (Button) findViewById(R.id.btnSubmitSales);
		btnRemainingInventory = (Button) findViewById(R.id.btnRemainingInventory);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		btnRemainingInventory.setOnClickListener(this);
		btnReceiveInventory.setOnClickListener(this);
		btnReturnSales.setOnClickListener(this);
		btnSubmitSales.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		try {
			// logout reads session to cache the account id and email. An empty result throws from
			// get(0), and an empty session table or a failed query leaves session null.
			session = getHelper().getSession().queryForAll().get(0);
			Setting setting = getHelper().getSettings().queryBuilder().where().eq("name", Configurations.SETTINGS_NAME.get(SettingsName.BRANCH_NAME)).query().get(0);
			User user = getHelper().getUser().queryBuilder().where().eq("email", session.getEmail()).query().get(0);
		} catch (SQLException | IndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnSubmitSales:
			// Each of the four cases resets the static SC_Products.transactionTypeIndex to -1
			// before launching. It also passes the TransactionType ordinal under
			// SC_Products.TRANSACTION_TYPE.
			SC_Products.transactionTypeIndex = -1;
			Intent submitSalesIntent = new Intent(this, SC_Products.class);
			submitSalesIntent.putExtra(SC_Products.TRANSACTION_TYPE, TransactionType.SUBMIT_SALES.ordinal());
			startActivity(submitSalesIntent);
			break;
		case R.id.btnReturnSales:
			SC_Products.transactionTypeIndex = -1;
			Intent returnSalesIntent = new Intent(this, SC_Products.class);
			returnSalesIntent.putExtra(SC_Products.TRANSACTION_TYPE, TransactionType.RETURN_SALES.ordinal());
			startActivity(returnSalesIntent);
			break;
		case R.id.btnRemainingInventory:
			SC_Products.transactionTypeIndex = -1;
			Intent remainingInventoryIntent = new Intent(this, SC_Products.class);
			remainingInventoryIntent.putExtra(SC_Products.TRANSACTION_TYPE, TransactionType.REMAINING_INVENTORY.ordinal());
			startActivity(remainingInventoryIntent);
			break;
		case R.id.btnReceiveInventory:
			SC_Products.transactionTypeIndex = -1;
			Intent receiveInventoryIntent = new Intent(this, SC_Products.class);
			receiveInventoryIntent.putExtra(SC_Products.TRANSACTION_TYPE, TransactionType.RECEIVE_INVENTORY.ordinal());
			startActivity(receiveInventoryIntent);
			break;
		case R.id.btnLogout:
			logout();
			break;
		}

	}

	/**
	 * Asks for confirmation first; the No listener is empty, so declining leaves everything as it
	 * was.
	 */
	private void logout() {
		Logger.popupDialog(this, "Concessio", "Are you sure you want to logout?", "Yes",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Remember the account id and email for the next login
					try {
			            JSONObject jsonObj = new JSONObject();
			            // session is null if onCreate found no session row. The resulting
			            // exception is caught below, and logout still goes on without updating the
			            // cache file.
			            jsonObj.put("account_id", session.getAcctId());
			            jsonObj.put("email", session.getEmail());
			            FileManager.writeStringFile(SC_Main.this, getString(R.string.cache_file), jsonObj.toString());
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
					
					// Cleared only after the cache write, so SC_Login can still prefill the
					// account id and email.
					getHelper().deleteAllDatabaseValues();

					// Finishing before starting SC_Login keeps Back from returning to this menu.
					SC_Main.this.finish();

					Intent intent = new Intent(SC_Main.this, SC_Login.class);
					startActivity(intent);
				}
			}, "No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item selected
		switch (item.getItemId()) {
		// The menu item takes the same confirmed route as the logout button; false is returned
		// without calling super.
		case R.id.mLogout:
			logout();
			return false;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
