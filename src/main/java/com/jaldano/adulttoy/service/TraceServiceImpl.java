/*
 * Runs as a keep-alive background service that, every three seconds while its work runs, logs the
 * stored account back into MIMC when the app is logged in but MIMC is offline, posts a session
 * heartbeat and reattaches itself as the MimcManager listener. Incoming MIMC messages arrive
 * through onChatMessage and are routed by their bizType string. Interaction commands, friend
 * events, pongs and server acks become broadcasts limited to this package. All other messages are
 * stored as chat history and may raise a notification. The running instance, the tick subscription
 * and the stop flag are static, so stopTracing works without a service reference. getInstance
 * stays null until startWork runs, and stopTracing dereferences it whenever the user is logged in.
 */
package com.jaldano.adulttoy.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.LoginActivity;
import com.jaldano.adulttoy.activity.WaitInteractActivity;
import com.jaldano.adulttoy.base.ActivityStack;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.NotificationHelper;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.google.gson.Gson;
import com.xdandroid.hellodaemon.AbsWorkService;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.Subscriber;

public class TraceServiceImpl extends AbsWorkService implements MimcManager.MimcListener {

    /**
     * Static so stopTracing can set it without an instance; shouldStopService returns it as is,
     * and this class only ever assigns true to it.
     */
    public static boolean shouldStop;
    /**
     * Scratch value shared by onChatMessage and saveChatMessage; each call overwrites it before
     * reading it, so the recursive saveChatMessage call from the search callback recomputes it
     * from the message.
     */
    private long accountId;
    /**
     * Assigned in startWork rather than onCreate, so it is null until the work has started at
     * least once.
     */
    private static TraceServiceImpl instance;
    private static String currentUserId;
    /**
     * A single thread runs heartbeats one at a time in submission order; it is created in
     * onCreate, which must run before the first tick calls sendHeartBeat.
     */
    private ExecutorService executor;

    /**
     * 是否 任务完成, 不再需要服务运行?
     *
     * @return 应当停止服务, true; 应当启动服务, false; 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // Returns the flag that stopTracing sets to true, so once tracing has stopped the service
        // keeps asking to stay stopped until the next login's initAppConfig sets it back to false.
        return shouldStop;
    }

    /**
     * Static so stopTracing and isWorkRunning can reach the current tick; non-null and not
     * disposed means the work is running.
     */
    private static Disposable sampleDisposable;

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        instance = this;
        // RxJava interval emits 0, 1, 2 and so on, the first after three seconds, on its
        // computation scheduler, so each tick runs off the main thread.
        sampleDisposable = Observable.interval(3, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Disposing the tick also cancels the job alarm, so the framework does not
                        // restart the work on its own schedule.
                        AbsWorkService.cancelJobAlarmSub();
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onSampleTick(aLong);
                    }

