/*
 * Tests the list of the signed-in user's own comments against the test server, first in a bare
 * FragmentActivity and then inside MyArticleActivity. signedInWithReplies creates a user and one
 * post through ApiClient, comments on that post in the given order and only then stores the
 * session, so the fragment loads as that user. The first test checks that the newest reply comes
 * first, deletes it from the list and confirms on the server that only the older reply remains.
 * The second loads ten replies and scrolls to the row after them. It checks that the row's first
 * child is hidden and that the list still holds ten items.
 */
package com.jaldano.adulttoy.fragment;

import static com.jaldano.adulttoy.TestServer.call;
import static com.jaldano.adulttoy.TestServer.params;
import static com.jaldano.adulttoy.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.MyArticleActivity;
import com.jaldano.adulttoy.adapter.CommentAdapter;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.PictureBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My replies: the signed-in user's comments, newest first, each deletable. */
@RunWith(RobolectricTestRunner.class)
public class MyReplyFragmentTest {

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        // An empty session string is how the app's stored login is cleared.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    /** A new user's post with the user's replies to it, in order; the user is signed in. */
    private static LoginInfoBean signedInWithReplies(String... replies) throws Exception {
        final ApiClient api = ApiClient.getInstance();
        final LoginInfoBean me = TestServer.newUser("Ann");
        call(s -> api.postDynamic(s, params("session", me.getSession(), "context", "Post", "type", 1,
                "pictures", new ArrayList<PictureBean>())));
        List<DynamicBean> posts = call(s -> api.getMyDynamic(s, params("session", me.getSession(),
                "userId", me.getUserId(), "startNo", 0, "size", 10)));
        // A new user has only the one post just made, so index 0 is that post.
        final long id = posts.get(0).getId();
        for (String reply : replies) {
            // The comments are sent one at a time in argument order, so the last argument is the
            // newest reply.
            call(s -> api.commentDynamic(s, params("session", me.getSession(), "dynamicId", id, "comment", reply)));
        }
        // The session is stored only after the server data exists, so the fragment's first load
        // already sees every reply.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", me.getSession());
        return me;
    }

    @Test
    public void ownCommentsAreListedAndOneIsDeleted() throws Exception {
        final ApiClient api = ApiClient.getInstance();
        final LoginInfoBean me = signedInWithReplies("First", "Second");

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MyReplyFragment page = new MyReplyFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.article_recycler);
        // The replies load asynchronously, and a laid-out row at position 1 means both replies are
        // in the list.
        waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null);
        // Position 0 must hold "Second", the reply sent last, because the list is newest first.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Second", ((TextView) newest.findViewById(R.id.comment_content_tv)).getText().toString());
        assertEquals("Ann", ((TextView) newest.findViewById(R.id.comment_nick_tv)).getText().toString());

        // Deleting goes through the server. The adapter is polled until one item is left, and the
        // server list is then read directly to confirm which reply survived.
        newest.findViewById(R.id.comment_delete_tv).performClick();
        waitFor(() -> ((CommentAdapter) list.getAdapter()).getData().size() == 1);
        List<CommentBean> left = call(s -> api.myComment(s, params("session", me.getSession(), "startNo", 0, "size", 10)));
        assertEquals(1, left.size());
        assertEquals("First", left.get(0).getComment());
    }

    @Test
    public void tenRepliesEndTheLoadMoreOnTheEmptyPageAfterThem() throws Exception {
        // The replies are numbered "Reply 1" to "Reply 10" in the order they are sent.
        String[] replies = new String[10];
        for (int i = 0; i < replies.length; i++) {
            replies[i] = "Reply " + (i + 1);
        }
        signedInWithReplies(replies);

        MyArticleActivity activity = Robolectric.setupActivity(MyArticleActivity.class);
        // The second fragment of MyArticleActivity is the replies page.
        final RecyclerView list = (RecyclerView) activity.fragments.get(1).getView().findViewById(R.id.article_recycler);
        waitFor(() -> ((CommentAdapter) list.getAdapter()).getData().size() == 10);
        // Position 10 is the row after the ten replies. The wait ends when that row's first child
        // is GONE, and the data must still hold ten items, so the further load added nothing.
        list.scrollToPosition(10);
        waitFor(() -> list.getLayoutManager().findViewByPosition(10) != null
                && ((ViewGroup) list.getLayoutManager().findViewByPosition(10)).getChildAt(0).getVisibility() == View.GONE);
        assertEquals(10, ((CommentAdapter) list.getAdapter()).getData().size());
    }
}
