/*
 * Exercises the friends screen with users created on the test server and a session opened by
 * LoggedIn. One case recreates the screen and checks the single friend appears once with one
 * fragment in its container. Another sends ADD_FRIEND and ACCEPT_FRIEND messages to Ann from relay
 * clients of other users and expects a notification naming the requester and the accepter in the
 * list. The last sends a friend-accepted broadcast from another installed package's context and
 * expects no stored user and an empty list.
 */
package com.jaldano.adulttoy.activity;

import static com.jaldano.adulttoy.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.xiaomi.mimc.MIMCUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** My friends: the friends listed once, friend requests and accepts from other phones, nothing from other apps. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
    @After
    public void stop() {
        LoggedIn.stop();
    }

    /**
     * Both users follow each other, one toFocus call with each user's session and the other's id,
     * which is what makes them friends here.
     */
    private static void befriend(LoginInfoBean me, LoginInfoBean other) {
        ApiClient api = ApiClient.getInstance();
        TestServer.call(s -> api.toFocus(s, params("session", me.getSession(), "loverId", other.getUserId())));
        TestServer.call(s -> api.toFocus(s, params("session", other.getSession(), "loverId", me.getUserId())));
    }

    /**
     * Reads only rows attached to the recycler and skips any row without a contact_name view, so
     * the result is the names currently laid out.
     */
    private static List<String> names(FriendListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.contacts_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.contact_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void friendsAreListedOnceAfterTheScreenIsRecreated() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        befriend(ann, TestServer.newUser("Bob"));
        LoggedIn.start(ann);
        ActivityController<FriendListActivity> screen = Robolectric.buildActivity(FriendListActivity.class).setup();
        // The list loads from the server off the main thread, so the test polls until the one
        // friend shows.
        TestServer.waitFor(() -> names(screen.get()).size() == 1);

        // Recreating rebuilds the activity; a duplicate would show as a second row or a second
        // child of frame_container.
        screen.recreate();
        TestServer.waitFor(() -> names(screen.get()).size() == 1);
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.frame_container)).getChildCount());
        assertEquals("[Bob]", names(screen.get()).toString());
    }

    @Test
    public void aRequestToAUserWithNoFriendsIsNotifiedAndAnAcceptIsListed() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean cat = TestServer.newUser("Cat");
        Application app = LoggedIn.start(ann);
        FriendListActivity screen = Robolectric.setupActivity(FriendListActivity.class);
        // Lets the screen finish its setup work before the first message arrives.
        LoggedIn.idle();

        // A relay client for Bob sends Ann an ADD_FRIEND message; Bob's received messages go to a
        // list the test ignores.
        LoggedIn.send(LoggedIn.phone(bob, new ArrayList<>(), null), ann, "ADD_FRIEND", "1011");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The request gives exactly one notification, whose text carries Bob's nickname.
        TestServer.waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(app.getString(R.string.notify_friend_apply, "Bob"),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // Only Cat, not Bob, is made a friend on the server, and only Cat is expected in the list
        // after the accept.
        befriend(ann, cat);
        LoggedIn.send(LoggedIn.phone(cat, new ArrayList<>(), null), ann, "ACCEPT_FRIEND", "1012");
        TestServer.waitFor(() -> names(screen).size() == 1);
        assertEquals("[Cat]", names(screen).toString());
    }

    @Test
    public void aFriendAcceptedBroadcastFromAnotherAppIsIgnored() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        Application app = LoggedIn.start(ann);
        FriendListActivity screen = Robolectric.setupActivity(FriendListActivity.class);
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        // Installing the package lets createPackageContext return a context for it, so the
        // broadcast comes from another app.
        shadowOf(app.getPackageManager()).installPackage(other);

        // A user with id 424242 built from JSON, sent as the userInfo extra.
        UserSimBean forged = new Gson().fromJson("{\"userId\":\"424242\",\"nickName\":\"Mallory\"}", UserSimBean.class);
        app.createPackageContext("org.example.other", 0).sendBroadcast(
                new Intent("com.jaldano.friendaccepte").putExtra("userInfo", forged));
        LoggedIn.idle();
        // No chat user with that id in the database and no row on the screen show the broadcast
        // changed nothing.
        assertNull(DatabaseManager.getUserChatDao().load(424242L));
        assertEquals("[]", names(screen).toString());
    }
}