                    public void onSampleTick(Long count) throws Exception {
                        //每3秒采集一次数据...
                        Logger.logDebug("每 3 秒采集一次数据... count = " + count);
                        // Re-login is attempted on every tick while the app session exists and
                        // MIMC reports any status other than ONLINE, so a failed login is simply
                        // retried three seconds later.
                        if (BaseApplication.getInstance().isLoggedIn() &&
                                MimcManager.getInstance().getOnlineStatus() != MIMCConstant.OnlineStatus.ONLINE) {
                            loginMimc();
                        }
                        sendHeartBeat();
                        // Restores this service as listener if MimcManager's listener has been
                        // cleared, so incoming messages keep reaching onChatMessage.
                        if (MimcManager.getInstance().getListener() == null) {
                            MimcManager.getInstance().setListener(TraceServiceImpl.this);
                        }
                    }
                });
    }

    /**
     * 停止服务-轨迹
     */
    public static void stopTracing() {
        // Set first, so that shouldStopService already reports stop while the rest of the shutdown
        // runs.
        shouldStop = true;
        if (sampleDisposable != null) {
            sampleDisposable.dispose();
        }
        cancelJobAlarmSub();
        // The MIMC logout happens only while the app session exists.
        if (BaseApplication.getInstance().isLoggedIn()) {
            TraceServiceImpl.getInstance().logoutMimc();
        }
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Logs the MIMC user out when the process task is removed, so the account does not stay
        // online without a running listener.
        logoutMimc();
        Logger.logDebug("保存数据到磁盘。");
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Stopping the work goes through the same path as an explicit stopTracing call.
        stopTracing();
    }

    /**
     * 任务是否正在运行?
     *
     * @return 任务正在运行, true; 任务当前不在运行, false; 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        //若还没有取消订阅, 就说明任务仍在运行.
        return sampleDisposable != null && !sampleDisposable.isDisposed();
    }

    public static TraceServiceImpl getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered on creation; the tick re-registers it later if the listener is cleared.
        MimcManager.getInstance().setListener(this);
        executor = Executors.newSingleThreadExecutor();
    }

    public void loginMimc() {
        Logger.logDebug("MIMCUser----------------- miLogin");
        // Concatenation turns the stored numeric id into the string that MIMC uses as its app
        // account.
        currentUserId = "" + PreferenceStore.getInstance(instance).getLong("userId");
        MIMCUser mIMCUser = MimcManager.getInstance().getUser();
        // The user of this account goes on with its login; another account's user is logged out
        // and a new one made.
        if (mIMCUser != null && currentUserId.equals(mIMCUser.getAppAccount())) {
            mIMCUser.login();
            return;
        }
        if (mIMCUser != null) {//防止多次登陆
            mIMCUser.logout();
            // Clears the account held by MimcManager after the old user logs out, before a new
            // user is created for this id.
            MimcManager.getInstance().setAccount("");
        }
        if (BaseApplication.getInstance().isLoggedIn() && !TextUtils.isEmpty(currentUserId)) {
            // If newUser returns null, no login happens now; the next tick sees MIMC still offline
            // and tries again.
            MIMCUser newMimcUser = MimcManager.getInstance().newUser(currentUserId);//登录到小米消息服务器
            if (newMimcUser != null) {
                newMimcUser.login();
                Logger.logDebug("MIMCUser---------小米服务登录==Login");
            }
        }
    }

    public void logoutMimc() {
        MIMCUser mIMCUser = MimcManager.getInstance().getUser();
        if (mIMCUser != null) {
            Logger.logDebug("MIMCUser---------小米服务退出==out");
            mIMCUser.logout();
            MimcManager.getInstance().setAccount("");
        }
    }

    /**
     * Status changes need no handling here because the three-second tick polls the online status
     * and re-logs in.
     */
    @Override
    public void onOnlineStatusChanged(MIMCConstant.OnlineStatus onlineStatus) {

    }

    @Override
    public void onMimcMessage(MIMCMessage mimcMessage) {

    }

    @Override
    public void onChatMessage(ChatMsg message) {
        Logger.logDebug("onHandleMessage: " + new String(message.getMsg().getPayload())
                + "---toAccount:" + message.getToAccount() + "---FromAccount:"
                + message.getFromAccount()
                + "---BizType:" + message.getBizType());
        // Comparing against the literal keeps the dispatch null-safe; a message with a null
        // bizType falls through to chat storage.
        if ("109".equals(message.getBizType())) {
            accountId = PreferenceStore.getInstance(this).getLong("userId");
            // Long.parseLong throws NumberFormatException if fromAccount is not numeric, so this
            // branch expects numeric MIMC accounts.
            if (accountId == Long.parseLong(message.getFromAccount())) {//发给自己的留言
                return;
            } else {
                handleInteractMessage(message);
            }
        } else if ("1011".equals(message.getBizType()) || "1012".equals(message.getBizType())) {
            // Both biz types are forwarded whole to the friend receiver; 1013 is accepted and
            // dropped.
            broadcastFriendMessage(message);
        } else if ("1013".equals(message.getBizType())) {
            //不处理
        } else if ("101".equals(message.getBizType())) {//ping返回pong
            // Type 101 is answered with a PONG carrying type 102, which the peer routes to its own
            // broadcastPong.
            replyPong(message);
        } else if ("102".equals(message.getBizType())) {//pong
            broadcastPong(message);
        } else {
            // Every bizType not matched above is treated as an ordinary chat message and
            // persisted.
            handleChatMessage(message);
        }
    }

    private void broadcastFriendMessage(ChatMsg message) {
        Intent intent = new Intent();
        intent.putExtra("chatMsg", message);
        intent.setAction("com.jaldano.friendreceiver");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void handleChatMessage(ChatMsg message) {
        saveChatMessage(message);
    }

    private void handleInteractMessage(ChatMsg message) {
        Logger.logDebug("InteractChatActivity onHandleMessage: " + new String(message.getMsg().getPayload())
                + "---FromAccount:" + message.getFromAccount() + "isBusy:" + BaseApplication.getInstance().isBusy);
        // The payload is decoded with the platform default charset and compared to fixed command
        // strings; the first match picks the receiver and extras.
        if ("k_Toy_invite".equals(new String(message.getMsg().getPayload()))) {//邀请对方互动
            long serverTime = message.getMsg().getTimestamp();//服务器时间戳
            // Example: an invite stamped 8 000 ms ago opens the prompt, one stamped 12 000 ms ago
            // is dropped; this relies on device and server clocks roughly agreeing.
            if (System.currentTimeMillis() - serverTime < 10 * 1000) {//十秒内的消息可以弹出提示框
                WaitInteractActivity.start(this, message.getFromAccount(), true);
            }
        } else if ("k_Toy_leave_interact".equals(new String(message.getMsg().getPayload()))) {
            // Leave, agreed, refuse, cancel and busy attach the whole message as interactMsg;
            // open, close and unknown commands send only the command string.
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_leave_interact");
            intent.setAction("com.jaldano.switchreceiver");
            intent.setPackage(getPackageName());
            intent.putExtra("interactMsg", message);
            sendBroadcast(intent);
        } else if ("k_Toy_agreed".equals(new String(message.getMsg().getPayload()))) {//同意互动
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_agreed");
            intent.putExtra("interactMsg", message);
            intent.setAction("com.jaldano.agreereceiver");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else if ("k_Toy_refuce".equals(new String(message.getMsg().getPayload()))) {//拒绝互动
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_refuce");
            intent.setAction("com.jaldano.agreereceiver");
            intent.setPackage(getPackageName());
            intent.putExtra("interactMsg", message);
            sendBroadcast(intent);

        } else if ("k_Toy_cancel_interact".equals(new String(message.getMsg().getPayload()))) {//取消互动
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_cancel_interact");
            intent.setAction("com.jaldano.agreereceiver");
            intent.setPackage(getPackageName());
            intent.putExtra("interactMsg", message);
            sendBroadcast(intent);

        } else if ("k_Toy_open".equals(new String(message.getMsg().getPayload()))) {//开始互动
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_open");
            intent.setAction("com.jaldano.switchreceiver");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else if ("k_Toy_close".equals(new String(message.getMsg().getPayload()))) {//结束互动
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_close");
            intent.setAction("com.jaldano.switchreceiver");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else if ("k_Toy_busy".equals(new String(message.getMsg().getPayload()))) {//忙
            Intent intent = new Intent();
            intent.putExtra("toyCommand", "k_Toy_busy");
            intent.putExtra("interactMsg", message);
            intent.setAction("com.jaldano.agreereceiver");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {//其余内容作为指令转发
            // Any unrecognised payload is passed to the switch receiver verbatim as a command.
            Intent intent = new Intent();
            intent.putExtra("toyCommand", new String(message.getMsg().getPayload()));
            intent.setAction("com.jaldano.switchreceiver");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

    }

    @Override
    public void onServerAck(MIMCServerAck mimcServerAck) {
        Logger.logDebug("InteractChatActivity OnHandlerMessage: " + mimcServerAck.toString());
        Intent intent = new Intent();
        // Only the packet id is broadcast, letting senders match the ack to the message they sent.
        intent.putExtra("packetId", mimcServerAck.getPacketId());
        intent.setAction("com.jaldano.serverack");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * save received message
     *
     * @param chatMsg chat message
     */
    private void saveChatMessage(ChatMsg chatMsg) {
        // Sequence is only checked for null here; a null sequence marks a message this account
        // sent, so the conversation partner is the recipient.
        if (chatMsg.getSequence() == null) {//自己发出的消息, 会话对象为接收方
            accountId = Long.parseLong(chatMsg.getToAccount());
        } else {
            accountId = Long.parseLong(chatMsg.getFromAccount());
        }
        // Conversation rows are keyed by the partner's user id.
        UserChat userChat = DatabaseManager.getUserChatDao().load(accountId);
        // With no stored conversation, the user is looked up on the server. The callback inserts
        // the row and calls this method again, which then finds it. If the lookup errors, the
        // row is named by the user's id.
        if (userChat == null) {//该聊天不存在
            //根据userId搜索对方userId,并插入数据库
            fetchUserAndSave(String.valueOf(accountId), chatMsg);
            return;
        } else {
            userChat.setLastContent(new String(chatMsg.getMsg().getPayload()));
            userChat.setLastTime(chatMsg.getMsg().getTimestamp());
            userChat.setRelateUserId(PreferenceStore.getInstance(this).getLong("userId"));
            if (chatMsg.getSequence() != null) {
                // The unread count grows only for received messages.
                userChat.setMsgCount(userChat.getMsgCount() + 1);
            }
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(new String(chatMsg.getMsg().getPayload()));
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setSenderId(chatMsg.getFromAccount());
        chatMessage.setTargetId(chatMsg.getToAccount());
        // Links the message to the stored conversation row rather than to raw account strings.
        chatMessage.setChatId(userChat.getUserId());
        if (chatMsg.getSequence() == null) {
            // An own message seen without a sequence is stored as still sending; received ones are
            // stored as sent.
            chatMessage.setSentStatus(MsgSendStatus.SENDING);
        } else {
            chatMessage.setSentStatus(MsgSendStatus.SENT);
        }
        chatMessage.setSentTime(chatMsg.getMsg().getTimestamp());
        chatMessage.setMsgId(chatMsg.getMsg().getMsgId());
        // The database is written before the broadcast, so receivers reloading from it see the new
        // row.
        DatabaseManager.getUserChatDao().update(userChat);
        DatabaseManager.getChatMessageDao().insert(chatMessage);
        Intent intent = new Intent();
        intent.putExtra("chatMessage", chatMessage);
        intent.setAction("com.jaldano.message");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Example: with stored userId 5, a message from account 5 updates the chat but shows no
        // notification; one from account 7 does.
        if (PreferenceStore.getInstance(TraceServiceImpl.this).getLong("userId") != Long.parseLong(chatMsg.getFromAccount())) {
            NotificationHelper.showMessageNotification(TraceServiceImpl.this, userChat);
        }
    }


    /**
     * search UserInfo by userId
     *
     * @param keyWord userId
     * @param chatMsg chat message
     */
    private void fetchUserAndSave(String keyWord, ChatMsg chatMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord", keyWord);
        params.put("session", PreferenceStore.getInstance(TraceServiceImpl.this).getString("session"));
        // Either callback inserts a conversation row and then calls saveChatMessage again, which
        // now finds the row and finishes storing the message.
        ApiClient.getInstance().searchUser(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The fallback row uses the id as its display name and carries no last content or
                // time.
                UserChat userChat = new UserChat();
                userChat.setUserName(keyWord);
                userChat.setUserId(Long.valueOf(keyWord));
                userChat.setRelateUserId(PreferenceStore.getInstance(TraceServiceImpl.this).getLong("userId"));
                DatabaseManager.getUserChatDao().insertOrReplace(userChat);
                saveChatMessage(chatMsg);
            }

            @Override
            public void onNext(Object o) {
                // The result is cast unchecked to UserListBean; another type would throw
                // ClassCastException.
                saveUserChat((UserListBean) o);
            }

            public void saveUserChat(UserListBean<UserSimBean> userListBean) {
                // get(0) needs at least one user in the result; an empty list throws
                // IndexOutOfBoundsException here.
                UserSimBean beanChat = userListBean.getUsers().get(0);
                UserChat userChat = new UserChat();
                userChat.setLastContent(new String(chatMsg.getMsg().getPayload()));
                userChat.setLastTime(chatMsg.getMsg().getTimestamp());
                userChat.setRelateUserId(PreferenceStore.getInstance(TraceServiceImpl.this).getLong("userId"));
                userChat.setHeadPic(beanChat.getHeadPic());
                userChat.setUserName(beanChat.getNickName());
                userChat.setUserId(Long.valueOf(beanChat.getUserId()));
                DatabaseManager.getUserChatDao().insertOrReplace(userChat);
                saveChatMessage(chatMsg);
            }
        }, params);
    }

    /**
     * 网络request
     * 发送心跳包,检测登录过期
     */
    private void sendHeartBeat() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without a session there is nothing to check, so no request is sent.
                if (TextUtils.isEmpty(PreferenceStore.getInstance(TraceServiceImpl.this).getString("session"))) {
                    return;
                }
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("session", PreferenceStore.getInstance(TraceServiceImpl.this).getString("session"));

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS)
                        .build();
                // The body is a JSON object with a single session field built from the map.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(paramsMap));
                // The endpoint is the base_url string resource with the heartbeat path appended.
                Request request = new Request.Builder().url(BaseApplication.getInstance().getString(R.string.base_url) + "jaldano/heartBeat.json").post(requestBody).build();

                try {
                    Response response = client.newCall(request).execute();
                    // Only a body exactly equal to expire triggers logout; any other reply is
                    // ignored.
                    if ("expire".equals(response.body().string())) {//登录过期
                        // Clearing the session makes later heartbeats return early instead of
                        // repeating the logout.
                        PreferenceStore.getInstance(TraceServiceImpl.this).putString("session", "");
                        logoutMimc();
                        ActivityStack.removeAllActivities();
                        Intent intent = new Intent(TraceServiceImpl.this, LoginActivity.class);
                        intent.putExtra("isOtherLogin", true);
                        // NEW_TASK is required to start an activity from a service context, and
                        // all activities were just removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } catch (IOException e) {
                    // Network failures are only printed; the next tick sends another heartbeat.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收到Ping返回pong
     *
     * @param chatMsg ping message
     */
    private void replyPong(ChatMsg chatMsg) {
        MimcManager mimcManager = MimcManager.getInstance();
        // With no MIMC user there is no session to send on, so the ping goes unanswered.
        if (mimcManager.getUser() != null) {
            mimcManager.sendMessage(chatMsg.getFromAccount(), "PONG".getBytes(),
                    "102", "PONG_12345");
        }
    }

    /**
     * 收到pong, 广播通知
     */
    private void broadcastPong(ChatMsg chatMsg) {
        Intent intent = new Intent();
        // The whole pong message is attached so the receiver can see who replied.
        intent.putExtra("pongMsg", chatMsg);
        intent.setAction("com.jaldano.pongreceiver");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
