/*
 * Shows one user's card: a blurred copy of their head picture behind the header, their avatar,
 * bind id and nickname, and a paged list of their dynamics that can be refreshed, extended, liked,
 * commented on, followed and deleted. The intent's serializable "userInfo" extra supplies the
 * user, and initData builds one ResultListener per server action before starting the first page
 * load. Each item tap stores its index in the shared position field and sends a request through
 * ApiClient wrapped in a ProgressSubscriber. The matching listener reads position again when the
 * result arrives and patches that item in the adapter's list. Paging state lives in startNo, which
 * moves forward by pageSize after each non-empty page.
 */
package com.jaldano.adulttoy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.DynamicAdapter;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.BlurTransformation;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.CircleImageView;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 用户名片页面
 */
public class MomentInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BGANinePhotoLayout.Delegate, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.moment_recycler)
    RecyclerView momentRecycler;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.mico_id_tv)
    TextView micoIdTv;
    @BindView(R.id.gender_image)
    ImageView genderImage;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.circleImageView)
    CircleImageView mCircleImage;
    @BindView(R.id.head_relative)
    RelativeLayout headRelative;
    /**
     * Placeholder the adapter shows when no dynamics remain after a load; it is inflated once in
     * initView with no parent, so its match-parent layout params are set by hand.
     */
    private View emptyView;
    private UserBindBean userBean;
    private DynamicAdapter momentAdapter;
    /**
     * Offset of the next page to request; at 0 the next result replaces the list. It moves forward
     * by pageSize only when a page returns items, e.g. 0 -> 10 -> 20.
     */
    private int startNo = 0;
    private final int pageSize = 10;
    /**
     * Nine-photo grid last clicked, kept so previewPhotos can read its items and the clicked
     * index.
     */
    private BGANinePhotoLayout photoLayout;
    private Dialog commentDialog;
    /**
     * Set by sendComment before the request goes out and read by commentCallback to build the
     * local comment entry.
     */
    private String commentContent; // 用于加入刷新列表显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_info);
        // initView must run first, because initData uses the bound views and the emptyView it sets
        // up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // A pull gesture calls onRefresh, which restarts paging from offset 0.
        swipeRefreshLayout.setOnRefreshListener(this);

        emptyView = getLayoutInflater().inflate(R.layout.recycler_item_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // The caller must supply this extra; it is dereferenced on the next line, so a missing one
        // ends in a NullPointerException.
        userBean = (UserBindBean) intent.getSerializableExtra("userInfo");
        String url = userBean.getHeadPic();
        // The same head picture is loaded twice: here blurred and set as the header background
        // through a SimpleTarget, and below unblurred into the round avatar.
        Glide.with(this)
                .load(url)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurTransformation(this, 25, 2)))
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        setHeadBackground((Drawable) resource, transition);
                    }

                    // Only called from onResourceReady; the cast there works because Glide's
                    // default load type is a Drawable.
                    public void setHeadBackground(Drawable drawable,
                                  Transition<? super Drawable> transition) {
                        headRelative.setBackground(drawable);
                    }
                });

        ImageLoader.loadUrl(this, mCircleImage, url);
        // The bind id is shown after the mico_id string by plain concatenation.
        micoIdTv.setText(getString(R.string.mico_id) + userBean.getBindId());
        accountTv.setText(userBean.getNickName());

        momentAdapter = new DynamicAdapter(this, userBean.getNickName());
        momentRecycler.setLayoutManager(new LinearLayoutManager(this));
        momentRecycler.addItemDecoration(new ListDividerDecoration(this, 10));
        momentRecycler.setAdapter(momentAdapter);
        momentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped index goes into the activity-wide field before any request, because
                // toggleSupport, deleteDynamic and every result callback below read it instead of
                // taking a parameter.
                MomentInfoActivity.this.position = position;
                switch (view.getId()) {
                    case R.id.praise_number:
                        toggleSupport();
                        break;
                    case R.id.comment_number:
                        showCommentDialog(view, position);
                        break;
                    case R.id.focus_status:
                        toggleFocus(position);
                        break;
                    case R.id.article_delete_tv:
                        deleteDynamic();
                        break;
                    default:
                        break;
                }
            }
        });
        // Ties the adapter's bottom-of-list trigger to onLoadMoreRequested, which fetches the page
        // at the current startNo.
        momentAdapter.setOnLoadMoreListener(this, momentRecycler);
        dynamicListCallback = new ResultListener<List<DynamicBean>>() {
            @Override
            public void onResult(List<DynamicBean> data) {
                // Stops the pull-to-refresh spinner whichever kind of load just finished.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A startNo of 0 means a first load or a pull-to-refresh. Both branches pass the
                // same list.
                if (startNo == 0) {
                    momentAdapter.setNewData(data);
                } else {
                    momentAdapter.addData(data);
                }
                momentAdapter.notifyDataSetChanged();
                // An empty merged list shows the placeholder; otherwise a non-empty page moves
                // startNo forward and allows another load, while an empty page marks the end.
                // Example: a first page of 10 sets startNo to 10; a later empty page requested at
                // 10 calls loadMoreEnd.
                if (momentAdapter.getData().size() <= 0) {
                    momentAdapter.setEmptyView(emptyView);
                } else {
                    if (data.size() > 0) {
                        startNo = startNo + pageSize;
                        momentAdapter.loadMoreComplete();
                    } else {
                        momentAdapter.loadMoreEnd();
                    }
                }
            }
        };

        // Runs after the server accepts a comment: closes the dialog, raises the item's discuss
        // count and adds a comment built from the current user's stored profile and
        // commentContent, so the item updates without a reload.
        commentCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                ToastUtils.getInstance().showToast("评论成功！");
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
                // The item is looked up by the shared position at the moment the response arrives.
                DynamicBean momentBean = momentAdapter.getData().get(position);
                momentBean.setDiscuss(momentBean.getDiscuss() + 1);
                List<CommentBean> comments = momentBean.getComments();
                CommentBean commentBean = new CommentBean();
                commentBean.setNickName(PreferenceStore.getInstance(MomentInfoActivity.this).getString("nickName"));
                commentBean.setUserId(PreferenceStore.getInstance(MomentInfoActivity.this).getLong("userId"));
                commentBean.setHeadPic(PreferenceStore.getInstance(MomentInfoActivity.this).getString("headPic"));
                commentBean.setComment(commentContent);
                // Inserting at index 0 puts the new comment at the top of the item's comment list.
                comments.add(0, commentBean);
                momentAdapter.notifyItemChanged(position);
            }
        };
        // Applies a successful like locally: the count goes up by one and isSupport becomes 1, so
        // the next tap on that item sends cancelSupport.
        supportCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                DynamicBean articleBean = momentAdapter.getData().get(position);
                articleBean.setSupport(articleBean.getSupport() + 1);
                articleBean.setIsSupport(1);
                momentAdapter.notifyItemChanged(position);
            }
        };
        // Reverse of supportCallback: the count goes down by one and isSupport returns to 0.
        cancelSupportCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                DynamicBean articleBean = momentAdapter.getData().get(position);
                articleBean.setSupport(articleBean.getSupport() - 1);
                articleBean.setIsSupport(0);
                momentAdapter.notifyItemChanged(position);
            }
        };
        // The follow state is flipped on every item in the list, not only the tapped one, based on
        // the old flag of the item at position; e.g. if it was 1, all items become 0.
        focusCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                List<DynamicBean> momentList = momentAdapter.getData();
                if (momentAdapter.getData().get(position).getIsFocuse() == 1) {
                    //已关注 ，取消
                    for (DynamicBean articleBean : momentList) {
                        articleBean.setIsFocuse(0);
                    }
                } else { //添加关注
                    for (DynamicBean articleBean : momentList) {
                        articleBean.setIsFocuse(1);
                    }
                }
                momentAdapter.notifyDataSetChanged();
            }
        };
        // Removes the item at position from the adapter's backing list once the server has deleted
        // it. An emptied list gets a full refresh; otherwise only the removed row is animated.
        deleteCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                momentAdapter.getData().remove(position);
                if (momentAdapter.getData().size() == 0) {
                    momentAdapter.notifyDataSetChanged();
                } else {
                    // The adapter position is the list index shifted by getHeaderLayoutCount().
                    momentAdapter.notifyItemRemoved(position + momentAdapter.getHeaderLayoutCount());
                }
            }
        };

        // First page load; startNo is still 0, so the result replaces the adapter data.
        loadDynamics();
    }

    @OnClick(R.id.left_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of the shown user's dynamics at offset startNo with pageSize items, using
     * the stored session. The result goes to dynamicListCallback, which chooses between replace
     * and append from startNo.
     */
    private void loadDynamics() {
        Map<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(MomentInfoActivity.this).getString("session"));
        params.put("userId", userBean.getBindId());
        params.put("startNo", startNo);
        params.put("size", pageSize);
        ApiClient.getInstance().getMyDynamic(new ProgressSubscriber<>(dynamicListCallback, this), params);
    }

    /**
     * Listeners built in initData and handed to a new ProgressSubscriber per request, so they must
     * exist before any request is sent.
     */
    private ResultListener<List<DynamicBean>> dynamicListCallback;
    private ResultListener commentCallback;
    private ResultListener supportCallback;
    private ResultListener cancelSupportCallback;
    private ResultListener focusCallback;
    private ResultListener deleteCallback;

    /**
     * Deletes the item at the shared position; deleteCallback later removes the same index
     * locally.
     */
    private void deleteDynamic() {
        Map<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(MomentInfoActivity.this).getString("session"));
        params.put("dynamicId", momentAdapter.getData().get(position).getId());
        ApiClient.getInstance().deleteDynamic(new ProgressSubscriber<>(deleteCallback, this), params);
    }

    @Override
    public void onLoadMoreRequested() {
        // 滑动到列表底部监听
        Logger.logDebug("onLoadMoreRequested========");
        // Uses the startNo left by the last non-empty page, so the result is appended.
        loadDynamics();
    }

    @Override
    public void onRefresh() {
        // Resetting startNo first makes the next result replace the list instead of adding to it.
        startNo = 0;
        loadDynamics();
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout photoLayout, View itemView, int position, String model, List<String> models) {
        // previewPhotos reads the clicked item and its index from the layout itself.
        this.photoLayout = photoLayout;
        previewPhotos();
    }

    private void previewPhotos() {
        if (photoLayout == null) {
            return;
        }

        // The preview opens only with write-storage permission, since the builder gets a save
        // directory under external storage; without it a toast is shown.
        if (XXPermissions.isHasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "jaldanoPhoto");
            BGAPhotoPreviewActivity.IntentBuilder builder = new BGAPhotoPreviewActivity.IntentBuilder(this)
                    .saveImgDir(downloadDir); // 保存图片的目录

            // One photo opens a single-image preview; several open the whole list at the clicked
            // index, e.g. tapping the third of five starts at index 2.
            if (photoLayout.getItemCount() == 1) {
                // 预览单张图片
                builder.previewPhoto(photoLayout.getCurrentClickItem());
            } else if (photoLayout.getItemCount() > 1) {
                // 预览多张图片
                builder.previewPhotos(photoLayout.getData()) // 当前预览的图片路径集合
                        .currentPosition(photoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(builder.build());
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.get_storage_permission_fail));
        }
    }

    /**
     * Chooses unlike or like from the item's current isSupport flag; the same params, including
     * type 1, go with both requests.
     */
    private void toggleSupport() {
        int isSupport = momentAdapter.getData().get(position).getIsSupport();
        Map<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        params.put("objectId", momentAdapter.getData().get(position).getId());
        params.put("type", 1);
        if (isSupport == 1) {
            // 取消点赞
            ApiClient.getInstance().cancelSupport(new ProgressSubscriber<>(cancelSupportCallback, this), params);
        } else {
            // 点赞
            ApiClient.getInstance().support(new ProgressSubscriber<>(supportCallback, this), params);
        }
    }

    /**
     * Stores the text first so commentCallback can show it, then posts it for the item at the
     * given index; the callback itself uses the shared position field set by the item tap.
     */
    private void sendComment(int position, String comment) {
        commentContent = comment;
        Map<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(MomentInfoActivity.this).getString("session"));
        params.put("dynamicId", momentAdapter.getData().get(position).getId());
        params.put("comment", comment);
        ApiClient.getInstance().commentDynamic(new ProgressSubscriber<>(commentCallback, this), params);
    }

    /**
     * Follows or unfollows the author of the item at position, chosen from its isFocuse flag; both
     * requests share focusCallback, which rereads the flag to know which way to flip.
     */
    private void toggleFocus(int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(MomentInfoActivity.this).getString("session"));
        params.put("loverId", momentAdapter.getData().get(position).getUserId());
        if (momentAdapter.getData().get(position).getIsFocuse() == 1) {
            //取消关注
            ApiClient.getInstance().cancelFocus(new ProgressSubscriber<>(focusCallback, this), params);
        } else {
            ApiClient.getInstance().toFocus(new ProgressSubscriber<>(focusCallback, this), params);
        }
    }

    /**
     * Index of the last tapped item in the adapter's data list, shared by every action and its
     * result callback.
     */
    private int position;

    /**
     * Opens a full-screen translucent dialog with a comment box, then scrolls the list so the
     * tapped item's bottom lines up with the input row. The item's bottom edge on screen is
     * captured before the dialog is shown.
     */
    public void showCommentDialog(View itemView, final int position) {

        final int itemBottomY = getScreenY(itemView) + itemView.getHeight();

        commentDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_comment_input, null);
        commentDialog.setContentView(v);

        // Every touch on the scroll view is consumed, and releasing the finger there dismisses the
        // dialog.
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
        // Send starts unclickable; afterTextChanged enables it once the box holds text.
        sendView.setClickable(false);
        commentDialog.findViewById(R.id.tv_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input fail the check below as well.
                String comment = commentEdit.getText().toString().trim();
                // setOnClickListener makes the view clickable again, so skip empty input here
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
                // Selected state and clickability follow whether any character is present, spaces
                // included.
                sendView.setSelected(s.length() > 0);
                sendView.setClickable(s.length() > 0);
            }
        });

        commentDialog.show();

        // Waits 300 ms so the soft keyboard can appear before the input row is measured. Scrolling
        // by itemBottomY minus the input's y brings the item's bottom up to the input; e.g. item
        // bottom at 1500 and input at 1100 scrolls the content by 400.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() { //要留一定时间显示软键盘
                LinearLayout dialogInput = commentDialog.findViewById(R.id.ll_comment_input);
                int dialogInputY = getScreenY(dialogInput); // 输入框的y坐标
                Log.i("display", "itemBottomY = " + itemBottomY + "  input text y = " + dialogInputY);
                momentRecycler.smoothScrollBy(0, itemBottomY - dialogInputY);
            }
        }, 300);
    }

    // 获取view的y坐标
    private int getScreenY(View view) {
        // Index 1 of the getLocationOnScreen result is the view's top edge in screen pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

}
