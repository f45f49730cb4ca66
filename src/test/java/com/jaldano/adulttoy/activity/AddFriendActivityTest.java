/*
 * Runs the friend-request screen against the in-process backend. Three fresh users are registered,
 * and Bob and Cat apply to Ann over plain HTTP before the screen opens. Ann's session goes into
 * PreferenceStore, and the list fills with no further action. The test agrees to row 0 and refuses
 * row 1, then checks the outcome labels and asks the server for Ann's friends.
 */
package com.jaldano.adulttoy.activity;

import static com.jaldano.adulttoy.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The friend-request screen: a pushed request is listed, then agreed to or refused. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    /**
     * Posts the JSON straight to the backend's applyFriend endpoint, bypassing ApiClient, and
     * requires HTTP 200. try-with-resources closes the response.
     */
    private static void apply(String session, String friendId) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"session\":\"" + session + "\",\"friendId\":\"" + friendId + "\"}");
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://localhost:18080/jaldano/applyFriend").post(body).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so this only works for rows
     * currently on screen.
     */
    private static TextView outcome(RecyclerView list, int position) {
        return (TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.deal_type_tv);
    }

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    @Test
    public void requestsAreAgreedToOrRefused() throws Exception {
        // newUser registers a fresh random phone number for each user, so repeated runs do not
        // collide with accounts already on the server.
        final LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean cat = TestServer.newUser("Cat");
        apply(bob.getSession(), ann.getUserId());
        apply(cat.getSession(), ann.getUserId());
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", ann.getSession());

        AddFriendActivity activity = Robolectric.setupActivity(AddFriendActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.apply_recycler);
        // A view at position 1 means both requests have loaded.
        waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.deal_linear).getVisibility());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.agree_friend_tv).performClick();
        // The outcome label becomes visible once the screen has handled the server's reply, so
        // each wait ends only after that request is done.
        waitFor(() -> outcome(list, 0).getVisibility() == View.VISIBLE);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.refuse_friend_tv).performClick();
        waitFor(() -> outcome(list, 1).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.accepted), outcome(list, 0).getText().toString());
        assertEquals(activity.getString(R.string.refused), outcome(list, 1).getText().toString());

        // Only the agreed applicant became a friend.
        UserListBean<UserSimBean> friends = TestServer.call(s -> ApiClient.getInstance().getFriends(s,
                TestServer.strings("session", ann.getSession())));
        assertEquals(1, friends.getUsers().size());
        // This holds only if Bob's request, the one made first, is listed at row 0, the row that
        // was agreed to.
        assertEquals("Bob", friends.getUsers().get(0).getNickName());
    }
}
