/*
 * Checks that the scan screen does not repeat toys when a scan is run twice. Robolectric's
 * Bluetooth shadows get permissions, BLE support, an enabled adapter and two canned scan results.
 * ClassicModeActivity is opened only to get the exact intent it uses for the scan screen. The test
 * taps the scan button twice and expects two list entries and the matching count text. A third tap
 * stops the scan before the test ends.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.BleDeviceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The toy scan screen: scanning again lists the toys near once each. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

    @Test
    public void scanningAgainListsEachToyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The test grants location, scan and connect permissions, marks BLE as supported and turns
        // the adapter on before the screen tries to scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // Two toys near, each advertising the toy service 0xfff0.
        BluetoothLeScanner scanner = bluetooth.getBluetoothLeScanner();
        // This is one advertising-data structure: length 3 (type byte plus two data bytes), type 3
        // (complete list of 16-bit service UUIDs), then 0xfff0 with its low byte first.
        ScanRecord toyService = ScanRecord.parseFromBytes(new byte[]{3, 3, (byte) 0xF0, (byte) 0xFF});
        for (String mac : new String[]{"00:11:22:33:44:55", "66:77:88:99:AA:BB"}) {
            // Each canned result has signal strength -60 and timestamp 0. The shadow scanner
            // returns these two results for every scan started.
            shadowOf(scanner).addScanResult(new ScanResult(ShadowBluetoothDevice.newInstance(mac), toyService, -60, 0));
        }

        ClassicModeActivity classic = Robolectric.setupActivity(ClassicModeActivity.class);
        Intent scan = shadowOf(classic).getNextStartedActivityForResult().intent;
        // The screen is built with the intent ClassicModeActivity really sends, so it gets the
        // same extras as in the app.
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = activity.findViewById(R.id.start_scan_tv);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second scan reports the same two devices again, so the list size of 2 below shows
        // that repeats are not added.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.scan_recycler);
        assertEquals(2, ((BleDeviceAdapter) list.getAdapter()).getData().size());
        // The count is passed as the string "2" to the scanned_device_result format.
        assertEquals(activity.getString(R.string.scanned_device_result, "2"),
                ((TextView) activity.findViewById(R.id.scan_result_tv)).getText().toString());
        // BleManager is one per process: later tests start with no scan running.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
