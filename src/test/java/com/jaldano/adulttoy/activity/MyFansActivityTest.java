/*
 * Seeds the server with one user followed by eleven others, signs that user in through the
 * preference store, and opens the fans list. The first load fills ten rows, and scrolling to the
 * end fetches the next page. All eleven nicknames must then appear, compared as sets so their
 * order does not matter. The @After step clears the stored session and id because the preference
 * store is shared between tests.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.adapter.FocusUserAdapter;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** The fans list: pages of ten, later pages appended as the list scrolls to its end. */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {
    private final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void signOut() {
        prefs.putString("session", "");
        prefs.putLong("userId", 0);
    }

    @Test
    public void elevenFansAreAllListedAfterLoadMore() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        Set<String> expected = new TreeSet<>();
        for (int i = 1; i <= 11; i++) {
            LoginInfoBean fan = TestServer.newUser("Fan" + i);
            // Each fan follows the seeded user by sending the fan's own session together with the
            // seeded user's id as loverId.
            TestServer.call(s -> ApiClient.getInstance().toFocus(s, TestServer.params("session", fan.getSession(), "loverId", ann.getUserId())));
            expected.add("Fan" + i);
        }
        prefs.putString("session", ann.getSession());
        prefs.putLong("userId", Long.parseLong(ann.getUserId()));

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyFansActivity.class).putExtra("focusType", 2)).setup().get();
        RecyclerView list = fans.findViewById(R.id.fans_recycler);
        FocusUserAdapter adapter = (FocusUserAdapter) list.getAdapter();
        // Eleven fans give one full page of ten, leaving one row for the next page.
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // Position 10 lies past the ten loaded rows, so the list reaches its end and asks for
        // more: 10 + 1 = 11 rows are expected next.
        list.scrollToPosition(10);
        TestServer.waitFor(() -> adapter.getData().size() == 11);
        Set<String> listed = new TreeSet<>();
        for (FocusUserBean fan : adapter.getData()) listed.add(fan.getNickName());
        assertEquals(expected, listed);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
