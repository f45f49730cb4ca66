/*
 * Sends broadcasts with JPush's message-received and notification-opened actions, which the app's
 * receiver handles, and checks what follows. A bind message must post notification 101 that opens
 * MainActivity and send the "com.jaldano.invitereceiver" broadcast. Opening a friend-apply
 * notification must start AddFriendActivity. The second test sets up a mutual follow on the server
 * and stores Ann's session and id. A follow message from Bob must then store Bob as a conversation
 * before the "com.jaldano.followreceiver" broadcast goes out.
 */
package com.jaldano.adulttoy.service;

import static com.jaldano.adulttoy.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.AddFriendActivity;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    @Test
    public void bindPushNotifiesAndTellsTheScreensAndAnOpenedApplyShowsTheRequests() {
        Application app = RuntimeEnvironment.getApplication();
        // The EXTRA JSON carries an id and a msg, and the msg text must become the notification's
        // content text.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"id\":7,\"msg\":\"Bob申请与你绑定\"}"));
        // Broadcasts are delivered on the main looper, so it is idled before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Bob申请与你绑定", shadowOf(shown).getContentText());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The application shadow records every broadcast sent, so the invite broadcast can be
        // found among them.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.jaldano.invitereceiver".equals(i.getAction())));

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "Bob wants to apply as your friend"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void signOut() {
        // Both the session and the userId are reset because the follow test stores both.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putLong("userId", 0);
    }

    @Test
    public void aFollowPushIsBroadcastOnceTheFollowingFriendIsStored() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        ApiClient api = ApiClient.getInstance();
        // Ann and Bob follow each other, so they are friends on the server.
        TestServer.call(s -> api.toFocus(s, params("session", ann.getSession(), "loverId", bob.getUserId())));
        TestServer.call(s -> api.toFocus(s, params("session", bob.getSession(), "loverId", ann.getUserId())));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(app).putString("session", ann.getSession());
        // The receiver acts for the locally signed-in user, so Ann's session and numeric id are
        // stored.
        PreferenceStore.getInstance(app).putLong("userId", Long.parseLong(ann.getUserId()));

        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"id\":" + bob.getUserId() + ",\"msg\":\"Bob关注了你\"}"));
        // The receiver's work finishes asynchronously, so the test polls for the follow broadcast
        // rather than asserting at once.
        TestServer.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.jaldano.followreceiver".equals(i.getAction())));
        // By the time of the broadcast, a conversation row keyed by Bob's id must exist in the
        // local database.
        assertNotNull(DatabaseManager.getUserChatDao().load(Long.parseLong(bob.getUserId())));
    }
}
