/*
 * Runs the remote session screen for Ann with partner Bob, a relay client whose received messages
 * land in bobGot. openSession must run first; connectToy then answers the screen's scan request
 * with a shadow Bluetooth device, offers a GATT service with one writable, notifying
 * characteristic, and waits until Bob hears the toy connected. The tests check the status text and
 * Bob's notice on disconnect, that a broadcast from another package writes nothing to the toy
 * while a command relayed from Bob does, and that the microphone stays off after the mic and quiet
 * mode menu items. After each test the toy is disconnected and the session ended.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.xiaomi.mimc.MIMCUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A remote session with partner Bob (a phone on the relay): the toy, the partner's commands, the menu. */
@RunWith(RobolectricTestRunner.class)
public class InteractActivityTest {
    /**
     * Sent as the toyCommand extra of the other app's broadcast.
     */
    private static final String CLOSE = "01";
    /**
     * Filled by Bob's relay client; the tests poll it for the screen's toy status notices.
     */
    private final List<String> bobGot = new ArrayList<>();
    private BaseApplication app;
    private LoginInfoBean ann;
    private MIMCUser bobPhone;
    private InteractActivity screen;
    /**
     * Set by connectToy; a non-null value tells the teardown to disconnect it.
     */
    private BleDevice toy;

    /** Ann's session with Bob, opened with the intent the invite's sender gets when Bob agrees. */
    private void openSession() {
        ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        app = LoggedIn.start(ann);
        bobPhone = LoggedIn.phone(bob, bobGot, null);
        // Built from both users' server ids and passed as the interactChat extra the screen is
        // opened with.
        InteractChat chat = new InteractChat(null, null, "Bob", null, 1L, Long.parseLong(ann.getUserId()), Long.parseLong(bob.getUserId()));
        screen = Robolectric.buildActivity(InteractActivity.class, new Intent(app, InteractActivity.class).putExtra("interactChat", chat)).setup().get();
    }

    /** With no toy connected the scan screen is asked for one; the toy chosen there is connected. */
    private ShadowBluetoothGatt connectToy() throws Exception {
        // The connect permission is granted and the manager initialised before the screen connects
        // the toy.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BleManager.getInstance().init(app);
        // With no toy connected the screen asked for a scan during setup, so that request is
        // already queued.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        toy = new BleDevice(device, -60, null, 0);
        // Returning the device as RESULT_OK is what makes the screen connect to it.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bleDevice", toy));
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic fff3 = new BluetoothGattCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(fff3);
        // The shadow of the connection the manager opened for this device lets the test supply
        // services, notification support and connection events.
        ShadowBluetoothGatt gatt = Shadow.extract(BleManager.getInstance().getBluetoothGatt(toy));
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(fff3);
        // The service is in place before the connection is reported, so it is there when the
        // screen looks for it.
        gatt.notifyConnection(device.getAddress());
        // Bob receiving the connected notice is the sign the connection finished on the screen's
        // side.
        TestServer.waitFor(() -> bobGot.contains("k_Toy_connected"));
        return gatt;
    }

    @After
    public void stop() {
        if (toy != null) BleManager.getInstance().disconnect(toy); // BleManager is one per process
        LoggedIn.stop();
    }

    @Test
    public void toyFromTheScanScreenThatDisconnectsIsToldToThePartner() throws Exception {
        openSession();
        ShadowBluetoothGatt gatt = connectToy();
        assertEquals(app.getString(R.string.device_connected), ((TextView) screen.findViewById(R.id.right_connect_status)).getText().toString());

        // A reported disconnection should reach Bob and turn the status text back to not
        // connected.
        gatt.notifyDisconnection(toy.getDevice().getAddress());
        TestServer.waitFor(() -> bobGot.contains("k_Toy_disconnect"));
        assertEquals(app.getString(R.string.device_not_connect), ((TextView) screen.findViewById(R.id.right_connect_status)).getText().toString());
    }

    @Test
    public void partnersCommandsReachTheToyAndAnotherAppsDoNot() throws Exception {
        // On a phone below API 33, where a receiver is not kept from other apps by a flag.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            openSession();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        ShadowBluetoothGatt gatt = connectToy();

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // A broadcast with the screen's toy-command action sent from the other package's context.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.jaldano.switchreceiver").putExtra("toyCommand", CLOSE));
        LoggedIn.idle();
        // Null written bytes mean nothing reached the toy from that broadcast.
        assertNull(gatt.getLatestWrittenBytes());

        // The same kind of toy command, this time relayed from Bob's client to Ann.
        LoggedIn.send(bobPhone, ann, "ff0a0a0a0a0a0a0a0a3232323232323232", "109");
        TestServer.waitFor(() -> gatt.getLatestWrittenBytes() != null);
        // Waiting for the first write, then idling, lets the last write land before the
        // comparison.
        LoggedIn.idle();
        assertArrayEquals(new byte[]{0x11}, gatt.getLatestWrittenBytes()); // the mode, then the start command
    }

    @Test
    public void micTurnedOffStaysOffThroughQuietMode() {
        openSession();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The menu is reopened for each tap: the mic item first, then the quiet mode item twice.
        for (int item : new int[]{R.id.mic_linear, R.id.quiet_all_linear, R.id.quiet_all_linear}) {
            screen.findViewById(R.id.top_power_right_connect).performClick();
            // Idling shows the popup, so getLatestPopupWindow returns the one just opened.
            LoggedIn.idle();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        }
        // Both fields are private, so they are read by reflection; capture not started means the
        // mic stayed off.
        Object recorder = ReflectionHelpers.getField(screen, "audioRecorder");
        assertFalse(ReflectionHelpers.<Boolean>getField(recorder, "isCaptureStarted"));
    }
}
