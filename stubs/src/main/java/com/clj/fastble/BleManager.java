// Stand-in for FastBLE's BleManager: a thin layer over android.bluetooth that scans for the toy
// (LE scan filtered by the rule's service UUIDs), connects with connectGatt, discovers services,
// switches on characteristic notifications and writes commands in 20-byte packets. GATT
// operations on one device run one at a time; every callback reaches the app on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    private ScanCallback activeScan;
    private BleScanCallback scanListener;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static void post(Runnable r) {
        main().post(r);
    }

    // ---- scan ----

    public void scan(final BleScanCallback callback) {
        // This stub scans through BluetoothLeScanner, in low-latency mode, with one ScanFilter per
        // service UUID. FastBLE scans with BluetoothAdapter.startLeScan and the UUID array.
        BluetoothLeScanner scanner = bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                ? null : bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null || activeScan != null) {
            callback.onScanStarted(false);
            return;
        }
        scanListener = callback;
        scanResults.clear();
        List<ScanFilter> filters = new ArrayList<>();
        if (scanRule.getServiceUuids() != null) {
            for (UUID uuid : scanRule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        activeScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(result);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cancelScan();
                    }
                });
            }
        };
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, activeScan);
        callback.onScanStarted(true);
        if (scanRule.getScanTimeOut() > 0) {
            main().postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    private void onFound(ScanResult result) {
        if (scanListener == null) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                result.getTimestampNanos());
        scanListener.onLeScan(device);
        for (BleDevice known : scanResults) {
            if (known.getMac().equals(device.getMac())) {
                return;
            }
        }
        scanResults.add(device);
        scanListener.onScanning(device);
    }

    public void cancelScan() {
        main().removeCallbacks(scanTimeout);
        if (activeScan == null) {
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(activeScan);
        }
        activeScan = null;
        BleScanCallback listener = scanListener;
        scanListener = null;
        if (listener != null) {
            listener.onScanFinished(new ArrayList<>(scanResults));
        }
    }

    // ---- connections ----

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        // There is no connect timeout or retry in this stub, so the result waits on the system
        // callback alone. FastBLE can retry (setReConnectCount) and can time a connect out
        // (setConnectOverTime).
        callback.onStartConnect();
        if (context == null || bleDevice == null || bleDevice.getDevice() == null) {
            fail(callback, bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not initialised or no device"));
            return null;
        }
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null && old.gatt != null) {
            old.gatt.close();
        }
        Connection conn = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), conn);
        BluetoothDevice device = bleDevice.getDevice();
        if (Build.VERSION.SDK_INT >= 23) {
            conn.gatt = device.connectGatt(context, scanRule.isAutoConnect(), conn, BluetoothDevice.TRANSPORT_LE);
        } else {
            conn.gatt = device.connectGatt(context, scanRule.isAutoConnect(), conn);
        }
        if (conn.gatt == null) {
            connections.remove(bleDevice.getMac());
            fail(callback, bleDevice, new BleException(BleException.ERROR_CODE_GATT, "connectGatt returned null"));
        }
        return conn.gatt;
    }

    private static void fail(final BleGattCallback callback, final BleDevice device, final BleException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(device, e);
            }
        });
    }

    private Connection connected(BleDevice device) {
        Connection conn = device == null ? null : connections.get(device.getMac());
        return conn != null && conn.connected ? conn : null;
    }

    public boolean isConnected(BleDevice device) {
        // Reads this stub's own flag, which is set only after service discovery succeeds, so a
        // link that is up but not yet discovered counts as not connected. FastBLE asks
        // BluetoothManager for the GATT connection state.
        return connected(device) != null;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection conn : connections.values()) {
            if (conn.connected) {
                list.add(conn.device);
            }
        }
        return list;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection conn = device == null ? null : connections.get(device.getMac());
        return conn == null ? null : conn.gatt;
    }

    public void disconnect(BleDevice device) {
        Connection conn = device == null ? null : connections.remove(device.getMac());
        if (conn == null || conn.gatt == null) {
            return;
        }
        conn.activeDisconnect = true;
        conn.connected = false;
        conn.gatt.disconnect();
    }

    // ---- notify and write ----

    private BluetoothGattCharacteristic find(Connection conn, String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = conn.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        final Connection conn = connected(device);
        final BluetoothGattCharacteristic ch = conn == null ? null : find(conn, serviceUuid, characteristicUuid);
        if (ch == null) {
            final BleException e = new BleException(BleException.ERROR_CODE_OTHER,
                    conn == null ? "device not connected" : "characteristic not found");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(e);
                }
            });
            return;
        }
        conn.notifies.put(ch.getUuid(), callback);
        conn.enqueue(new Op() {
            @Override
            boolean start() {
                if (!conn.gatt.setCharacteristicNotification(ch, true)) {
                    done(new BleException(BleException.ERROR_CODE_GATT, "setCharacteristicNotification failed"));
                    return false;
                }
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
                // A characteristic without the client configuration descriptor counts as success
                // in this stub; FastBLE reports it through onNotifyFailure.
                if (descriptor == null) {
                    done(null);
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!conn.gatt.writeDescriptor(descriptor)) {
                    done(new BleException(BleException.ERROR_CODE_GATT, "writeDescriptor failed"));
                    return false;
                }
                return true;
            }

            @Override
            void done(final BleException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            callback.onNotifySuccess();
                        } else {
                            callback.onNotifyFailure(e);
                        }
                    }
                });
            }
        });
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, final BleWriteCallback callback) {
        final Connection conn = connected(device);
        final BluetoothGattCharacteristic ch = conn == null ? null : find(conn, serviceUuid, characteristicUuid);
        if (ch == null || data == null || data.length == 0) {
            final BleException e = new BleException(BleException.ERROR_CODE_OTHER,
                    conn == null ? "device not connected" : ch == null ? "characteristic not found" : "no data");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(e);
                }
            });
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            conn.enqueue(new Op() {
                @Override
                boolean start() {
                    ch.setValue(packet);
                    if (!conn.gatt.writeCharacteristic(ch)) {
                        done(new BleException(BleException.ERROR_CODE_GATT, "writeCharacteristic failed"));
                        return false;
                    }
                    return true;
                }

                @Override
                void done(final BleException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (e == null) {
                                callback.onWriteSuccess(current, total, packet);
                            } else {
                                callback.onWriteFailure(e);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * One GATT request. start() returns true when the answer comes through the callback (which
     * may happen before start() returns); on false it has reported the outcome itself.
     */
    private abstract static class Op {
        /**
         * Ops carry no timeout in this stub, so a request ends only when its GATT callback
         * arrives. FastBLE fails a notify or write with ERROR_CODE_TIMEOUT once its operate
         * timeout passes.
         */
        abstract boolean start();

        abstract void done(BleException e);
    }

    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        Op running;
        boolean draining;
        BluetoothGatt gatt;
        volatile boolean connected;
        volatile boolean activeDisconnect;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        synchronized void enqueue(Op op) {
            queue.add(op);
            next();
        }

        private synchronized void next() {
            if (draining) {
                return;
            }
            draining = true;
            while (running == null && !queue.isEmpty()) {
                Op op = queue.poll();
                running = op;
                if (!op.start() && running == op) {
                    running = null;
                }
            }
            draining = false;
        }

        private synchronized void finish(int status) {
            Op op = running;
            if (op == null) {
                return;
            }
            running = null;
            op.done(status == BluetoothGatt.GATT_SUCCESS ? null
                    : new BleException(BleException.ERROR_CODE_GATT, "GATT status " + status));
            next();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    g.disconnect();
                }
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            final boolean wasConnected = connected || activeDisconnect;
            connected = false;
            if (connections.get(device.getMac()) == this) {
                connections.remove(device.getMac());
            }
            g.close();
            post(new Runnable() {
                @Override
                public void run() {
                    if (wasConnected) {
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    } else {
                        callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "connection failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            connected = true;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess(device, g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            finish(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            finish(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(ch, ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(ch, value);
        }

        private void changed(BluetoothGattCharacteristic ch, final byte[] value) {
            final BleNotifyCallback listener = notifies.get(ch.getUuid());
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCharacteristicChanged(value);
                }
            });
        }
    }
}
