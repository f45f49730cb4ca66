/*
 * Runs one remote session between two users: each side drives the partner's Bluetooth LE device by
 * sending text commands through sendInteractMessage, and writes the commands it receives from the
 * partner to its own device. Commands from the partner arrive as broadcasts in SwitchReceiver,
 * which passes them to sendToyCommand and then writeCommand. Server acks arrive in
 * ServerAckReceiver, which commits a mode change to the screen. Beside this runs a voice call:
 * recorder frames go through captureQueue, the encode thread, G711Encoder and onAudioEncoded to
 * MimcManager; received packets go through onDataReceived, the sequence-ordered receiveQueue, the
 * decode thread and G711Decoder to the player. The two workers and the UI share the flags
 * isPowerOn, powerLevel, lastMode, deviceConnected and destroyed; onDestroy sets destroyed before
 * interrupting the workers so their loops end.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.av.AudioPlayer;
import com.jaldano.adulttoy.av.AudioRecorder;
import com.jaldano.adulttoy.av.G711Decoder;
import com.jaldano.adulttoy.av.G711Encoder;
import com.jaldano.adulttoy.av.OnAudioCapturedListener;
import com.jaldano.adulttoy.av.OnAudioDecodedListener;
import com.jaldano.adulttoy.av.OnAudioEncodedListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.base.RtsCallback;
import com.jaldano.adulttoy.bean.Audio;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.proto.AV;
import com.jaldano.adulttoy.service.FloatingViewService;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.CircleImageView;
import com.jaldano.adulttoy.widget.TouchProgressView;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.mimc.data.RtsDataType;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 机器互动详情
 */
