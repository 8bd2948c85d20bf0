/*
 * Drives a Bluetooth receipt printer through the RT.BluetoothPrint library and handles the Android
 * Bluetooth steps around it. A caller checks or requests Bluetooth, lists paired devices in a
 * two-line SimpleAdapter and saves the chosen address in SharedPreferences. It then calls print
 * with that address. print opens the printer, sends fixed setup bytes and a style byte built from
 * its flags, writes the text from the registered PrinterModules between blank lines, and closes
 * the connection. setPrinterModules must be called before print for any text to be sent.
 */
package net.tornerel.printing;

import RT.BluetoothPrint.Bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongtaPrintAPI {

    /**
     * Supplies the text that is sent to the printer.
     */
    public interface PrinterModules {

        public String generateData();
    }

    /**
     * Preference key under which editBluetoothAddress saves, and getBluetoothAddress reads, the
     * chosen printer address.
     */
    private static final String BLUETOOTH_ADDRESS = "tornerel_rongtaBluetoothAddress";
    /**
     * Put both before and after the generated text, giving three line breaks above and below each
     * printout.
     */
    private static final String HEAD_FOOT = "\n\n\n";
    /**
     * Rows behind the adapter from generatePairedBluetoothDevices, replaced with a new list on
     * each call.
     */
    private List<Map<String, String>> bluetoothDevicesList;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * While this is null, print still opens the printer, sends the style bytes and returns true,
     * but prints no text.
     */
    private PrinterModules printerModules = null;

    public boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * commit writes synchronously, and its boolean result is not checked.
     */
    public void editBluetoothAddress(SharedPreferences sharedPreferences, String bluetoothAddress) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BLUETOOTH_ADDRESS, bluetoothAddress);
        editor.commit();
    }

    public String getBluetoothAddress(SharedPreferences sharedPreferences) {
        // Returns the fixed default given here when no address has been saved.
        return sharedPreferences.getString(BLUETOOTH_ADDRESS, "00:00:00:00:00:00");
    }

    public boolean disableBluetooth() {
        // Unlike isBluetoothEnabled, there is no null check on the adapter, so call this only on
        // devices that have Bluetooth.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.disable();
    }

    public void enableBluetooth(Activity activity) {
        // Asks the user to turn Bluetooth on; the outcome comes back to the activity's
        // onActivityResult with request code 2.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, 2);
    }

    public SimpleAdapter generatePairedBluetoothDevices(Context context) {
        bluetoothDevicesList = new ArrayList<Map<String, String>>();
        // The adapter is built over the still-empty list and filled afterwards. It shows that same
        // list, so the rows added below appear. The keys DeviceName and BDAddress map to the two
        // text lines of each row.
        SimpleAdapter devicesAdapter = new SimpleAdapter(context, bluetoothDevicesList, android.R.layout.simple_list_item_2, new String[]{"DeviceName", "BDAddress"}, new int[]{android.R.id.text1, android.R.id.text2});

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only bonded devices are listed; with none paired, the list stays empty.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            Map<String, String> map = new HashMap<>();
            map.put("DeviceName", device.getName());
            map.put("BDAddress", device.getAddress());
            bluetoothDevicesList.add(map);
        }

        return devicesAdapter;
    }

    public boolean print(Context context, String clickedAddress, boolean isWidth, boolean isUnderlined, boolean isBold, boolean isHeight, boolean isMiniFont, boolean isHighlight) {
        boolean result;
        try {
            // A false result and a thrown exception both end with a toast and a return of false,
            // but only the false case closes the connection.
            result = Bluetooth.OpenPrinter(clickedAddress);
            if (!result) {
                Toast.makeText(context, "Unable to open printer!", Toast.LENGTH_LONG).show();
                Bluetooth.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("RONGTA PRINT API","Exception");
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Two fixed setup commands are sent before any style settings. Their results overwrite
        // each other and are not checked.
        byte[] paramBytes = new byte[]{0x1B, 0x40};
        result = Bluetooth.printParameterSet(paramBytes);
        paramBytes = new byte[]{0x1B, 0x21, 0x00};
        result = Bluetooth.printParameterSet(paramBytes);

        // Each flag sets its own bit in param, starting from zero. For example, width and bold
        // give 0x20 | 0x08 = 0x28.
        byte param = 0x00;
        if (isWidth) //Width times two
            param |= 0x20;
        else
            param &= 0xDF;

        if (isUnderlined) //Underline
            param |= 0x80;
        else
            param &= 0x7F;

        if (isBold) //Boldface
            param |= 0x08;
        else
            param &= 0xF7;

        if (isHeight)//Height times two
            param |= 0x10;
        else
            param &= 0xEF;

        if (isMiniFont)//Character font B
            param |= 0x01;
        else
            param &= 0xFE;

        // Highlight is sent as its own three-byte command, separate from the style byte and before
        // it.
        if (isHighlight)//Anti white
            paramBytes = new byte[]{0x1D, 0x42, 0x01};
        else
            paramBytes = new byte[]{0x1D, 0x42, 0x00};
        result = Bluetooth.printParameterSet(paramBytes);

        // The collected style byte goes out last, just before the text.
        paramBytes = new byte[]{0x1B, 0x21, param};
        result = Bluetooth.printParameterSet(paramBytes);

        if (printerModules != null)
            result = Bluetooth.printString(HEAD_FOOT + printerModules.generateData() + HEAD_FOOT);
        Bluetooth.close();
        // Once the printer has opened, true is returned whatever the later send calls reported.
        return true;
    }

    public PrinterModules getPrinterModules() {
        return printerModules;
    }

    public void setPrinterModules(PrinterModules printerModules) {
        this.printerModules = printerModules;
    }
}
