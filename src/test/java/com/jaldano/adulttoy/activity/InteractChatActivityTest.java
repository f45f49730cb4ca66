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

    @Test
    public void twoMessagesSentBeforeTheFirstAckAreBothMarkedSent() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        BaseApplication app = LoggedIn.start(ann);
        List<String> bobGot = new ArrayList<>();
        LoggedIn.phone(bob, bobGot, null);
        long bobId = Long.parseLong(bob.getUserId());
        DatabaseManager.getUserChatDao().insertOrReplace(new UserChat(bobId, "Bob", null, null, null, 1, null, 1L, 0, Long.parseLong(ann.getUserId())));
        UserBindBean partner = new UserBindBean();
        partner.setBindId(bobId);
        partner.setNickName("Bob");
        ActivityController<InteractChatActivity> chat = Robolectric.buildActivity(InteractChatActivity.class,
                new Intent(app, InteractChatActivity.class).putExtra("userInfo", partner)).setup();

        for (String text : new String[]{"one", "two"}) {
            ((EditText) chat.get().findViewById(R.id.et_content)).setText(text);
            // The send handler, as two taps a frame apart reach it (the button lets one tap through per frame).
            chat.get().onViewClicked(chat.get().findViewById(R.id.btn_send));
        }
        TestServer.waitFor(() -> bobGot.contains("two"));
        LoggedIn.idle();
        List<String> stored = new ArrayList<>();
        for (ChatMessage message : DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(bobId)).list()) {
            stored.add(message.getContent() + " " + message.getSentStatus());
        }
        Collections.sort(stored);
        assertEquals("[one " + MsgSendStatus.SENT + ", two " + MsgSendStatus.SENT + "]", stored.toString());
        chat.pause().stop().destroy();
    }

    @Test
    public void aMessageAckedBeforeThePartnerLookupAnswersIsStoredSent() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        BaseApplication app = LoggedIn.start(ann);
        LoggedIn.phone(bob, new ArrayList<>(), null);
        long bobId = Long.parseLong(bob.getUserId());
        UserBindBean partner = new UserBindBean();
        partner.setBindId(bobId);
        partner.setNickName("Bob");
        ActivityController<InteractChatActivity> chat = Robolectric.buildActivity(InteractChatActivity.class,
                new Intent(app, InteractChatActivity.class).putExtra("userInfo", partner)).setup();

        // No stored conversation: the service looks Bob up on the server before it stores the message.
        ((EditText) chat.get().findViewById(R.id.et_content)).setText("hello partner");
        chat.get().onViewClicked(chat.get().findViewById(R.id.btn_send));
        TestServer.waitFor(() -> DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(bobId)).list().size() == 1);
        LoggedIn.idle();
        assertEquals(MsgSendStatus.SENT, DatabaseManager.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.chatIdProperty.eq(bobId)).list().get(0).getSentStatus());
        chat.pause().stop().destroy();
    }
}
