/*
 * A Robolectric test that places QuantityFragment in a FragmentActivity host that implements its
 * OnQuantityApplied callback. Position, inventory and quantity are set before the fragment is
 * added. The test then checks the values shown, how each typed input switches the apply button and
 * the toast, and what the host receives on apply.
 */
package melrifen.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.tornerel.melrifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quantity control in a host that takes the applied quantity. */
@RunWith(RobolectricTestRunner.class)
public class QuantityFragmentTest {

	public static class Host extends FragmentActivity implements QuantityFragment.OnQuantityApplied {
		/**
		 * Starts at -1, so an apply that never reaches the host fails the position check.
		 */
		int position = -1;
		String quantity;

		@Override
		public void setNewQuantity(int position, String quantity) {
			this.position = position;
			this.quantity = quantity;
		}
	}

	@Test
	public void showsInventoryAndSoldAndAppliesValidInput() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		QuantityFragment fragment = new QuantityFragment();
		Bundle args = new Bundle();
		// The first assertions expect the title and inventory table to be visible when this flag
		// is true.
		args.putBoolean("isHere", true);
		fragment.setArguments(args);
		fragment.setPosition(3);
		fragment.setInventory("10");
		fragment.setQuantity("4");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		View view = fragment.getView();
		View apply = view.findViewById(R.id.btnApply);
		EditText quantity = (EditText) view.findViewById(R.id.etQuantity);
		assertEquals(View.VISIBLE, view.findViewById(R.id.tvTitle).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tlInventory).getVisibility());
		assertEquals("10", ((TextView) view.findViewById(R.id.tvInventory)).getText().toString());
		// Sold is the inventory minus the quantity: 10 - 4 = 6.
		assertEquals("6", ((TextView) view.findViewById(R.id.tvSold)).getText().toString());

		// Each setText runs the fragment's validation at once, and the latest toast names the
		// failure.
		quantity.setText("");
		assertEquals(View.GONE, apply.getVisibility());
		assertEquals("Update has no value.", ShadowToast.getTextOfLatestToast());
		quantity.setText("12");
		assertEquals(View.GONE, apply.getVisibility());
		assertEquals("Update value exceeded inventory.", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces are accepted, and 10 - 5 gives 5 sold.
		quantity.setText(" 5 ");
		assertEquals(View.VISIBLE, apply.getVisibility());
		assertEquals("5", ((TextView) view.findViewById(R.id.tvSold)).getText().toString());
		// This value is beyond the int range and above the inventory. Only the hidden button is
		// checked here.
		quantity.setText("99999999999");
		assertEquals(View.GONE, apply.getVisibility());
		quantity.setText("7");
		assertEquals(View.VISIBLE, apply.getVisibility());
		// The sold count follows the last valid entry: 10 - 7 = 3.
		assertEquals("3", ((TextView) view.findViewById(R.id.tvSold)).getText().toString());

		// The host receives the position set before the fragment was added and the last text
		// entered, "7".
		apply.performClick();
		assertEquals(3, host.position);
		assertEquals("7", host.quantity);
	}
}
