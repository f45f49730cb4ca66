/*
 * Tests the Message tab against a TestServer. Two conversations, with unread counts 1 and 2, are
 * stored in the local database before MainActivity starts. The test checks the rows, visits the
 * friend list and returns, and checks that the stored counts are unchanged. It then deletes the
 * top conversation through a long press and a confirm dialog, and checks it is still gone after
 * the activity is stopped and restarted. signOut clears the session and userId that were stored as
 * the signed-in user.
 */
package com.jaldano.adulttoy.fragment;

import static com.jaldano.adulttoy.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.FriendListActivity;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Message tab: conversations keep their counts over the friend list; a deleted one stays gone. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    /**
     * Holds the same preferences the app reads for the signed-in session and userId.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void signOut() {
        prefs.putString("session", "");
        prefs.putLong("userId", 0);
    }

    /**
     * Both users follow each other on the server, which makes the peer a friend. The returned
     * UserChat is owned by me, names the peer and carries the last message, with the unread count
     * passed twice, once as a long; getMsgCount later reads it back.
     */
    private static UserChat conversation(LoginInfoBean me, LoginInfoBean peer, String last, int unread) {
        ApiClient api = ApiClient.getInstance();
        TestServer.call(s -> api.toFocus(s, params("session", me.getSession(), "loverId", peer.getUserId())));
        TestServer.call(s -> api.toFocus(s, params("session", peer.getSession(), "loverId", me.getUserId())));
        return new UserChat(Long.parseLong(peer.getUserId()), peer.getNickName(), null, null, null, 1, last,
                (long) unread, unread, Long.parseLong(me.getUserId()));
    }

    /**
     * Reads the laid-out rows as "name: last message"; while the list is not shown the result is
     * empty, which the size-based waits rely on.
     */
    private static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.contact_recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.short_message)).getText());
        }
        return rows;
    }

    @Test
    public void conversationsKeepTheirCountsOverTheFriendListAndADeletedOneStaysGone() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        UserChat bob = conversation(ann, TestServer.newUser("Bob"), "See you at eight", 1);
        UserChat cat = conversation(ann, TestServer.newUser("Cat"), "Hi Ann", 2);
        // The conversations are stored before the activity starts, so the tab loads them from the
        // database.
        DatabaseManager.getUserChatDao().insertOrReplace(bob);
        DatabaseManager.getUserChatDao().insertOrReplace(cat);
        prefs.putString("session", ann.getSession());
        prefs.putLong("userId", Long.parseLong(ann.getUserId()));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Child 2 of the tab bar opens the Message tab, and the wait polls until both rows are
        // bound.
        main.get().getAlphaIndicator().getChildAt(2).performClick();
        TestServer.waitFor(() -> rows(main.get()).size() == 2);
        // Cat, stored second, is expected on top.
        assertEquals("[Cat: Hi Ann, Bob: See you at eight]", rows(main.get()).toString());

        // Robolectric records the started intent without launching it, so the test builds
        // FriendListActivity from that intent while main is paused and stopped behind it.
        main.get().findViewById(R.id.friend_linear).performClick();
        Intent friends = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), friends.getComponent().getClassName());
        main.pause().stop();
        RecyclerView friendList = Robolectric.buildActivity(FriendListActivity.class, friends).setup().get()
                .findViewById(R.id.contacts_recycler);
        // Waits until the friend list's adapter holds 3 items before returning to the tab.
        TestServer.waitFor(() -> friendList.getAdapter().getItemCount() == 3);
        // Bringing main back to the front must show the same two rows, and the database must still
        // hold unread counts 1 and 2.
        main.restart().start().resume();
        TestServer.waitFor(() -> rows(main.get()).size() > 0);
        assertEquals("[Cat: Hi Ann, Bob: See you at eight]", rows(main.get()).toString());
        assertEquals(1, DatabaseManager.getUserChatDao().load(bob.getUserId()).getMsgCount());
        assertEquals(2, DatabaseManager.getUserChatDao().load(cat.getUserId()).getMsgCount());

        ((RecyclerView) main.get().findViewById(R.id.contact_recycler)).getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // A full stop and restart makes the tab reload, so Cat must not come back from stored
        // data.
        main.pause().stop().restart().start().resume();
        TestServer.waitFor(() -> rows(main.get()).size() < 2);
        assertEquals("[Bob: See you at eight]", rows(main.get()).toString());
    }
}
