/*
 * Drives the main screen with a fresh server user signed in through PreferenceStore before each
 * test and signed out after. visit taps tabs in a tab strip and pumps the main looper and two
 * draws per tap so the pager settles. The tests check that pages come back after cycling through
 * tabs, that the feed pages keep no more than two keyboard layout listeners, that the hobby feed
 * returns to its first page after a tab switch and that a new comment names and links its author,
 * and that a post made through the create and theme screens carries the picked theme.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.adapter.DynamicListAdapter;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.fragment.CommunityFragment;
import com.jaldano.adulttoy.fragment.FollowItemFragment;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The main screen after a login: its pages across tab switches and the community feed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LoginInfoBean me;

    @Before
    public void signIn() {
        // A new server user per test, whose session, id and nickname are written to the store as a
        // login would leave them.
        me = TestServer.newUser("Ann");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", me.getSession());
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putLong("userId", Long.parseLong(me.getUserId()));
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("nickName", "Ann");
    }

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putLong("userId", 0);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("nickName", "");
    }

    /**
     * Each number is a child index in the strip, so tabs are given by position.
     */
    private static void visit(ViewGroup tabStrip, int... tabs) {
        for (int tab : tabs) {
            tabStrip.getChildAt(tab).performClick();
            // Robolectric draws no frames: two draws, a second apart, end the pager's scroll.
            for (int frame = 0; frame < 2; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                tabStrip.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            // A last idle runs whatever the final draw posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesComeBackAfterOtherTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.alphaIndicator);
        // Two cycles over the other top tabs, ending on tab 0, so its pages are rebuilt after
        // being away.
        visit(tabs, 2, 3, 0, 2, 3, 0);
        // The first child of fun_tablayout is the tab strip; selecting its tab 1 shows the page
        // with the classic mode image.
        visit((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fun_tablayout)).getChildAt(0), 1);
        activity.findViewById(R.id.mode_classic_image).performClick();
        assertEquals(ClassicModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // More tab cycles, ending on tab 1 where the community feed pager lives.
        visit(tabs, 1, 3, 2, 1, 3, 2, 1);
        ViewPager feeds = (ViewPager) activity.findViewById(R.id.community_viewpager);
        // Three feed pages, and a found item_recycler shows the feed views came back.
        assertEquals(3, feeds.getAdapter().getCount());
        assertNotNull(feeds.findViewById(R.id.item_recycler));
    }

    /** The feed pages' keyboard watches on the window's layout passes. */
    private static long feedWatches(MainActivity activity) {
        // The listener list is private in the view tree observer, so it is read by reflection and
        // its mData list taken out.
        Object watchers = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        List<?> all = ReflectionHelpers.getField(watchers, "mData");
        // Counts only listeners whose class is nested in FollowItemFragment, that is the feed
        // pages' own keyboard watches.
        return all.stream().filter(l -> l.getClass().getEnclosingClass() == FollowItemFragment.class).count();
    }

    @Test
    public void feedPagesGoneAndBackLeaveNoExtraKeyboardWatch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        visit((ViewGroup) activity.findViewById(R.id.alphaIndicator), 1);
        ViewGroup feedTabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.community_tablayout)).getChildAt(0);
        // Going back and forth twice between feed tabs 2 and 0 would add watches if a rebuilt page
        // did not drop its old one.
        visit(feedTabs, 2, 0, 2, 0);
        assertEquals(2, feedWatches(activity)); // the shown feed and the one beside it
    }

    private static RecyclerView list(CommunityFragment community) {
        // The first feed page's list; its adapter holds the rows read by rows below.
        return (RecyclerView) community.fragments.get(0).getView().findViewById(R.id.item_recycler);
    }

    private static List<DynamicBean> rows(CommunityFragment community) {
        return ((DynamicListAdapter) list(community).getAdapter()).getData();
    }

    private static ViewGroup comments(CommunityFragment community) {
        // Comment views of the row at position 0, which must be laid out for the lookup to
        // succeed.
        return (ViewGroup) list(community).getLayoutManager().findViewByPosition(0).findViewById(R.id.item_comment_view);
    }

    @Test
    public void feedComesBackAtItsFirstPageAndNamesANewCommentsAuthor() throws Exception {
        // Twelve posts are more than one page, so scrolling loads a second page.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> post = TestServer.params("session", me.getSession(), "context", "Post " + i, "type", 1);
            TestServer.call(s -> ApiClient.getInstance().postDynamic(s, post));
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        visit((ViewGroup) activity.findViewById(R.id.alphaIndicator), 1);
        final CommunityFragment community = (CommunityFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // The first page holds 10 rows; scrolling to position 10 asks for the next, so the count
        // passes 10.
        TestServer.waitFor(() -> rows(community).size() == 10);
        list(community).scrollToPosition(10);
        TestServer.waitFor(() -> rows(community).size() > 10);
        // Away to the friends' feed and back: the hobby feed shows its first page again.
        ViewGroup feedTabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.community_tablayout)).getChildAt(0);
        // A trip to feed tab 2 and back to 0 should reload the hobby feed from its first page.
        visit(feedTabs, 2, 0);
        TestServer.waitFor(() -> rows(community).size() == 10);
        // The newest post comes first, so page one starts at Post 12.
        assertEquals("Post 12", rows(community).get(0).getContext());

        // Tapping the comment count on the first row opens the comment input dialog.
        list(community).getLayoutManager().findViewByPosition(0).findViewById(R.id.comment_number).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_edit)).setText("Nice");
        input.findViewById(R.id.tv_send_comment).performClick();
        // The comment is sent to the server, so the test polls until it appears under the row.
        TestServer.waitFor(() -> comments(community).getChildCount() > 0);
        TextView comment = (TextView) comments(community).getChildAt(0);
        assertEquals("Ann: Nice", comment.getText().toString());
        ((Spanned) comment.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(comment);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened with a user bean whose bind id is Ann's own id.
        assertEquals(Long.valueOf(me.getUserId()), ((UserBindBean) profile.getSerializableExtra("userBean")).getBindId());
    }

    @Test
    public void postCarriesThePickedTheme() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        visit((ViewGroup) activity.findViewById(R.id.alphaIndicator), 1);
        final CommunityFragment community = (CommunityFragment) activity.getSupportFragmentManager().getFragments().get(1);
        activity.findViewById(R.id.post_article).performClick();
        // The create screen is built from the intent the main screen queued, so its result can be
        // handed back later.
        Intent post = shadowOf(activity).getNextStartedActivityForResult().intent;
        final DynamicCreateActivity create = Robolectric.buildActivity(DynamicCreateActivity.class, post).setup().get();
        ((EditText) create.findViewById(R.id.content_edit)).setText("Themed post");
        create.findViewById(R.id.theme_linear).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        DynamicThemeActivity themes = Robolectric.buildActivity(DynamicThemeActivity.class, pick).setup().get();
        final RecyclerView themeList = (RecyclerView) themes.findViewById(R.id.theme_recycler);
        TestServer.waitFor(() -> themeList.getLayoutManager().findViewByPosition(0) != null);
        // Picks the first theme, which the assertion below expects to be Daily life.
        themeList.getLayoutManager().findViewByPosition(0).performClick();
        // The theme screen's result goes back to the create screen as its onActivityResult would
        // receive it.
        shadowOf(create).receiveResult(pick, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("Daily life", ((TextView) create.findViewById(R.id.theme_tv)).getText().toString());

        create.findViewById(R.id.top_right_txt).performClick();
        // Polls until the create screen finishes after the publish tap.
        TestServer.waitFor(create::isFinishing);
        // Forwarding the create screen's result to the main screen is what the feed reacts to
        // before the new post shows.
        shadowOf(activity).receiveResult(post, shadowOf(create).getResultCode(), null);
        TestServer.waitFor(() -> rows(community).size() > 0 && "Themed post".equals(rows(community).get(0).getContext()));
        assertEquals("Daily life", rows(community).get(0).getTheme());
        TestServer.waitFor(() -> list(community).getLayoutManager().findViewByPosition(0) != null);
        // The row shows the theme wrapped in # signs.
        assertEquals("#Daily life#", ((TextView) list(community).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.item_theme_tv)).getText().toString());
    }
}