public class InteractActivity extends BaseActivity implements OnAudioCapturedListener,
        OnAudioDecodedListener, OnAudioEncodedListener, RtsCallback {

    /**
     * Fields annotated with BindView or BindViews stay null until ButterKnife.bind runs in
     * initView, so nothing may touch them before initView.
     */
    @BindView(R.id.classic_linear)
    LinearLayout classicLinear;
    /**
     * Shown while the partner has no device connected; SwitchReceiver swaps it with
     * powerControlLinear on k_Toy_connected and k_Toy_disconnect.
     */
    @BindView(R.id.power_empty_frame)
    FrameLayout emptyFrame;
    @BindView(R.id.left_connect_status)
    TextView leftConnectStatusTv;
    @BindView(R.id.right_connect_status)
    TextView rightConnectStatusTv;
    @BindView(R.id.left_name)
    TextView leftNameTv;
    @BindView(R.id.right_name)
    TextView rightNameTv;
    @BindView(R.id.top_power_title)
    TextView topPowerTitle;
    @BindView(R.id.top_power_right_connect)
    ImageView topRightConnect;
    @BindView(R.id.right_head_image)
    CircleImageView mRightHead;
    @BindView(R.id.left_head_image)
    CircleImageView mLeftHead;
    @BindView(R.id.main_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.power_value)
    TextView mPowerValue;
    /**
     * Its progress is the power level that indexes modeCommands; the text beside it shows progress
     * times 10, so level 3 reads "30".
     */
    @BindView(R.id.progress_bar)
    TouchProgressView mProgressBar;
    @BindView(R.id.power_linear)
    LinearLayout powerLinear;
    /**
     * Started in initView to show elapsed time on screen; the duration stored by
     * saveInteractRecord comes from saved start times, not from this widget.
     */
    @BindView(R.id.time_ch)
    Chronometer mTimeCh;
    @BindView(R.id.power_control_linear)
    LinearLayout powerControlLinear;

    /**
     * Position i holds the view for mode i + 1, so modes 1 to 9 are reached at index mode - 1, the
     * same offset used by modeTvList, modeImageIds, unselectedImageIds and commandTable.
     */
    @BindViews({R.id.mode_1_image, R.id.mode_2_image, R.id.mode_3_image, R.id.mode_4_image, R.id.mode_5_image, R.id.mode_6_image, R.id.mode_7_image, R.id.mode_8_image, R.id.mode_9_image})
    List<ImageView> modeImageList;
    @BindViews({R.id.mode_1_tv, R.id.mode_2_tv, R.id.mode_3_tv, R.id.mode_4_tv, R.id.mode_5_tv, R.id.mode_6_tv, R.id.mode_7_tv, R.id.mode_8_tv, R.id.mode_9_tv})
    List<TextView> modeTvList;

    /**
     * True when this side received the invitation (extra "isReceive"). It decides which side dials
     * the voice call, which stored start time saveInteractRecord reads, and the sender and target
     * order of the saved message.
     */
    private boolean incoming;
    /**
     * Partner's data from the intent; initView dereferences it at once, so the starting intent
     * must carry it.
     */
    private InteractChat interactChat;
    private SwitchReceiver switchReceiver;
    private ServerAckReceiver serverAckReceiver;
    /**
     * Local device. It is replaced on connect success and by the scan result; writeCommand does
     * nothing while it is null.
     */
    private BleDevice bleDevice;
    /**
     * Comes from the intent or the scan result; writeCommand fills in default UUIDs when this or
     * characteristicUuid is empty, and the defaults then stay in the fields.
     */
    private String serviceUuid;
    private String characteristicUuid;
    /**
     * findCharacteristic overwrites this with every characteristic it examines; after a match it
     * holds the matched one.
     */
    private BluetoothGattCharacteristic gattCharacteristic;
    /**
     * Created in initData on the UI thread, so its messages run there: what 0 dials the voice
     * call, what 2 answers it and starts recording.
     */
    protected Handler handler;
    /**
     * Mode last requested by selectMode; it becomes lastMode only when ServerAckReceiver sees the
     * ack whose id equals pendingPacketId.
     */
    private int selectedMode;
    private final int defaultMode = 1;
    private String[] modeNames;

    /**
     * Nine opaque hex commands, entry i for mode i + 1. selectMode sends entry mode - 1 to the
     * partner, and sendToyCommand looks an incoming command up here to set commandIndex.
     */
    private String[] commandTable = new String[]{"ff01010101010101013232323232323232",
            "ff0a010a010a010a010505050505050505",
            "ff0a000a000a000a000105010501050105",
            "ff0a000a000a0005050505050505050505",
            "ff020406080a0806040505050505050505",
            "ff00020406080a0a0a0505050505050505",
            "ff0a000a000a000a000b080b080b080b08",
            "ff0a0a0a0a0a0a0a0a3232323232323232",
            "ff0a010a010a0105050a010a010a010a0a"};

    /**
     * Eleven opaque hex commands indexed by power level 0 to 10. Entry 0 is the same string as
     * closeCommand, so a level-0 command reaching the partner's sendToyCommand takes the close
     * branch there.
     */
    private String[] modeCommands = new String[]{"01", "ff01010101010101013232323232323232",
            "ff02020202020202023232323232323232",
            "ff03030303030303033232323232323232",
            "ff04040404040404043232323232323232",
            "ff05050505050505053232323232323232",
            "ff06060606060606063232323232323232",
            "ff07070707070707073232323232323232",
            "ff08080808080808083232323232323232",
            "ff09090909090909093232323232323232",
            "ff0a0a0a0a0a0a0a0a3232323232323232"};

    /**
     * Images for a mode that is on; unselectedImageIds below holds the images for the same modes
     * when off, at the same index.
     */
    private int[] modeImageIds = new int[]{R.mipmap.animail_mode_1, R.mipmap.animail_mode_2,
            R.mipmap.animail_mode_3, R.mipmap.animail_mode_4, R.mipmap.animail_mode_5,
            R.mipmap.animail_mode_6, R.mipmap.animail_mode_7, R.mipmap.animail_mode_8, R.mipmap.animail_mode_9};

    private int[] unselectedImageIds = new int[]{R.mipmap.self_un_mode_1, R.mipmap.self_un_mode_2,
            R.mipmap.self_un_mode_3, R.mipmap.self_un_mode_4, R.mipmap.self_un_mode_5,
            R.mipmap.self_un_mode_6, R.mipmap.self_un_mode_7, R.mipmap.self_un_mode_8, R.mipmap.self_un_mode_9};

    /**
     * Written after each non-close command: sendToyCommand writes it 150 ms after the command
     * itself, and toggleSwitch sends it to the partner as its own message 200 ms after the level.
     */
    String startCommand = "11";
    String closeCommand = "01";
    /**
     * -1 means no mode has been confirmed yet; updateModeView skips unselecting while it is below
     * 1, and SwitchReceiver raises it to 1 before using it as an index.
     */
    private int lastMode = -1;
    /**
     * Shared by the power tab (slider, up, down, switch) and the mode tab; powerLevel stays in 0
     * to 10 on the up and down paths because it indexes modeCommands.
     */
    private int powerLevel = 0;
    /**
     * Gates the slider and the up and down buttons, which send nothing while it is false;
     * selectMode, toggleSwitch, sendToyCommand and the leave paths set it.
     */
    private boolean isPowerOn = false;

    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;
    private G711Encoder audioEncoder;
    private G711Decoder audioDecoder;
    /**
     * Unbounded queue filled from the recorder callback and drained by encodeThread, so capture
     * never waits on encoding.
     */
    private BlockingQueue<Audio> captureQueue;
    private AudioEncodeThread encodeThread;
    /**
     * Ordered by packet sequence, so the decode thread takes the lowest sequence first even when
     * packets arrive out of order.
     */
    private BlockingQueue<AV.AvPacket> receiveQueue;
    private AudioDecodeThread decodeThread;
    /**
     * Holds what sendInteractMessage returned for the latest mode change, so ServerAckReceiver can tell
     * which ack belongs to it.
     */
    private String pendingPacketId = "";
    private int commandIndex = 0;
    /**
     * Means the partner's device is connected (set from the partner's k_Toy_connected), not the
     * local one; every control path checks it and shows the waiting dialog when it is false.
     */
    public boolean deviceConnected = false;
    /**
     * These three flags are read by onAudioDecoded and by InteractMenuPopup, which toggles them.
     */
    private boolean voiceEnabled = true;
    private boolean micEnabled = true;
    private boolean quietMode = false;
    /**
     * Volatile because it is written on the UI thread in onDestroy and read by both worker threads
     * in their loop conditions.
     */
    private volatile boolean destroyed = false;
    /**
     * -1 means no call; it is set by dialCall, onStreamData and onCallResult, and onDestroy closes
     * the call only when it is not -1.
     */
    protected long callChatId = -1;

    /**
     * Cleared once this screen connects a device, the paired one or one from the scan screen; a
     * later disconnect is then shown and told to the partner.
     */
    private boolean firstConnect = true;

    /**
     * Order matters: initView binds the views and reads interactChat, which registerReceivers'
     * receivers and initData both use; initData then starts the audio pipeline and the device
     * connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact);
        initView();
        registerReceivers();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        topPowerTitle.setText(getString(R.string.time_interact));
        // Intent extras supply the session role, an optional device with its UUIDs, and the
        // partner.
        incoming = getIntent().getBooleanExtra("isReceive", false);
        bleDevice = getIntent().getParcelableExtra("bleDevice");
        serviceUuid = getIntent().getStringExtra("uuid_service");
        characteristicUuid = getIntent().getStringExtra("characteristic");
        interactChat = (InteractChat) getIntent().getSerializableExtra("interactChat");
        ImageLoader.loadUrl(this, mRightHead, PreferenceStore.getInstance(this).getString("headPic"));
        ImageLoader.loadUrl(this, mLeftHead, interactChat.getHeadPic());
        leftNameTv.setText(interactChat.getUserName());
        rightNameTv.setText(PreferenceStore.getInstance(this).getString("nickName"));
        rightConnectStatusTv.setText(getString(R.string.device_not_connect));
        leftConnectStatusTv.setText(getString(R.string.device_not_connect));
        mTimeCh.start();
        mTimeCh.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the first device the BLE library already reports as connected and reconnects it
     * through connectDevice, whose callback updates the status label and sets up notify. With no
     * connected device it opens the scan screen for result code 1, handled in onActivityResult.
     */
    private void connectPairedDevice() {
        List<BleDevice> devices = BleManager.getInstance().getAllConnectedDevice();
        if (devices != null && devices.size() > 0) {
            bleDevice = devices.get(0);
            if (BleManager.getInstance().isConnected(bleDevice)) {
                BleManager.getInstance().disconnect(bleDevice);
            }
            // Blocks the UI thread for 100 ms between the disconnect and the new connect.
            SystemClock.sleep(100);
            connectDevice(bleDevice);
            firstConnect = false;
        } else {//直接跳转扫描页
            Intent scanIntent = new Intent(this, DeviceScanActivity.class);
            scanIntent.putExtra("isInteract", true);
            // Request code 1 is shared with the popup's device item and the connect dialog, so
            // onActivityResult handles all three the same way.
            startActivityForResult(scanIntent, 1);
        }
    }


    @Override
    protected void initData() {
        // Tab 0 is the rhythm tab (classicLinear) and tab 1 the power tab (powerLinear), matching
        // the positions checked in tabSelectedListener.
        modeNames = new String[]{getResources().getString(R.string.mode_rhythm), getResources().getString(R.string.power_mode)};
        for (int i = 0; i < modeNames.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(modeNames[i]));
        }
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        classicLinear.setVisibility(View.VISIBLE);
        powerLinear.setVisibility(View.GONE);
        mProgressBar.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View v, int progress) {
                mPowerValue.setText(progress * 10 + "");
                powerLevel = progress;
                // The level is stored even while off, but sent only while on; toggleSwitch resets
                // it to 1 when switching on.
                if (isPowerOn) {
                    if (powerLevel < 0) return;
                    sendInteractMessage(String.valueOf(interactChat.getUserId()), modeCommands[powerLevel]);
                }
            }
        });

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://语音呼叫
                        Logger.logDebug("handler===msg.what:MSG_CALL_MAKE_VOICE");
                        // Returns -1 on failure; then a toast is shown and callChatId stays -1, so
                        // onDestroy has nothing to close.
                        callChatId = MimcManager.getInstance().dialCall(String.valueOf(interactChat.getUserId()), null, "INTER_AUDIO".getBytes());
                        if (callChatId == -1) {
                            ToastUtils.getInstance().showToast("语音通话错误，请稍后重试！");
                            return true;
                        }
                        break;
                    case 2://answer Interact call
                        Logger.logDebug("handler===msg.what:同意");
                        // Answer first, then start capture, so audio flows only on an accepted
                        // call.
                        MimcManager.getInstance().answerCall();
                        startRecording();
                        break;
                }
                return true;
            }
        });
        // Registering this activity with MimcManager routes onStreamData, onCallResult,
        // onDataReceived and onMessageReceived here; the player, encoder and decoder are started
        // now, before any call exists, and stopped in onDestroy.
        audioRecorder = new AudioRecorder();
        MimcManager.getInstance().setRtsCallback(this);
        audioRecorder.setOnAudioCapturedListener(this);
        audioPlayer = new AudioPlayer(this, 0);
        audioPlayer.start();
        audioEncoder = new G711Encoder();
        audioEncoder.setOnAudioEncodedListener(this);
        audioEncoder.start();
        audioDecoder = new G711Decoder();
        audioDecoder.setOnAudioDecodedListener(this);
        audioDecoder.start();
        captureQueue = new LinkedBlockingQueue<>();
        encodeThread = new AudioEncodeThread();
        encodeThread.start();
        // Initial capacity 24 is not a limit; PriorityBlockingQueue grows. Example: packets with
        // sequence 7, 5, 6 arrive; take returns 5, then 6, then 7.
        receiveQueue = new PriorityBlockingQueue<>(24, new Comparator<AV.AvPacket>() {
            public int compare(AV.AvPacket object1, AV.AvPacket object2) {
                if (object1.getSequence() > object2.getSequence()) {
                    return 1;
                } else if (object1.getSequence() == object2.getSequence()) {
                    return 0;
                }
                return -1;
            }
        });
        decodeThread = new AudioDecodeThread();
        decodeThread.start();
        Logger.logDebug("handler=== chatId:" + callChatId + "====isReceive :" + incoming);
        // Only the receiving side dials, one second after start, and only if no call id has been
        // set yet.
        if (callChatId == -1 && incoming) {//为接收到同意请求之前发送通话请求
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessageDelayed(message, 1000);
        }

        // Runs last, after the handler and audio pipeline exist, because connecting may open the
        // scan screen or start BLE callbacks that message the partner.
        connectPairedDevice();//连接已有设备，没有则跳转扫描页
    }

    /**
     * Switch broadcasts carry partner commands; serverack broadcasts carry ack packet ids. Both
     * receivers are unregistered in onDestroy.
     */
    private void registerReceivers() {
        switchReceiver = new SwitchReceiver();
        IntentFilter switchFilter = new IntentFilter();
        switchFilter.addAction("com.jaldano.switchreceiver");
        registerAppReceiver(switchReceiver, switchFilter);
        serverAckReceiver = new ServerAckReceiver();
        IntentFilter serverAckFilter = new IntentFilter();
        serverAckFilter.addAction("com.jaldano.serverack");
        registerAppReceiver(serverAckReceiver, serverAckFilter);
    }

    private static final int SDK_TIRAMISU = 33;
    /**
     * On API 33 and later a receiver registered at runtime must state whether it is exported. 0x4
     * is the platform's RECEIVER_NOT_EXPORTED value, so only broadcasts from inside the app reach
     * these receivers. Below API 33 the app's own signature permission keeps other apps out.
     */
    private static final int NOT_EXPORTED_RECEIVER_FLAG = 0x4;

    /**
     * Both receivers go through this one method so the API-level choice is made in one place.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            registerReceiver(receiver, filter, NOT_EXPORTED_RECEIVER_FLAG);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    /**
     * Connect success leads to findCharacteristic, then enableNotify, and only notify success
     * tells the partner k_Toy_connected; a failed connect tells the partner k_Toy_disconnect right
     * away.
     */
    private void connectDevice(final BleDevice bleDevice) {
        BleManager.getInstance().connect(
                bleDevice,
                new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        dismissLoadingDialog();
                        rightConnectStatusTv.setText(getString(R.string.device_not_connect));
                        sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_disconnect");
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        dismissLoadingDialog();
                        InteractActivity.this.bleDevice = bleDevice;
                        rightConnectStatusTv.setText(getString(R.string.device_connected));
                        // Looks up a fixed characteristic UUID here rather than the
                        // characteristicUuid field.
                        findCharacteristic(InteractActivity.this.bleDevice,"0000fff3-0000-1000-8000-00805f9b34fb");
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        // Stays silent until this screen has started a connection of its own.
                        if (!firstConnect) {
                            ToastUtils.getInstance().showToast(getString(R.string.ble_disconnected));
                            rightConnectStatusTv.setText(getString(R.string.device_not_connect));
                            sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_disconnect");
                        }
                    }
                });
    }


    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                classicLinear.setVisibility(View.VISIBLE);
                powerLinear.setVisibility(View.GONE);
            } else if (1 == tab.getPosition()) {
                classicLinear.setVisibility(View.GONE);
                powerLinear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @OnClick({R.id.mode_1_linear, R.id.mode_2_linear, R.id.mode_3_linear, R.id.mode_4_linear, R.id.mode_5_linear, R.id.mode_6_linear, R.id.mode_7_linear, R.id.mode_8_linear, R.id.mode_9_linear,
            R.id.top_power_left_image, R.id.top_power_right_connect, R.id.up_image, R.id.down_image, R.id.switch_image})
    public void onClick(View view) {
        // Each mode row maps to its mode number 1 to 9; the top image leaves, the top-right image
        // opens the menu, and the power buttons change level or switch on and off.
        switch (view.getId()) {
            case R.id.mode_1_linear:
                selectMode(1);
                break;
            case R.id.mode_2_linear:
                selectMode(2);
                break;
            case R.id.mode_3_linear:
                selectMode(3);
                break;
            case R.id.mode_4_linear:
                selectMode(4);
                break;
            case R.id.mode_5_linear:
                selectMode(5);
                break;
            case R.id.mode_6_linear:
                selectMode(6);
                break;
            case R.id.mode_7_linear:
                selectMode(7);
                break;
            case R.id.mode_8_linear:
                selectMode(8);
                break;
            case R.id.mode_9_linear:
                selectMode(9);
                break;
            case R.id.top_power_left_image:
                showLeaveDialog();
                break;
            case R.id.top_power_right_connect:
                // A new popup is built for each click, so its icons reflect the current voice, mic
                // and quiet flags.
                new InteractMenuPopup(this).toggle(findViewById(R.id.root_linear));
                break;
            case R.id.down_image://减小功率
                decreasePower();
                break;
            case R.id.up_image://增大功率
                increasePower();
                break;
            case R.id.switch_image:
                toggleSwitch();
                break;
        }
    }

    /**
     * 减小功率
     */
    private void decreasePower() {
        // Example: at level 1, a tap drops to 0 and sends modeCommands[0], which the partner's
        // sendToyCommand treats as close; at 0 the level stays 0 and the same entry is sent again.
        if (deviceConnected) {
            if (!isPowerOn) return;
            powerLevel--;
            if (powerLevel < 0) powerLevel = 0;
            sendInteractMessage(String.valueOf(interactChat.getUserId()), modeCommands[powerLevel]);
            mPowerValue.setText(powerLevel * 10 + "");
            mProgressBar.setProgress(powerLevel);
        } else {
            showWaitDialog();
        }
    }

    /**
     * 增大功率
     */
    private void increasePower() {
        if (deviceConnected) {
            if (!isPowerOn) return;
            powerLevel++;
            // 10 is the last index of modeCommands, so the clamp keeps the lookup in range.
            if (powerLevel > 10) powerLevel = 10;
            sendInteractMessage(String.valueOf(interactChat.getUserId()), modeCommands[powerLevel]);
            mPowerValue.setText(powerLevel * 10 + "");
            mProgressBar.setProgress(powerLevel);
        } else {
            showWaitDialog();
        }
    }

    /**
     * 切换开关
     */
    private void toggleSwitch() {
        // Switching off sends k_Toy_close and resets the level and slider to 0. Switching on sends
        // level 1, then startCommand 200 ms later; the partner writes each, and for each it also
        // writes startCommand 150 ms after.
        if (deviceConnected) {
            if (isPowerOn) {
                sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_close");
                mPowerValue.setText("0");
                mProgressBar.setProgress(0);
                powerLevel = 0;
                isPowerOn = false;
            } else {
                powerLevel = 1;
                String command = modeCommands[powerLevel];
                sendInteractMessage(String.valueOf(interactChat.getUserId()), command);
                // Blocks the UI thread for 200 ms so the level message is sent before the start
                // message.
                SystemClock.sleep(200);
                sendInteractMessage(String.valueOf(interactChat.getUserId()), startCommand);
                mProgressBar.setProgress(powerLevel);
                mPowerValue.setText(powerLevel * 10 + "");
                isPowerOn = true;
            }
        } else {
            showWaitDialog();
        }
    }

    private void showLeaveDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.exist_interact_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the local device, tells the partner, stores the session
                                // record and clears the busy flag before finishing; the partner's
                                // SwitchReceiver runs the mirror steps on k_Toy_leave_interact.
                                writeCommand(bleDevice, closeCommand);
                                isPowerOn=false;
                                sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_leave_interact");
                                saveInteractRecord();
                                BaseApplication.getInstance().isBusy = false;
                                finish();
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setMargin(60)
                .show(getSupportFragmentManager());
    }

    /**
     * Shown when the partner asks this side to connect (k_Toy_expedite_connect); its confirm opens
     * the scan screen with request code 1.
     */
    private void showConnectDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.connect_device_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent scanIntent = new Intent(InteractActivity.this, DeviceScanActivity.class);
                                scanIntent.putExtra("isInteract", true);
                                startActivityForResult(scanIntent, 1);
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setMargin(60)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the scan screen returns the device and its UUIDs in data, which replace the
        // current ones before connecting.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            bleDevice = data.getParcelableExtra("bleDevice");
            serviceUuid = data.getStringExtra("uuid_service");
            characteristicUuid = data.getStringExtra("characteristic");
            connectDevice(bleDevice);
            firstConnect = false;
        }
    }

    /**
     * Example: lastMode 3 and on, tap 3 sends k_Toy_close and marks off; tap 4 sends
     * commandTable[3] and marks on. The screen changes only when the ack for the returned packet
     * id arrives, and lastMode changes only then too.
     */
    private void selectMode(int mode) {
        if (!deviceConnected) {//设备未连接，提示用户连接设备
            showWaitDialog();
            return;
        }
        selectedMode = mode;
        String command;
        if (lastMode == selectedMode && isPowerOn) {//再次点击相同模式就是关机
            command = "k_Toy_close";
            isPowerOn = false;
        } else {
            command = commandTable[mode - 1];
            isPowerOn = true;
        }
        pendingPacketId = sendInteractMessage(String.valueOf(interactChat.getUserId()), command);//通知对方模式
    }

    /**
     * Reuses the leave dialog's layout with new texts; its confirm asks the partner to connect by
     * sending k_Toy_expedite_connect.
     */
    private void showWaitDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.exist_interact_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView text = holder.getView(R.id.title);
                        text.setText(getString(R.string.please_wait_other_connect_device));
                        TextView textSure = holder.getView(R.id.sure_tv);
                        textSure.setText(getString(R.string.notice_connect_device));
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_expedite_connect");
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setMargin(60)
                .show(getSupportFragmentManager());
    }


    /**
     * Dispatches on the partner's command: leave, connected, disconnected and the connect request
     * are handled here, and any other string goes to sendToyCommand to be written to the local
     * device.
     */
    public class SwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String toyCommand = intent.getStringExtra("toyCommand");
            Logger.logDebug("SwitchReceiver toyCommand:" + toyCommand);
            if ("k_Toy_leave_interact".equals(toyCommand)) {
                // Closes the local device, stores the session record, clears the busy flag and
                // broadcasts closepage before this screen finishes.
                sendToyCommand("k_Toy_close");
                deviceConnected = false;
                saveInteractRecord();
                BaseApplication.getInstance().isBusy = false;
                Intent closeIntent = new Intent();
                closeIntent.setAction("com.jaldano.closepage");
                sendBroadcast(closeIntent);
                finish();
            } else if ("k_Toy_connected".equals(toyCommand)) {
                deviceConnected = true;
                leftConnectStatusTv.setText(getString(R.string.device_connected));
                emptyFrame.setVisibility(View.GONE);
                powerControlLinear.setVisibility(View.VISIBLE);
            } else if ("k_Toy_disconnect".equals(toyCommand)) {
                deviceConnected = false;
                leftConnectStatusTv.setText(getString(R.string.device_not_connect));
                // Raises lastMode from -1 to 1 so the index lastMode - 1 below is valid before any
                // mode has been confirmed.
                if (lastMode < 1) lastMode = 1;
                ImageLoader.loadResource(InteractActivity.this, modeImageList.get(lastMode - 1), unselectedImageIds[lastMode - 1]);
                modeTvList.get(lastMode - 1).setSelected(false);
                emptyFrame.setVisibility(View.VISIBLE);
                powerControlLinear.setVisibility(View.GONE);
            } else if ("k_Toy_expedite_connect".equals(toyCommand)) {
                showConnectDialog();//提示连接设备
            } else {
                sendToyCommand(toyCommand);
            }
        }
    }


    private void sendToyCommand(String toyCommand) {
        // Both the k_Toy_close word and the raw closeCommand take the close branch; anything else
        // is treated as a hex command followed by startCommand.
        if ("k_Toy_close".equals(toyCommand) || closeCommand.equals(toyCommand)) {
            writeCommand(bleDevice, closeCommand);
            isPowerOn = false;
        } else {
            commandIndex = CommonUtils.indexOfString(commandTable, toyCommand);
            writeCommand(bleDevice, toyCommand);
            // Blocks the calling thread, the UI thread when called from a receiver, for 150 ms
            // between the command and startCommand.
            SystemClock.sleep(150);
            writeCommand(bleDevice, startCommand);
            isPowerOn = true;
        }
    }

    private void writeCommand(BleDevice device, String modeCommand) {
        // Does nothing without a device, so commands that arrive before any connection are
        // dropped.
        if (device == null) return;

        if (TextUtils.isEmpty(serviceUuid))
            serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        if (TextUtils.isEmpty(characteristicUuid))
            characteristicUuid = "0000fff3-0000-1000-8000-00805f9b34fb";

        // The string is converted from hex to bytes; the write callbacks ignore both success and
        // failure.
        byte[] bytes = HexUtil.hexStringToBytes(modeCommand);
        BleManager.getInstance().write(device, serviceUuid, characteristicUuid,
                bytes, new BleWriteCallback() {

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                });

    }


    /**
     * 根据客户端是否确认数据包更新UI
     */
    public class ServerAckReceiver extends BroadcastReceiver {

        /**
         * Only the ack for pendingPacketId, the id returned by the latest selectMode, updates the
         * mode view; acks for power or switch messages never match, because their ids are not
         * stored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Logger.logDebug(pendingPacketId + "=ServerAckReceiver intentAction:" + intentAction + "==packetId:" + intent.getStringExtra("packetId"));
            if ("com.jaldano.serverack".equals(intentAction)) {
                String packetId = intent.getStringExtra("packetId");
                if (pendingPacketId.equals(packetId)) {
                    updateModeView(selectedMode);
                    // Assigned after updateModeView, which still needs the previous lastMode to
                    // unselect it.
                    lastMode = selectedMode;
                }
            }

        }
    }

    /**
     * Example: lastMode 2, mode 5, on: mode 2 gets its unselected image and text, mode 5 its
     * selected image and text. With mode 3 equal to lastMode and off, mode 3 is unselected and its
     * text deselected.
     */
    private void updateModeView(int mode) {
        if (lastMode > 0) {
            ImageLoader.loadResource(InteractActivity.this, modeImageList.get(lastMode - 1), unselectedImageIds[lastMode - 1]);
            modeTvList.get(lastMode - 1).setSelected(false);
        }

        if (this.isPowerOn) {
            ImageLoader.loadResource(InteractActivity.this, modeImageList.get(mode - 1), modeImageIds[mode - 1]);
        }
        modeTvList.get(mode - 1).setSelected(isPowerOn);
    }

    @Override
    protected void onDestroy() {
        // Drops pending dial and answer messages so they cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (-1 != callChatId) {
            MimcManager.getInstance().closeCall(callChatId);
        }
        // Set before the interrupts: a worker blocked in take gets InterruptedException, catches
        // it, then sees destroyed and leaves its loop.
        this.destroyed = true;
        stopService(new Intent(this, FloatingViewService.class));
        audioRecorder.stop();
        encodeThread.interrupt();
        encodeThread = null;
        decodeThread.interrupt();
        decodeThread = null;
        audioEncoder.stop();
        audioDecoder.stop();
        audioPlayer.stop();
        super.onDestroy();
        // The receivers are unregistered after super.onDestroy; both were registered in onCreate.
        unregisterReceiver(switchReceiver);
        unregisterReceiver(serverAckReceiver);

    }

    /**
     * Walks every service and characteristic and enables notify on the first characteristic whose
     * UUID string equals targetChar exactly; java.util.UUID.toString yields lowercase, so
     * targetChar must be lowercase. With no match nothing further happens, and the partner is
     * never told k_Toy_connected.
     */
    private void findCharacteristic(BleDevice bleDevice, String targetChar) {
        List<BluetoothGattService> serviceList = BleManager.getInstance().getBluetoothGatt(bleDevice).getServices();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            String serviceUuid = service.getUuid().toString();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {

                gattCharacteristic = characteristic;
                if (!TextUtils.isEmpty(gattCharacteristic.getUuid().toString()) && TextUtils.equals(gattCharacteristic.getUuid().toString(), targetChar)) {
                    enableNotify(bleDevice, serviceUuid, gattCharacteristic.getUuid().toString());
                    return;
                }
            }
        }
    }

    /**
     * Notify success is the point at which this side reports the device as connected to the
     * partner; data from the device is ignored.
     */
    private void enableNotify(BleDevice bleDevice, String service, String characteristic) {
        BleManager.getInstance().notify(
                bleDevice,
                service,
                characteristic,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        dismissLoadingDialog();
                        rightConnectStatusTv.setText(getString(R.string.device_connected));
                        sendInteractMessage(String.valueOf(interactChat.getUserId()), "k_Toy_connected");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave dialog instead of closing the screen; all other keys take the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showLeaveDialog();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Duration is end time minus the stored start time, for example 61000 - 1000 = 60000 ms, which
     * CommonUtils.formatDuration turns into text. The partner's conversation row is loaded by user
     * id or created, then updated with the latest content and time.
     */
    private void saveInteractRecord() {
        long endTime = System.currentTimeMillis();
        long startTime;
        if (incoming) {
            startTime = PreferenceStore.getInstance(this).getLong("InteractStartTime");
        } else {
            startTime = PreferenceStore.getInstance(this).getLong("InteractClickStartTime");
        }
        long duration = endTime - startTime;
        UserChat userChat = DatabaseManager.getUserChatDao().load(interactChat.getUserId());
        if (userChat == null) userChat = new UserChat();
        userChat.setLastContent("[" + getString(R.string.interact_chat) + "]");
        userChat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));
        userChat.setLastTime(endTime);
        userChat.setHeadPic(interactChat.getHeadPic());
        userChat.setUserName(interactChat.getUserName());
        userChat.setUserId(interactChat.getUserId());
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(getString(R.string.interact_time) + CommonUtils.formatDuration(duration));
        chatMessage.setSentStatus(MsgSendStatus.SENT);
        chatMessage.setSentTime(System.currentTimeMillis());
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setChatId(interactChat.getUserId());
        // On the receiving side the partner is the sender and this user the target; on the
        // inviting side it is the other way round.
        chatMessage.setSenderId(incoming ? (interactChat.getUserId() + "") : (PreferenceStore.getInstance(this).getLong("userId") + ""));
        chatMessage.setTargetId(incoming ? (PreferenceStore.getInstance(this).getLong("userId") + "") : (interactChat.getUserId() + ""));
        chatMessage.setMsgId(UUID.randomUUID() + "");
        // The conversation row is written by key, keeping its unread count, and the message is
        // added. The broadcast then carries the new message to other screens.
        DatabaseManager.getUserChatDao().insertOrReplace(userChat);
        DatabaseManager.getChatMessageDao().insert(chatMessage);
        Intent intent = new Intent();
        intent.putExtra("chatMessage", chatMessage);
        intent.setAction("com.jaldano.message");
        sendBroadcast(intent);
    }

    /**
     * Blocks on captureQueue and passes each captured frame to the encoder, whose output comes
     * back through onAudioEncoded; exceptions are logged and the loop goes on until destroyed is
     * set.
     */
    class AudioEncodeThread extends Thread {

        public void run() {
            while (!destroyed) {
                try {
                    Audio audio = captureQueue.take();
                    Logger.logWarn("AudioEncodeThread decode queue size:%d" + receiveQueue.size());
                    audioEncoder.codec(audio.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    class AudioDecodeThread extends Thread {

        public void run() {
            while (!destroyed) {
                try {
                    // A backlog of more than 12 packets is dropped in full instead of being played
                    // late; for example 13 queued packets are all cleared and decoding resumes
                    // with the next arrival.
                    if (receiveQueue.size() > 12) {
                        receiveQueue.clear();
                        continue;
                    }
                    AV.AvPacket packet = receiveQueue.take();
                    Logger.logWarn("AudioDecodeThread decode queue size:%d" + receiveQueue.size());
                    audioDecoder.codec(packet.getPayload().toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both start and stop act only when RECORD_AUDIO is held; without it checkRecordPermission
     * asks for it and returns false.
     */
    private void startRecording() {
        if (checkRecordPermission()) {
            audioRecorder.start();
        }
    }

    private void stopRecording() {
        if (checkRecordPermission()) {
            audioRecorder.stop();
        }
    }

    /**
     * If the user already declined, a toast is shown; otherwise the permission is requested with
     * code 1, and onRequestPermissionsResult starts the recorder when it is granted.
     */
    private boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.getInstance().showToast(getString(R.string.record_permission_disable));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                audioRecorder.start();
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.record_permission_disable));
            }
        }
    }

    /**
     * The first stream data carries the call id; the answer is posted 500 ms later as message 2,
     * so answerCall and recording run on the UI thread.
     */
    @Override
    public void onStreamData(String fromAccount, String fromResource, long chatID, byte[] payload) {
        callChatId = chatID;
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Records the call id from the result and starts capture only when the call succeeded.
     */
    @Override
    public void onCallResult(long chatId, boolean success, String errMsg) {
        Logger.logDebug("Interact onAnswered chatId:" + callChatId);
        callChatId = chatId;
        if (success) {
            startRecording();
        }
    }

    /**
     * Each payload is parsed as an AvPacket and queued by sequence; payloads that fail to parse
     * are logged and dropped.
     */
    @Override
    public void onDataReceived(long chatId, RtsDataType dataType, byte[] data) {
        try {
            AV.AvPacket packet = AV.AvPacket.parseFrom(data);
            receiveQueue.offer(packet);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(long chatId, String message) {
        // Any message on a live call other than CREATE_RELAY_TIMEOUT ends the session: the local
        // device is closed, the busy flag cleared, closepage broadcast and the screen finished.
        if (-1 != chatId && !message.equals("CREATE_RELAY_TIMEOUT")) {
            sendToyCommand("k_Toy_close");
            deviceConnected = false;
            BaseApplication.getInstance().isBusy = false;
            Intent closeIntent = new Intent();
            closeIntent.setAction("com.jaldano.closepage");
            sendBroadcast(closeIntent);
            ToastUtils.getInstance().showToast(getString(R.string.leave_interact_page));
            finish();
        }
    }

    @Override
    public void onAudioCaptured(byte[] data) {
        // Runs on the recorder's thread; it only queues the frame, leaving encoding to the encode
        // thread.
        captureQueue.offer(new Audio(data));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onAudioEncoded(byte[] data, long pts) {
        // The encoder's pts becomes the packet sequence, which the partner's receiveQueue sorts
        // by; a send that returns -1 is only logged.
        AV.AvPacket packet = AV.AvPacket.newBuilder().setType(AV.MIMC_RTS_TYPE.AUDIO).setCodecType(AV.MIMC_RTS_CODEC_TYPE.FFMPEG).setPayload(ByteString.copyFrom(data)).setSequence(pts).build();
        if (-1 == MimcManager.getInstance().sendRtsData(callChatId, packet.toByteArray(), RtsDataType.AUDIO)) {
            Logger.logError(String.format("Send audio data fail sequence:%d data.length:%d", pts, data.length));
        }
    }

    @Override
    public void onAudioDecoded(byte[] data) {
        // Decoded audio is dropped while voice is off or quiet mode is on; the decoder keeps
        // running either way.
        if (voiceEnabled && !quietMode) {
            audioPlayer.play(data, 0, data.length);
        }
    }

    public class InteractMenuPopup extends PopupWindow {
        private View contentView;

        /**
         * The menu is built from the current quietMode, voiceEnabled and micEnabled flags; each
         * item flips its flag, updates its own icon and text, and closes the menu.
         */
        private InteractMenuPopup(Activity activity) {
            super();
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.interact_popup_window, null);
            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setAnimationStyle(R.style.PopupWindow);
            final ImageView quietAllImage = this.contentView.findViewById(R.id.quiet_all_image);
            final ImageView voiceImage = this.contentView.findViewById(R.id.voice_image);
            final ImageView micImage = this.contentView.findViewById(R.id.mic_image);
            final TextView quietAllText = this.contentView.findViewById(R.id.quiet_all_tv);
            final TextView voiceText = this.contentView.findViewById(R.id.voice_tv);
            final TextView micText = this.contentView.findViewById(R.id.mic_tv);
            quietAllImage.setImageResource(quietMode ? R.mipmap.interact_quiet_unable : R.mipmap.interact_quiet_able);
            quietAllText.setText(quietMode ? R.string.quiet_open : R.string.quiet_close);
            voiceImage.setImageResource(voiceEnabled ? R.mipmap.interact_voice_able : R.mipmap.interact_voice_unable);
            voiceText.setText(voiceEnabled ? R.string.voice_open : R.string.voice_close);
            micImage.setImageResource(micEnabled ? R.mipmap.interact_mic_able : R.mipmap.interact_mic_unable);
            micText.setText(micEnabled ? R.string.mic_open : R.string.mic_close);
            this.contentView.findViewById(R.id.quiet_all_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quiet mode mutes both directions: capture stops and onAudioDecoded drops
                    // playback. Leaving it restores normal audio mode and restarts capture if the
                    // mic is on.
                    if (quietMode) {
                        audioPlayer.setAudioMode(AudioManager.MODE_NORMAL);
                        if (micEnabled) startRecording();
                    } else {
                        audioPlayer.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
                        stopRecording();
                    }
                    quietMode = !quietMode;
                    quietAllImage.setImageResource(quietMode ? R.mipmap.interact_quiet_unable : R.mipmap.interact_quiet_able);
                    quietAllText.setText(quietMode ? R.string.quiet_open : R.string.quiet_close);
                    dismiss();
                }
            });
            this.contentView.findViewById(R.id.voice_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning voice back on also resets the audio mode to normal; turning it off
                    // only stops playback in onAudioDecoded.
                    if (!voiceEnabled) {
                        audioPlayer.setAudioMode(AudioManager.MODE_NORMAL);
                    }
                    voiceEnabled = !voiceEnabled;
                    voiceImage.setImageResource(voiceEnabled ? R.mipmap.interact_voice_able : R.mipmap.interact_voice_unable);
                    voiceText.setText(voiceEnabled ? R.string.voice_open : R.string.voice_close);
                    dismiss();
                }
            });
            this.contentView.findViewById(R.id.mic_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mic item stops or starts capture before flipping micEnabled, so the flag
                    // matches the recorder state afterwards when the permission is held.
                    if (micEnabled) {
                        stopRecording();
                    } else {
                        startRecording();
                    }
                    micEnabled = !micEnabled;
                    micImage.setImageResource(micEnabled ? R.mipmap.interact_mic_able : R.mipmap.interact_mic_unable);
                    micText.setText(micEnabled ? R.string.mic_open : R.string.mic_close);
                    dismiss();
                }
            });
            // Opens the scan screen with request code 1, so a newly chosen device reaches
            // onActivityResult and is connected there.
            this.contentView.findViewById(R.id.device_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent scanIntent = new Intent(InteractActivity.this, DeviceScanActivity.class);
                    scanIntent.putExtra("isInteract", true);
                    startActivityForResult(scanIntent, 1);
                    dismiss();
                }
            });
            this.contentView.findViewById(R.id.pop_close_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Shows the menu at the top of the anchor view, or closes it if it is already showing.
         */
        public void toggle(View anchorView) {
            if (!isShowing()) {
                showAtLocation(anchorView, Gravity.TOP, 0, 0);
            } else {
                dismiss();
            }
        }
    }

}
