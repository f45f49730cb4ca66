/*
 * Shows the friend requests and answers them. initData sets up the list and its click routing,
 * then loadApplies fetches the requests for the stored session and refills the applies list, which
 * the adapter and the click handlers both index by position. An agree or refuse tap sends that
 * row's user id with type 2 or 3 through confirmFriend, which reloads the whole list once the
 * server accepts. Every request runs through a ProgressSubscriber tied to this screen.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.FriendsApplyAdapter;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友申请: the friend requests sent to the signed-in user. Each pending one can be agreed to or
 * refused; the row then shows the outcome. Tapping the head opens the applicant's profile.
 */
public class AddFriendActivity extends BaseActivity {

    /** The request types of FriendsApplyAdapter: 1 pending, 2 agreed, 3 refused. */
    private final int typeAgreed = 2;
    private final int typeRefused = 3;

    private TextView topTitle;
    private RecyclerView applyRecycler;
    private TextView emptyTv;
    private FriendsApplyAdapter applyAdapter;
    /**
     * Passed to the adapter by setFriends. Positions from click callbacks index into this list, so
     * it has to match the rows the adapter shows.
     */
    private List<UserSimBean> applies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        topTitle = findViewById(R.id.top_title);
        applyRecycler = findViewById(R.id.apply_recycler);
        emptyTv = findViewById(R.id.apply_empty_tv);
        findViewById(R.id.top_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setText(R.string.friend_apply);
    }

    @Override
    protected void initData() {
        applyAdapter = new FriendsApplyAdapter(this);
        applyRecycler.setLayoutManager(new LinearLayoutManager(this));
        applyRecycler.addItemDecoration(new ListDividerDecoration(this, 1));
        applyRecycler.setAdapter(applyAdapter);
        applyAdapter.setOnItemClickListener(new FriendsApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One listener serves three views in a row and the view id picks the action. A tap
                // on any other view falls through and does nothing.
                switch (view.getId()) {
                    case R.id.agree_friend_tv:
                        confirmFriend(position, typeAgreed);
                        break;
                    case R.id.refuse_friend_tv:
                        confirmFriend(position, typeRefused);
                        break;
                    case R.id.head_circle_image:
                        openProfile(applies.get(position));
                        break;
                }
            }
        });
        loadApplies();
    }

    private void loadApplies() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().getFriendApplys(new ProgressSubscriber<UserListBean<UserSimBean>>(new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> result) {
                // Cleared before refilling, so a reload after an answer replaces the rows instead
                // of adding them twice. A null result or a null user list leaves the list empty
                // and shows the empty text.
                applies.clear();
                if (result != null && result.getUsers() != null) {
                    applies.addAll(result.getUsers());
                }
                applyAdapter.setFriends(applies);
                applyAdapter.notifyDataSetChanged();
                emptyTv.setVisibility(applies.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, this), params);
    }

    /**
     * Answers one request; type 2 agrees and type 3 refuses. The list is read again once the server
     * accepts the answer, so the row shows the outcome it stored.
     */
    private void confirmFriend(int position, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        // The position is read when the tap is handled, so it must still be a valid index into
        // applies at that moment.
        params.put("friendId", applies.get(position).getUserId());
        params.put("type", String.valueOf(type));
        ApiClient.getInstance().confirmFriend(new ProgressSubscriber<Object>(new ResultListener<Object>() {
            @Override
            public void onResult(Object result) {
                loadApplies();
            }
        }, this), params);
    }

    private void openProfile(UserSimBean applicant) {
        UserBindBean userBindBean = new UserBindBean();
        // The bean holds the id as a long, so the applicant's string id must be numeric;
        // Long.parseLong throws NumberFormatException otherwise.
        userBindBean.setBindId(Long.parseLong(applicant.getUserId()));
        userBindBean.setHeadPic(applicant.getHeadPic());
        userBindBean.setNickName(applicant.getNickName());
        Intent intent = new Intent(this, UserProfileActivity.class);
        // Only the id, head picture and nickname are set on the bean passed as the userBean extra.
        intent.putExtra("userBean", userBindBean);
        startActivity(intent);
    }
}
