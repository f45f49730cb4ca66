/*
 * Runs voice calls between the signed-in app user and peers played by Phone objects on the message
 * relay, all against the test server. A Phone answers each incoming call unless it is busy, and
 * logs answer and close events. callScreen opens the call screen the application recorded, known
 * stores a conversation row, and ringing checks the vibrator and the ringtone. The tests cover a
 * call placed from a profile, a call received from a stranger, a busy reply stored as a chat
 * message, a third caller's busy call that must not end the current one, and a dial while offline.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.ChatMessageDao;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.service.FloatingViewService;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.mimc.data.RtsDataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice calls through the call screen, the other side a phone on the relay that answers. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallActivityTest {
    /**
     * Set by each test; callScreen reads the activities this application started.
     */
    private BaseApplication app;

    /** The other user's phone: answers every call and logs what happens to its calls. */
    private static class Phone implements MIMCUser.RtsCallHandler {
        /**
         * Entries are "answered <flag>" and "closed", compared as their list text, such as
         * [closed].
         */
        final List<String> log = new ArrayList<>();
        /**
         * Filled by LoggedIn.phone; the busy-caller test looks for k_Toy_busy in it.
         */
        final List<String> received = new ArrayList<>();
        final MIMCUser user;
        /**
         * When set, incoming calls are left unanswered.
         */
        boolean busy;

        Phone(LoginInfoBean owner) {
            user = LoggedIn.phone(owner, received, this);
        }

        public void onLaunched(String fromAccount, long callId, byte[] appContent) {
            if (!busy) user.answerCall(callId, true, "");
        }

        public void onAnswered(long callId, boolean accepted, String desc) {
            // In these tests only the Phone that dialed logs an answer: Dan's log is [answered
            // true], while Bob, who was called, logs only [closed].
            log.add("answered " + accepted);
        }

        public void onClosed(long callId, String desc) {
            log.add("closed");
        }

        public void handleData(long callId, RtsDataType dataType, byte[] data) {
        }
    }

    /** The call screen the app started, opened, once it shows the peer's name. */
    private VoiceCallActivity callScreen(String name) throws Exception {
        // Activities started from the application context are recorded on the application's
        // shadow, so the next one there is the call screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, started).setup().get();
        // The peer's name appears after setup, so waiting for it ensures the screen has loaded its
        // user.
        TestServer.waitFor(() -> name.equals(((TextView) call.findViewById(R.id.tv_app_account)).getText().toString()));
        return call;
    }

    private static void known(LoginInfoBean peer, LoginInfoBean me) {
        // Stores a conversation row keyed by the peer's id with the app user's id last, so the
        // peer counts as someone already chatted with.
        DatabaseManager.getUserChatDao().insertOrReplace(new UserChat(Long.parseLong(peer.getUserId()), peer.getNickName(),
                null, null, null, 1, null, 1L, 0, Long.parseLong(me.getUserId())));
    }

    private static boolean ringing(VoiceCallActivity call) {
        MediaPlayer tone = ReflectionHelpers.getField(call, "ringtonePlayer");
        // && binds tighter than ||: with no ringtone player only the vibrator counts, and a null
        // player is never asked whether it plays.
        return shadowOf((Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating() || tone != null && tone.isPlaying();
    }

    @After
    public void stop() {
        LoggedIn.stop();
    }

    @Test
    public void callsFromTheProfileAndFromAStrangerConnect() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean dan = TestServer.newUser("Dan");
        app = LoggedIn.start(ann);
        Phone bobPhone = new Phone(bob);

        // Ann calls Bob, with whom she never chatted, from his profile; he answers.
        UserBindBean profile = new UserBindBean();
        profile.setBindId(Long.parseLong(bob.getUserId()));
        profile.setNickName("Bob");
        UserProfileActivity profileScreen = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app, UserProfileActivity.class).putExtra("userBean", profile)).setup().get();
        profileScreen.findViewById(R.id.call_linear).performClick();
        VoiceCallActivity call = callScreen("Bob");
        // Fifty milliseconds of main-looper time let posted dialing steps run before polling for
        // the connected state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TestServer.waitFor(() -> call.findViewById(R.id.tv_call_state).getVisibility() == View.GONE);

        // Minimised, the connected call's floating window shows the call time.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.min_dialog_image).performClick();
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class,
                LoggedIn.startedService(FloatingViewService.class)).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The floating window is the latest view added to the window manager.
        Chronometer shown = (Chronometer) windows.getViews().get(windows.getViews().size() - 1);
        assertNotEquals(app.getString(R.string.waitting_friend_receive), shown.getText().toString());
        call.findViewById(R.id.hang_up_call).performClick();
        LoggedIn.idle();
        assertEquals("[closed]", bobPhone.log.toString());

        // Dan, never chatted with, calls Ann; it rings five seconds, then she answers.
        Phone danPhone = new Phone(dan);
        // Dan's phone dials with AUDIO as the call's content.
        danPhone.user.dialCall(ann.getUserId(), "AUDIO".getBytes());
        LoggedIn.idle();
        VoiceCallActivity incoming = callScreen("Dan");
        // Five seconds of ringing pass on the looper clock before the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        incoming.findViewById(R.id.answer_call).performClick();
        LoggedIn.idle();
        assertEquals("[answered true]", danPhone.log.toString());
        // The call time counts from the answer.
        Chronometer time = incoming.findViewById(R.id.voice_time_chronometer);
        // A base within 1000 ms of now shows the chronometer was reset at the answer, not when the
        // screen opened five seconds earlier.
        assertTrue(SystemClock.elapsedRealtime() - time.getBase() < 1000);
    }

    @Test
    public void busyAnswerIsLoggedAtItsTime() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        app = LoggedIn.start(ann);
        known(bob, ann);
        Phone bobPhone = new Phone(bob);
        // Bob's phone will not answer, so the call stays waiting while the busy message arrives.
        bobPhone.busy = true;
        UserBindBean profile = new UserBindBean();
        profile.setBindId(Long.parseLong(bob.getUserId()));
        Robolectric.buildActivity(UserProfileActivity.class, new Intent(app, UserProfileActivity.class).putExtra("userBean", profile))
                .setup().get().findViewById(R.id.call_linear).performClick();
        callScreen("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The busy reply arrives as a k_Toy_busy message from Bob's phone.
        LoggedIn.send(bobPhone.user, ann, "k_Toy_busy", "109");

        // unique() expects exactly one message row in Bob's chat: the busy notice, with a real
        // sent time; the conversation's last time must be updated too.
        ChatMessage logged = DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(Long.parseLong(bob.getUserId()))).unique();
        assertEquals(app.getString(R.string.busying_interact), logged.getContent());
        assertNotEquals(0L, logged.getSentTime());
        assertNotEquals(0L, (long) DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId())).getLastTime());
    }

    @Test
    public void busyCallerHangingUpLeavesTheCallOn() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean cat = TestServer.newUser("Cat");
        app = LoggedIn.start(ann);
        known(bob, ann);
        Phone bobPhone = new Phone(bob);
        Phone catPhone = new Phone(cat);
        bobPhone.user.dialCall(ann.getUserId(), "AUDIO".getBytes());
        LoggedIn.idle();
        VoiceCallActivity call = callScreen("Bob");
        call.findViewById(R.id.answer_call).performClick();
        LoggedIn.idle();

        // Cat dials while Ann is on a call; the app answers with a k_Toy_busy message instead of
        // taking the call.
        long busyCall = catPhone.user.dialCall(ann.getUserId(), "AUDIO".getBytes());
        LoggedIn.idle();
        assertTrue(catPhone.received.contains("k_Toy_busy"));
        catPhone.user.closeCall(busyCall, app.getString(R.string.chat_cancel));
        // Two seconds let any delayed reaction to Cat's hang-up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(call.isFinishing());
        // Bob's log still holds only the answer, with no close.
        assertEquals("[answered true]", bobPhone.log.toString());
    }

    @Test
    public void failedDialLeavesThePhoneSilentAndAClosedScreenStopsRinging() {
        // There is no LoggedIn.start here, so the relay connection stays offline, as the next
        // assertion checks.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Every media source gets 300 ms of info so the shadow player can prepare a ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        assertEquals(MIMCConstant.OnlineStatus.OFFLINE, MimcManager.getInstance().getOnlineStatus());
        DatabaseManager.getUserChatDao().insertOrReplace(new UserChat(42L, "Bob", null, null, null, 1, null, 1L, 0, 1L));
        ActivityController<VoiceCallActivity> dial = Robolectric.buildActivity(VoiceCallActivity.class,
                new Intent(app, VoiceCallActivity.class).putExtra("userId", "42")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Dialing while offline makes the screen finish itself within 100 ms, and it never starts
        // ringing.
        assertTrue(dial.get().isFinishing());
        assertFalse(ringing(dial.get()));

        // An incoming call's screen rings until it is destroyed.
        ActivityController<VoiceCallActivity> incoming = Robolectric.buildActivity(VoiceCallActivity.class,
                new Intent(app, VoiceCallActivity.class).putExtra("userId", "42").putExtra("chatId", 7L)).setup();
        assertTrue(ringing(incoming.get()));
        // Tearing the incoming screen down through pause, stop and destroy must stop both the
        // vibrator and the ringtone.
        incoming.pause().stop().destroy();
        assertFalse(ringing(incoming.get()));
    }
}
