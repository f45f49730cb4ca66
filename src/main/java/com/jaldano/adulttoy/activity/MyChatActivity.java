/*
 * Drives a one-to-one chat screen for the peer user passed in the launching intent. Stored
 * messages for that peer are loaded from the local database in sent-time order and shown in a
 * RecyclerView, and a broadcast receiver appends incoming messages for this peer. Outgoing text
 * goes through sendChatMessage, whose returned packet id is later matched against server
 * acknowledgement broadcasts to mark the pending message SENT. A one-thread scheduler pings the
 * peer every 3 seconds while the screen is resumed. A user search sets a blocked flag that gates
 * sending, voice calls and interaction.
 */
package com.jaldano.adulttoy.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.ChatMessageAdapter;
import com.jaldano.adulttoy.adapter.ChatPagerAdapter;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.Emojicon;
import com.jaldano.adulttoy.bean.Faceicon;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.database.ChatMessageDao;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.InputLayoutHelper;
import com.jaldano.adulttoy.util.NotificationHelper;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.InputActionListener;
import com.jaldano.adulttoy.widget.RecordButton;
import com.jaldano.adulttoy.widget.StateButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the refresh listener, which is a no-op because refresh is disabled, and
 * InputActionListener, through which the emoji pager reports emoji and backspace taps.
 */
