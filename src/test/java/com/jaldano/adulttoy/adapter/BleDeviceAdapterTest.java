/*
 * Checks that the scan list shows each device's name, address and connect button the right way
 * round. One fake device is connected through the process-wide BleManager. That device and an
 * unnamed, unconnected one are then bound to BleDeviceAdapter inside a real RecyclerView. The row
 * text is read after a manual layout pass. A tap on a row's button must reach the adapter's
 * child-click listener with that row's position.
 */
package com.jaldano.adulttoy.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.jaldano.adulttoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The device scan list: one row per toy, its button telling whether a tap connects or disconnects. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceAdapterTest {
    /**
     * Builds a scan result from a shadowed BluetoothDevice with the given address and name; the
     * assertions read only the address and name, while the other constructor arguments are fixed
     * values.
     */
    private static BleDevice device(String mac, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return new BleDevice(device, -60, null, 0);
    }

    /**
     * Reads a row child's text; the id must name a TextView inside the row, or the cast or the
     * lookup fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachToyAndItsConnectButton() {
        // The permission is granted before BleManager is set up or used, so that the connect call
        // and the name lookups run with it in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        BleDevice toy = device("00:11:22:33:44:55", "Toy");
        BleDevice unnamed = device("66:77:88:99:AA:BB", null);
        // The callback stays empty because the test checks the connection through the rows rather
        // than the callbacks; the returned BluetoothGatt is what the shadow is pulled from.
        BluetoothGatt gatt = BleManager.getInstance().connect(toy, new BleGattCallback() {
            public void onStartConnect() {
            }

            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt g, int status) {
            }

            public void onDisConnected(boolean active, BleDevice device, BluetoothGatt g, int status) {
            }
        });
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        // Gives the shadow GATT a primary service to report once the connection comes up.
        shadowGatt.addDiscoverableService(new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        // Marks the toy as connected on the shadow, and idling the main looper runs the posted
        // callbacks, so that BleManager counts the toy as connected before any row is bound.
        shadowGatt.notifyConnection(toy.getMac());
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        BleDeviceAdapter adapter = new BleDeviceAdapter(R.layout.item_scan_ble_device);
        // Collects the position of each child click that reaches the listener.
        final List<Integer> taps = new ArrayList<>();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                taps.add(position);
            }
        });
        list.setAdapter(adapter);
        // The ArrayList copy hands the adapter a resizable list, since Arrays.asList gives a
        // fixed-size one.
        adapter.setNewData(new ArrayList<>(Arrays.asList(toy, unnamed)));
        // Robolectric lays nothing out on its own, so an exact 480 by 800 measure and layout
        // creates the row views that findViewByPosition returns; 800 is tall enough for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Toy", text(first, R.id.device_name_tv));
        assertEquals("00:11:22:33:44:55", text(first, R.id.device_model_tv));
        // The connected toy shows connect_off, while the unnamed device below it, which is not
        // connected, falls back to unknow_device and shows connect_on.
        assertEquals(activity.getString(R.string.connect_off), text(first, R.id.device_select));
        assertEquals(activity.getString(R.string.unknow_device), text(second, R.id.device_name_tv));
        assertEquals(activity.getString(R.string.connect_on), text(second, R.id.device_select));

        // Clicking the second row's button must record exactly position 1, which shows that the
        // button is registered as a child click view.
        second.findViewById(R.id.device_select).performClick();
        assertEquals(Arrays.asList(1), taps);
        // BleManager is one per process: later tests start with no toy connected.
        BleManager.getInstance().disconnect(toy);
    }
}
