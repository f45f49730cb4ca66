/*
 * Shows the replies for the session in PreferenceStore as a paged, pull-to-refresh list, and lets
 * one reply be deleted at a time. initData creates both callbacks and starts the first load.
 * loadComments sends session, startNo and pageSize, and loadCallback replaces or appends adapter
 * data and moves startNo forward. A refresh resets startNo to 0 after a one-second delay, while
 * load-more reuses the current startNo. deleteComment stores the row in deletePosition, and
 * deleteCallback later removes that row, so only the most recent stored position is used.
 */
package com.jaldano.adulttoy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.CommentAdapter;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.network.ApiClient;

import java.util.HashMap;
import java.util.List;

/**
 * 回复
 */

public class MyReplyFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 回复列表控件
     */
    @BindView(R.id.article_recycler)
    RecyclerView mCommentRecycler;
    /**
     * The reused fragment_my_article layout contains this view, and bindViews hides it.
     */
    @BindView(R.id.create_article_tv)
    TextView createArticleTv;
    /**
     * 分页参数：startNo
     */
    private int startNo = 0;

    /**
     * 分页参数：pageSize
     */
    private final int pageSize = 10;

    /**
     * 我的回复请求后的回调
     */
    private ResultListener loadCallback;

    /**
     * 删除回复等功能请求后的回调
     */
    private ResultListener deleteCallback;

    /**
     * 我的回复适配器
     */
    private CommentAdapter commentAdapter;

    /**
     * 刷新控件
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 无数据时的空布局
     */
    private View emptyView;

    /**
     * 删除的回复位置
     */
    private int deletePosition;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MyReplyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = super.onCreateView(inflater, container, savedInstanceState);
        // The @BindView fields stay null until this call returns.
        ButterKnife.bind(this, localView);
        return localView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_article, null);
    }

    @Override
    public void bindViews(View rootView) {
        createArticleTv.setVisibility(View.GONE);
        // emptyView is shown only when the first page is empty. MATCH_PARENT lets it fill the list
        // area.
        emptyView = getLayoutInflater().inflate(R.layout.recycler_item_empty, null);
        emptyView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        commentAdapter = new CommentAdapter(this);
        mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCommentRecycler
                .addItemDecoration(new ListDividerDecoration(getActivity(), 10));
        mCommentRecycler.setAdapter(commentAdapter);
        // Registering with the recycler lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        commentAdapter.setOnLoadMoreListener(this, mCommentRecycler);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);

        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Among child clicks only the delete view acts. The position is the index into the
                // adapter data that deleteComment reads.
                if (view.getId() == R.id.comment_delete_tv) {
                    // 删除回复
                    deleteComment(position);
                }
            }
        });

    }

    @Override
    public void initData() {
        // startNo advances by pageSize only after a full page. For example, 10 results move it
        // from 0 to 10, while 7 results leave it unchanged and end the load-more.
        loadCallback = new ResultListener<List<CommentBean>>() {
            @Override
            public void onResult(List<CommentBean> result) {
                // The spinner stops on every result, including results from load-more.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // startNo 0 means a first page, from the initial load or a refresh. That page goes
                // to setNewData, later pages to addData.
                if(startNo==0){
                    commentAdapter.setNewData(result);
                } else {
                    commentAdapter.addData(result);
                }
                // The whole list is redrawn after either setNewData or addData.
                commentAdapter.notifyDataSetChanged();
                // A null or empty first page shows emptyView; a later one ends the load-more.
                // Either leaves startNo unchanged.
                if(result==null||result.size()<=0){
                    if(startNo>0){
                        commentAdapter.loadMoreEnd();
                    } else {
                        commentAdapter.setEmptyView(emptyView);
                    }
                } else {
                    // A page of exactly pageSize items, for example 10, moves startNo to 10. If
                    // the next request then returns an empty page, it takes the startNo>0 branch
                    // and ends the load-more.
                    if(result.size()>=pageSize){
                        startNo+=pageSize;
                        commentAdapter.loadMoreComplete();
                    } else {
                        commentAdapter.loadMoreEnd();
                    }
                }
            }
        };

        // The result value is ignored. Which row goes depends only on deletePosition, which
        // deleteComment set when the request was sent.
        deleteCallback = new ResultListener() {
            @Override
            public void onResult(Object result) {
                // remove(int) removes by index, using the adapter position recorded at the time of
                // the click.
                commentAdapter.getData().remove(deletePosition);
                // An empty list gets a full refresh. Otherwise getHeaderLayoutCount() is added to the
                // index before notifyItemRemoved.
                if(commentAdapter.getData().size()==0){
                    commentAdapter.notifyDataSetChanged();
                } else {
                    commentAdapter.notifyItemRemoved(commentAdapter.getHeaderLayoutCount()+deletePosition);
                }
            }
        };

        // This is set after both callbacks exist, so onRefresh always finds loadCallback assigned.
        swipeRefreshLayout.setOnRefreshListener(this);
        loadComments();
    }

    /**
     * 请求评论数据
     */
    private void loadComments() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        // startNo is an offset that steps by pageSize, giving requests at 0, 10, 20 and so on.
        params.put("startNo", startNo);
        params.put("size", pageSize);
        ApiClient.getInstance().myComment(new ProgressSubscriber<List<CommentBean>>(loadCallback, getActivity()), params);
    }

    /**
     * 删除回复
     *
     * @param position 回复在列表中的位置
     */
    private void deleteComment(int position) {
        deletePosition = position;
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        // The id is read from the adapter data before the request is sent, while the position
        // still matches that row.
        params.put("commentId", commentAdapter.getData().get(position).getId());
        ApiClient.getInstance().deleteComment(new ProgressSubscriber<Object>(deleteCallback, getActivity()), params);
    }

    @Override
    public void onRefresh() {
        // startNo is reset inside the delayed runnable, so a load-more fired during the 1000 ms
        // wait still uses the old offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startNo = 0;
                loadComments();
            }
        }, 1000);
    }

    @Override
    public void onLoadMoreRequested() {
        // This uses the startNo that loadCallback last advanced after a full page.
        loadComments();
    }
}
