/*
 * Drives a BLE device from microphone loudness. On create it asks for record-audio permission and
 * starts recording, then reconnects the first already-connected device or opens the scan screen. A
 * successful connection looks up the fff3 characteristic and subscribes to it. Decibel callbacks
 * from the recorder are moved to the main thread and collected in amplitudes; each full batch is
 * averaged and becomes either the stop command or a level command followed by the reset command,
 * and it also sets the wave view. The slider sets the batch size, and destroying the screen stops
 * recording and sends the stop command.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.record.AudioRecorder2;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.TouchProgressView;
import com.jaldano.adulttoy.widget.WaveView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音模式
 */
public class VoiceModeActivity extends BaseActivity {

    @BindView(R.id.top_power_title)
    TextView mTopTitle;
    @BindView(R.id.device_name)
    TextView deviceNameTv;  // 设备名称
    @BindView(R.id.connect_status)
    TextView connectStatusTv; // 连接状态
    @BindView(R.id.wave_view)
    WaveView mWaveView;
    @BindView(R.id.progress_bar)
    TouchProgressView mProgressBar;

    /**
     * Set only by the connection callbacks; decides whether tapping the status text disconnects or
     * opens the scan screen.
     */
    private boolean connected = false;  // 是否已经连接
    private BleDevice bleDevice;    // 蓝牙设备
    /**
     * Mirrors the slider; the start value 10 matches setProgress(10) and the initial sampleCount
     * of 5.
     */
    private int progress = 10;
    /**
     * Left holding the last characteristic findCharacteristic visited, which is the match when one
     * exists.
     */
    private BluetoothGattCharacteristic characteristic;
    /**
     * Filled from the scan result; when still empty, writeCommand stores the fff0 service here and
     * keeps it.
     */
    private String serviceUuid; //    uuid_service
    private String characteristicUuid;  // characteristic
    /**
     * Number of decibel readings averaged per batch, set by the slider to 55 - 5 × progress.
     */
    private int sampleCount = 5;
    /**
     * Gate for startRecording; it is true only when every requested permission was granted.
     */
    private boolean hasAudioPermission = false; // 录音权限
    /**
     * resetCommand follows each level command 200 ms later; stopCommand is sent on silence, on
     * disconnect and on destroy.
     */
    String resetCommand = "11";
    String stopCommand = "01";
    /**
     * Batch buffer, touched only on the main thread through processAmplitude.
     */
    List<Double> amplitudes = new ArrayList<>();
    private String[] presetCommands = new String[]{
            "ff01010101010101013232323232323232",
            "ff0a010a010a010a010505050505050505",
            "ff0a000a000a000a000105010501050105",
            "ff0a000a000a0005050505050505050505",
            "ff020406080a0806040505050505050505",
            "ff00020406080a0a0a0505050505050505",
            "ff0a000a000a000a000b080b080b080b08",
            "ff0a0a0a0a0a0a0a0a3232323232323232",
            "ff0a010a010a0105050a010a010a010a0a"
    };

