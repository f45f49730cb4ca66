package com.jaldano.adulttoy.fragment;

import static com.jaldano.adulttoy.TestServer.call;
import static com.jaldano.adulttoy.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import java.util.concurrent.Callable;

/** My replies: the signed-in user's comments, newest first, each deletable. */
@RunWith(RobolectricTestRunner.class)
public class MyReplyFragmentTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString2("session", "");
    }

    @Test
    public void ownCommentsAreListedAndOneIsDeleted() throws Exception {
        final ApiClient api = ApiClient.getInstance();
        final LoginInfoBean me = TestServer.newUser("Ann");
        call(s -> api.postDynamic(s, params("session", me.getSession(), "context", "Post", "type", 1,
                "pictures", new ArrayList<PictureBean>())));
        List<DynamicBean> posts = call(s -> api.getMyDynamic(s, params("session", me.getSession(),
                "userId", me.getUserId(), "startNo", 0, "size", 10)));
        final long id = posts.get(0).getId();
        call(s -> api.commentDynamic(s, params("session", me.getSession(), "dynamicId", id, "comment", "First")));
        call(s -> api.commentDynamic(s, params("session", me.getSession(), "dynamicId", id, "comment", "Second")));
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString2("session", me.getSession());

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MyReplyFragment page = new MyReplyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.article_recycler);
        waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null);
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Second", ((TextView) newest.findViewById(R.id.comment_content_tv)).getText().toString());
        assertEquals("Ann", ((TextView) newest.findViewById(R.id.comment_nick_tv)).getText().toString());

        newest.findViewById(R.id.comment_delete_tv).performClick();
        waitFor(() -> ((CommentAdapter) list.getAdapter()).getData().size() == 1);
        List<CommentBean> left = call(s -> api.myComment(s, params("session", me.getSession(), "startNo", 0, "size", 10)));
        assertEquals(1, left.size());
        assertEquals("First", left.get(0).getComment());
    }

    @Test
    public void tenRepliesEndTheLoadMoreOnTheEmptyPageAfterThem() throws Exception {
        final ApiClient api = ApiClient.getInstance();
        final LoginInfoBean me = TestServer.newUser("Ann");
        call(s -> api.postDynamic(s, params("session", me.getSession(), "context", "Post", "type", 1,
                "pictures", new ArrayList<PictureBean>())));
        List<DynamicBean> posts = call(s -> api.getMyDynamic(s, params("session", me.getSession(),
                "userId", me.getUserId(), "startNo", 0, "size", 10)));
        final long id = posts.get(0).getId();
        for (int i = 1; i <= 10; i++) {
            String text = "Reply " + i;
            call(s -> api.commentDynamic(s, params("session", me.getSession(), "dynamicId", id, "comment", text)));
        }
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString2("session", me.getSession());

        MyArticleActivity activity = Robolectric.setupActivity(MyArticleActivity.class);
        final RecyclerView list = (RecyclerView) activity.fragments.get(1).getView().findViewById(R.id.article_recycler);
        waitFor(() -> ((CommentAdapter) list.getAdapter()).getData().size() == 10);
        list.scrollToPosition(10);
        waitFor(() -> list.getLayoutManager().findViewByPosition(10) != null
                && ((ViewGroup) list.getLayoutManager().findViewByPosition(10)).getChildAt(0).getVisibility() == View.GONE);
        assertEquals(10, ((CommentAdapter) list.getAdapter()).getData().size());
    }
}
