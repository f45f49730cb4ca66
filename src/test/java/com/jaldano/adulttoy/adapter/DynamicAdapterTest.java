/*
 * Renders one feed post at a time, parsed with Gson from a JSON string, through DynamicAdapter or
 * DynamicListAdapter. The tests check what the row shows and which of delete and follow it offers.
 * Before each test, signIn stores nickname "Ann" and userId 7 as the signed-in user, which the
 * post's own userId and nickName match. signOut resets both values, because the preferences
 * outlive a single test. Each call to row builds a fresh list, so one test can render the same
 * post under several adapters.
 */
package com.jaldano.adulttoy.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.fragment.FollowItemFragment;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/** Feed rows: what a post shows, and which of delete and follow it offers to whom. */
@RunWith(RobolectricTestRunner.class)
public class DynamicAdapterTest {
    /**
     * Uses lenient JSON, with unquoted keys and single quotes, which Gson's fromJson accepts.
     * userId 7 is the signed-in user, isSupport 1 should select the praise count, and isFocuse 1
     * should read as already followed.
     */
    private static final String POST = "{id:1,userId:7,nickName:'Ann',context:'Hello',date:'2024-01-02 10:00:00',"
            + "theme:'Walks',pictures:['','http://localhost/a.png'],isSupport:1,support:3,discuss:2,isFocuse:1,"
            + "comments:[{nickName:'Bob',comment:'Nice'}]}";
    private Activity activity;

    @Before
    public void signIn() {
        activity = Robolectric.setupActivity(Activity.class);
        // This identity is what makes POST count as the user's own post.
        PreferenceStore.getInstance(activity).putString("nickName", "Ann");
        PreferenceStore.getInstance(activity).putLong("userId", 7);
    }

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        // An empty nickname and userId 0 leave the next test signed out.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("nickName", "");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putLong("userId", 0);
    }

    /**
     * Puts a new RecyclerView in as the content for each call, gives the adapter a one-item list
     * and lays out at 480 by 1600, tall enough for text, photos and comments. It then returns the
     * only row.
     */
    private View row(BaseQuickAdapter<DynamicBean, ?> adapter, String json) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
        adapter.setNewData(new ArrayList<>(Collections.singletonList(new Gson().fromJson(json, DynamicBean.class))));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownPostsOfferDeleteAndOtherUsersPostsOfferFollow() {
        // The name "Ann" matches both the post's nickName and the signed-in nickname, so the row
        // should offer delete and hide follow.
        View own = row(new DynamicAdapter(null, "Ann"), POST);
        assertEquals("Hello", text(own, R.id.item_content_tv));
        // The theme "Walks" is shown wrapped in hashes.
        assertEquals("#Walks#", text(own, R.id.item_theme_tv));
        assertEquals("3", text(own, R.id.praise_number));
        assertTrue(own.findViewById(R.id.praise_number).isSelected());
        assertEquals("2", text(own, R.id.comment_number));
        // The empty picture entry is left out.
        assertEquals(1, ((BGANinePhotoLayout) own.findViewById(R.id.item_photo_layout)).getItemCount());
        assertEquals(View.VISIBLE, own.findViewById(R.id.article_delete_tv).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.focus_status).getVisibility());

        // With "Bob" the same post counts as someone else's: delete is hidden, and follow shows
        // the focused text because isFocuse is 1.
        View other = row(new DynamicAdapter(null, "Bob"), POST);
        assertEquals(View.GONE, other.findViewById(R.id.article_delete_tv).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.focus_status).getVisibility());
        assertEquals(activity.getString(R.string.focused), text(other, R.id.focus_status));
    }

    @Test
    public void feedOffersFollowOnlyForOthersInTheHobbyFeed() {
        // The stranger post belongs to userId 8, who is not signed in and not followed (isFocuse
        // 0).
        String stranger = POST.replace("userId:7", "userId:8").replace("isFocuse:1", "isFocuse:0");
        // With the value 3 a stranger's post offers follow with the focus text and keeps the
        // comment view visible; the next two rows show follow hidden for the user's own post and
        // for the value 4.
        View hobby = row(new DynamicListAdapter(new FollowItemFragment(), 3), stranger);
        assertEquals(View.VISIBLE, hobby.findViewById(R.id.focus_status).getVisibility());
        assertEquals(activity.getString(R.string.focus), text(hobby, R.id.focus_status));
        assertEquals(View.VISIBLE, hobby.findViewById(R.id.item_comment_view).getVisibility());
        assertEquals(View.GONE, row(new DynamicListAdapter(new FollowItemFragment(), 3), POST)
                .findViewById(R.id.focus_status).getVisibility());
        assertEquals(View.GONE, row(new DynamicListAdapter(new FollowItemFragment(), 4), stranger)
                .findViewById(R.id.focus_status).getVisibility());
    }
}
