/*
 * Drives a connected Bluetooth LE device from spoken commands. onCreate first checks the
 * record-audio permission; once it is granted, the recognizer and wake-word engines are created
 * and listening for the wake word starts. onCreate then either reconnects the first
 * already-connected device or opens DeviceScanActivity to pick one. Engine events arrive on
 * messageHandler and go to handleResult: a wake event starts recognition, and recognized text goes
 * to handleCommand, which matches keywords and writes hex command strings to the device through
 * writeCommand. levelIndex is the shared speed level that the relative and gear commands move
 * within the nine commandCodes entries, and onDestroy releases both engines and sends
 * closeCommand.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.aip.asrwakeup3.core.recog.Recognizer;
import com.baidu.aip.asrwakeup3.core.wakeup.WakeUp;
import com.baidu.aip.asrwakeup3.core.wakeup.WakeUpListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.AsrMessageForwarder;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.ToastUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpeechModeActivity extends BaseActivity {
    @BindView(R.id.top_power_title)
    TextView mTopTitle;
    @BindView(R.id.top_power_right_txt)
    TextView mTopRightTv;
    @BindView(R.id.tips_linear)
    LinearLayout tipsLinear;
    @BindView(R.id.switch_image)
    ImageView switchImage;
    @BindView(R.id.command_log)
    TextView commandLogTv;
    /**
     * Set by checkAudioPermission and its callbacks. initSpeechEngines does nothing while this is
     * false.
     */
    private boolean hasAudioPermission = false;
    /**
     * Tells the switch icon whether to stop or start recognition. handleCommand resets it after
     * every recognized result.
     */
    private boolean isListening = false;
    private BleDevice bleDevice;
    /**
     * Filled only from a scan result. When it is empty, writeCommand falls back to its default
     * service and characteristic UUIDs and stores them here.
     */
    private String serviceUuid;
    private String characteristicUuid;
    /**
     * findCharacteristic assigns this to each characteristic it walks over. It ends as the
     * matching one or, with no match, the last one visited; writes go by UUID string instead.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    protected Recognizer asrEngine;
    protected WakeUp wakeUpEngine;
    String ackCommand = "11";
    String closeCommand = "01";
    /**
     * Index into commandCodes, starting at 0 and kept between 0 and 8 by handleCommand. For
     * example, at 8 a faster command raises it to 9, clamps it back to 8 and resends
     * commandCodes[8].
     */
    private int levelIndex;
    /**
     * Nine hex strings, one for each level index from 0 to 8. writeCommand turns each into bytes
     * before writing.
     */
    private String[] commandCodes = new String[]{"ff01010101010101013232323232323232", "ff0a010a010a010a010505050505050505",
            "ff0a000a000a000a000105010501050105", "ff0a000a000a0005050505050505050505",
            "ff020406080a0806040505050505050505", "ff00020406080a0a0a0505050505050505",
            "ff0a000a000a000a000b080b080b080b08", "ff0a0a0a0a0a0a0a0a3232323232323232",
            "ff0a010a010a0105050a010a010a010a0a"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_mode);
        // The permission check runs before the views are bound. If permission is already granted,
        // it starts the engines at once, which needs only the activity and messageHandler; the
        // views are touched only by later events.
        checkAudioPermission();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mTopRightTv.setVisibility(View.VISIBLE);
        mTopTitle.setText(R.string.voice_mode);
        mTopRightTv.setText(R.string.connect_device);
    }

    @Override
    protected void initData() {
        List<BleDevice> connected = BleManager.getInstance().getAllConnectedDevice();
        // Only the first connected device is used. It is disconnected, the calling thread waits
        // 100 ms, and the device is connected again through connectDevice so that its callbacks
        // set up notification. The UUID fields stay empty on this path, so writeCommand uses its
        // defaults.
        if (connected != null && connected.size() > 0) {
            bleDevice = connected.get(0);
            if (BleManager.getInstance().isConnected(bleDevice)) {
                BleManager.getInstance().disconnect(bleDevice);
            }
            SystemClock.sleep(100);
            connectDevice(bleDevice);
        } else {
            startDeviceScan();
        }
    }

    @OnClick({R.id.top_power_left_image, R.id.top_power_right_txt, R.id.switch_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_power_left_image:
                finish();
                break;
            case R.id.top_power_right_txt:
                startDeviceScan();
                break;
            case R.id.switch_image:
                // Turning listening on starts recognition directly, without waiting for the wake
                // word. Turning it off stops recognition and resets the icon. Without the record
                // permission there is no engine, and the refusal is shown again.
                if (asrEngine == null) {
                    ToastUtils.getInstance().showToast(getString(R.string.get_audio_permission_fail));
                } else if (!isListening) {
                    isListening = true;
                    startRecognition();
                } else {
                    stopRecognition();
                    isListening = false;
                    switchImage.setImageResource(R.drawable.ic_speech_0);
                }
                break;
        }
    }

    private void startDeviceScan() {
        Intent toScan = new Intent(this, DeviceScanActivity.class);
        // The request code 2001 ties this launch to the check in onActivityResult.
        startActivityForResult(toScan, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the scan screen returns the device along with the UUIDs stored under the
        // uuid_service and characteristic keys, which writeCommand then uses instead of its
        // defaults. Any other outcome, including a cancelled scan, keeps the screen open only if
        // some device is still connected; otherwise the screen closes.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            bleDevice = data.getParcelableExtra("bleDevice");
            serviceUuid = data.getStringExtra("uuid_service");
            characteristicUuid = data.getStringExtra("characteristic");
            connectDevice(bleDevice);
        } else {
            List<BleDevice> connected = BleManager.getInstance().getAllConnectedDevice();
            if (connected == null || connected.size() <= 0) {
                finish();
            }
        }
    }

    private void checkAudioPermission() {
        hasAudioPermission = XXPermissions.isHasPermission(this, Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            XXPermissions.with(this)
                    // 申请单个权限
                    .constantRequest()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            hasAudioPermission = isAll;
                            initSpeechEngines();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            hasAudioPermission = false;
                            ToastUtils.getInstance().showToast(getString(R.string.get_audio_permission_fail));
                        }
                    });
        } else {
            initSpeechEngines();
        }
    }

    private void initSpeechEngines() {
        if (!hasAudioPermission) {
            return;
        }
        // Both engines report through the same messageHandler, which is how wake and recognition
        // events reach handleResult.
        AsrMessageForwarder asrMessageForwarder = new AsrMessageForwarder(messageHandler);
        asrEngine = new Recognizer(this, asrMessageForwarder);
        WakeUpListener wakeUpClassListener = new WakeUpListener(messageHandler);
        wakeUpEngine = new WakeUp(this, wakeUpClassListener);
        // Only the wake-word engine starts here. Recognition starts later, on a wake event or from
        // the switch icon.
        startWakeUp();
    }

    /**
     * Created with the looper of the thread that constructs the activity, so handleMessage and
     * everything it calls run on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.logDebug("handleMessage:" + (String) msg.obj);
            handleResult(msg);
        }
    };

    private void handleResult(Message msg) {
        // 7001: wake word detected; 90001, 90002 and 5 carry recognized text
        if (msg.what == 7001) {
            Logger.logDebug("唤醒成功 开始正常识别流程");
            startRecognition();
        } else if (msg.what == 90001) {
            handleCommand((String) msg.obj);
        } else if (msg.what == 90002) {
            handleCommand((String) msg.obj);
        } else if (msg.what == 5) {
            handleCommand((String) msg.obj);
        }
    }

    private void startRecognition() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accept-audio-volume", false);
        params.put("vad", "dnn");
        // The pid value is chosen by whether CommonUtils reports a Chinese locale.
        if (CommonUtils.isChineseLocale(this)) {
            params.put("pid", 1536);
        } else {
            params.put("pid", 1737);
        }
        // Cancelling first drops any session in progress, so the new params apply to a fresh
        // start.
        asrEngine.cancel();
        asrEngine.start(params);
        // The icon becomes an animation that runs until handleCommand or the switch resets it. The
        // cast requires anim_speech to be an animation drawable.
        switchImage.setImageResource(R.drawable.anim_speech);
        ((AnimationDrawable) switchImage.getDrawable()).start();
    }

    /**
     * A recognized result ends listening, so the flag and the idle icon are reset before matching.
     * Branches are tested in order and only the first whose keyword occurs anywhere in the text
     * runs, so text that holds both a start and a stop keyword counts as start. Text that matches
     * no branch sends nothing.
     */
    private void handleCommand(String msg) {
        Logger.logDebug("-----唤醒成功msg:" + msg);
        isListening = false;
        switchImage.setImageResource(R.drawable.ic_speech_0);
        commandLogTv.setText(msg);
        // This branch sends commandCodes[1] without changing levelIndex, then sends ackCommand 200
        // ms later. SystemClock.sleep blocks this thread between the two writes.
        if (msg.contains("打开") || msg.contains("嗨起来") || msg.contains("开启") || msg.contains("动起来") || msg.contains("摇起来")) {
            Logger.logDebug("打开开关");
            writeCommand(bleDevice, commandCodes[1]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains("关闭") || msg.contains("再见") || msg.contains("在见") || msg.contains("停") || msg.contains("关掉")) {
            Logger.logDebug("关闭开关");
            writeCommand(bleDevice, closeCommand);
        } else if (msg.contains("慢一点") || msg.contains("慢点")) {
            // Relative steps move the index by one and clamp it to the array bounds. For example,
            // from 0 a slower command gives -1, which is clamped to 0, and commandCodes[0] is
            // resent.
            levelIndex--;
            if (levelIndex < 0) {
                levelIndex = 0;
            }
            writeCommand(bleDevice, commandCodes[levelIndex]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains("快一点") || msg.contains("快点")) {
            levelIndex++;
            if (levelIndex > 8) {
                levelIndex = 8;
            }
            writeCommand(bleDevice, commandCodes[levelIndex]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains("一档") || msg.contains("最小") || msg.contains("低档") || msg.contains("一挡")) {
            levelIndex = 0;
            writeCommand(bleDevice, commandCodes[levelIndex]);
        } else if (msg.contains("二档") || msg.contains("二挡")) {
            levelIndex = 2;
            writeCommand(bleDevice, commandCodes[levelIndex]);
        } else if (msg.contains("三档") || msg.contains("三挡")) {
            levelIndex = 4;
            writeCommand(bleDevice, commandCodes[levelIndex]);
        } else if (msg.contains("四档") || msg.contains("四挡")) {
            levelIndex = 6;
            writeCommand(bleDevice, commandCodes[levelIndex]);
        } else if (msg.contains("五档") || msg.contains("五挡") || msg.contains("高档") || msg.contains("武当") || msg.contains("最大")) {
            levelIndex = 8;
            writeCommand(bleDevice, commandCodes[levelIndex]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_1))) {
            writeCommand(bleDevice, commandCodes[0]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_2))) {
            writeCommand(bleDevice, commandCodes[1]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_3))) {
            writeCommand(bleDevice, commandCodes[2]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_4))) {
            writeCommand(bleDevice, commandCodes[3]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_5))) {
            writeCommand(bleDevice, commandCodes[4]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_6))) {
            writeCommand(bleDevice, commandCodes[5]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_7))) {
            writeCommand(bleDevice, commandCodes[6]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_8))) {
            writeCommand(bleDevice, commandCodes[7]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        } else if (msg.contains(getString(R.string.self_mode_9))) {
            writeCommand(bleDevice, commandCodes[8]);
            SystemClock.sleep(200);
            writeCommand(bleDevice, ackCommand);
        }
    }

    private void connectDevice(final BleDevice device) {
        // The loading dialog shown when the connection starts is dismissed on success and on
        // failure. A failure shows the exception code and reopens the scan screen.
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                showLoadingDialog();
                Logger.logDebug("ClassMode onStartConnect-----");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoadingDialog();
                ToastUtils.getInstance().showToast(getString(R.string.connect_fail) + exception.getCode());
                startDeviceScan();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                dismissLoadingDialog();
                // The device from the callback replaces the field, so later writes go to the
                // connection just made.
                SpeechModeActivity.this.bleDevice = bleDevice;
                // Notification is enabled only on a characteristic whose UUID string equals this
                // one. It is the same string writeCommand uses when no scan result supplied a
                // characteristic.
                findCharacteristic(bleDevice, "0000fff3-0000-1000-8000-00805f9b34fb");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Logger.logDebug("Speech onDisConnected----" + isActiveDisConnected);
                writeCommand(bleDevice, closeCommand);
            }
        });
    }

    /**
     * Walks every service and characteristic of the connected GATT and stops at the first
     * characteristic whose UUID text equals the argument. It enables notification on that one
     * using its own service's UUID; with no match, nothing is enabled.
     */
    private void findCharacteristic(BleDevice bleDevice, String characteristic) {
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            String serviceUuid = service.getUuid().toString();
            for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
                writeCharacteristic = gattCharacteristic;
                if (!TextUtils.isEmpty(gattCharacteristic.getUuid().toString()) && TextUtils.equals(gattCharacteristic.getUuid().toString(), characteristic)) {
                    enableNotification(bleDevice, serviceUuid, gattCharacteristic.getUuid().toString());
                    return;
                }
            }
        }
    }

    private void enableNotification(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        // Both outcomes only dismiss the loading dialog, and incoming notification data is
        // ignored.
        BleManager.getInstance().notify(bleDevice, serviceUuid, characteristicUuid, new BleNotifyCallback() {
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

    private void writeCommand(BleDevice bleDevice, String command) {
        // Without a device nothing is written. This also covers the close command in onDestroy
        // when no device was ever chosen.
        if (bleDevice == null) {
            return;
        }
        // The defaults are stored in the fields, so later calls reuse them until a scan result
        // overwrites them.
        if (TextUtils.isEmpty(serviceUuid)) {
            serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        }
        if (TextUtils.isEmpty(characteristicUuid)) {
            characteristicUuid = "0000fff3-0000-1000-8000-00805f9b34fb";
        }
        // HexUtil turns each pair of hex digits into one byte, so the two-character ackCommand
        // becomes a single byte. A failed write is only logged.
        byte[] writeData = HexUtil.hexStringToBytes(command);
        BleManager.getInstance().write(bleDevice, serviceUuid, characteristicUuid, writeData, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                Logger.logDebug("SpeechMode bleWrite ---ERROR" + exception.getCode() + exception.getDescription());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        });
    }

    private void startWakeUp() {
        Map<String, Object> params = new HashMap<>();
        String words = "assets:///" + "WakeUp.bin";
        params.put("kws-file", words);
        wakeUpEngine.start(params);
    }

    protected void stopWakeUp() {
        if (wakeUpEngine != null) {
            wakeUpEngine.stop();
        }
    }

    protected void stopRecognition() {
        if (asrEngine != null) {
            asrEngine.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Wake-up is stopped before both engines are released, and the close command is written
        // before the activity's own teardown in super.onDestroy.
        stopWakeUp();
        if (wakeUpEngine != null) {
            wakeUpEngine.release();
        }
        if (asrEngine != null) {
            asrEngine.release();
        }
        writeCommand(bleDevice, closeCommand);
        super.onDestroy();
    }
}
