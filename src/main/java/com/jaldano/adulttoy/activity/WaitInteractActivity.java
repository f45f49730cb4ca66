/*
 * Runs the invite screen for one interaction with one peer, whether the invite is incoming or
 * outgoing, and rings and vibrates until someone resolves it. The "userId" and "isReceive" extras
 * set by start() pick the mode. A receiver sees agree and reject buttons, while a sender sees a
 * cancel button and sends "k_Toy_invite" on open. Local choices go through onClick, and the peer's
 * answers arrive as "com.jaldano.agreereceiver" broadcasts. Each outcome stops the ringing and
 * finishes the screen; agreeing opens InteractActivity, and the other outcomes store a ChatMessage
 * and UserChat row and broadcast "com.jaldano.message". isBusy in BaseApplication is set while
 * this screen is up and cleared on every outcome except agreement and unknown peer commands.
 */
package com.jaldano.adulttoy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.database.InteractChatDao;
import com.jaldano.adulttoy.database.DatabaseManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WaitInteractActivity extends BaseActivity {

    @BindView(R.id.head_image)
    ImageView headImageView;//头像

    @BindView(R.id.tv_username)
    TextView userNameTv;//用户名字


    @BindView(R.id.cancel_interact)
    Button hangupBtn;//挂起按钮

    @BindView(R.id.rl_coming_linear)
    LinearLayout rlComingLinear;


    @BindView(R.id.btn_agree)
    Button agreeBtn;

    @BindView(R.id.btn_reject)
    Button rejectBtn;

    @BindView(R.id.tv_status)
    TextView statusTv;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears peer answers while
     * this screen exists.
     */
    private AgreeReceiver agreeReceiver;
    private String userId;//用户账号
    /**
     * The peer's name, avatar and ids. It comes from the local table or, failing that, from
     * searchUser once the server answers, so it stays null until then. It is passed to
     * InteractActivity and used to fill the records written on each outcome.
     */
    private InteractChat interactChat;//互动对象
    /**
     * True when the peer sent the invite. It picks the visible buttons and status text, the button
     * the back key acts as, and whether saveIncomingMessage counts an unread message.
     */
    private boolean isReceive;//是否接收互动
    private MediaPlayer player;
    /**
     * Cleared by createPlayer when the ringer is silent or on vibrate; only the beep is skipped,
     * and vibration still starts.
     */
    private boolean soundEnabled = true;
    private Vibrator vibrator;
    private boolean ringing;//是否正在响铃

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_interact);
        initView();
        initData();
        registerAgreeReceiver();
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Set as soon as the views are bound, so start() answers any further incoming invite with
        // a busy reply while this screen is open.
        BaseApplication.getInstance().isBusy = true;
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        // Looks up the peer by the userId extra in the local interaction table; only the first
        // match is used.
        List<InteractChat> interactChats = DatabaseManager.getInteractChatDao().queryBuilder().where(InteractChatDao.Properties.userId.eq(userId)).list();
        interactChat = interactChats.isEmpty() ? null : interactChats.get(0);
        isReceive = getIntent().getBooleanExtra("isReceive", false);
        // Receiving side: the agree/reject row is shown and the cancel button is hidden; sending
        // side is the reverse.
        rlComingLinear.setVisibility(isReceive ? View.VISIBLE : View.GONE);
        hangupBtn.setVisibility(isReceive ? View.GONE : View.VISIBLE);
        statusTv.setText(getString(isReceive ? R.string.friend_invite_to_interact : R.string.wait_for_friend_accept));
        // Rings in both modes, before the peer's details are known.
        startRinging();
        if (interactChat!= null) {
            userNameTv.setText(interactChat.getUserName());
            ImageLoader.loadUrl(this, headImageView, interactChat.getHeadPic());
        } else {
            // A friend who is not a bound partner has no row: the user is looked up on the server.
            searchUser();
        }

        // Only the inviting side sends the invite command, because the receiving side was opened
        // by one.
        if (!isReceive) {
            sendInteractMessage(userId, "k_Toy_invite");
        }
    }

    /**
     * Asks the server for users matching the userId as a keyword, using the stored session. It
     * takes the first user returned as the peer and builds interactChat from that user's avatar,
     * nickname, the current time, the own id from preferences and the peer id parsed to a Long.
     */
    private void searchUser() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", userId);
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().searchUser(new SimpleSubscriber<>(new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> data) {
                UserSimBean user = data.getUsers().get(0);
                interactChat = new InteractChat(null, user.getHeadPic(), user.getNickName(), null, System.currentTimeMillis(),
                        PreferenceStore.getInstance(WaitInteractActivity.this).getLong("userId"), Long.valueOf(user.getUserId()));
                userNameTv.setText(interactChat.getUserName());
                ImageLoader.loadUrl(WaitInteractActivity.this, headImageView, interactChat.getHeadPic());
            }
        }), params);
    }

    /**
     * Builds a prepared player for the raw beep on the music stream at half volume. It returns
     * null if loading or preparing throws IOException. As a side effect it turns soundEnabled off
     * whenever the ringer mode is not normal.
     */
    private MediaPlayer createPlayer() {
        // The volume keys then adjust the same stream the beep plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (BaseApplication.getInstance().audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // After the first pass ends, playback restarts with looping on, so the beep repeats until
        // stopRinging releases the player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.start();
                player.setLooping(true);
            }
        });

        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setVolume(0.5f, 0.5f);
            // The prepare is synchronous, so startRinging can call start() as soon as this
            // returns.
            mediaPlayer.prepare();
        } catch (IOException ex) {
            return null;
        }

        return mediaPlayer;
    }

    /**
     * 通话时的提示音
     */
    private void startRinging() {
        player = createPlayer();
        ringing = true;
        // The beep plays only when the ringer mode was normal and the player prepared without
        // error.
        if (soundEnabled && player != null && ringing)
            player.start();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // In an Android vibration pattern the first value is a delay and the rest alternate on and
        // off durations in milliseconds. Repeat index 0 loops the whole pattern until cancel() is
        // called.
        vibrator.vibrate(new long[]{500, 300, 400, 400, 300, 600}, 0);
    }


    /**
     *停止提示音
     */
    private void stopRinging() {
        // Can run more than once, as onClick, onPause, onDestroy and the receiver all call it.
        // Nulling the player after release makes later calls skip the player.
        ringing = false;

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) vibrator.cancel();
    }


    /**
     * Each branch sends a command to the peer and calls finish(). finish() does not end this
     * method, so stopRinging below still runs for all three buttons.
     */
    @OnClick({R.id.cancel_interact, R.id.btn_agree, R.id.btn_reject})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancel_interact://取消邀请
                sendInteractMessage(userId, "k_Toy_cancel_interact");
                recordInteractMessage(getString(R.string.cancel_interact), interactChat);
                // Cancel and reject clear the busy flag, while agree leaves it set because the
                // interaction goes on in InteractActivity.
                BaseApplication.getInstance().isBusy = false;
                finish();
                break;

            case R.id.btn_agree://同意
                sendInteractMessage(userId, "k_Toy_agreed");
                Intent intent = new Intent(WaitInteractActivity.this, InteractActivity.class);
                intent.putExtra("interactChat",interactChat);
                intent.putExtra("isReceive",isReceive);
                startActivity(intent);
                // The receiving side records its start time under "InteractStartTime"; the sending
                // side uses a different key in AgreeReceiver.
                PreferenceStore.getInstance(this).putLong("InteractStartTime",System.currentTimeMillis());
                finish();

                break;

            case R.id.btn_reject://拒绝

                sendInteractMessage(userId, "k_Toy_refuce");

                recordInteractMessage(getString(R.string.refuse_interact), interactChat);
                BaseApplication.getInstance().isBusy = false;
                finish();
                break;
        }

        stopRinging();

    }


    /**
     * 插入聊天情况的消息
     * @param state 状态
     * @param interactChat 互动聊天对象
     */
    private void recordInteractMessage(String state, InteractChat interactChat) {
        UserChat userChat = DatabaseManager.getUserChatDao().load(interactChat.getUserId());
        // With no existing summary row a fresh one is made; avatar, name and id are set on both
        // paths below.
        if (userChat == null) userChat = new UserChat();
        userChat.setLastContent("[" + getString(R.string.interact_chat) + "]");
        userChat.setLastTime(System.currentTimeMillis());
        userChat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));

        userChat.setHeadPic(interactChat.getHeadPic());
        userChat.setUserName(interactChat.getUserName());
        userChat.setUserId(interactChat.getUserId());

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(state);
        chatMessage.setSentStatus(MsgSendStatus.SENT);
        chatMessage.setSentTime(System.currentTimeMillis());
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setChatId(interactChat.getUserId());
        chatMessage.setSenderId(PreferenceStore.getInstance(WaitInteractActivity.this).getLong("userId") + "");
        chatMessage.setTargetId(userId);
        chatMessage.setMsgId(UUID.randomUUID()+"");

        // insertOrReplace updates the row for this peer if one exists and otherwise inserts it.
        DatabaseManager.getUserChatDao().insertOrReplace(userChat);
        DatabaseManager.getChatMessageDao().insert(chatMessage);

        Intent intent = new Intent();
        intent.putExtra("chatMessage",chatMessage);
        intent.setAction("com.jaldano.message");
        // The saved message travels under "chatMessage" to any receiver registered for this
        // action.
        sendBroadcast(intent);

    }


    private void registerAgreeReceiver() {
        agreeReceiver = new AgreeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldano.agreereceiver");
        registerReceiver(agreeReceiver, intentFilter);
    }

    private class AgreeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For "k_Toy_agreed" the screen opens InteractActivity. For refuse, cancel or busy it
            // shows a toast, replaces the message payload with the same localized text, saves it
            // and clears isBusy. Any command with this action, even an unknown one, stops the
            // ringing and finishes the screen.
            if ("com.jaldano.agreereceiver".equals(intent.getAction())) {
                String toyCommand = intent.getStringExtra("toyCommand");
                ChatMsg chatMsg = (ChatMsg) intent.getSerializableExtra("interactMsg");
                if ("k_Toy_agreed".equals(toyCommand)) {//同意互动
                    Intent intentAgree = new Intent(WaitInteractActivity.this, InteractActivity.class);
                    intentAgree.putExtra("interactChat",interactChat);
                    startActivity(intentAgree);
                    // The sending side stores its start time under "InteractClickStartTime", not
                    // the key the agree button uses.
                    PreferenceStore.getInstance(WaitInteractActivity.this).putLong("InteractClickStartTime",System.currentTimeMillis());


                } else if ("k_Toy_refuce".equals(toyCommand)) {
                    ToastUtils.getInstance().showToast(getString(R.string.refuse_by_other));
                    // The payload is overwritten so the stored message reads as localized text
                    // instead of the raw command.
                    chatMsg.getMsg().setPayload(getString(R.string.refuse_by_other).getBytes());
                    saveIncomingMessage(chatMsg);
                    BaseApplication.getInstance().isBusy = false;
                } else if ("k_Toy_cancel_interact".equals(toyCommand)) {
                    ToastUtils.getInstance().showToast(getString(R.string.cancel_by_other));
                    chatMsg.getMsg().setPayload(getString(R.string.cancel_by_other).getBytes());
                    saveIncomingMessage(chatMsg);
                    BaseApplication.getInstance().isBusy = false;
                } else if ("k_Toy_busy".equals(toyCommand)) {
                    ToastUtils.getInstance().showToast(getString(R.string.busying_interact));
                    chatMsg.getMsg().setPayload(getString(R.string.busying_interact).getBytes());
                    saveIncomingMessage(chatMsg);
                    BaseApplication.getInstance().isBusy = false;
                }
                stopRinging();
                if (vibrator!= null) {
                    vibrator.cancel();
                }
                finish();
            }
        }
    }



    /**
     * 保存收到的消息
     */
    private void saveIncomingMessage(ChatMsg chatMsg) {

        // The sender account is parsed as a long, so a non-numeric account throws
        // NumberFormatException here.
        UserChat userChat = DatabaseManager.getUserChatDao().load(Long.parseLong(chatMsg.getFromAccount()));
        Logger.logDebug("---WaitInteractName---111111111111111111111" );
        if (userChat != null) {
            Logger.logDebug("---WaitInteractName---22222222222"+userChat.getUserId() );
            userChat.setLastContent(new String(chatMsg.getMsg().getPayload()));
            userChat.setLastTime(chatMsg.getMsg().getTimestamp());
            userChat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));
            userChat.setUserId(Long.parseLong(chatMsg.getFromAccount()));

            if (isReceive) {
                userChat.setMsgCount(userChat.getMsgCount() + 1);
            }
        } else {
            userChat = new UserChat();
            userChat.setLastContent(new String(chatMsg.getMsg().getPayload()));
            userChat.setLastTime(chatMsg.getMsg().getTimestamp());
            userChat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));

            userChat.setHeadPic(interactChat.getHeadPic());
            userChat.setUserName(interactChat.getUserName());
            userChat.setUserId(interactChat.getUserId());

        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(new String(chatMsg.getMsg().getPayload()));
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setSenderId(chatMsg.getFromAccount());
        chatMessage.setTargetId(chatMsg.getToAccount());
        // The chat id comes from the summary row, so both branches file the message under the same
        // conversation.
        chatMessage.setChatId(userChat.getUserId());
        chatMessage.setSentStatus(MsgSendStatus.SENT);
        chatMessage.setSentTime(chatMsg.getMsg().getTimestamp());
        chatMessage.setMsgId(chatMsg.getMsg().getMsgId());

        DatabaseManager.getUserChatDao().insertOrReplace(userChat);
        DatabaseManager.getChatMessageDao().insert(chatMessage);
        Intent intent = new Intent();
        intent.putExtra("chatMessage",chatMessage);
        intent.setAction("com.jaldano.message");
        sendBroadcast(intent);

    }


    /**
     * Opens this screen for a peer. An incoming invite that arrives while isBusy is set gets a
     * busy reply and opens nothing, while an outgoing invite always opens. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context, such as a receiver or service, start it.
     */
    public static void start(Context context, String userId, boolean isReceive) {
        if(isReceive) {
            if (BaseApplication.getInstance().isBusy) {
                notifyBusy(context, userId);
                return;
            }
        }

        Intent starter = new Intent(context, WaitInteractActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("userId", userId);
        starter.putExtra("isReceive", isReceive);
        context.startActivity(starter);
    }


    /**
     * Sends "k_Toy_busy" to the inviter through MimcManager with a random message id. If a summary
     * row exists for that peer, it shows a toast with the peer's name and updates the row's
     * preview and time. With no row, only the reply is sent.
     */
    private static void notifyBusy(Context context, String userId) {
        MimcManager.getInstance().sendMessage(userId, "k_Toy_busy".getBytes(), "109", UUID.randomUUID().toString());

        UserChat userChat = DatabaseManager.getUserChatDao().load(Long.parseLong(userId));
        if (userChat != null) {
            ToastUtils.getInstance().showToast(userChat.getUserName() + BaseApplication.getInstance().getResources().getString(R.string.invite_voice_communication));

            userChat.setLastContent("[" + BaseApplication.getInstance().getString(R.string.interact_chat) + "]");
            userChat.setLastTime(System.currentTimeMillis());
            userChat.setRelateUserId(PreferenceStore.getInstance(context).getLong("userId"));
            DatabaseManager.getUserChatDao().insertOrReplace(userChat);
        }

    }



    /**
     * Leaving with the back key cancels an invite, or refuses one received.
     */
    @Override
    public void onBackPressed() {
        // Goes through onClick so back does the same send, record and finish as the visible
        // button.
        onClick(isReceive ? rejectBtn : hangupBtn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ring stops as soon as the screen leaves the foreground, although the invite itself
        // stays open.
        stopRinging();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRinging();
        unregisterReceiver(agreeReceiver);
    }
}
