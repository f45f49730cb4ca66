/*
 * Runs one audio call with one peer, either outgoing (no chatId extra, so it dials after 50 ms) or
 * incoming (chatId extra, so it rings until answered or rejected). Microphone chunks pass from
 * onAudioCaptured through captureQueue to AudioEncodeThread and G711Encoder; onAudioEncoded wraps
 * each one in an AV.AvPacket and sends it through MimcManager. Received packets are parsed in
 * onDataReceived into the sequence-ordered decodeQueue, decoded by AudioDecodeThread and played by
 * AudioPlayer. Button clicks and MimcManager callbacks post numbered messages to `handler`, and
 * code 5 stores a chat line and finishes. BaseApplication.isBusy is shared with startCall and
 * startCallForChat to tell whether a call is already running.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.jaldano.adulttoy.base.RtsCallback;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.Audio;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.proto.AV;
import com.jaldano.adulttoy.service.FloatingViewService;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.HomeWatcher;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.xiaomi.mimc.data.RtsDataType;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class VoiceCallActivity extends BaseActivity implements OnAudioCapturedListener, OnAudioDecodedListener, OnAudioEncodedListener, RtsCallback {
    @BindView(R.id.tv_app_account)
    TextView tvAppAccount;
    @BindView(R.id.tv_call_state)
    TextView tvCallState;
    @BindView(R.id.handfree_call)
    ImageView handFreeCallImage;
    @BindView(R.id.mic_quiet)
    ImageView micQuietImage;
    @BindView(R.id.voice_time_chronometer)
    Chronometer timeCh;

    @BindView(R.id.rl_coming_call_container)
    RelativeLayout rlComingCallContainer;
    @BindView(R.id.calling_deal_rl)
    RelativeLayout rlCallingDeal;

    @BindView(R.id.head_image)
    ImageView headImageView;
    @BindView(R.id.min_dialog_image)
    ImageView minDialogImageView;

    @BindView(R.id.hang_up_call)
    ImageView hangUpCall;
    @BindView(R.id.coming_reject_call)
    ImageView comingRejectCall;
    @BindView(R.id.answer_call)
    ImageView answerCall;

    /**
     * Unbounded queue with one producer, onAudioCaptured, and one consumer, AudioEncodeThread.
     */
    private BlockingQueue<Audio> captureQueue;
    /**
     * Ordered by packet sequence, so late packets are still decoded in order; AudioDecodeThread
     * empties it once it holds more than 12.
     */
    private BlockingQueue<AV.AvPacket> decodeQueue;
    private AudioEncodeThread encodeThread;
    private AudioDecodeThread decodeThread;

    private AudioRecorder audioRecorder;
    private AudioPlayer audioPlayer;

    private G711Encoder audioEncoder;
    private G711Decoder audioDecoder;

    /**
     * Comes from the "userId" extra and must parse as a long, because it is used as the UserChat
     * key.
     */
    protected String peerUserId;
    private UserChat peerChat;
    /**
     * -1 means there is no call id. It is set from the intent for incoming calls, from dialCall
     * for outgoing calls and from onCallResult. Hanging up resets it so that onDestroy does not
     * close the call a second time.
     */
    protected long chatId = -1;
    /**
     * Volatile because both worker threads poll it in their loops while onDestroy sets it on the
     * UI thread.
     */
    private volatile boolean isDestroyed = false;

    /**
     * createRingtonePlayer clears ringtoneEnabled when the ringer is not in normal mode, and
     * nothing shown sets it back.
     */
    private boolean ringtoneEnabled = true, isRinging;
    private Vibrator vibrator;
    private MediaPlayer ringtonePlayer;
    /**
     * callStartTime is the start of the duration written by insertDurationMessage; lastEventTime
     * stamps the rows written by insertChatMessage.
     */
    private long callStartTime, lastEventTime;
    /**
     * isIncoming picks the sender, target and wording of stored chat lines. isConnected decides
     * whether onDestroy stores a duration line.
     */
    private boolean isIncoming, isConnected;

    /**
     * Set when returning from the overlay settings screen, so that the next onRestart does not
     * stop the floating service that was just started.
     */
    private boolean overlayPermissionRequested = false;

    /**
     * 通话时，只能是正常模式OR喇叭模式，通话
     **/
    private boolean normalAudioMode = true;
    /**
     * 麦克风是否开启
     **/
    private boolean micEnabled = true;

    /**
     * handleCallMessage's code 7001 uses asrManager without a null check, while stopAsr and
     * onDestroy check both of these fields first.
     */
    protected com.baidu.aip.asrwakeup3.core.recog.Recognizer asrManager;
    protected com.baidu.aip.asrwakeup3.core.wakeup.WakeUp asrCore;
    protected Handler handler;
    private boolean isVoiceStarted = false;

    /**
     * Forwards speech codes 7001, 90001 and 90002 to handleCallMessage; call control uses
     * `handler` instead.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            handleCallMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        initView();
        initData();
        registerReceivers();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        micQuietImage.setEnabled(false);
        handFreeCallImage.setSelected(true);
    }

    @Override
    protected void initData() {
        // Created in onCreate, so its callback runs on the main thread. Codes: 0 dial, 2 answer, 3
        // reject, 4 hang up, 5 store the outcome and finish.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // -1 from dialCall means the dial failed, so the screen closes at once;
                        // otherwise the caller hears the ringback until onCallResult.
                        chatId = MimcManager.getInstance().dialCall(peerUserId, null, "AUDIO".getBytes());
                        if (chatId == -1) {
                            endCall("语音通话错误，请稍后重试！");
                        } else {
                            startRinging();
                        }
                        break;
                    case 2:
                        // Set before the broadcast so the floating service is told that voice is
                        // live.
                        isVoiceStarted = true;
                        MimcManager.getInstance().answerCall();
                        startCallAndRecording();
                        isRinging = false;

                        Intent floatIntent = new Intent();
                        floatIntent.setAction("com.jaldano.FloatService");
                        floatIntent.putExtra("startVoice", isVoiceStarted);
                        floatIntent.putExtra("time", 1L);
                        sendBroadcast(floatIntent);

                        break;
                    case 3:
                        // Code 3 comes only from the incoming reject button. The delayed code 5
                        // stores refuse_call, because isIncoming is true, and then finishes.
                        MimcManager.getInstance().rejectCall();
                        //发起方显示该用户拒绝通话
                        Message rejectCallMsg = Message.obtain();
                        rejectCallMsg.what = 5;
                        Bundle rejectBundle = new Bundle();
                        rejectBundle.putString("msg", getString(R.string.reject_your_call));
                        rejectCallMsg.setData(rejectBundle);
                        handler.sendMessageDelayed(rejectCallMsg, 1000);
                        break;
                    case 4:
                        MimcManager.getInstance().closeCall(chatId);
                        // Reset so that onDestroy skips a second closeCall for the same id.
                        chatId = -1;
                        //取消通话
                        Message cancelCallMsg = Message.obtain();
                        cancelCallMsg.what = 5;
                        Bundle cancelCallBundle = new Bundle();
                        cancelCallBundle.putString("msg", getString(R.string.chat_cancel));
                        cancelCallMsg.setData(cancelCallBundle);
                        handler.sendMessageDelayed(cancelCallMsg, 1000);
                        break;
                    case 5:
                        // The text must match one of the string resources that handleCallResult
                        // tests, or no chat line is stored; endCall then finishes the activity.
                        handleCallResult(msg.getData().getString("msg"));
                        endCall(msg.getData().getString("msg"));
                        break;
                    default:
                        break;

                }
                return true;
            }
        });

        // The recorder is not started here. Recording begins only after answer or acceptance,
        // through startCallAndRecording.
        audioRecorder = new AudioRecorder();
        MimcManager.getInstance().setRtsCallback(this);
        audioRecorder.setOnAudioCapturedListener(this);

        // Starts in MODE_NORMAL to match normalAudioMode = true and the hands-free icon selected
        // in initView.
        audioPlayer = new AudioPlayer(this, AudioManager.MODE_NORMAL);
        audioPlayer.start();

        audioEncoder = new G711Encoder();
        audioEncoder.setOnAudioEncodedListener(this);
        audioEncoder.start();

        audioDecoder = new G711Decoder();
        audioDecoder.setOnAudioDecodedListener(this);
        audioDecoder.start();

        // The queues must exist before their threads start, because each thread's first call is
        // take() on its queue.
        captureQueue = new LinkedBlockingQueue<>();
        encodeThread = new AudioEncodeThread();
        encodeThread.start();

        // Orders by ascending sequence, so packets arriving as 7, 5, 6 are taken as 5, 6, 7. The
        // 24 is only the initial capacity, not a limit.
        decodeQueue = new PriorityBlockingQueue<>(24, new Comparator<AV.AvPacket>() {
            @Override
            public int compare(AV.AvPacket lhs, AV.AvPacket rhs) {
                return compareTime(lhs, rhs);
            }

            // Equal sequences compare as 0, so the order of duplicate packets is not defined.
            public int compareTime(AV.AvPacket lhs, AV.AvPacket rhs) {
                if (lhs.getSequence() > rhs.getSequence()) {
                    return 1;
                } else if (lhs.getSequence() == rhs.getSequence()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        decodeThread = new AudioDecodeThread();
        decodeThread.start();

        peerUserId = getIntent().getStringExtra("userId");
        chatId = getIntent().getLongExtra("chatId", -1);

        // peerUserId must be a numeric string, or parseLong throws. A peer with no stored
        // conversation is looked up on the server and stored, as for a message from a new sender.
        peerChat = DatabaseManager.getUserChatDao().load(Long.parseLong(peerUserId));
        // A stored peer is shown at once; otherwise searchPeer fills in the name and avatar when
        // the server replies.
        if (peerChat != null) {
            tvAppAccount.setText(peerChat.getUserName());
            ImageLoader.loadUrl(this, headImageView, peerChat.getHeadPic());
        } else {
            searchPeer();
        }

        // Incoming call: the mic button is enabled, the answer/reject panel is shown and the
        // ringtone and vibration start.
        if (chatId != -1) {
            micQuietImage.setEnabled(true);
            rlCallingDeal.setVisibility(View.INVISIBLE);
            rlComingCallContainer.setVisibility(View.VISIBLE);
            startRinging();
            // Cleared right after startRinging, which has already tested it, so nothing else sees
            // it as true for an incoming call.
            isRinging = false;
            isIncoming = true;
        } else {
            // Outgoing call: the dial is posted as code 0 after 50 ms rather than run inline in
            // onCreate.
            tvCallState.setText(getString(R.string.waitting_friend_receive));
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessageDelayed(message, 50);
            isIncoming = false;
        }
    }

    /**
     * Searches by the peer id as keyword and keeps only the first hit, so it expects at least one
     * user back. It then stores a new UserChat owned by the local user and updates the header.
     */
    private void searchPeer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", peerUserId);
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().searchUser(new SimpleSubscriber<>(new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> data) {
                UserSimBean user = data.getUsers().get(0);
                peerChat = new UserChat();
                peerChat.setHeadPic(user.getHeadPic());
                peerChat.setUserName(user.getNickName());
                peerChat.setUserId(Long.valueOf(user.getUserId()));
                peerChat.setLastTime(System.currentTimeMillis());
                peerChat.setRelateUserId(PreferenceStore.getInstance(VoiceCallActivity.this).getLong("userId"));
                DatabaseManager.getUserChatDao().insertOrReplace(peerChat);
                tvAppAccount.setText(peerChat.getUserName());
                ImageLoader.loadUrl(VoiceCallActivity.this, headImageView, peerChat.getHeadPic());
            }
        }), params);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen normally hides the floating window. A return from the overlay
        // settings screen skips this once, and the flag is cleared right after.
        if (!overlayPermissionRequested) {
            Intent backIntent = new Intent(this, FloatingViewService.class);
            stopService(backIntent);
        }
        overlayPermissionRequested = false;
    }

    /**
     * 7001 means the wake-word engine is ready: any running recognition is cancelled and restarted
     * with these options. 90001 and 90002 carry the recognised text in msg.obj.
     */
    private void handleCallMessage(android.os.Message msg) {
        if (msg.what == 7001) {
            // 引擎准备完毕
            Logger.logDebug("唤醒成功 开始正常识别流程");
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("accept-audio-volume", false);
            params.put("vad", "dnn");
            params.put("pid", 1536);
            asrManager.cancel();
            asrManager.start(params);

        } else if (msg.what == 90001 || msg.what == 90002) {
            // 处理识别结果
            String result = (String) msg.obj;
            handleSpeechResult(result);

        }
    }


    /**
     * Keyword groups are tested in order and the first match wins, so text that contains both 打开
     * and 关闭 logs only 打开开关. Only the first two groups log anything.
     */
    private void handleSpeechResult(String result) {
        Logger.logDebug("语音识别结果：" + result);
        if (result.contains("打开") || result.contains("嗨起来") || result.contains("开启") || result.contains("动起来") || result.contains("摇起来")) {
            Logger.logDebug("打开开关");
        } else if (result.contains("关闭") || result.contains("再见") || result.contains("在见") || result.contains("停") || result.contains("关掉")) {
            Logger.logDebug("关闭开关");
        } else if (result.contains("慢一点") || result.contains("慢点") || result.contains("快一点") || result.contains("快点") || result.contains("一档") || result.contains("最小") || result.contains("一挡")
                || result.contains("二档") || result.contains("二挡") || result.contains("三档") || result.contains("三挡") || result.contains("四档") || result.contains("四挡") || result.contains("五档") || result.contains("五挡")) {
        } else if (result.contains("武当")) {
        }

    }

    @OnClick({R.id.handfree_call, R.id.mic_quiet, R.id.hang_up_call, R.id.coming_reject_call, R.id.answer_call, R.id.btn_send, R.id.min_dialog_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handfree_call:
                toggleHandsFree();
                break;
            case R.id.mic_quiet:
                toggleMic();
                break;
            case R.id.hang_up_call:
                // Disabled so a second tap cannot post another code 4.
                hangUpCall.setClickable(false);
                // isBusy marks this device as busy in a call. Clearing it lets
                // startCallForChat open the screen for the next incoming call instead of answering
                // busy.
                BaseApplication.getInstance().isBusy = false;
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
                stopRinging();
                break;
            case R.id.coming_reject_call:
                comingRejectCall.setClickable(false);
                BaseApplication.getInstance().isBusy = false;
                Message rejectMessage = Message.obtain();
                rejectMessage.what = 3;
                handler.sendMessage(rejectMessage);
                stopRinging();
                break;
            case R.id.answer_call:
                answerCall.setClickable(false);
                tvCallState.setText(getString(R.string.communication_build));
                // While true, startCallForChat answers other incoming calls with a busy message
                // instead of opening a screen.
                BaseApplication.getInstance().isBusy = true;
                isConnected = true;
                // callStartTime is taken at answer, so the stored duration leaves out ringing
                // time.
                callStartTime = System.currentTimeMillis();
                // The call time starts now, not when the call began to ring.
                timeCh.setBase(SystemClock.elapsedRealtime());

                Message answerMessage = Message.obtain();
                answerMessage.what = 2;
                handler.sendMessage(answerMessage);

                rlCallingDeal.setVisibility(View.VISIBLE);
                rlComingCallContainer.setVisibility(View.INVISIBLE);
                stopRinging();
                break;
            case R.id.btn_send:
                byte[] data = new byte[100 * 1024];
                for (int i = 0; i < 100 * 1024; i++) {
                    data[i] = 1;
                }
                break;
            case R.id.min_dialog_image:
                onMinimizeClicked();
                break;
        }
    }

    private AgreeReceiver agreeReceiver;

    /**
     * Must run in onCreate, because onResume calls homeKeyWatcher.registerReceiver() and the
     * watcher is created here.
     */
    private void registerReceivers() {
        agreeReceiver = new AgreeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldano.agreereceiver");
        registerReceiver(agreeReceiver, filter);

        homeKeyWatcher = new HomeWatcher(this);
        homeKeyWatcher.setListener(new HomeWatcher.OnHomePressListener() {
            @Override
            public void onHomeKey() {
                // Pressing Home moves the call into the floating window instead of leaving it
                // without a visible control.
                startFloatingWindow(VoiceCallActivity.this);
            }

            @Override
            public void onRecentApps() {
                Logger.logDebug("onHomeLongPressed--------------");
            }
        });
    }


    /**
     * Unmuting goes through startCallAndRecording, which restarts the chronometer and the recorder
     * and checks the record permission again.
     */
    private void toggleMic() {
        if (micEnabled) {
            muteMic();
            micEnabled = false;
        } else {
            startCallAndRecording();
            micEnabled = true;
        }
    }

    /**
     * Switches between MODE_IN_COMMUNICATION and MODE_NORMAL; the icon is selected while in normal
     * mode.
     */
    private void toggleHandsFree() {
        if (normalAudioMode) {
            audioPlayer.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
            normalAudioMode = false;
        } else {
            audioPlayer.setAudioMode(AudioManager.MODE_NORMAL);
            normalAudioMode = true;
        }
        handFreeCallImage.setSelected(normalAudioMode);
    }

    private void onMinimizeClicked() {
        startFloatingWindow(this);
    }

    /**
     * UI changes go through runOnUiThread because this is also called from onCallResult. When the
     * permission is missing, onRequestPermissionsResult starts the recorder instead.
     */
    private void startCallAndRecording() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeCh.start();
                timeCh.setVisibility(View.VISIBLE);
                micQuietImage.setEnabled(true);
                micQuietImage.setSelected(false);

            }
        });
        if (checkRecordPermission()) {
            audioRecorder.start();
        }
    }

    private void muteMic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                micQuietImage.setSelected(true);
            }
        });
        // The recorder is stopped only while the permission is held; otherwise the permission is
        // requested again.
        if (checkRecordPermission()) {
            audioRecorder.stop();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // With nonRoot false, a non-root activity refuses to move. startFloatingWindow and
        // onActivityResult pass true, so the task always moves there.
        if (nonRoot || isTaskRoot()) return super.moveTaskToBack(nonRoot);

        return false;
    }

    @Override
    public void onCallResult(long callId, boolean success, String errMsg) {
        // Result of an outgoing dial. Failure is handled as a refusal and shown after 1 s through
        // code 5.
        isConnected = success;
        chatId = callId;
        stopRinging();
        if (success) {
            Logger.logDebug("VoiceCall___accepted：" + success);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    micQuietImage.setEnabled(true);
                    tvCallState.setVisibility(View.GONE);
                    // The timer base is set when the call connects, so ringing time is not
                    // counted.
                    timeCh.setBase(SystemClock.elapsedRealtime());
                }
            });
            callStartTime = System.currentTimeMillis();
            isVoiceStarted = true;
            startCallAndRecording();
            // Same broadcast as answer code 2, so the floating service learns that voice has
            // started on both call paths.
            sendBroadcast(new Intent("com.jaldano.FloatService").putExtra("startVoice", isVoiceStarted).putExtra("time", 1L));
        } else {
            //对方拒绝通话
            Message message2 = Message.obtain();
            message2.what = 5;
            Bundle reject = new Bundle();
            reject.putString("msg", getString(R.string.reject_your_call));
            message2.setData(reject);
            handler.sendMessageDelayed(message2, 1000);
        }
    }

    @Override
    public void onStreamData(String fromAccount, String toAccount, long tsp, byte[] data) {

    }

    @Override
    public void onDataReceived(long callId, RtsDataType dataType, byte[] data) {
        try {
            AV.AvPacket avPacket = AV.AvPacket.parseFrom(data);
            decodeQueue.offer(avPacket);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(long callId, String errorMsg) {
        // Events for any other call id are ignored, so a late event from an earlier call cannot
        // end this one.
        if (callId != chatId) {
            return;
        }
        BaseApplication.getInstance().isBusy = false;
        Logger.logDebug("====chatId" + callId + "===errMsg" + errorMsg);
        //对方取消通话
        Message cancelCallMsg = Message.obtain();
        cancelCallMsg.what = 5;
        Bundle userCancel = new Bundle();
        userCancel.putString("msg", errorMsg);
        cancelCallMsg.setData(userCancel);
        // errorMsg reaches handleCallResult after 1 s, which stores a chat line only if it matches
        // one of the known texts.
        handler.sendMessageDelayed(cancelCallMsg, 1000);
    }

    /**
     * finish leads to onDestroy, which does the audio and network cleanup; here only the ringing
     * stops.
     */
    private void endCall(String msg) {
        Logger.logDebug("VoiceCall___" + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopRinging();
            }
        });
        finish();
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo("onDestroy====chatId:" + chatId);
        /*通话结束后将标志位设为false*/
        BaseApplication.getInstance().isBusy = false;
        unregisterReceiver(agreeReceiver);
        stopRinging();
        // The duration is stored before the call is closed and the fields are reset, because it
        // needs callStartTime.
        if (isConnected) {
            insertDurationMessage();
        }

        super.onDestroy();
        // Skipped when hang-up code 4 has already closed the call and reset chatId.
        if (chatId != -1) {
            MimcManager.getInstance().closeCall(chatId);
        }
        // Must be set before the interrupts below. An interrupted take() throws inside each loop
        // and is caught there, and the loop ends only because this flag is already true.
        isDestroyed = true;
        callStartTime = 0L;

        Intent backIntent = new Intent(this, FloatingViewService.class);
        stopService(backIntent);


        audioRecorder.stop();

        encodeThread.interrupt();
        encodeThread = null;

        decodeThread.interrupt();
        decodeThread = null;

        audioEncoder.stop();
        audioDecoder.stop();
        audioPlayer.stop();

        stopAsr();

        if (asrCore != null) {
            asrCore.release();
        }
        if (asrManager != null) {
            asrManager.release();
        }

    }

    /**
     * Direction follows isIncoming: on an incoming call the peer is the sender, otherwise the
     * local user is. The timestamp is lastEventTime, which the caller sets.
     */
    private void insertChatMessage(String msg) {
        // Needs a stored UserChat for the peer; onCreate or searchPeer supplies it before any
        // event can reach here.
        UserChat chat = DatabaseManager.getUserChatDao().load(Long.parseLong(peerUserId));
        chat.setLastContent("[" + getString(R.string.voice_chat) + "]");
        chat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));
        chat.setLastTime(lastEventTime);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(msg);
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setSenderId(isIncoming ? chat.getUserId() + "" : PreferenceStore.getInstance(this).getLong("userId") + "");
        chatMessage.setTargetId(isIncoming ? PreferenceStore.getInstance(this).getLong("userId") + "" : chat.getUserId() + "");
        chatMessage.setChatId(peerChat.getUserId());
        chatMessage.setSentStatus(MsgSendStatus.SENT);
        chatMessage.setSentTime(lastEventTime);
        chatMessage.setMsgId(UUID.randomUUID().toString());
        // The new row is also broadcast under "com.jaldano.message" so that open chat screens can
        // show it.
        DatabaseManager.getUserChatDao().update(peerChat);
        DatabaseManager.getChatMessageDao().insert(chatMessage);
        Intent intentMessage = new Intent();
        intentMessage.putExtra("chatMessage", chatMessage);
        intentMessage.setAction("com.jaldano.message");
        sendBroadcast(intentMessage);
    }

    /**
     * The duration is now minus callStartTime, for example 95,000 ms for a call answered 95 s
     * before the screen closed, and CommonUtils.formatDuration formats it. Sender and target
     * follow isIncoming, as in insertChatMessage.
     */
    private void insertDurationMessage() {
        long timeNow = System.currentTimeMillis();
        UserChat chat = DatabaseManager.getUserChatDao().load(Long.parseLong(peerUserId));
        chat.setLastContent("[" + getString(R.string.voice_chat) + "]");
        chat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));
        chat.setLastTime(timeNow);
        ChatMessage message = new ChatMessage();
        message.setContent(getString(R.string.chat_time) + CommonUtils.formatDuration(timeNow - callStartTime));
        message.setMsgType(MsgType.TEXT);
        message.setSenderId(isIncoming ? chat.getUserId() + "" : PreferenceStore.getInstance(this).getLong("userId") + "");
        message.setTargetId(isIncoming ? PreferenceStore.getInstance(this).getLong("userId") + "" : chat.getUserId() + "");
        message.setChatId(peerChat.getUserId());
        message.setSentStatus(MsgSendStatus.SENT);
        message.setSentTime(timeNow);
        message.setMsgId(UUID.randomUUID().toString());
        DatabaseManager.getUserChatDao().update(peerChat);
        DatabaseManager.getChatMessageDao().insert(message);
        Intent intentMessage = new Intent();
        intentMessage.putExtra("chatMessage", message);
        intentMessage.setAction("com.jaldano.message");
        sendBroadcast(intentMessage);
    }


    private void handleCallResult(String msg) {
        Logger.logDebug("VoiceCall___1111" + msg);
        // Stamped first, because insertChatMessage uses lastEventTime for both the chat time and
        // the message time.
        lastEventTime = System.currentTimeMillis();
        // This text stores no chat line.
        if (msg.equals(getString(R.string.try_again_if_phone_unable))) {

        } else if (msg.equals(getString(R.string.reject_your_call))) {
            if (isIncoming) {
                insertChatMessage(getString(R.string.refuse_call));
            } else {
                insertChatMessage(getString(R.string.friend_refuse_audio));
            }
        } else if (msg.equals(getString(R.string.chat_cancel))) {
            // A connected call gets its duration line from onDestroy instead, so a cancel text is
            // stored only when the call never connected.
            if (!isConnected) { //主动拒绝或者取消拨号后，主动挂断
                if (isIncoming) {
                    insertChatMessage(getString(R.string.friend_cancel_call));
                } else {
                    insertChatMessage(getString(R.string.canceled_audio));
                }
            }

        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it shows a toast if
     * Android wants a rationale, or requests the permission with code 1, and returns false.
     */
    private boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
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
            // An empty grantResults array, which Android can return for an interrupted request,
            // counts as a denial and ends the call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                audioRecorder.start();
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.record_permission_disable));
                endCall(null);
            }
        }
    }

    @Override
    public void onAudioCaptured(byte[] data) {
        // Runs on the recorder's thread; offer on the unbounded queue does not block or drop.
        captureQueue.offer(new Audio(data));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onAudioEncoded(byte[] data, long seq) {
        Logger.logDebug("onAudioEncoded=======chatId:" + chatId + "====length:" + data.length);
        // Each encoded chunk becomes an AUDIO packet that keeps the encoder's sequence, which the
        // receiver's decodeQueue sorts by.
        AV.AvPacket avPacket = AV.AvPacket.newBuilder()
                .setType(AV.MIMC_RTS_TYPE.AUDIO)
                .setCodecType(AV.MIMC_RTS_CODEC_TYPE.FFMPEG)
                .setPayload(ByteString.copyFrom(data))
                .setSequence(seq)
                .build();
        // A -1 send result ends the call at once.
        if (-1 == MimcManager.getInstance().sendRtsData(chatId, avPacket.toByteArray(), RtsDataType.AUDIO)) {
            Log.e("VoiceCallActivity", String.format("Send audio data fail sequence:%d data.length:%d", seq, data.length));
            endCall(null);
        }
    }

    @Override
    public void onAudioDecoded(byte[] data) {
        // Plays the whole decoded buffer, starting at offset 0.
        audioPlayer.play(data, 0, data.length);
    }

    public static void startCall(final Context context, final String userId) {
        // Marked busy before the screen exists, so an incoming call during setup is answered as
        // busy.
        BaseApplication.getInstance().isBusy = true;
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startCallForChat(final Context context, final String userId, long chatId) {
        if (BaseApplication.getInstance().isBusy) {
            sendBusyInvite(context, userId);
        } else {
            Intent intent = new Intent(context, VoiceCallActivity.class);
            // NEW_TASK lets a non-Activity context, such as a service or receiver, start the
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("userId", userId);
            intent.putExtra("chatId", chatId);
            context.startActivity(intent);
        }
    }

    /**
     * 当一方已经在通话时，通过发送消息的方式通知另外一方 “不要打扰”
     */
    private static void sendBusyInvite(final Context context, final String userId) {
        // "k_Toy_busy" is the same command that AgreeReceiver checks for, so the peer's call
        // screen can show that this user is busy.
        MimcManager.getInstance().sendMessage(userId, "k_Toy_busy".getBytes(), "109", UUID.randomUUID().toString());
        UserChat chat = DatabaseManager.getUserChatDao().load(Long.parseLong(userId));
        // Uses the stored name when there is one, and otherwise the raw user id.
        ToastUtils.getInstance().showToast((chat == null ? userId : chat.getUserName()) + context.getString(R.string.invite_to_call));
    }

    class AudioEncodeThread extends Thread {
        @Override
        public void run() {
            // Blocks in take() until audio arrives; exceptions are logged and the loop goes on
            // until isDestroyed is set.
            while (!isDestroyed) {
                try {
                    Audio audio = captureQueue.take();
                    audioEncoder.codec(audio.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class AudioDecodeThread extends Thread {
        @Override
        public void run() {
            while (!isDestroyed) {
                try {
                    // A backlog of more than 12 packets, for example 13, is dropped in full, so
                    // that playback catches up instead of lagging further.
                    if (decodeQueue.size() > 12) {
                        Log.w("VoiceCallActivity", String.format("Clear decode queue size:%d", decodeQueue.size()));
                        decodeQueue.clear();
                        continue;
                    }
                    AV.AvPacket packet = decodeQueue.take();
                    Logger.logDebug("AudioDecodeThread======" + packet.getPayload().size());

                    audioDecoder.codec(packet.getPayload().toByteArray());
                } catch (Exception e) {
                    Logger.logDebug("AudioDecodeThread Exception" + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    private MediaPlayer createRingtonePlayer() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Checks the ringer mode again each time a player is made, but only ever clears
        // ringtoneEnabled.
        int ringMode = BaseApplication.getInstance().audioManager.getRingerMode();
        if (ringMode != AudioManager.RINGER_MODE_NORMAL) {
            ringtoneEnabled = false;
        }
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Restarts the clip when it ends and then sets looping, so the tone repeats until
        // stopRinging.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setVolume(0.5f, 0.5f); // half the volume
            player.prepare();
        } catch (IOException e) {
            player = null;
        }
        return player;
    }

    private void startRinging() {
        ringtonePlayer = createRingtonePlayer();
        isRinging = true;

        // A muted ringer still vibrates, because the vibration below does not check
        // ringtoneEnabled.
        if (ringtoneEnabled && ringtonePlayer != null && isRinging) {
            ringtonePlayer.start();
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Alternates off and on times in ms, starting with a 500 ms pause. Repeat index 0 loops
        // the whole pattern until stopRinging cancels it.
        long[] pattern = new long[]{500, 300, 400, 400, 300, 600};
        vibrator.vibrate(pattern, 0);
    }

    /**
     * Nulls the player after release, so later calls skip it, for example when hang-up, endCall
     * and onDestroy each stop ringing.
     */
    private void stopRinging() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void startFloatingWindow(Context context) {
        if (XXPermissions.isHasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            Intent backIntent = new Intent(context, FloatingViewService.class);
            // The chronometer base is passed so that the floating window can keep counting the
            // same call time.
            backIntent.putExtra("time", timeCh.getBase());
            backIntent.putExtra("startVoice", isVoiceStarted);
            backIntent.putExtra("userId", peerUserId);
            startService(backIntent);
            moveTaskToBack(true);

        } else {
            // Asks for the overlay permission when it is missing; a grant runs the same
            // start-and-hide steps, and a denial shows only a toast.
            XXPermissions.with(this).constantRequest().permission(Manifest.permission.SYSTEM_ALERT_WINDOW).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    Intent backIntent = new Intent(context, FloatingViewService.class);
                    backIntent.putExtra("time", timeCh.getBase());
                    backIntent.putExtra("startVoice", isVoiceStarted);
                    backIntent.putExtra("userId", peerUserId);

                    startService(backIntent);
                    moveTaskToBack(true);
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
                }
            });
        }
    }

    /**
     * Each engine is stopped only if it was set; onDestroy calls this before releasing them.
     */
    protected void stopAsr() {
        if (asrCore != null) {
            asrCore.stop();
        }
        if (asrManager != null) {
            asrManager.stop();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 100 is the code used by the overlay dialog; the flag keeps the following onRestart
            // from stopping the window started here.
            case 100:
                overlayPermissionRequested = true;
                startFloatingWindow(this);
                break;
            case 0:
                // Settings.canDrawOverlays needs API 23 or higher.
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
                } else {
                    Intent backIntent = new Intent(this, FloatingViewService.class);
                    backIntent.putExtra("time", timeCh.getBase());
                    backIntent.putExtra("userId", peerUserId);

                    startService(backIntent);
                    //不结束当前 Activity
                    moveTaskToBack(true);
                }
                break;
        }
    }

    // 通话中忽略返回键，否则会关闭页面
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so Home presses are watched only while the call screen is in front.
        homeKeyWatcher.registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeKeyWatcher.unregisterReceiver();
    }

    // 对方忙碌时的通知接收器
    private class AgreeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The busy notice stores a chat line, and lastEventTime is stamped first because that
            // line uses it as its time.
            if ("com.jaldano.agreereceiver".equals(intent.getAction())) {
                String toyCommand = intent.getStringExtra("toyCommand");
                if ("k_Toy_busy".equals(toyCommand)) {
                    ToastUtils.getInstance().showToast(getString(R.string.busying_interact));
                    lastEventTime = System.currentTimeMillis();
                    insertChatMessage(getString(R.string.busying_interact));
                }
            }
        }
    }

    /**
     * Created in registerReceivers during onCreate, before the onResume that uses it.
     */
    private HomeWatcher homeKeyWatcher = null;
}
