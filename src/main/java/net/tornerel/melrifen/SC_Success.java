/*
 * A one-screen activity. onCreate inflates the sc_success layout and registers the activity as the
 * close button's click listener, and a click returns to SC_Main through
 * NavigationFunctions.navigateUp.
 */
package net.tornerel.melrifen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.tornerel.tools.NavigationFunctions;

/**
 * Tells the user that the transaction was sent. Close goes back up to the main menu.
 */
public class SC_Success extends Activity implements View.OnClickListener {

	private Button btnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_success);

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NavigationFunctions.navigateUp(this, SC_Main.class);
	}
}
