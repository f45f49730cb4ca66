/*
 * Runs a Bluetooth LE scan screen. onCreate binds views, builds the list and its row-click
 * handling, shows devices already connected, then walks a chain of checks (location permission,
 * BLE support, Bluetooth enabled) before scanning. A check that cannot pass yet either asks the
 * user and resumes the chain from onRequestPermissionsResult or onActivityResult, or shows a toast
 * and stops. scanState is shared by the scan callbacks and the click, back and destroy handlers,
 * which cancel only while it equals stateScanning. A receiver registered in initView and
 * unregistered in onDestroy lets a broadcast close the screen.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.BleDeviceAdapter;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.RadarView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists BLE devices that advertise one service UUID. Tapping an unconnected device returns it to
 * the caller as the activity result. Tapping a connected one writes payloadHex to it and
 * disconnects it.
 */
public class DeviceScanActivity extends BaseActivity {
  @BindView(R.id.top_power_left_image)
  ImageView topLeftImage;
  @BindView(R.id.top_power_title)
  TextView topTitle;
  @BindView(R.id.top_power_right_txt)
  TextView topRightTv;
  @BindView(R.id.scan_result_tv)
  TextView scanResultTv;
  @BindView(R.id.scan_recycler)
  RecyclerView mScanRecycler;
  @BindView(R.id.radar_view)
  RadarView mRadarView;
  @BindView(R.id.start_scan_tv)
  TextView startScanTv;
  @BindView(R.id.scan_no_device_tv)
  TextView noDeviceTv;
  @BindView(R.id.notice_tips)
  LinearLayout noticeLinear;
  @BindView(R.id.more_toy_click)
  TextView moreToyTv;
  
  private BluetoothAdapter bluetoothAdapter;
  /**
   * Ties requestPermissions to onRequestPermissionsResult; a result carrying any other code is
   * ignored there.
   */
  private final int locationRequestCode = 110;
  /**
   * Starts at the int default 0. Only comparisons with stateScanning change behavior, and it
   * becomes stateScanning only after onScanStarted reports success.
   */
  private int scanState;
  private int stateIdle = 1;
  private int stateScanning = 2;
  private int stateStopped = 3;
  /**
   * Read from the isInteract extra; it changes only the title and the prompt text.
   */
  private boolean isInteractMode; //是否为互动模式
  private BleDeviceAdapter deviceAdapter;
  private boolean writeEnabled = false;
  /**
   * Turned into bytes by HexUtil.hexStringToBytes for every write to a connected device.
   */
  String payloadHex = "01";
  private CloseReceiver closeReceiver;
  /**
   * Only logs the outcome; nothing on screen reacts to a write success or failure.
   */
  private BleWriteCallback writeCallback = new BleWriteCallback() {
    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
      Logger.logDebug("BleWriteCallback onWriteSuccess-------current:" + current + "==total:" + total + "+++justWrite:" + HexUtil.formatHexString(justWrite));
    }

    @Override
    public void onWriteFailure(BleException exception) {
      Logger.logDebug("BleWriteCallback onWriteFailure-------current:" + exception.getDescription());
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_device);
    initView();
    initData();
    // deviceAdapter exists only after initData, so loadConnectedDevices has to follow it or
    // setNewData would run on a null adapter.
    loadConnectedDevices();
    checkPermissionsAndScan();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void initView() {
    ButterKnife.bind(this);
    isInteractMode = getIntent().getBooleanExtra("isInteract", false);
    topTitle.setText(isInteractMode ? getString(R.string.interact_active) : getString(R.string.please_choose_device));
    topLeftImage.setVisibility(View.GONE);
    topRightTv.setText(getString(R.string.skip_it));
    topRightTv.setVisibility(View.VISIBLE);
    scanResultTv.setText(isInteractMode ? getString(R.string.please_add_interact_device) : getString(R.string.scan_start));
    // Paired with unregisterReceiver in onDestroy, so there is exactly one registration per
    // activity instance.
    registerCloseReceiver();
  }

