/*
 * Connects a Bluetooth toy and hosts the two control pages. initData builds the pages, the
 * lifecycle callback and the tab pager. It then either reconnects the first device that BleManager
 * lists as connected or opens the scan screen. The callbacks in connectDevice keep writeReady,
 * connectedDevice and the header texts in step, and showDeviceState tells the power page which
 * frame to show. A scan result also supplies the service and characteristic UUIDs that sendCommand
 * uses; defaults are used when they are absent.
 */
package com.jaldano.adulttoy.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.fragment.PowerModeFragment;
import com.jaldano.adulttoy.fragment.ProfileModeFragment;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 经典模式: the rhythm modes and the power control in two tabs. The pages write their commands to
 * the toy through sendCommand while writeReady is set; without a toy the rhythm page uses the
 * phone's vibrator and the power page asks to connect one (request 201 back to this screen).
 */
public class ClassicModeActivity extends BaseActivity {

    ImageView topLeftImage;
    TextView topTitle;
    TextView topRightTv;
    SlidingTabLayout mSlidingTabLayout;
    NoScrollViewPager mViewpager;
    TextView connectDeviceNameTv;
    TextView connectStatusTv;

    /**
     * The rhythm page must stay at index 0: the power page reaches it there to stop a running mode.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /** Set while a toy is connected, so commands can be written to it. */
    public boolean writeReady = false;
    /**
     * Holds the device from the last successful connect. It is not cleared on disconnect, so check
     * writeReady before using it.
     */
    public BleDevice connectedDevice;

    /**
     * Request code for DeviceScanActivity; onActivityResult only accepts results carrying it.
     */
    private final int scanRequestCode = 201;
    private String serviceUuid;
    private String characteristicUuid;
    private PowerModeFragment powerModeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_mode);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        topTitle.setText(R.string.classic_mode);
        topRightTv.setText(R.string.connect_device);
        topRightTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        powerModeFragment = new PowerModeFragment();
        fragments.add(new ProfileModeFragment());
        fragments.add(powerModeFragment);
        // The power page shows its controls or its no-device frame from the state at the time its
        // view is made, and is told again on every connect and disconnect.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // View creation for any other fragment is ignored. The false passed below limits
                // the callback to this manager's own fragments, not nested ones.
                if (f == powerModeFragment) {
                    showDeviceState();
                }
            }
        }, false);
        // The titles are indexed by the same positions as fragments, so both must keep the same
        // order and length.
        final String[] titles = new String[]{getString(R.string.mode_rhythm), getString(R.string.power_mode)};
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mSlidingTabLayout.setViewPager(mViewpager, titles);

        // A device still connected elsewhere is dropped and then connected again, so the callbacks
        // below belong to this screen. The main thread pauses 100 ms between the disconnect and
        // the new connect. This path sets no UUIDs, so sendCommand falls back to the defaults.
        List<BleDevice> connList = BleManager.getInstance().getAllConnectedDevice();
        if (connList != null && connList.size() > 0) {
            BleDevice bleDevice = connList.get(0);
            if (BleManager.getInstance().isConnected(bleDevice)) {
                BleManager.getInstance().disconnect(bleDevice);
            }
            SystemClock.sleep(100);
            connectDevice(bleDevice);
        } else {
            openDeviceScan();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_power_left_image:
                finish();
                break;
            case R.id.top_power_right_txt:
                openDeviceScan();
                break;
            case R.id.connect_status:
                // The status text works as a toggle: with a toy connected it disconnects, and
                // onDisConnected then resets the screen. Otherwise it opens the scan.
                if (writeReady) {
                    BleManager.getInstance().disconnect(connectedDevice);
                } else {
                    openDeviceScan();
                }
                break;
        }
    }

    private void openDeviceScan() {
        Intent intent = new Intent(this, DeviceScanActivity.class);
        // Forwards the isInteract flag this screen was started with, or false when it is absent.
        intent.putExtra("isInteract", getIntent().getBooleanExtra("isInteract", false));
        startActivityForResult(intent, scanRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no data, leaves the current connection and UUIDs
        // untouched.
        if (requestCode == scanRequestCode && resultCode == RESULT_OK && data != null) {
            BleDevice bleDevice = data.getParcelableExtra("bleDevice");
            // These replace any earlier UUIDs. If the scan left them empty, sendCommand fills in
            // the defaults.
            serviceUuid = data.getStringExtra("uuid_service");
            characteristicUuid = data.getStringExtra("characteristic");
            connectDevice(bleDevice);
        }
    }

    private void connectDevice(BleDevice device) {
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                showLoadingDialog();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoadingDialog();
                ToastUtils.getInstance().showToast(getString(R.string.connect_fail) + exception.getDescription());
                setDisconnected();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                dismissLoadingDialog();
                connectedDevice = bleDevice;
                writeReady = true;
                connectDeviceNameTv.setText(bleDevice.getName());
                // After a connect the status text offers to disconnect; setDisconnected switches
                // it back to connect.
                connectStatusTv.setText(getString(R.string.connect_off));
                showDeviceState();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Logger.logDebug("ClassicMode onDisConnected----" + isActiveDisConnected);
                setDisconnected();
            }
        });
    }

    /**
     * Used both by a failed connect and by a dropped link.
     */
    private void setDisconnected() {
        writeReady = false;
        connectDeviceNameTv.setText(getString(R.string.device_not_connect));
        connectStatusTv.setText(getString(R.string.connect_on));
        showDeviceState();
    }

    private void showDeviceState() {
        // Before the power page has a view there is nothing to switch. The lifecycle callback
        // calls this again once the view exists.
        if (powerModeFragment.getView() == null) {
            return;
        }
        if (writeReady) {
            powerModeFragment.showControls();
        } else {
            powerModeFragment.showNoDevice();
        }
    }

    /**
     * Writes a hex command such as "ff0a..." or "11" to the toy. Missing UUIDs fall back to the fff0
     * service and its fff3 characteristic, as on the other mode screens.
     */
    public void sendCommand(BleDevice device, String hexCommand) {
        // With no device nothing is written and no defaults are stored.
        if (device == null) return;
        // The defaults are stored in the fields, so later writes reuse them until a scan result
        // brings others.
        if (TextUtils.isEmpty(serviceUuid)) {
            serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        }
        if (TextUtils.isEmpty(characteristicUuid)) {
            characteristicUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
        }
        // Write errors are only logged and the caller gets no report; a successful write does
        // nothing further.
        BleManager.getInstance().write(device, serviceUuid, characteristicUuid, HexUtil.hexStringToBytes(hexCommand), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.logDebug("ClassicMode bleWrite ---ERROR" + exception.getDescription());
            }
        });
    }
}
