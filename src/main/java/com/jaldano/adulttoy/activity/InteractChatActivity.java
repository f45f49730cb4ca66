/*
 * Shows one conversation with a bound partner and sends text messages to that partner over MIMC.
 * The partner arrives as a serialized intent extra. onCreate binds views, loads the stored
 * messages for that partner from the database, and searches the server for the partner's id; the
 * first hit's black flag sets isBlocked. A broadcast receiver, live from initView to onDestroy,
 * appends incoming messages for this partner and turns server acks into a sent status through
 * sentPacketIds and ackedMsgIds. A one-thread scheduler calls sendPing with the partner's id every
 * three seconds while the screen is resumed.
 */
package com.jaldano.adulttoy.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.UserBindBean;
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
import com.jaldano.adulttoy.widget.RecordButton;
import com.jaldano.adulttoy.widget.StateButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnRefreshListener, but initData disables the swipe gesture, so onRefresh is not
 * reached through it.
 */
public class InteractChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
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

    private ChatMessageAdapter mAdapter;

    /**
     * Id of the latest outgoing message, a fresh random UUID for each send.
     */
    private String msgId;
    private UserBindBean userInfo;
    /**
     * Replaced by loadHistory with the stored messages for this partner.
     */
    List<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Handles the partner search; it must be assigned before searchUser runs, because searchUser
     * wraps it in a subscriber.
     */
    private ResultListener<UserListBean<UserSimBean>> callback;
    /**
     * While true, sendMessage, startVoiceCall and startWaitInteract show a rejection toast and
     * stop. It stays false until the search answers, so actions taken before then go through.
     */
    private boolean isBlocked = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat);
        // initView must run first: it binds the views and reads userInfo, and initData uses both.
        initView();
        initData();
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Precondition: the starting intent carries a UserBindBean under "userInfo". Every later
        // use of the partner's id reads this field.
        userInfo = (UserBindBean) getIntent().getSerializableExtra("userInfo");
        mTopTitle.setText(userInfo.getNickName());
        registerMessageReceiver();
    }

    @Override
    protected void initData() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the message notification posted under NotificationHelper.ID_MESSAGE when this
        // screen opens.
        notificationManager.cancel(NotificationHelper.ID_MESSAGE);
        // The adapter starts empty; loadHistory fills it.
        mAdapter = new ChatMessageAdapter(this, new ArrayList<ChatMessage>());
        mAdapter.openLoadAnimation();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(linearLayoutManager);
        mRvChat.setAdapter(mAdapter);
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.setOnRefreshListener(this);
        initListeners();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        callback = new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> data) {
                // Only the first search hit is read. An empty user list leaves isBlocked
                // unchanged.
                if (data.getUsers().size() > 0) {
                    isBlocked = data.getUsers().get(0).getIsBlack() == 1;
                }
            }
        };
        // Runs after the adapter is attached to the RecyclerView, because it fills and scrolls
        // that adapter.
        loadHistory();

        searchUser(String.valueOf(userInfo.getBindId()));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unmutes the ping task that onPause muted; the task itself is scheduled only once.
        isResumed = true;


        //每3秒触发一次任务,延迟1s执行
        startPolling();

    }


    /**
     * Written on the main thread and read on the scheduler thread; it skips pings without
     * cancelling the task.
     */
    private boolean isResumed = true;


    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Non-null once scheduled, which stops later onResume calls from scheduling a second task.
     */
    private ScheduledFuture<?> pollingTask;

    private void startPolling() {
        // 只调度一次,暂停时由 isResumed 控制
        if (pollingTask != null) {
            return;
        }
        // The runnable runs on the scheduler thread, not the main thread: first after 1 second,
        // then every 3 seconds.
        pollingTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    Logger.logDebug("delay 3 seconds");

                    sendPing(String.valueOf(userInfo.getBindId()));

                }
            }
        }, 1, 3, TimeUnit.SECONDS);
    }


    private void initListeners() {
        // Final because the touch listener below also uses it to close panels.
        final InputLayoutHelper inputHelper = InputLayoutHelper.with(this);
        inputHelper.bindContentLayout(mLlContent)
                .bindSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmotionLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindAddButton(mIvAdd)
                .bindEmotionButton(mIvEmo)
                .bindAudioButton(mBtnAudio)
                .bindAudioIconButton(mIvAudio)
                .build();

        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list got shorter, for example 1800 to 1100 when the
                // keyboard opens. The post waits until layout finishes, then scrolls to keep the
                // newest message visible.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the empty list, where the last position would be -1.
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });

        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the list closes the bottom panels and the keyboard and resets the
                // emoji icon. Returning false lets the list still handle the touch and scroll.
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

    /** The id of each message sent, by the packet id its server ack will carry. */
    private final Map<String, String> sentPacketIds = new HashMap<>();
    /** The ids of sent messages whose server ack has come: one acked before it reached the screen is marked sent on arrival. */
    private final Set<String> ackedMsgIds = new HashSet<>();

    /**
     * The view binding calls this method for four views.
     */
    @OnClick({R.id.rlInteract, R.id.rlVoice,R.id.top_left_image, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.top_left_image:
                finish();
                break;
            case R.id.rlInteract:
                startWaitInteract(String.valueOf(userInfo.getBindId()));
                break;
            case R.id.rlVoice:
                startVoiceCall(String.valueOf(userInfo.getBindId()));
                break;
            case R.id.btn_send:
                sendMessage();
                break;
            default:
                break;
        }
    }

    private void sendMessage() {
        if(isBlocked){
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }
        // Sends only while MIMC reports ONLINE; otherwise the text stays in the box and a
        // network-error toast shows.
        if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
            // Until the first send sets this flag, the receiver drops every server ack.
            awaitingServerAck = true;
            msgId = UUID.randomUUID().toString();
            // The return value of sendChatMessage is used as the packet id and keyed to the new
            // message id, so a later serverack broadcast carrying that packet id can be mapped
            // back. The text is trimmed, and an empty result is not rejected here.
            sentPacketIds.put(sendChatMessage(String.valueOf(userInfo.getBindId()), mEtContent.getText().toString().trim(), msgId), msgId);
            mEtContent.setText("");

        } else {
            ToastUtils.getInstance().showToast(getString(R.string.network_error));
        }
    }

    private void startVoiceCall(String target) {
        if(isBlocked){
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }
        // An empty target starts no call and shows nothing.
        if (!TextUtils.isEmpty(target)) {
            if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                VoiceCallActivity.startCall(this, target);
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.network_error));
            }

        }
    }

    private void startWaitInteract(String target) {

        if(isBlocked){
            ToastUtils.getInstance().showToast(getString(R.string.reject_tips));
            return;
        }

        if (!TextUtils.isEmpty(target)) {
            if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                WaitInteractActivity.start(this, target, false);
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.network_error));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and each branch only logs the returned paths.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case 0: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Logger.logDebug("获取图片路径成功:" + media.getPath());
                    }
                    break;
                }

                // 视频选择结果回调
                case 1111: {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Logger.logDebug("获取视频路径成功:" + media.getPath());
                    }
                    break;
                }

                case 2222: {
                    Logger.logDebug("获取到的文件路径:" + data.getStringExtra("result_file_path"));
                    break;
                }
            }
        }
    }

    private void loadHistory() {
        // Stored messages whose chatId equals the partner's bind id, oldest first, so the last
        // position is the newest.
        chatMessages = DatabaseManager.getChatMessageDao().queryBuilder().orderAsc(ChatMessageDao.Properties.sentTimeProperty).where(ChatMessageDao.Properties.chatIdProperty.eq(userInfo.getBindId())).list();
        mAdapter.setNewData(chatMessages);
        mAdapter.notifyDataSetChanged();
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
    }


    private void searchUser(String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("keyWord", id);
        // The stored session is sent together with the partner's id as the search keyword.
        hashMap.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().searchUser(new ProgressSubscriber<>(callback, this),
                hashMap);
    }

    private MessageReceiver messageReceiver;
    /**
     * False until the first send; acks that arrive earlier are ignored.
     */
    private boolean awaitingServerAck = false;

    private void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter(); // 只有持有相同的action的接受者才能接收此广播
        filter.addAction("com.jaldano.message");
        filter.addAction("com.jaldano.serverack");
        filter.addAction("com.jaldano.pongreceiver");
        registerReceiver(messageReceiver, filter);
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can touch the adapter
     * and views directly.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("chatMessage: " + intent.getAction());
            if ("com.jaldano.message".equals(intent.getAction())) {
                ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("chatMessage");
                // Messages for any other conversation are ignored.
                if (!userInfo.getBindId().equals(chatMessage.getChatId())) return;
                mAdapter.addData(chatMessage);
                // If the ack for this message came before the message itself, its id is waiting in
                // ackedMsgIds. remove returns true once, and the message is marked sent now.
                if (ackedMsgIds.remove(chatMessage.getMsgId())) {
                    markMessageSent(chatMessage.getMsgId());
                }
                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
            } else if ("com.jaldano.serverack".equals(intent.getAction())) {
                String packetId = intent.getStringExtra("packetId");
                if (!awaitingServerAck) {
                    return;
                }
                // Only packet ids recorded by sendMessage count. Removing the entry makes a
                // repeated ack for the same packet do nothing.
                if (sentPacketIds.containsKey(packetId)) {
                    String ackedMsgId = sentPacketIds.remove(packetId);
                    ackedMsgIds.add(ackedMsgId);
                    // Also marks the message right away, in case it is already on screen.
                    markMessageSent(ackedMsgId);
                }

            } else if ("com.jaldano.pongreceiver".equals(intent.getAction())) {

                Logger.logDebug("RECEIVER_PONG:" + userInfo.getBindId() + "对方已在线-");
            }


        }
    }

    /**
     * Posts to a Handler on the calling thread (the main thread here), so the work runs after the
     * current onReceive finishes, including an addData in the same broadcast. It scans every
     * adapter item, sets each match to SENT and saves it to the database; idx ends at the last
     * match.
     */
    private void markMessageSent(String msgId) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                int idx = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {

                    ChatMessage message = mAdapter.getData().get(i);
                    if (msgId.equals(message.getMsgId())) {
                        message.setSentStatus(MsgSendStatus.SENT);
                        DatabaseManager.getChatMessageDao().update(message);
                        idx = i;
                    }

                }
                // Refreshes one row: the last match, or position 0 when nothing matched.
                mAdapter.notifyItemChanged(idx);

            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Mutes the ping without cancelling the scheduled task.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Undoes registerMessageReceiver and stops the ping thread. shutdownNow also cancels the
        // repeating task.
        unregisterReceiver(messageReceiver);
        scheduler.shutdownNow();
        super.onDestroy();

    }


}