  @Override
  protected void initData() {
    mScanRecycler.setLayoutManager(new LinearLayoutManager(this));
    mScanRecycler.addItemDecoration(new SpacingItemDecoration(this));
    deviceAdapter = new BleDeviceAdapter(R.layout.item_scan_ble_device);
    mScanRecycler.setAdapter(deviceAdapter);
    // The choice depends on the live connection state at click time, not on whether the row came
    // from the scan or from the connected list.
    deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // position indexes the adapter's data list, which holds connected devices first and then
        // scan results.
        BleDevice bleDevice = (BleDevice) baseQuickAdapter.getData().get(position);
        if (BleManager.getInstance().isConnected(bleDevice)) {
          // Writes to characteristic fff3 of service fff0, the same service UUID the scan filters
          // on.
          BleManager.getInstance().write(bleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb",
                  HexUtil.hexStringToBytes(payloadHex), writeCallback);
          // The write finishes asynchronously through writeCallback. This 150 ms pause blocks the
          // UI thread, and disconnect() then runs without waiting for that callback.
          SystemClock.sleep(150);
          BleManager.getInstance().disconnect(bleDevice);
          // Redraws only this row so it reflects the disconnect.
          deviceAdapter.notifyItemChanged(position);
        } else {
          // The fff3 characteristic goes in as the uuidNotify argument and is stored under the
          // characteristic key.
          returnDeviceResult(bleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff3-0000-1000-8000-00805f9b34fb");
        }
      }
    });
  }
  
  private void registerCloseReceiver(){
    closeReceiver = new CloseReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.jaldano.closepage");
    registerReceiver(closeReceiver,intentFilter);
  }


  /**
   * Packs the device and both UUID strings under the keys bleDevice, uuid_service and
   * characteristic. It then sets RESULT_OK and closes the screen.
   */
  private void returnDeviceResult(BleDevice bleDevice, String uuidService, String uuidNotify) {
    Intent intent = new Intent();
    intent.putExtra("bleDevice",bleDevice);
    intent.putExtra("uuid_service",uuidService);
    intent.putExtra("characteristic",uuidNotify);
    setResult(RESULT_OK,intent);
    finish();
  }

  @OnClick({R.id.top_power_left_image, R.id.top_power_right_txt, R.id.start_scan_tv,R.id.more_toy_click,R.id.scan_image})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.top_power_left_image:
        finish();
        break;
      // The skip action closes the screen like the back arrow. It first stops any running scan so
      // no callback arrives after finish.
      case R.id.top_power_right_txt:
        // cancelScan() is called only while scanning; the screen closes either way.
        if (scanState == stateScanning) {
          BleManager.getInstance().cancelScan();
          scanState = stateStopped;
        }
       finish();
        break;
      case R.id.more_toy_click:   //去逛玩具
        Intent intent = new Intent(this,WebViewActivity.class);
        // The address is the stored shopUrlPath value with needBack=1 and the app's version name
        // appended as query parameters.
        intent.putExtra("url",PreferenceStore.getInstance(this).getString("shopUrlPath")
                +"?needBack=1&version="+BaseApplication.getInstance().getVersionName());
        startActivity(intent);
        break;
      case R.id.start_scan_tv:  //开始/停止扫描
      case R.id.scan_image:
        // The text button and the radar image share this toggle. While scanning it stops the radar
        // and cancels; otherwise it re-enters the whole permission and Bluetooth check chain.
        if (scanState == stateScanning) {
          mRadarView.stop();
          BleManager.getInstance().cancelScan();
          scanState = stateStopped;
        } else {
          checkPermissionsAndScan();
        }
        break;
    }
  }
  private void checkPermissionsAndScan() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Permission is requested only when both location permissions are missing. Holding either
      // one is enough to go on to the Bluetooth checks.
      boolean needRequestCoarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
      boolean needRequestFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
      if (needRequestCoarseLocation && needRequestFineLocation) {
        requestLocationPermission();
      } else {
        checkBluetoothAndScan();
      }
    } else {
      checkBluetoothAndScan();
    }
  }
  private void requestLocationPermission() {
    // Fine location is first in the array, so grantResults[0] in onRequestPermissionsResult is its
    // answer.
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == locationRequestCode) {
      // Only the first result is checked. A grant continues the chain; a denial or an empty array
      // shows a toast, and no scan starts.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        checkBluetoothAndScan();
      } else {
        ToastUtils.getInstance().showToast(getString(R.string.location_permission_fail_open_by_self));
      }
    }
  }
  private void checkBluetoothAndScan() {
    // Devices without the BLE feature get a toast and never reach the adapter lookup.
    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      ToastUtils.getInstance().showToast(getString(R.string.no_support_ble));
      return;
    }
    final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
    bluetoothAdapter = bluetoothManager.getAdapter();
    if (bluetoothAdapter == null) {
      ToastUtils.getInstance().showToast(getString(R.string.no_support_ble));
      return;
    }
    // With Bluetooth off the user is asked to enable it (request code 1) and this returns without
    // scanning; onActivityResult scans once it is on.
    if (!bluetoothAdapter.isEnabled()) {
      Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      startActivityForResult(enableBtIntent, 1);
      return;
    }
    startScan();
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 with RESULT_OK starts a scan; a refusal leaves the screen without
    // scanning and without a message.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      startScan();
    }
  }

  private void startScan() {
    // Rebuilds the list from connected devices, so rows from an earlier scan are dropped before
    // new results arrive.
    loadConnectedDevices();
    mRadarView.start();
    UUID[] serviceUuids = new UUID[1];
    serviceUuids[0] = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    boolean isAutoConnect = true;
    // 3600000 ms is one hour, so the scan normally runs until it is cancelled.
    long timeOut = 3600000;
    BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
            .setServiceUuids(serviceUuids)      // 只扫描指定广播的服务的设备，可选
            .setAutoConnect(isAutoConnect)
            .setScanTimeOut(timeOut)              // 扫描超时时间
            .build();

    // The rule holds the service filter and the timeout, so it is set on the shared BleManager
    // before scan() is called.
    BleManager.getInstance().initScanRule(scanRule);
    BleManager.getInstance().scan(new BleScanCallback() {
      @Override
      public void onScanStarted(boolean success) {
        // A scan that did not start leaves the screen stopped.
        if (!success) {
          mRadarView.stop();
          return;
        }
        // Only now do the stop, back and destroy paths see a scan to cancel.
        scanState = stateScanning;
        startScanTv.setText(getString(R.string.stop_scan));
      }

      @Override
      public void onLeScan(BleDevice bleDevice) {
        super.onLeScan(bleDevice);
      }

      @Override
      public void onScanning(final BleDevice result) {
        startScanTv.setText(getString(R.string.stop_scan));
        // Each reported device is appended to the list.
        deviceAdapter.addData(result);
        // num is the adapter's item count, so connected devices from loadConnectedDevices are
        // counted too. For example, two connected devices plus one found shows 3.
        int num = deviceAdapter.getItemCount();
        scanResultTv.setText(String.format(getString(R.string.scanned_device_result), num + ""));
        // Hides the notice as soon as one device is found.
        noticeLinear.setVisibility(View.GONE);
      }

      @Override
      public void onScanFinished(List<BleDevice> scanResultList) {
        // The empty check below looks only at scanResultList. Rows added by loadConnectedDevices
        // can still be listed under the no-device text.
        scanState = stateStopped;
        if (scanResultList == null || scanResultList.size() == 0) {
          scanResultTv.setVisibility(View.GONE);
          noDeviceTv.setVisibility(View.VISIBLE);
        } else {
          scanResultTv.setVisibility(View.VISIBLE);
          noDeviceTv.setVisibility(View.GONE);
        }
        mRadarView.stop();
        startScanTv.setText(getString(R.string.scan_again));
      }
    });
  }
  
  private void loadConnectedDevices(){
    List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
    // The adapter starts from an empty list, then each device from getAllConnectedDevice() is added. The notice stays
    // visible when getAllConnectedDevice() returns none.
    deviceAdapter.setNewData(new ArrayList<BleDevice>());
    if(connectedDevices.size() > 0){
      noticeLinear.setVisibility(View.GONE);
      for(BleDevice bleDevice : connectedDevices){
        deviceAdapter.addData(bleDevice);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Stops a running scan before the default back handling closes the screen.
    if (scanState == stateScanning) {
      BleManager.getInstance().cancelScan();
      scanState = stateStopped;
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // Cancels a scan still in progress, so its callbacks do not touch views of a destroyed
    // activity.
    if (scanState == stateScanning) {
      BleManager.getInstance().cancelScan();
      scanState = stateStopped;
    }
    // Matches the single registerReceiver call in initView.
    unregisterReceiver(closeReceiver);
    super.onDestroy();
  }
  
  public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    
    public SpacingItemDecoration(Context context) {
      // Converts the size_5 dimension to pixels once, at construction.
      spacing = context.getResources().getDimensionPixelSize(R.dimen.size_5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      
      // Only the bottom edge gets the gap, so every row, including the last, is followed by it.
      outRect.bottom = spacing;
    }
  }
  
  public class CloseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Matches the one action in the filter. On a match it shows a toast and closes this screen.
      if ("com.jaldano.closepage".equals(intent.getAction())){
        ToastUtils.getInstance().showToast(getString(R.string.leave_interact_page));
        finish();
      }
    }
  }
}
