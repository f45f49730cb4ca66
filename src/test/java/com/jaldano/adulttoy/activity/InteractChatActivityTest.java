/*
 * Checks that chat messages sent to Bob end up stored as SENT in two timings. In the first, a
 * conversation row for Bob exists and two messages are sent before the first acknowledgement can
 * arrive; in the second, there is no stored conversation, so Bob is looked up on the server before
 * the message is stored and the acknowledgement may come first. Both wait for delivery, idle the
 * main looper, read the stored messages by Bob's chat id and end the activity through pause, stop
 * and destroy.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.ChatMessageDao;
import com.jaldano.adulttoy.database.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat with a partner, opened from the partner page. */
@RunWith(RobolectricTestRunner.class)
public class InteractChatActivityTest {

    @After
    public void stop() {
        LoggedIn.stop();
    }

    /** The chat screen as the partner page opens it for this partner. */
    private static ActivityController<InteractChatActivity> openChat(BaseApplication app, long partnerId, String nickName) {
        // Only the id and nickname are set, which is what the chat screen is given here.
        UserBindBean partner = new UserBindBean();
        partner.setBindId(partnerId);
        partner.setNickName(nickName);
        return Robolectric.buildActivity(InteractChatActivity.class,
                new Intent(app, InteractChatActivity.class).putExtra("userInfo", partner)).setup();
    }

    /** The stored messages of the conversation with this partner. */
    private static List<ChatMessage> storedWith(long partnerId) {
        // Filters the stored messages on the chat id, which for a conversation is the partner's
        // id.
        return DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(partnerId)).list();
    }

    @Test
    public void twoMessagesSentBeforeTheFirstAckAreBothMarkedSent() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        BaseApplication app = LoggedIn.start(ann);
        List<String> bobGot = new ArrayList<>();
        // Bob's relay client collects the text of each message it receives into bobGot.
        LoggedIn.phone(bob, bobGot, null);
        long bobId = Long.parseLong(bob.getUserId());
        // A stored conversation for Bob up front, so sending needs no server lookup; the second
        // test leaves it out.
        DatabaseManager.getUserChatDao().insertOrReplace(new UserChat(bobId, "Bob", null, null, null, 1, null, 1L, 0, Long.parseLong(ann.getUserId())));
        ActivityController<InteractChatActivity> chat = openChat(app, bobId, "Bob");

        for (String text : new String[]{"one", "two"}) {
            ((EditText) chat.get().findViewById(R.id.et_content)).setText(text);
            // The send handler, as two taps a frame apart reach it (the button lets one tap through per frame).
            chat.get().onViewClicked(chat.get().findViewById(R.id.btn_send));
        }
        // Bob receiving "two" shows both messages went out; the idle then runs the acknowledgement
        // handling queued on the main thread.
        TestServer.waitFor(() -> bobGot.contains("two"));
        LoggedIn.idle();
        List<String> stored = new ArrayList<>();
        for (ChatMessage message : storedWith(bobId)) {
            // Content and status are joined, so one comparison checks each message's status.
            stored.add(message.getContent() + " " + message.getSentStatus());
        }
        // Sorting makes the check independent of the order the messages were stored in.
        Collections.sort(stored);
        assertEquals("[one " + MsgSendStatus.SENT + ", two " + MsgSendStatus.SENT + "]", stored.toString());
        // Ends the activity through its lifecycle before the teardown ends the session.
        chat.pause().stop().destroy();
    }

    @Test
    public void aMessageAckedBeforeThePartnerLookupAnswersIsStoredSent() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        BaseApplication app = LoggedIn.start(ann);
        LoggedIn.phone(bob, new ArrayList<>(), null);
        long bobId = Long.parseLong(bob.getUserId());
        ActivityController<InteractChatActivity> chat = openChat(app, bobId, "Bob");

        // No stored conversation: the service looks Bob up on the server before it stores the message.
        ((EditText) chat.get().findViewById(R.id.et_content)).setText("hello partner");
        chat.get().onViewClicked(chat.get().findViewById(R.id.btn_send));
        // The message is stored only after the lookup answers, so the test waits for the row
        // first.
        TestServer.waitFor(() -> storedWith(bobId).size() == 1);
        LoggedIn.idle();
        // Even if the acknowledgement arrived before the row existed, the stored status must be
        // SENT.
        assertEquals(MsgSendStatus.SENT, storedWith(bobId).get(0).getSentStatus());
        chat.pause().stop().destroy();
    }
}
