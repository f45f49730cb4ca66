package com.jaldano.adulttoy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.service.TraceServiceImpl;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Shared test helper: the app started with a user's stored login (its TraceServiceImpl puts the
 * user into the MIMC relay), the other users' phones on the relay, and waits on the main looper.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Stores the login as LoginActivity does and starts the app and its service, as StartupTest. */
    public static BaseApplication start(LoginInfoBean user) {
        return start(user, new TestScheduler());
    }

    /** The same, with RxJava's computation timers (the service's heartbeat) on the given scheduler. */
    public static BaseApplication start(LoginInfoBean user, TestScheduler ticks) {
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticks);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("session", user.getSession());
        prefs.putLong("userId", Long.parseLong(user.getUserId()));
        prefs.putString("inviteCode", user.getInviteCode());
        prefs.putString("AppDownloadUrl", user.getAppDownloadUrl());
        prefs.putString("appId", user.getAppId());
        prefs.putString("appKey", user.getAppKey());
        prefs.putString("appSecret", user.getAppSecret());
        app.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // ring tones
        Robolectric.buildService(TraceServiceImpl.class, startedService(TraceServiceImpl.class)).create().startCommand(0, 1);
        ticks.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        return app;
    }

    /** The last intent that started this service (the Facebook SDK starts one of its own at times). */
    public static Intent startedService(Class<?> type) {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).getComponent() != null && type.getName().equals(started.get(i).getComponent().getClassName())) {
                return started.get(i);
            }
        }
        throw new AssertionError("The app started no " + type.getSimpleName());
    }

    /** Logs out of the relay and clears the stored session, which PreferenceStore keeps across tests. */
    public static void stop() {
        TraceServiceImpl.stopTracing();
        RxJavaPlugins.reset();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    /** The user's phone: the texts of the messages it gets go to received, calls to the handler. */
    public static MIMCUser phone(LoginInfoBean user, List<String> received, MIMCUser.RtsCallHandler calls) {
        MIMCUser phone = MIMCUser.newInstance(user.getUserId());
        phone.registerTokenFetcher(() -> "token-" + user.getUserId());
        phone.registerMessageHandler(new MIMCUser.MessageHandler() {
            public void handleMessage(MIMCMessage message) {
                received.add(new String(new Gson().fromJson(new String(message.getPayload()), ChatMsg.Msg.class).getPayload()));
            }

            public void handleServerAck(MIMCServerAck serverAck) {
            }
        });
        phone.registerRtsCallHandler(calls);
        phone.login();
        idle();
        return phone;
    }

    /** Sends what the app sends for a message of this bizType. */
    public static void send(MIMCUser phone, LoginInfoBean to, String text, String bizType) {
        phone.sendMessage(to.getUserId(), new Gson().toJson(new ChatMsg.Msg(UUID.randomUUID().toString(),
                System.currentTimeMillis(), text.getBytes())).getBytes(), bizType);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