public class MyChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, InputActionListener {
    @BindView(R.id.top_title)
    TextView mTopTitle;

    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.rv_chat_list)
    RecyclerView mRvChat;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.bottom_layout)
    RelativeLayout mRlBottomLayout;

    @BindView(R.id.ivAdd)
    ImageView mIvAdd;

    @BindView(R.id.ivEmo)
    ImageView mIvEmo;

    @BindView(R.id.btn_send)
    StateButton mBtnSend;

    @BindView(R.id.ivAudio)
    ImageView mIvAudio;

    @BindView(R.id.btnAudio)
    RecordButton mBtnAudio;

    @BindView(R.id.rlEmotion)
    LinearLayout mLlEmotion;

    @BindView(R.id.llAdd)
    LinearLayout mLlAdd;
    @BindView(R.id.swipe_chat)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Replaced wholesale by loadHistory and then handed to the adapter, so the adapter's data
     * starts as this query result.
     */
    List<ChatMessage> messages = new ArrayList<>();
    private UserChat userChat;
    private ChatMessageAdapter chatAdapter;
    private boolean sending = false;
    private String packetId; //用来记录客户端发出的packetId,与服务器返回的packetId比对
    private String pendingMsgId;//用来记录未确认的客户端msgId
    /**
     * Set only when the conversation's last content equals the your_are_friend string, and it
     * decides whether the timestamp header is added.
     */
    private boolean isFriend = false;
    /**
     * Epoch milliseconds of the conversation's last activity, shown in the friend header when not
     * null.
     */
    private Long lastTime;

    /**
     * Formats the header time as month/day and 24-hour clock, for example 03/07 14:05:09; it is
     * only used on the UI thread in initData.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
    /**
     * One thread runs the ping task, so sendPing is called off the UI thread.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    // 轮询任务只调度一次
    private ScheduledFuture<?> pollingTask;

    private ResultListener userListCallback;

    /**
     * Read by the scheduled task, which skips the ping while paused instead of cancelling the
     * schedule.
     */
    private boolean resumed = true;

    private MessageReceiver messageReceiver;
    /**
     * Stays false until the user search answers, so actions taken before that response are not
     * gated.
     */
    private boolean blocked = false;

    /**
     * Handles three actions: new messages, server acknowledgements of our packets, and pong
     * replies from the peer.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("chatMessage: " + intent.getAction());
            if ("com.jaldano.message".equals(intent.getAction())) {
                ChatMessage message = (ChatMessage) intent.getSerializableExtra("chatMessage");
                // Messages belonging to any other conversation are dropped here, so each open chat
                // screen shows only its own peer.
                if (!userChat.getUserId().equals(message.getChatId())) return;
                chatAdapter.addData(message);
                // The last adapter position is the newest message even when a header is present,
                // because the header sits at the top.
                mRvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
            } else if ("com.jaldano.serverack".equals(intent.getAction())) {
                String ackedPacketId = intent.getStringExtra("packetId"); //用来接收服务器返回的packetId，如果与当前客户端发出的packetId匹配，即表消息已发出
                // An ack arriving with no send outstanding is ignored; a successful ack does not
                // clear sending, only the interact and voice buttons do.
                if (!sending) {
                    return;
                }
                if (MyChatActivity.this.packetId.equals(ackedPacketId)) {
                    markMessageSent(pendingMsgId);
                }
            } else if ("com.jaldano.pongreceiver".equals(intent.getAction())) {
                // A pong is only logged; it changes no state.
                Logger.logDebug("RECEIVER_PONG:" + userChat.getUserId() + "对方已在线-");
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_chat);
        // initView must run first: it sets userChat and isFriend, which initData reads.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The "userInfo" extra is required; every later step dereferences userChat.
        userChat = (UserChat) getIntent().getSerializableExtra("userInfo");
        String lastContent = userChat.getLastContent();
        if (getString(R.string.your_are_friend).equals(lastContent)) {
            isFriend = true;
        }
        lastTime = userChat.getLastTime();
        mTopTitle.setText(userChat.getUserName());
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerMessageReceiver();
    }

    @Override
    protected void initData() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Opening the chat clears the pending message notification.
        notificationManager.cancel(NotificationHelper.ID_MESSAGE);
        // Starts empty; loadHistory swaps in the stored messages once the adapter is attached.
        chatAdapter = new ChatMessageAdapter(this, new ArrayList<ChatMessage>());
        chatAdapter.openLoadAnimation();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(linearLayoutManager);
        mRvChat.setAdapter(chatAdapter);
        // Pull-to-refresh is turned off, which is why onRefresh does nothing.
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.setOnRefreshListener(this);
        setupInputPanel();
        // Only taps on a message's avatar are handled, opening that sender's profile.
        chatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.chat_item_header:
                        ChatMessage message = chatAdapter.getData().get(position);
                        openSenderProfile(message);
                        break;
                }
            }
        });

        if (isFriend) {
            // For friends, a header showing the last activity time is placed above all messages,
            // which shifts adapter positions by one.
            View view = View.inflate(this, R.layout.header_chat_layout, null);
            TextView textView = view.findViewById(R.id.header_time);
            if (lastTime != null) {
                textView.setText(timeFormat.format(new Date(lastTime)));
            }
            chatAdapter.addHeaderView(view);
        }

        userListCallback = new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> o) {
                // Only the first returned user is checked; an empty result leaves blocked
                // unchanged.
                if (o.getUsers().size() > 0) {
                    blocked = o.getUsers().get(0).getIsBlack() == 1;
                }
            }
        };

        // Needs chatAdapter to exist, so it must follow the adapter setup above.
        loadHistory();
        loadUserInfo(String.valueOf(userChat.getUserId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Called on every resume, but startPolling schedules only once; later resumes just let the
        // existing task ping again.
        startPolling();
    }

    private void startPolling() {
        if (pollingTask != null) {
            return;
        }
        // First ping after 1 second, then every 3 seconds at a fixed rate until the scheduler is
        // shut down in onDestroy.
        pollingTask = scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (resumed) {
                    Logger.logDebug("delay 3 seconds");
                    sendPing(String.valueOf(userChat.getUserId()));
                }
            }
        }, 1, 3, TimeUnit.SECONDS);
    }

    private void openSenderProfile(ChatMessage message) {
        // The sender counts as self when its id string equals the stored "userId" preference, for
        // example "42" against 42L.
        boolean isSelf = message.getSenderId().equals(String.valueOf(PreferenceStore.getInstance(this).getLong("userId")));
        Long bindId;
        String nickName;
        String headPic;
        UserBindBean userBindBean = new UserBindBean();
        if (isSelf) {
            bindId = PreferenceStore.getInstance(this).getLong("userId");
            nickName = PreferenceStore.getInstance(this).getString("nickName");
            headPic = PreferenceStore.getInstance(this).getString("headPic");
        } else {
            String senderId = message.getSenderId();
            // Peer details come from the local UserChat table keyed by the numeric sender id; a
            // non-numeric id would make parseLong throw.
            UserChat senderChat = DatabaseManager.getUserChatDao().load(Long.parseLong(senderId));
            headPic = senderChat.getHeadPic();
            nickName = senderChat.getUserName();
            bindId = senderChat.getUserId();
        }
        userBindBean.setBindId(bindId);
        userBindBean.setHeadPic(headPic);
        userBindBean.setNickName(nickName);

        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("userBean", userBindBean);
        startActivity(intent);
    }

    private void setupInputPanel() {
        // All panels and buttons must be bound before build() is called.
        final InputLayoutHelper inputHelper = InputLayoutHelper.with(this);
        inputHelper.bindContentLayout(mLlContent);//最外层的线性布局
        inputHelper.bindSendButton(mBtnSend);
        inputHelper.bindEditText(mEtContent);
        inputHelper.bindBottomLayout(mRlBottomLayout);
        inputHelper.bindEmotionLayout(mLlEmotion);//表情布局
        inputHelper.bindAddLayout(mLlAdd);//增加布局
        inputHelper.bindAddButton(mIvAdd);//增加按钮
        inputHelper.bindEmotionButton(mIvEmo);//表情按钮
        inputHelper.bindAudioButton(mBtnAudio);
        inputHelper.bindAudioIconButton(mIvAudio);
        inputHelper.build();
        // The emoji pager reports taps back to this activity through onEmojiSelected and
        // onBackspaceSelected.
        ChatPagerAdapter emotionAdapter = new ChatPagerAdapter(getSupportFragmentManager(), ChatPagerAdapter.TYPE_EMOJI_PAGER);
        emotionAdapter.setListener(this);
        ((ViewPager) findViewById(R.id.vpEmotion)).setAdapter(emotionAdapter);

        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // A drop in the list's bottom edge means the keyboard or a panel opened, so the
                // newest message is scrolled back into view after layout settles.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });

        // Any touch on the list closes the keyboard and panels; returning false lets the list
        // still scroll.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputHelper.hideBottomLayout(false);
                inputHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });

        mBtnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                Logger.logDebug("录音结束回调");
                File file = new File(audioPath);
            }
        });
    }

    @OnClick({R.id.rlInteract, R.id.top_left_image, R.id.rlVoice, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                finish();
                break;
            case R.id.rlInteract:
                startInteract(String.valueOf(userChat.getUserId()));
                // Clearing sending makes any acknowledgement that arrives after leaving for the
                // interaction screen be ignored.
                sending = false;
                break;
            case R.id.rlVoice:
                startVoiceCall(String.valueOf(userChat.getUserId()));
                sending = false;
                break;
            case R.id.btn_send:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        // A blocked peer is checked first, before network state, so the block message wins even
        // offline.
        if (blocked) {
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }
        if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
            sending = true;
            // A fresh random id tags the local message, and the packet id returned by the send is
            // what the ack receiver compares against.
            pendingMsgId = UUID.randomUUID().toString();
            packetId = sendChatMessage(String.valueOf(userChat.getUserId()), mEtContent.getText().toString().trim(),
                    pendingMsgId);
            // The input is cleared only after a send attempt; when offline the typed text is kept.
            mEtContent.setText("");
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.network_error));
        }
    }

    private void startVoiceCall(String userId) {
        if (blocked) {
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }
        // The order is blocked check, empty id, then online check; an empty id returns silently
        // without a toast.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
            VoiceCallActivity.startCall(MyChatActivity.this, userId);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.network_error));
        }
    }

    private void startInteract(String userId) {
        if (blocked) {
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }
        // Same gating as voice calls, then opens the waiting screen with false as its third
        // argument.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
            WaitInteractActivity.start(MyChatActivity.this, userId, false);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.network_error));
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMenuSelected(int type) {
    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        // The emoji's value is inserted at the cursor rather than appended.
        mEtContent.getText().insert(mEtContent.getSelectionStart(), emojicon.getValue());
    }

    @Override
    public void onBackspaceSelected(Emojicon emojicon) {
        Editable text = mEtContent.getText();
        if (text.length() > 0) {
            // Deletes the last code point, so a surrogate-pair emoji goes at once: for "hi😀"
            // (length 4), offsetByCodePoints(text, 4, -1) is 2 and chars 2 to 4 are removed. Emoji
            // built from several code points lose only their last one per press.
            text.delete(Character.offsetByCodePoints(text, text.length(), -1), text.length());
        }
    }

    @Override
    public void onFaceSelected(Faceicon faceicon) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes are 0 for images, 1111 for videos and 2222 for files; each result is
            // only logged.
            switch (requestCode) {
                // 图片选择结果回调
                case 0:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Logger.logDebug("获取图片路径成功:" + media.getPath());
                    }
                    break;
                case 1111:
                    List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : videoList) {
                        Logger.logDebug("获取视频路径成功:" + media.getPath());
                    }
                    break;
                case 2222:
                    String fileName = data.getStringExtra("result_file_path");
                    Logger.logDebug("获取到的文件路径:" + fileName);
                    break;
            }
        }
    }

    private void loadHistory() {
        // Stored messages for this peer only, oldest first, so the newest ends up at the bottom.
        messages = DatabaseManager.getChatMessageDao().queryBuilder()
                .orderAsc(ChatMessageDao.Properties.sentTimeProperty)
                .where(ChatMessageDao.Properties.chatIdProperty.eq(userChat.getUserId())).list();
        // Opening the chat resets the unread count; the UserChat row must already exist, as load
        // returning null would fail on setMsgCount.
        UserChat storedChat = DatabaseManager.getUserChatDao().load(userChat.getUserId());
        storedChat.setMsgCount(0);
        DatabaseManager.getUserChatDao().update(storedChat);
        chatAdapter.setNewData(messages);
        chatAdapter.notifyDataSetChanged();
        // Jumps without animation to the newest message after the history loads.
        mRvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void loadUserInfo(String userId) {
        // Searches by the peer's id with the saved session; the answer feeds userListCallback,
        // which sets blocked.
        Map<String, String> params = new HashMap<>(2);
        params.put("keyWord", userId);
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().searchUser(new ProgressSubscriber<>(userListCallback, this), params);
    }

    /**
     * 消息接收广播
     */
    private void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldano.message");
        intentFilter.addAction("com.jaldano.serverack");
        intentFilter.addAction("com.jaldano.pongreceiver");
        this.registerReceiver(messageReceiver, intentFilter);
    }

    private void markMessageSent(final String msgId) {
        // The receiver calls this on the main thread, and a new Handler there posts to the main
        // looper, so the update runs on the next loop pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 这段代码将会在UI线程中执行
                int index = 0;
                // Every message with a matching id is marked and saved; index ends at the last
                // match.
                for (int i = 0; i < chatAdapter.getData().size(); i++) {
                    ChatMessage message = chatAdapter.getData().get(i);
                    if (msgId.equals(message.getMsgId())) {
                        message.setSentStatus(MsgSendStatus.SENT);
                        index = i;
                        DatabaseManager.getChatMessageDao().update(message);
                    }
                }
                // The header count is added to turn a data index into an adapter position, for
                // example data index 5 with one header notifies position 6. With no match, index
                // stays 0 and the first message is refreshed.
                chatAdapter.notifyItemChanged(index + chatAdapter.getHeaderLayoutCount());
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops pings through this flag without cancelling the scheduled task.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        // shutdownNow stops the ping schedule and interrupts a ping in progress.
        scheduler.shutdownNow();
        super.onDestroy();
    }
}
