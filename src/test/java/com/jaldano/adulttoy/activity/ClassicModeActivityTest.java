/*
 * Drives ClassicModeActivity through its Bluetooth flow using Robolectric's Bluetooth shadows and
 * the fastble BleManager. With no toy connected, the activity asks the scan screen for one. The
 * test returns a toy as that result and gives the toy's GATT a writable service before reporting
 * the connection. It then checks the ready state, the name and power views, and the bytes two taps
 * on the first mode write. The order matters: the GATT object exists only after the result starts
 * a connection, and the writes need the connection reported first.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jaldano.adulttoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/** Classic mode: the toy chosen on the scan screen is connected and the pages write to it. */
@RunWith(RobolectricTestRunner.class)
public class ClassicModeActivityTest {

    @Test
    public void connectsTheChosenToyAndWritesTheModeCommands() {
        // The permission is granted and BleManager initialised with the application before the
        // activity is created, so its Bluetooth calls do not fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        ClassicModeActivity activity = Robolectric.setupActivity(ClassicModeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // With no toy connected the scan screen is asked for one, under request 201.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(201, scan.requestCode);
        // writeReady is read directly from the activity; it stays false until a connected toy
        // offers something to write to.
        assertFalse(activity.writeReady);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_devices_frame).getVisibility());

        BluetoothDevice toy = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(toy).setName("Toy");
        // A BleDevice with signal strength -60, no scan record and a zero timestamp is enough to
        // carry the toy back to the activity.
        BleDevice bleDevice = new BleDevice(toy, -60, null, 0);
        // Delivers the result to the activity's onActivityResult with the "bleDevice" extra, which
        // sets off the connection to the toy.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("bleDevice", bleDevice));
        // Service fff0 with the writable characteristic fff3 is offered to service discovery, so
        // the connected toy has a characteristic to write to.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // BleManager has a GATT for this device only after the result above started the
        // connection.
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        shadowGatt.addDiscoverableService(service);
        // Reporting the connection sets off the activity's connect and discovery callbacks; idling
        // runs what they posted.
        shadowGatt.notifyConnection(toy.getAddress());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.writeReady);
        assertEquals("Toy", ((TextView) activity.findViewById(R.id.connect_device_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.power_linear).getVisibility());

        // A rhythm mode is written and then started; a second tap on it stops the toy.
        activity.findViewById(R.id.mode_1_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestWrittenBytes holds only the last write, so each tap is checked right after its
        // own idle.
        assertArrayEquals(new byte[]{0x11}, shadowGatt.getLatestWrittenBytes());
        activity.findViewById(R.id.mode_1_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{0x01}, shadowGatt.getLatestWrittenBytes());
        // BleManager is one per process: later tests start with no toy connected.
        BleManager.getInstance().disconnect(bleDevice);
    }
}
