/*
 * Starts the app as if a login were already stored, with a TestScheduler standing in for
 * time-driven work, and uses MIMCUser instances as the other phones on the MIMC relay. Chat
 * messages use biz type "103" with a Gson-encoded ChatMsg.Msg as payload, and peers record what
 * reaches them in peerReceived. The tests check relay login and logout, storage of sent and
 * received messages in the DatabaseManager tables, the chat notification and the open chat
 * screen's filtering. They also cover a voice call's data flow and the session ending when the
 * same account logs in elsewhere. startLoggedIn must run first in each test, because knownPeer and
 * the assertions read me, and @After stops everything LoggedIn started.
 */
package com.jaldano.adulttoy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.LoginActivity;
import com.jaldano.adulttoy.activity.MyChatActivity;
import com.jaldano.adulttoy.activity.VoiceCallActivity;
import com.jaldano.adulttoy.adapter.ChatMessageAdapter;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.base.RtsCallback;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.ChatMessageDao;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.mimc.data.RtsDataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;

/**
 * The app's start with a stored login, its user in the MIMC relay and the chat TraceServiceImpl
 * keeps; the other phone is a second relay user, the server the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * A virtual clock: advanceTimeBy runs the work scheduled on it, such as the heartbeat, without
     * real waiting.
     */
    private final TestScheduler ticks = new TestScheduler();
    /**
     * Texts that reached any peer, each as "senderAccount: text".
     */
    private final List<String> peerReceived = new ArrayList<>();
    private BaseApplication app;
    private LoginInfoBean me;

    /** The app starts with the stored login of a new user, as after a login in an earlier run. */
    private void startLoggedIn(LoginInfoBean user) {
        me = user;
        // LoggedIn.start sets up the application with this user's stored login and hands it the
        // virtual clock.
        app = LoggedIn.start(user, ticks);
    }

    /** The other phone: a user logged into the relay under its account. */
    private MIMCUser peer(LoginInfoBean user) {
        MIMCUser peer = MIMCUser.newInstance(user.getUserId());
        // The relay login asks this fetcher for a token, and the stranger test builds its token
        // the same way.
        peer.registerTokenFetcher(() -> "token-" + user.getUserId());
        peer.registerMessageHandler(new MIMCUser.MessageHandler() {
            public void handleMessage(MIMCMessage message) {
                // Only biz type "103" is chat. Its JSON payload holds a ChatMsg.Msg whose own
                // payload is the text bytes.
                if ("103".equals(message.getBizType())) {
                    ChatMsg.Msg msg = new Gson().fromJson(new String(message.getPayload()), ChatMsg.Msg.class);
                    peerReceived.add(message.getFromAccount() + ": " + new String(msg.getPayload()));
                }
            }

            public void handleServerAck(MIMCServerAck serverAck) {
            }
        });
        peer.login();
        // Idling after login lets the relay login finish before the peer is returned and used.
        idle();
        return peer;
    }

    /** A peer this user already has a conversation with. */
    private MIMCUser knownPeer(LoginInfoBean user) {
        // Stores a conversation keyed by the peer's id with the signed-in user's id as the last
        // argument, so messages from that peer join an existing chat. This reads me, so
        // startLoggedIn must already have run.
        DatabaseManager.getUserChatDao().insertOrReplace(new UserChat(Long.parseLong(user.getUserId()), user.getNickName(),
                null, null, user.getEmail(), 1, null, 1L, 0, Long.parseLong(me.getUserId())));
        return peer(user);
    }

    private static byte[] chatPayload(String msgId, String text) {
        // Builds the same JSON format the peer handler decodes, with the given message id, 0 and
        // the text bytes.
        return new Gson().toJson(new ChatMsg.Msg(msgId, 0, text.getBytes())).getBytes();
    }

    private static void idle() {
        // Runs the work waiting on the main looper before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ChatMessage> chatWith(LoginInfoBean user) {
        // Returns one peer's messages ordered by sent time, oldest first.
        return DatabaseManager.getChatMessageDao().queryBuilder().orderAsc(ChatMessageDao.Properties.sentTimeProperty)
                .where(ChatMessageDao.Properties.chatIdProperty.eq(Long.parseLong(user.getUserId()))).list();
    }

    @After
    public void stop() {
        LoggedIn.stop();
    }

    @Test
    public void startWithStoredLoginLogsTheUserIntoTheRelay() {
        startLoggedIn(TestServer.newUser("Ann"));
        assertEquals(MIMCConstant.OnlineStatus.ONLINE, MimcManager.getInstance().getOnlineStatus());
        assertEquals(me.getUserId(), MimcManager.getInstance().getUser().getAppAccount());
    }

    @Test
    public void loginAfterLogoutRunsTheServiceAgain() {
        startLoggedIn(TestServer.newUser("Ann"));
        // stopTracing takes the user offline. Re-running the app config and the service with start
        // id 2, then three virtual seconds, must bring it back online.
        TraceServiceImpl.stopTracing();
        assertEquals(MIMCConstant.OnlineStatus.OFFLINE, MimcManager.getInstance().getOnlineStatus());
        app.initAppConfig();
        Robolectric.buildService(TraceServiceImpl.class, LoggedIn.startedService(TraceServiceImpl.class)).create().startCommand(0, 2);
        ticks.advanceTimeBy(3, TimeUnit.SECONDS);
        assertEquals(MIMCConstant.OnlineStatus.ONLINE, MimcManager.getInstance().getOnlineStatus());
    }

    @Test
    public void messageReachesSecondUserAndItsReplyIsStored() {
        startLoggedIn(TestServer.newUser("Ann"));
        LoginInfoBean bob = TestServer.newUser("Bob");
        MIMCUser peer = knownPeer(bob);
        // Sends "hello" as chat biz type "103" with message id "ann-1".
        MimcManager.getInstance().sendMessage(bob.getUserId(), "hello".getBytes(), "103", "ann-1");
        idle();
        assertEquals("[" + me.getUserId() + ": hello]", peerReceived.toString());

        peer.sendMessage(me.getUserId(), chatPayload("bob-1", "hi back"), "103");
        idle();
        // Index 1 is the reply, because Ann's own message was stored first and the list is ordered
        // by sent time.
        ChatMessage reply = chatWith(bob).get(1);
        assertEquals("hi back", reply.getContent());
        assertEquals(bob.getUserId(), reply.getSenderId());
        assertEquals("bob-1", reply.getMsgId());
        assertEquals(MsgSendStatus.SENT, reply.getSentStatus());
        UserChat conversation = DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId()));
        assertEquals("hi back", conversation.getLastContent());
        // The conversation shows the reply as its last content, with a count of 1 for the one
        // received message.
        assertEquals(1, conversation.getMsgCount());
        // The received message posts notification 102, which opens the chat screen.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
        assertEquals(MyChatActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageFromANewSenderIsStoredUnderTheSendersProfile() throws Exception {
        startLoggedIn(TestServer.newUser("Ann"));
        LoginInfoBean bob = TestServer.newUser("Bob");
        // Bob has no stored conversation, and the wait covers the asynchronous step that stores
        // the message under Bob's name as the server gives it.
        peer(bob).sendMessage(me.getUserId(), chatPayload("bob-1", "hi Ann"), "103");
        TestServer.waitFor(() -> !chatWith(bob).isEmpty());
        assertEquals("Bob", DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId())).getUserName());
        assertEquals("hi Ann", chatWith(bob).get(0).getContent());
    }

    @Test
    public void messageFromASenderTheServerCannotFindIsStoredUnderItsId() throws Exception {
        startLoggedIn(TestServer.newUser("Ann"));
        // This id belongs to no server user, so the conversation must be named with the id itself.
        MIMCUser stranger = MIMCUser.newInstance("987654321");
        stranger.registerTokenFetcher(() -> "token-987654321");
        stranger.login();
        stranger.sendMessage(me.getUserId(), chatPayload("stranger-1", "hi Ann"), "103");
        TestServer.waitFor(() -> DatabaseManager.getUserChatDao().load(987654321L) != null);
        // The main looper is idled after the row appears, so the message's storage has finished
        // before it is read.
        idle();
        assertEquals("987654321", DatabaseManager.getUserChatDao().load(987654321L).getUserName());
        assertEquals("hi Ann", DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(987654321L)).unique().getContent());
    }

    @Test
    public void ownMessageIsStoredAsSendingAndTurnsSentOnTheAck() {
        startLoggedIn(TestServer.newUser("Ann"));
        LoginInfoBean bob = TestServer.newUser("Bob");
        knownPeer(bob);
        UserChat conversation = DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId()));
        MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class,
                new Intent(app, MyChatActivity.class).putExtra("userInfo", conversation)).setup().get();
        final List<String> stored = new ArrayList<>();
        // Records each "com.jaldano.message" broadcast as content plus status. The one broadcast
        // shows SENDING, while the stored row becomes SENT once the relay acknowledges it.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ChatMessage message = (ChatMessage) intent.getSerializableExtra("chatMessage");
                stored.add(message.getContent() + " " + message.getSentStatus());
            }
        }, new IntentFilter("com.jaldano.message"));
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("[hello SENDING]", stored.toString());
        assertEquals(MsgSendStatus.SENT, chatWith(bob).get(0).getSentStatus());
        assertEquals("[" + me.getUserId() + ": hello]", peerReceived.toString());
    }

    @Test
    public void openChatShowsOnlyItsPeersMessages() throws Exception {
        startLoggedIn(TestServer.newUser("Ann"));
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean cat = TestServer.newUser("Cat");
        MIMCUser bobPhone = knownPeer(bob);
        MIMCUser catPhone = knownPeer(cat);
        MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class, new Intent(app, MyChatActivity.class)
                .putExtra("userInfo", DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId())))).setup().get();
        // Cat's message goes out first, so a screen that showed every incoming message would hold
        // two items.
        catPhone.sendMessage(me.getUserId(), chatPayload("cat-1", "from Cat"), "103");
        bobPhone.sendMessage(me.getUserId(), chatPayload("bob-1", "from Bob"), "103");
        List<ChatMessage> shown = ((ChatMessageAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter()).getData();
        TestServer.waitFor(() -> !shown.isEmpty());
        assertEquals("from Bob", shown.get(shown.size() - 1).getContent());
        assertEquals(1, shown.size());
        // The open screen shows only Bob's message. Cat's message is still stored and counted in
        // her conversation.
        assertEquals(1, DatabaseManager.getUserChatDao().load(Long.parseLong(cat.getUserId())).getMsgCount());
    }

    @Test
    public void callsReachTheOtherSide() {
        startLoggedIn(TestServer.newUser("Ann"));
        final List<String> calls = new ArrayList<>();
        final MIMCUser peer = knownPeer(TestServer.newUser("Bob"));
        // The peer records answers and closes, and echoes any call data back with a "re:" prefix.
        peer.registerRtsCallHandler(new MIMCUser.RtsCallHandler() {
            public void onLaunched(String fromAccount, long callId, byte[] appContent) {
            }

            public void onAnswered(long callId, boolean accepted, String desc) {
                calls.add("answered " + accepted);
            }

            public void onClosed(long callId, String desc) {
                calls.add("closed");
            }

            public void handleData(long callId, RtsDataType dataType, byte[] data) {
                peer.sendRtsData(callId, ("re:" + new String(data)).getBytes(), dataType);
            }
        });
        // The app side records the data it receives, so the echo shows up in the calls list.
        MimcManager.getInstance().setRtsCallback(new RtsCallback() {
            public void onMessageReceived(long callId, String content) {
            }

            public void onCallResult(long callId, boolean success, String content) {
            }

            public void onStreamData(String from, String to, long callId, byte[] data) {
            }

            public void onDataReceived(long callId, RtsDataType dataType, byte[] data) {
                calls.add(new String(data));
            }
        });
        // A voice call from the peer opens the call screen, where the user answers it.
        long callId = peer.dialCall(me.getUserId(), "AUDIO".getBytes());
        idle();
        // A call from the peer must open VoiceCallActivity, with the call id in its "chatId"
        // extra.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(callId, screen.getLongExtra("chatId", -1));
        MimcManager.getInstance().answerCall();
        idle();
        // Data for an unknown call id is refused with -1. Data for the answered call returns a
        // non-negative result, and its echo arrives as "re:frame".
        assertEquals(-1, MimcManager.getInstance().sendRtsData(callId + 1000, "x".getBytes(), RtsDataType.AUDIO));
        assertTrue(MimcManager.getInstance().sendRtsData(callId, "frame".getBytes(), RtsDataType.AUDIO) >= 0);
        idle();
        MimcManager.getInstance().closeCall(callId);
        idle();
        // The events must arrive in order: answered, then the echo, then the close.
        assertEquals("[answered true, re:frame, closed]", calls.toString());
    }

    @Test
    public void loginElsewhereEndsTheSessionAtTheNextHeartbeat() throws Exception {
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Cid");
        startLoggedIn(TestServer.login(phone, "secret1"));
        // The second login for the same phone makes the session held by the app stale.
        TestServer.login(phone, "secret1");
        // Three virtual seconds let the heartbeat run. It finds the session ended and,
        // asynchronously, opens the login screen with isOtherLogin true, clears the stored session
        // and takes the relay user offline.
        ticks.advanceTimeBy(3, TimeUnit.SECONDS);
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isOtherLogin", false));
        assertEquals("", PreferenceStore.getInstance(app).getString("session"));
        assertEquals(MIMCConstant.OnlineStatus.OFFLINE, MimcManager.getInstance().getOnlineStatus());
    }
}
