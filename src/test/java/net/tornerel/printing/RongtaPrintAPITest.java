/*
 * Runs the printing API end to end against Robolectric's Bluetooth shadows. A paired device is
 * listed, its address is saved in shared preferences, and a job built from a PrinterModules
 * callback is printed to it. The Bluetooth class from RT.BluetoothPrint reports everything sent so
 * far through getPrinted, so the test compares only the bytes added after a recorded length.
 */
package net.tornerel.printing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SimpleAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import RT.BluetoothPrint.Bluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RongtaPrintAPITest {

	private static final String PRINTER = "00:11:22:33:44:55";

	@Test
	public void printsFormattedTextOnTheSavedPairedPrinter() {
		Application app = RuntimeEnvironment.getApplication();
		// Granting the connect permission, enabling the adapter and bonding exactly one device set
		// up the state that the API's enabled check and its device listing read.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
		shadowOf(printer).setName("RPP02");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

		RongtaPrintAPI api = new RongtaPrintAPI();
		assertTrue(api.isBluetoothEnabled());
		SimpleAdapter devices = api.generatePairedBluetoothDevices(app);
		assertEquals(1, devices.getCount());
		assertEquals("RPP02", ((Map<?, ?>) devices.getItem(0)).get("DeviceName"));
		SharedPreferences preferences = app.getSharedPreferences("printer", Context.MODE_PRIVATE);
		assertEquals("00:00:00:00:00:00", api.getBluetoothAddress(preferences));
		api.editBluetoothAddress(preferences, (String) ((Map<?, ?>) devices.getItem(0)).get("BDAddress"));

		api.setPrinterModules(new RongtaPrintAPI.PrinterModules() {
			@Override
			public String generateData() {
				return "Receipt 1";
			}
		});
		// Recording the length first isolates this job's output, because the comparison below
		// takes the slice from this length to the end.
		int before = Bluetooth.getPrinted().length;
		assertTrue(api.print(app, api.getBluetoothAddress(preferences), true, false, true, false, false, false));
		// The expected output is the fixed command prefix followed by the generated text, with
		// three newlines on each side.
		byte[] expected = concat(new byte[]{0x1B, 0x40, 0x1B, 0x21, 0x00, 0x1D, 0x42, 0x00, 0x1B, 0x21, 0x28},
				"\n\n\nReceipt 1\n\n\n".getBytes());
		byte[] printed = Bluetooth.getPrinted();
		assertArrayEquals(expected, Arrays.copyOfRange(printed, before, printed.length));

		// A printer that is not paired does not open and nothing is sent.
		assertFalse(api.print(app, "66:77:88:99:AA:BB", true, false, true, false, false, false));
		assertEquals("Unable to open printer!", ShadowToast.getTextOfLatestToast());
		// An unchanged length shows that the failed open sent no bytes.
		assertEquals(printed.length, Bluetooth.getPrinted().length);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
