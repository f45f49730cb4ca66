/*
 * Shows a paged list of users linked to the signed-in user: fans when the focusType extra is 2,
 * followed users otherwise. Each row can open a profile or toggle its follow state. loadList sends
 * the current startNo and pageSize to getUserFocus, focusListCallback fills or extends the adapter
 * and advances startNo, and the adapter's load-more hook calls loadList again. A child click
 * records selectedPosition, which toggleFollow, openProfile and both follow callbacks read later,
 * so the callbacks act on whatever row sits at that index when the response arrives. A successful
 * follow writes a local UserChat record through DatabaseManager, and a successful unfollow deletes
 * it.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.FocusUserAdapter;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BaseDateBean;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFansActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.fans_recycler)
    RecyclerView mFansRecyclerView;
    private FocusUserAdapter adapter;
    /**
     * Rows requested per call. A page of this many rows or more keeps load-more open and advances
     * startNo by this amount.
     */
    private final int pageSize = 10;
    /**
     * Set from the intent in initData. Value 2 gives the fans title and makes a type-1 row's
     * button send a follow instead of an unfollow.
     */
    private int focusType = 1;
    private boolean hasMore = true;
    /**
     * Offset sent with each list request. While it is 0, the next response replaces the list
     * instead of appending to it.
     */
    private int startNo= 0;
    private ResultListener followCallback;
    private ResultListener unfollowCallback;
    private ResultListener<BaseDateBean<List<FocusUserBean>>> focusListCallback;
    /**
     * Adapter index of the last child-clicked row. It is set before openProfile or toggleFollow
     * runs, and the follow callbacks read it again when their response arrives.
     */
    private int selectedPosition;
    @BindView(R.id.top_title) TextView mTopTitle;
    @BindView(R.id.empty_tv) TextView emptyTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to 1, which gives the followed-users title and behaviour.
        focusType=getIntent().getIntExtra("focusType",1);
        mTopTitle.setText(getString(focusType==2?R.string.my_funs:R.string.my_focus));
        LinearLayoutManager manager=new LinearLayoutManager(this);
        mFansRecyclerView.setLayoutManager(manager);
        mFansRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1));
        adapter=new FocusUserAdapter(R.layout.adapter_item_fans, new ArrayList<FocusUserBean>(), focusType);
        mFansRecyclerView.setAdapter(adapter);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, mFansRecyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before dispatch because the handlers, and later the network callbacks,
                // look up the row by this index.
                selectedPosition=position;
                switch (view.getId()){
                    case R.id.fans_image:
                        openProfile();
                        break;
                    case R.id.fans_state:
                        toggleFollow();
                        break;
                }
            }
        });

        // Handles a cancelFocus response. In fans mode the row stays and flips to type 1; in the
        // other mode the row leaves the list. In both cases the matching local chat record is then
        // removed.
        unfollowCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                // Read before any removal so removeChat still has the bean after the row is gone.
                FocusUserBean userBean=adapter.getData().get(selectedPosition);

                if(focusType==2){
                    adapter.getData().get(selectedPosition).setType(1);
                    adapter.notifyItemChanged(selectedPosition);
                }else{
                    adapter.getData().remove(selectedPosition);
                    // The server's list lost a row before the next page too.
                    if(startNo>0) startNo--;
                    // When the last row is removed, the whole list is refreshed instead of
                    // animating a single removal.
                    if(adapter.getData().size()==0){
                        adapter.notifyDataSetChanged();
                    }else{
                        // The removal position is selectedPosition shifted by adapter.getHeaderLayoutCount().
                        adapter.notifyItemRemoved(adapter.getHeaderLayoutCount()+selectedPosition);
                    }
                }
                removeChat(userBean);
            }
        };
        // Handles a toFocus response: it marks the row type 2 and refreshes only that row.
        followCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                FocusUserBean userBean=adapter.getData().get(selectedPosition);
                userBean.setType(2);
                adapter.notifyItemChanged(selectedPosition);
                
                //关注成功，保存到数据库
                saveChat(userBean);
            }
        };
        focusListCallback=new ResultListener<BaseDateBean<List<FocusUserBean>>>() {
            @Override
            public void onResult(BaseDateBean<List<FocusUserBean>> data) {
                // The first page replaces the list and later pages are appended. A null or empty
                // first page shows the empty text and hides the list; a later one ends the load-more.
                List<FocusUserBean> dataList=data.getDate();
                if(dataList!=null&&dataList.size()>0){
                    emptyTv.setVisibility(View.GONE);
                    mFansRecyclerView.setVisibility(View.VISIBLE);
                    if(startNo==0){
                        adapter.setNewData(dataList);
                    }else {
                        adapter.addData(dataList);
                    }
                    adapter.notifyDataSetChanged();
                    // Example with pageSize 10: a 10-row page at startNo 0 moves startNo to 10 and
                    // keeps load-more on. A 7-row page ends load-more and leaves startNo
                    // unchanged.
                    if(dataList.size()>=pageSize) {
                        startNo += pageSize;
                        adapter.loadMoreComplete();
                    }else {
                        adapter.loadMoreEnd();
                    }
                }else if(startNo>0){
                    adapter.loadMoreEnd();
                }else {
                    emptyTv.setVisibility(View.VISIBLE);
                    mFansRecyclerView.setVisibility(View.GONE);
                }
            }
        };
        //首次加载数据
        loadList(focusType);
    }
    /**
     * Picks the request from the row's type and the screen mode. Type 1 in fans mode sends
     * toFocus, and every other case sends cancelFocus. Both requests carry the session and the
     * row's loverId.
     */
    private void toggleFollow(){
        FocusUserBean userBean=adapter.getData().get(selectedPosition);
        HashMap<String,Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        params.put("loverId",userBean.getLoverId());
        if(userBean.getType()==1) {
            if(focusType==2) {
                ApiClient.getInstance().toFocus(new ProgressSubscriber<BaseDataBean>(followCallback, this), params);
            }else{
                ApiClient.getInstance().cancelFocus(new ProgressSubscriber<BaseDataBean>(unfollowCallback,this), params);
            }
        }else{
            ApiClient.getInstance().cancelFocus(new ProgressSubscriber<BaseDataBean>(unfollowCallback,this), params);
        }
    }

    /**
     * Requests one page at the current startNo. The parameter shadows the field, and both callers
     * pass the field's value. The session and userId are read from PreferenceStore.
     */
    private void loadList(int focusType){
        HashMap<String,Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        params.put("userId",PreferenceStore.getInstance(this).getLong("userId"));
        params.put("focusType",focusType);
        params.put("startNo",startNo);
        params.put("size",pageSize);
        ApiClient.getInstance().getUserFocus(new ProgressSubscriber<BaseDateBean<List<FocusUserBean>>>(focusListCallback,this), params);
    }
    /**
     * Builds a UserBindBean from the clicked row, using its loverId as bindId, and passes the
     * row's type as focusStatus to UserProfileActivity.
     */
    public void openProfile(){
        FocusUserBean userBean=adapter.getData().get(selectedPosition);
        UserBindBean userBindBean=new UserBindBean();
        userBindBean.setBindId(userBean.getLoverId());
        userBindBean.setHeadPic(userBean.getHeadPic());
        userBindBean.setNickName(userBean.getNickName());
        Intent intent=new Intent(this, UserProfileActivity.class);
        intent.putExtra("userBean", userBindBean);
        intent.putExtra("focusStatus",userBean.getType());
        startActivity(intent);
    }

    @OnClick({R.id.top_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                finish();
                break;
        }
    }

    /**
     * startNo was already advanced by the last full page, so this call fetches the next offset.
     */
    @Override
    public void onLoadMoreRequested() {
        loadList(focusType);
    }

    /**
     * 关注时保存到数据库
     */
    private void saveChat(FocusUserBean userBean){
        // Looks up any existing chat by loverId. Only a new record gets the greeting text and the
        // current time, so an existing conversation keeps its last message while its name, picture
        // and owning userId are refreshed before insertOrReplace.
        UserChat userChat=DatabaseManager.getUserChatDao().load(userBean.getLoverId());
        if(userChat==null) {
            userChat=new UserChat();
            userChat.setLastContent(getString(R.string.your_are_friend));
            userChat.setLastTime(System.currentTimeMillis());
        }
        userChat.setHeadPic(userBean.getHeadPic());
        userChat.setUserName(userBean.getNickName());
        userChat.setUserId(userBean.getLoverId());
        userChat.setRelateUserId((PreferenceStore.getInstance(this).getLong("userId")));
        DatabaseManager.getUserChatDao().insertOrReplace(userChat);
    }

    /**
     * 退订时在数据库删除
     */
    private void removeChat(FocusUserBean userBean){
        // Deletes only when a record exists for this loverId; a missing record is left as a no-op.
        long userId=userBean.getLoverId();
        UserChat userChat=DatabaseManager.getUserChatDao().load(userId);
        if(userChat!=null){
            DatabaseManager.getUserChatDao().delete(userChat);
        }
    }


}
