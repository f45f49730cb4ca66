/*
 * Opens remote sessions between the signed-in user and a friend who is not a bound partner. The
 * friend's side is played by a relay user that only records the message types it receives. opened
 * checks that the next activity the application started is the expected screen, builds it and
 * waits until its name view has text. The first test covers an invite from the friend and then one
 * sent from the chat. The second leaves an invite with the back key and checks that a later
 * incoming invite still opens instead of being answered as busy.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.xiaomi.mimc.MIMCUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A remote session with a friend who is not a bound partner: invited by the friend, then from the chat. */
@RunWith(RobolectricTestRunner.class)
public class WaitInteractActivityTest {
    /**
     * Set by each test; opened reads the activities this application started.
     */
    private BaseApplication app;

    /** The screen the app started, opened; the name it shows once known. */
    private <T extends android.app.Activity> T opened(Class<T> type, int nameId) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails early with a class mismatch if the app started some other screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        // length() is the text length; the name is filled in after setup.
        TestServer.waitFor(() -> ((TextView) screen.findViewById(nameId)).length() > 0);
        return screen;
    }

    @After
    public void stop() {
        LoggedIn.stop();
    }

    @Test
    public void sessionWithAFriendWhoIsNoPartnerOpensBothWays() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        app = LoggedIn.start(ann);
        List<String> bobGot = new ArrayList<>();
        // No call handler is passed: this peer only sends and receives messages.
        MIMCUser bobPhone = LoggedIn.phone(bob, bobGot, null);

        // Bob invites Ann; she agrees and the session opens.
        LoggedIn.send(bobPhone, ann, "k_Toy_invite", "109");
        // Bob's k_Toy_invite makes the app start the waiting screen showing his name.
        WaitInteractActivity invited = opened(WaitInteractActivity.class, R.id.tv_username);
        assertEquals("Bob", ((TextView) invited.findViewById(R.id.tv_username)).getText().toString());
        invited.findViewById(R.id.btn_agree).performClick();
        LoggedIn.idle();
        // Agreeing sends k_Toy_agreed, the first message Bob's side receives.
        assertEquals("k_Toy_agreed", bobGot.get(0));
        assertEquals("Bob", ((TextView) opened(InteractActivity.class, R.id.left_name).findViewById(R.id.left_name)).getText().toString());

        // From the chat with Bob (a friend's conversation) Ann invites him; he agrees.
        UserChat chat = new UserChat(Long.parseLong(bob.getUserId()), "Bob", null, null, null, 1, null, 1L, 0, Long.parseLong(ann.getUserId()));
        // The conversation row lets the chat screen open for Bob, with Ann as its owner.
        DatabaseManager.getUserChatDao().insertOrReplace(chat);
        MyChatActivity chatScreen = Robolectric.buildActivity(MyChatActivity.class,
                new Intent(app, MyChatActivity.class).putExtra("userInfo", chat)).setup().get();
        // The interact button in the chat sends the invite and opens the waiting screen.
        chatScreen.findViewById(R.id.rlInteract).performClick();
        WaitInteractActivity inviting = opened(WaitInteractActivity.class, R.id.tv_username);
        assertEquals("Bob", ((TextView) inviting.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(bobGot.contains("k_Toy_invite"));
        // Bob's agreement moves Ann on to the session screen.
        LoggedIn.send(bobPhone, ann, "k_Toy_agreed", "109");
        assertEquals("Bob", ((TextView) opened(InteractActivity.class, R.id.left_name).findViewById(R.id.left_name)).getText().toString());
    }

    @Test
    public void backKeyCancelsTheInviteAndALaterInviteStillOpens() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        app = LoggedIn.start(ann);
        List<String> bobGot = new ArrayList<>();
        MIMCUser bobPhone = LoggedIn.phone(bob, bobGot, null);

        // Ann invites Bob from the partner page, then leaves with the back key.
        WaitInteractActivity.start(app, bob.getUserId(), false);
        // Leaving the waiting screen with the back key sends k_Toy_cancel_interact to Bob.
        opened(WaitInteractActivity.class, R.id.tv_username).onBackPressed();
        LoggedIn.idle();
        assertTrue(bobGot.contains("k_Toy_cancel_interact"));

        // Bob invites Ann: she is not busy.
        LoggedIn.send(bobPhone, ann, "k_Toy_invite", "109");
        opened(WaitInteractActivity.class, R.id.tv_username);
        // There is no busy reply, so the cancelled invite no longer counts as a session in
        // progress.
        assertFalse(bobGot.contains("k_Toy_busy"));
    }
}
