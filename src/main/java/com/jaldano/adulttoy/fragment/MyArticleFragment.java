/*
 * Shows the signed-in user's own posts in a paged, pull-to-refresh list and handles actions on
 * each item: like, comment, follow, delete, and image preview. Each request goes through ApiClient
 * with a ProgressSubscriber that wraps one of the ResultListener callbacks built in initCallback.
 * Those callbacks then update the DynamicAdapter's data in place and notify it. pageOffset is
 * shared paging state: refreshing or returning from the create screen resets it to 0, and each
 * successful non-empty page advances it. selectedPosition, set on each item child click, tells the
 * delete, comment, like and follow callbacks which item the response refers to. A window-wide
 * layout listener watches the visible frame so the comment dialog can close when the keyboard
 * hides.
 */
package com.jaldano.adulttoy.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.DynamicCreateActivity;
import com.jaldano.adulttoy.adapter.DynamicAdapter;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.BasePopupWindow;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 我的动态（发布的文章）
 */

public class MyArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BGANinePhotoLayout.Delegate, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.create_article_tv)
    TextView createArticleTv;
    @BindView(R.id.article_recycler)
    RecyclerView articleRecycler;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    /**
     * Sent as "size" with each list request. Each non-empty page advances pageOffset by this
     * amount, not by the number of items returned.
     */
    private final int pageSize = 10;//每页请求数据条数
    /**
     * Sent as "startNo". A value of 0 tells listCallback to replace the adapter data, and any
     * other value appends to it.
     */
    private int pageOffset = 0;//偏移值
    private DynamicAdapter adapter;
    private ResultListener<List<DynamicBean>> listCallback;
    /**
     * Request code for the create-post screen. onActivityResult matches it to reload the first
     * page, whatever the result code.
     */
    private int createRequestCode = 11;
    private ResultListener praiseCallback;
    private ResultListener followCallback;
    private ResultListener<BaseDataBean> deleteCallback;
    private ResultListener commentCallback;
    /**
     * Index into adapter.getData() of the item last acted on. The response callbacks read it when
     * a response arrives, so they use its value at that moment rather than the value at request
     * time.
     */
    private int selectedPosition;
    private BGANinePhotoLayout ninePhotoLayout;
    private Dialog commentDialog;
    /**
     * Kept in a field so onDestroyView can remove exactly the instance that initData registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and the @OnClick handler from the root view
        // returned by the base class.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_article, null);
    }

    @Override
    public void bindViews(View rootView) {
        createArticleTv.setVisibility(View.VISIBLE);
        // Inflated once and reused. listCallback attaches it as the adapter's empty view whenever
        // a load leaves the list with no data.
        emptyView = getLayoutInflater().inflate(R.layout.recycler_item_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        // The adapter and the callbacks are set up before loadDynamics is called, because the list
        // response is delivered to listCallback and touches adapter.
        initAdapter();
        initCallback();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs on every layout pass of the activity window, including the resize when the soft
        // keyboard opens or closes, until the fragment's view is destroyed.
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        };
        // The listener is registered on the activity's decor view, not the fragment's own view, so
        // it sees window resizes caused by the soft keyboard.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        loadDynamics();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops adjustForKeyboard from running on later layout passes,
        // when getActivity() and commentDialog no longer belong to a live view.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    private void initAdapter(){
        // The stored nickname is passed to the adapter at construction, so a later change in
        // PreferenceStore is not seen by this adapter instance.
        adapter = new DynamicAdapter(this,
                PreferenceStore.getInstance(getActivity()).getString("nickName"));
        articleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 10));
        articleRecycler.setAdapter(adapter);
        // Scrolling near the end of articleRecycler makes the adapter call onLoadMoreRequested.
        // That method requests the page at the current pageOffset.
        adapter.setOnLoadMoreListener(this, articleRecycler);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before the switch so the delete dialog and the response callbacks can
                // find the item later. showDeleteDialog takes no position argument for this
                // reason.
                selectedPosition = position;
                switch (view.getId()) {
                    case R.id.more_image:
                        //更多
                        showMorePopup(view, position);
                        break;
                    case R.id.comment_number:
                        //评论
                        showCommentInput(view, position);
                        break;
                    case R.id.praise_number:
                        //赞
                        praise(position);
                        break;
                    case R.id.article_delete_tv:
                        //删除
                        showDeleteDialog();
                        break;
                }
            }
        });
    }

    private void initCallback() {
        // Handles both first-page and load-more responses. Example with pageSize 10: a first page
        // of 10 items moves pageOffset to 10; a next page of 3 items is appended and moves it to
        // 20; an empty page then triggers loadMoreEnd and leaves the offset at 20. If the adapter
        // ends up with no items at all, the empty view is shown instead.
        listCallback = new ResultListener<List<DynamicBean>>() {
            @Override
            public void onResult(List<DynamicBean> result) {
                // Stops the pull-to-refresh spinner if this response came from onRefresh.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (pageOffset == 0) {
                    adapter.setNewData(result);
                } else {
                    adapter.addData(result);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() > 0) {
                    if (result.size() > 0) {
                        pageOffset += pageSize;
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setEmptyView(emptyView);
                }
            }
        };

        // Deletes the item at selectedPosition, which showDeleteDialog's caller set when the
        // delete child view was clicked.
        deleteCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean o) {
                // Removes by the data index. The notified adapter position is that index shifted
                // by adapter.getHeaderLayoutCount(). When the list becomes empty, the whole data set is redrawn
                // instead.
                adapter.getData().remove(selectedPosition);
                if (adapter.getData().size() == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRemoved(adapter.getHeaderLayoutCount() + selectedPosition);
                }
            }
        };

        // On success the dialog closes, and the comment count on the selected item goes up by one
        // locally, without reloading the list.
        commentCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean o) {
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
                DynamicBean dynamicBean = adapter.getData().get(selectedPosition);
                // Counts are updated on the local bean rather than re-fetched, so the row shows
                // the new number right after the server confirms.
                dynamicBean.setDiscuss(dynamicBean.getDiscuss() + 1);
                adapter.notifyItemChanged(selectedPosition);
            }
        };

        praiseCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean o) {
                // Increments the like count and marks the item as liked. praise() checks that mark
                // and sends no second request for the same item.
                DynamicBean dynamicBean = adapter.getData().get(selectedPosition);
                dynamicBean.setSupport(dynamicBean.getSupport() + 1);
                dynamicBean.setIsSupport(1);//已点赞
                adapter.notifyItemChanged(selectedPosition);
            }
        };

        followCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean o) {
                List<DynamicBean> dynamicBeanList = adapter.getData();
                // The selected item's follow flag decides the new value, and that value is written
                // to every loaded item. This list holds only the user's own posts, so the items
                // share one author.
                if (adapter.getData().get(selectedPosition).getIsFocuse() == 1) {
                    for (DynamicBean bean : dynamicBeanList) {
                        bean.setIsFocuse(0);
                    }
                } else {
                    for (DynamicBean bean : dynamicBeanList) {
                        bean.setIsFocuse(1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    private void showMorePopup(View view, final int position) {
        // The popup's layout is inflated with a fixed width of 350 and a height that wraps its
        // content. Its two actions dismiss the popup after they run.
        final BasePopupWindow basePopupWindow = new BasePopupWindow(getActivity(), R.layout.more_popup_layout,
                350, WindowManager.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                // 关注用户
                getContentView().findViewById(R.id.focus_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focusUser(position);
                        getPopupWindow().dismiss();
                    }
                });

                //屏蔽用户
                getContentView().findViewById(R.id.mask_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.getInstance().showToast("点击屏蔽用户");
                        getPopupWindow().dismiss();
                    }
                });
            }

            @Override
            protected void initData() {

            }

            @Override
            protected void initEvent() {
                super.initEvent();
                // The dismiss listener restores the full window alpha and clears the dim flag that
                // showMorePopup set before showing the popup.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = MyArticleFragment.this.getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        MyArticleFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        MyArticleFragment.this.getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        };
        // Dims the activity window to half opacity while the popup is visible. The popup's
        // OnDismissListener undoes this.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        basePopupWindow.showAtAnchor(view, new BasePopupWindow.PopupBuilder(Gravity.TOP), 0, -150);
    }

    private void focusUser(int position) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        // The author of the item at position is the user sent as "loverId" for the follow request.
        params.put("loverId", adapter.getData().get(position).getUserId());
        ApiClient.getInstance().toFocus(new ProgressSubscriber<>(followCallback, getActivity()), params);
    }

    /**
     * 点赞
     * @param position 位置
     */
    private void praise(int position) {
        //已点赞则直接返回
        if (adapter.getData().get(position).getIsSupport() == 1){
            return;
        }
        // Sends the item's id as "objectId" along with the session. The response goes to
        // praiseCallback, which updates the item at selectedPosition.
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("objectId", adapter.getData().get(position).getId());
        params.put("type", 1);
        ApiClient.getInstance().support(new ProgressSubscriber<>(praiseCallback, getActivity()), params);
    }

    /**
     * 发表评论
     * @param position 位置
     * @param comment 评论
     */
    private void sendComment(int position, String comment) {
        // The item id is read at send time from the position captured when the dialog opened.
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("dynamicId", adapter.getData().get(position).getId());
        params.put("comment", comment);
        ApiClient.getInstance().commentDynamic(new ProgressSubscriber<>(commentCallback, getActivity()), params);
    }

    /**
     * 获取动态列表
     */
    private void loadDynamics() {
        // Each call requests pageSize items starting at the current pageOffset. Callers reset the
        // offset before calling when they want the first page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("userId", PreferenceStore.getInstance(getActivity()).getLong("userId"));
        params.put("startNo", pageOffset);//每次请求数据的起始值，0表示请求的第一页
        params.put("size", pageSize);//每页显示数据条数，这里固定为10条
        ApiClient.getInstance().getMyDynamic(new ProgressSubscriber<>(listCallback, getActivity()), params);
    }

    /**
     *
     * 键盘的弹出隐藏问题
     */
    private void adjustForKeyboard() {
        Rect displayFrame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        Log.i("display  ", "top = " + displayFrame.top);
        Log.i("display  ", "bottom = " + displayFrame.bottom);
        // Threshold for the share of the decor view height that is still visible. Above it, the
        // keyboard is treated as hidden.
        double defaultRootScreenSize = 0.8;
        //计算可见区域占整个窗口的比例
        float adjust = (displayFrame.bottom - displayFrame.top) / (float) getActivity().getWindow().getDecorView().getHeight();
        if (adjust > defaultRootScreenSize) {
            //键盘已收起，关闭评论框
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
        }
    }

    private void showDeleteDialog() {
        // The confirmation dialog uses the shared sure-layout. Only the confirm button goes on to
        // the delete request.
        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_sure_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.title);
                        TextView tvMessage = holder.getView(R.id.message);
                        tvTitle.setText(getString(R.string.delete_title));
                        tvMessage.setText(getString(R.string.delete_message_tips));
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed first, then the delete request is sent
                                // for the item at selectedPosition.
                                dialog.dismiss();
                                deleteDynamic();
                            }
                        });
                    }
                })
                .setMargin(60)
                .show(getActivity().getSupportFragmentManager());
    }

    private void deleteDynamic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        // The id is read when the user confirms, from whatever item selectedPosition points to at
        // that time.
        params.put("dynamicId", adapter.getData().get(selectedPosition).getId());
        ApiClient.getInstance().deleteDynamic(new ProgressSubscriber<>(deleteCallback, getActivity()), params);
    }

    /**
     * 显示评论输入框
     * @param view v
     */
    public void showCommentInput(View view, final int position) {
        // Screen Y of the bottom edge of the tapped comment view, captured before the dialog
        // appears. It is later used to scroll the list so this point lines up with the input box.
        final int itemBottomY = getViewScreenY(view) + view.getHeight();
        // A new dialog is created on each call and stored in commentDialog. commentCallback and
        // adjustForKeyboard act on the latest one.
        commentDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment_input, null);
        commentDialog.setContentView(v);
        // Any touch on the scroll area is consumed, and lifting the finger closes the dialog, so
        // tapping outside the input dismisses it.
        commentDialog.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    commentDialog.dismiss();
                }
                return true;
            }
        });
        final EditText commentEdit = commentDialog.findViewById(R.id.comment_edit);
        final TextView sendView = commentDialog.findViewById(R.id.tv_send_comment);
        // Starts not clickable. The text watcher below turns it clickable and selected once the
        // input has any characters.
        sendView.setClickable(false);
        commentDialog.findViewById(R.id.tv_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送评论
                String comment = commentEdit.getText().toString().trim();
                // setOnClickListener makes the view clickable again, so empty input is checked here
                if (comment.isEmpty()) {
                    return;
                }
                sendComment(position, comment);
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selected state and clickability both follow whether the field holds any text.
                // Whitespace counts as text here, so the trim check in the click handler still
                // applies.
                sendView.setSelected(s.length() > 0);
                sendView.setClickable(s.length() > 0);
            }
        });
        commentDialog.show();
        // The 300 ms delay gives the dialog and keyboard time to lay out before the input row's
        // screen position is read.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLayout = commentDialog.findViewById(R.id.ll_comment_input);
                final int inputY = getViewScreenY(linearLayout);
                Log.i("display", "itemBottomY = " + itemBottomY + "  input text y = " + inputY);
                // Scrolls by the gap between the item's bottom edge and the input row. Example: if
                // the item bottom is at 900 and the input row is at 1200, the list scrolls by
                // -300.
                articleRecycler.smoothScrollBy(0, itemBottomY - inputY);
            }
        }, 300);
    }

    /**
     * 打开编辑动态
     */
    public void openCreateDynamic() {
        startActivityForResult(new Intent(getActivity(), DynamicCreateActivity.class), createRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the create screen, even one cancelled by the user, resets paging and
        // reloads the first page.
        if (requestCode == createRequestCode) {
            //从创建动态页返回，刷新列表
            pageOffset = 0;
            loadDynamics();
        }
    }

    @OnClick(R.id.create_article_tv)
    public void onClick(View view) {
        openCreateDynamic();
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        this.ninePhotoLayout = ninePhotoLayout;
        previewPhoto();
    }

    private void previewPhoto() {
        // Does nothing until a nine-photo layout has been clicked and stored by
        // onClickNinePhotoItem.
        if (ninePhotoLayout == null) {
            return;
        }
        // Preview, with saving to the external directory, is opened only when the write-storage
        // permission is already granted. Otherwise a toast is shown and no preview starts.
        if (XXPermissions.isHasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            //有权限可以用此方法来指定保存目录（会在手机根目录创建对应的文件夹），
            File directory = new File(Environment.getExternalStorageDirectory(), "exampleappPhoto");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                    .saveImgDir(directory);
            // A single photo is previewed as the clicked item. With several photos, the whole list
            // opens at the clicked index. With zero photos, the builder is started with no photo
            // set.
            if (ninePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
            } else if (ninePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewBuilder.previewPhotos(ninePhotoLayout.getData())
                        .currentPosition(ninePhotoLayout.getCurrentClickItemPosition());
            }
            startActivity(photoPreviewBuilder.build());
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
        }
    }

    /**
     * 底部自动加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Requests the page at the current pageOffset, which listCallback has already advanced
        // past the last non-empty page.
        Logger.logDebug("onLoadMoreRequested========");
        loadDynamics();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes listCallback replace the adapter data instead of appending.
        pageOffset = 0;
        loadDynamics();
    }

    /**
     * 计算view的屏幕坐标y值
     * @param view v
     * @return y
     */
    private int getViewScreenY(View view){
        // getLocationOnScreen fills x into index 0 and y into index 1, in screen pixels.
        int[] location = new int[2] ;
        view.getLocationOnScreen(location);
        return location[1];
    }

}
