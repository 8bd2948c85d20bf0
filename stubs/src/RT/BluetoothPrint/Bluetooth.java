// Stand-in for the Rongta Bluetooth printer SDK (a device): records what would be printed.
package RT.BluetoothPrint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * One printer connection at a time. A printer opens only when its address is among the paired
 * devices of a switched-on adapter; while it is open every command and text is appended to the
 * record that getPrinted() returns.
 */
public class Bluetooth {

	private static String openAddress = null;
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	public static boolean OpenPrinter(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (device.getAddress().equals(address)) {
				openAddress = address;
				return true;
			}
		}
		return false;
	}

	public static void close() {
		openAddress = null;
	}

	/**
	 * Sends printer commands (ESC/POS bytes); false when no printer is open.
	 */
	public static boolean printParameterSet(byte[] params) {
		if (openAddress == null)
			return false;
		printed.write(params, 0, params.length);
		return true;
	}

	/**
	 * Sends text in the printer's GBK code page; false when no printer is open.
	 */
	public static boolean printString(String text) {
		return printParameterSet(text.getBytes(Charset.forName("GBK")));
	}

	/**
	 * Everything sent to printers so far, commands and text in order.
	 */
	public static byte[] getPrinted() {
		return printed.toByteArray();
	}
}
