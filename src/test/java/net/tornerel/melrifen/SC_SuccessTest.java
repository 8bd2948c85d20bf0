/*
 * Checks the success screen's text and that its Close button navigates up to the main menu. The
 * test uses a subclass that records the up intent instead of letting the platform act on it.
 */
package net.tornerel.melrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The success screen says the transaction was sent; Close goes up to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SC_SuccessTest {

	/** SC_Success with the platform's part of going up left out: the intent is only kept. */
	public static class Up extends SC_Success {
		Intent upIntent;

		@Override
		public boolean navigateUpTo(Intent upIntent) {
			// Keeping the intent lets the test read which activity Close targets, and returning
			// true reports the navigation as handled.
			this.upIntent = upIntent;
			return true;
		}
	}

	@Test
	public void closeGoesToMainMenu() {
		Up success = Robolectric.buildActivity(Up.class).setup().get();
		assertTrue(shadowOf(success.getWindow().getDecorView()).innerText().contains("Transaction sent successfully."));

		success.findViewById(R.id.btnClose).performClick();
		assertEquals(SC_Main.class.getName(), success.upIntent.getComponent().getClassName());
	}
}