    private int amplitudeLevel = 1;
    private int level = 1;
    /**
     * Number of two-digit level bytes written after the leading "ff".
     */
    private final int waveSegments = 8; // 波形的段数
    /**
     * Batch averages below this count as silence, and it is also the zero point of the level
     * scale.
     */
    private final double silenceThreshold = 44.5;
    private final double maxDecibel = 73;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_mode);
        requestAudioPermission();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mTopTitle.setText(R.string.voice_mode);
        // A device that is already connected is disconnected, then connected again after 100 ms,
        // so its connection events reach this screen's BleGattCallback.
        List<BleDevice> connList = BleManager.getInstance().getAllConnectedDevice();
        if (connList != null && connList.size() > 0) {
            bleDevice = connList.get(0);
            if (BleManager.getInstance().isConnected(bleDevice)) {
                BleManager.getInstance().disconnect(bleDevice);
            }
            SystemClock.sleep(100);
            connectDevice(bleDevice);
        } else {
            openDeviceScan();
        }

        mProgressBar.setProgress(10); // 设置Progress
        mProgressBar.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int progress) {
                VoiceModeActivity.this.progress = progress;
                // Progress 10 gives 55 - 50 = 5 readings per batch; progress 1 gives 50.
                sampleCount = 55 - (5 * VoiceModeActivity.this.progress);
            }
        });
    }

    @OnClick({
            R.id.top_power_left_image,
            R.id.connect_status
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_power_left_image:
                finish();
                break;

            case R.id.connect_status:
                // While connected, a tap resets the wave and disconnects after 100 ms;
                // onDisConnected then updates the labels and the flag.
                if (connected) {
                    mWaveView.resetWave();
                    SystemClock.sleep(100);
                    BleManager.getInstance().disconnect(bleDevice);
                } else {
                    openDeviceScan();
                }
                break;
        }
    }

    private void requestAudioPermission() {
        hasAudioPermission = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            // Partial grants leave the flag false, so the startRecording call here
                            // returns at once.
                            hasAudioPermission = all;
                            startRecording();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            hasAudioPermission = false;
                            ToastUtils.getInstance().showToast(getString(R.string.get_audio_permission_fail));
                        }
                    });
        } else {
            startRecording();
        }
    }

    /**
     * 扫描设备
     */
    private void openDeviceScan() {
        Intent startIntent = new Intent(this, DeviceScanActivity.class);
        // Request code 2001 is the one onActivityResult checks for a scan result.
        startActivityForResult(startIntent, 2001);
    }

    /**
     * 连接设备
     */
    private void connectDevice(BleDevice connectDevice) {
        BleManager.getInstance().connect(connectDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The loading dialog shown here is dismissed on failure, on success, and again
                // when the notify call completes.
                showLoadingDialog();
                Logger.logDebug("ClassMode onStartConnect-----");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoadingDialog();
                ToastUtils.getInstance().showToast(getString(R.string.connect_fail) + exception.getCode());
                connectStatusTv.setText(getString(R.string.connect_on));
                deviceNameTv.setText(getString(R.string.device_not_connect));
                connected = false;

                // A failed connection sends the user straight back to the scan screen.
                openDeviceScan();
            }

            @Override
            public void onConnectSuccess(BleDevice connectDevice, BluetoothGatt gatt, int status) {
                dismissLoadingDialog();
                mWaveView.resetWave();
                bleDevice = connectDevice;
                connected = true;
                deviceNameTv.setText(connectDevice.getName());
                connectStatusTv.setText(getString(R.string.connect_off));
                // The search always uses the fff3 UUID, whatever characteristic the scan screen
                // returned.
                findCharacteristic(connectDevice, "0000fff3-0000-1000-8000-00805f9b34fb");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Logger.logDebug("Speech onDisConnected----" + isActiveDisConnected);
                // Sends the stop command through writeCommand, which does nothing if the device is
                // null.
                writeCommand(device, stopCommand);
                connectStatusTv.setText(getString(R.string.connect_on));
                deviceNameTv.setText(getString(R.string.device_not_connect));
                connected = false;
            }
        });
    }

    /**
     * 查询特征和服务
     */
    private void findCharacteristic(BleDevice connectDevice, String characteristicUuidStr) {
        // Services and their characteristics are walked in order, and the search stops at the
        // first exact, case-sensitive string match; with no match, no notification is enabled.
        List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGatt(connectDevice).getServices();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            String serviceUuid = service.getUuid().toString();
            for (BluetoothGattCharacteristic item : characteristics) {
                characteristic = item;
                String characteristicUuid = characteristic.getUuid().toString();
                if (!TextUtils.isEmpty(characteristicUuid) && TextUtils.equals(characteristicUuid, characteristicUuidStr)) {
                    enableNotification(connectDevice, serviceUuid, characteristic.getUuid().toString());
                    return;
                }
            }
        }
    }

    /**
     * 启动通知
     */
    private void enableNotification(BleDevice connectDevice, String serviceUuid, String characteristicUuid) {
        // Incoming notification data is ignored; the callbacks only close the loading dialog.
        BleManager.getInstance().notify(connectDevice, serviceUuid, characteristicUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                dismissLoadingDialog();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {

            }
        });
    }

    /**
     * 写入命令
     */
    private void writeCommand(BleDevice connectDevice, String writeHex) {
        // With no device, nothing is sent, which covers silent batches before any connection.
        if (connectDevice == null) return;
        if (TextUtils.isEmpty(serviceUuid)) {
            serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        }
        if (TextUtils.isEmpty(characteristicUuid)) {
            characteristicUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
        }
        // Each pair of hex digits becomes one byte, so "01" is a single byte.
        byte[] data = HexUtil.hexStringToBytes(writeHex);
        BleManager.getInstance().write(connectDevice, serviceUuid, characteristicUuid, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // Write failures are only logged; the command is not retried.
                Logger.logDebug("SpeechMode bleWrite ---ERROR" + exception.getCode() + exception.getDescription());
            }
        });
    }

    /**
     * 扫描回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result closes the screen when the list from getAllConnectedDevice() is null or empty.
        if (requestCode == 2001 && RESULT_OK == resultCode) {
            // These extras come from the scan screen, and the UUIDs override the defaults
            // writeCommand would otherwise use.
            bleDevice = data.getParcelableExtra("bleDevice");
            serviceUuid = data.getStringExtra("uuid_service");
            characteristicUuid = data.getStringExtra("characteristic");
            connectDevice(bleDevice);
        } else {
            List<BleDevice> connList = BleManager.getInstance().getAllConnectedDevice();
            if (connList == null || connList.size() <= 0) {
                finish();
            }
        }
    }

    private void processAmplitude(Double amplitude) {
        // With sampleCount 5, five readings are stored; the sixth call averages them, and that
        // sixth reading itself is not stored.
        if (amplitudes.size() == sampleCount) {
            double sum = 0;
            for (Double amp : amplitudes) {
                sum += amp;
            }
            double averageAmplitude = sum / sampleCount;
            Logger.logDebug("平均值:" + averageAmplitude);
            int waveAmplitude;
            // A silent batch drops the wave to its base of 10 and sends the stop command.
            if (averageAmplitude < silenceThreshold) {
                waveAmplitude = 10;
                writeCommand(bleDevice, stopCommand);
            } else {
                // 根据平均值更新波形大小（级别）
                int levelStep = (int) (averageAmplitude - silenceThreshold) / 3;
                // The cast applies before the division: an average of 50 gives (int) 5.5 = 5, then
                // 5 / 3 = 1, so waveAmplitude is 11.
                waveAmplitude = 10 + levelStep;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ff");
                // All eight segments get the same value; with levelStep 1 each is "02", giving
                // "ff", then "02" eight times, then "3232323232323232".
                for (int i = 0; i < waveSegments; i++) {
                    amplitudeLevel = 1;
                    amplitudeLevel += levelStep;
                    // Each segment is 1 + levelStep, written as two digits. Values of 10 and above are
                    // capped at "0a", which is reached at averages of 71.5 and up.
                    stringBuilder.append(amplitudeLevel >= 10 ? "0a" : "0" + amplitudeLevel);
                }
                stringBuilder.append("3232323232323232");
                String writeData = stringBuilder.toString();
                Log.d("VoiceModeActivity", "waveAmplitude：" + waveAmplitude + "writeData：" + writeData);
                writeCommand(bleDevice, writeData);
                // Pauses the main thread for 200 ms between the level write and the reset write.
                SystemClock.sleep(200);
                writeCommand(bleDevice, resetCommand);
            }
            mWaveView.setWaveAmplitude(waveAmplitude); //更新WaveView
            // Clearing starts the next batch from empty.
            amplitudes.clear();
        } else {
            if (amplitudes.size() < sampleCount) {
                amplitudes.add(amplitude);
            } else if (amplitudes.size() > sampleCount) {
                // Reached when the slider shrinks sampleCount below the buffer size; the batch is
                // discarded along with the current reading.
                amplitudes.clear();
            }
        }
    }

    private void startRecording() {
        if (!hasAudioPermission) {
            return;
        }
        // Each recording goes to a new file in the external cache directory, named by the current
        // time in milliseconds.
        String fileName = getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis();
        AudioRecorder2.getInstance().startRecord(fileName, new AudioRecorder2.RecordListener() {
            @Override
            public void onRecordTime(final double audioLengthInSeconds) {
                // 回调在子线程，如果需要处理UI，请切换到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug("当前录制时间:" + audioLengthInSeconds);
                    }
                });
            }

            @Override
            public void onDecibel(final double amplitude) {
                // 回调在子线程，如果需要处理UI，请切换到主线程
                Logger.logDebug("分贝值:" + (int) amplitude);
                // Processing is posted to the main thread, so amplitudes and the wave view are
                // only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processAmplitude(amplitude);
                    }
                });
            }

            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void stopRecording() {
        AudioRecorder2.getInstance().stopRecord();
        mWaveView.stopWave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the recorder and the wave first, then sends the stop command if a device was ever
        // set.
        stopRecording();
        writeCommand(bleDevice, stopCommand);
    }
}
