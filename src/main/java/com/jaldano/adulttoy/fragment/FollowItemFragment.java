/*
 * Shows a paged feed of posts for one of three feed kinds, chosen by the itemType argument, with
 * pull-to-refresh, load-more, and per-post actions: like, comment, follow, share, a more menu,
 * photo preview and opening a profile. loadDynamics sends the session, the startNo offset and a
 * page size to ApiClient. dynamicListener then replaces or appends the adapter data and advances
 * startNo, so refresh and load-more share one offset. A child click stores the post index in
 * clickedPosition, and the result listeners read it when the server replies, to patch that post in
 * place. initData builds the adapter and every listener, so it must run before any load or click
 * is handled.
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

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.UserProfileActivity;
import com.jaldano.adulttoy.adapter.DynamicListAdapter;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.BasePopupWindow;
import com.jaldano.adulttoy.widget.CommentView;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback for pull-to-refresh, nine-photo clicks, adapter load-more and
 * comment-author clicks, which all route back into the shared paging and profile helpers below.
 */
public class FollowItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BGANinePhotoLayout.Delegate, BaseQuickAdapter.RequestLoadMoreListener, CommentView.CommentClickListener {

    @BindView(R.id.item_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.item_recycler)
    RecyclerView itemRecycler;

    /**
     * Offset of the next page to request; zero means the first page. It grows by pageSize only
     * after a non-empty page, so two full pages leave it at 20.
     */
    private int startNo = 0;
    private final int pageSize = 10;
    private View emptyView;
    private Dialog commentDialog;
    /**
     * Adapter index of the last child-clicked post. The praise, comment and focus listeners apply
     * their change to whatever post this names when the reply arrives.
     */
    private int clickedPosition;
    private DynamicListAdapter adapter;
    /**
     * Replaced from the arguments in onCreateView; loadDynamics only issues a request for 3, 4 or
     * 5.
     */
    private int itemType = 1;

    /**
     * Built once in initData and handed to every request of its kind, so each reply of a kind runs
     * the same code.
     */
    private ResultListener<List<DynamicBean>> dynamicListener;
    private ResultListener commentListener;
    private ResultListener praiseListener;
    private ResultListener cancelPraiseListener;
    private ResultListener focusListener;
    /**
     * Registered on the activity's decor view in initData and removed in onDestroyView, because
     * that observer outlives this fragment's view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Stores the feed kind under "itemType" in the arguments, where onCreateView reads it back, so
     * the value survives fragment re-creation.
     */
    public static FollowItemFragment newInstance(int itemType) {

        Bundle args = new Bundle();
        args.putInt("itemType", itemType);
        FollowItemFragment fragment = new FollowItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 if the key is absent, and 0 matches no feed kind in
            // loadDynamics.
            itemType = args.getInt("itemType");
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated view fields to the view the base class returns; the fields stay null
        // until this line runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // Inflating with a null parent drops the root layout params from the XML.
        return inflater.inflate(R.layout.fragment_follow_item, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume: initData may just have made a new, empty adapter.
        startNo = 0;
        loadDynamics(itemType);
    }

    @Override
    public void bindViews(View view) {
        // The empty view has no parent at inflation, so it is given match-parent params explicitly
        // to fill the list area.
        emptyView = getLayoutInflater().inflate(R.layout.recycler_item_empty,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        /**
         * 设置刷新圆圈颜色
         */
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,//设置刷新圆圈 的颜色
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        /**
         * 设置刷新监听
         */
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void initData() {

        // The adapter receives this fragment and the feed kind.
        adapter = new DynamicListAdapter( this,itemType);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 10));
        itemRecycler.setAdapter(adapter);
        /**设置滑动到底部自动加载数据*/
        adapter.setOnLoadMoreListener(this, itemRecycler);
        //子项的点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before dispatching, because togglePraise, openDynamicUserProfile and the
                // result listeners read this field rather than the position argument.
                clickedPosition = position;
                switch (view.getId()){
                    case R.id.praise_number:
                        togglePraise();
                        break;
                    case R.id.comment_number:
                        showCommentInput(view,position);
                        break;
                    case R.id.share_image:
                        showShareDialog();
                        break;
                    case R.id.more_image:
                        showMorePopup(view,position);
                        break;
                    case R.id.item_article_iv:
                        openDynamicUserProfile();
                        break;
                    case R.id.focus_status:
                        toggleFocus(position);
                        break;
                }
            }
        });
        /**
         * 动态列表监听
         */
        dynamicListener = new ResultListener<List<DynamicBean>>() {
            @Override
            public void onResult(List<DynamicBean> result) {
                //swipeRefreshLayout刷新动画关闭
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                Logger.logDebug(startNo+":startNo-----dynamicListener-----itemType:"+itemType+"--"+adapter.getData().size());
                // A zero offset replaces the list. Any other offset appends.
                if(startNo==0){
                    adapter.setNewData(result);
                }else {
                adapter.addData(result);
                }
                adapter.notifyDataSetChanged();

                /**加载更多处理*/
                if(adapter.getData().size()<=0){
                    adapter.setEmptyView(emptyView);
                }else{
                    if (result.size() > 0) {
                        startNo = startNo + pageSize;
                        adapter.loadMoreComplete();//请求加载成功后调用；
                    } else {
                        adapter.loadMoreEnd();//没有更多数据时调用；
                    }
                }
            }
        };

        // On success, closes the input dialog and raises the post's comment count by one. It then
        // prepends a comment built from the stored profile and commentContent, so the post updates
        // without a reload.
        commentListener = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {
                ToastUtils.getInstance().showToast("评论成功！");
                if(commentDialog!=null&&commentDialog.isShowing()){
                    commentDialog.dismiss();
                }
                DynamicBean dynamicBean = adapter.getData().get(clickedPosition);
                dynamicBean.setDiscuss(dynamicBean.getDiscuss()+1);
                List<CommentBean> comments = dynamicBean.getComments();
                CommentBean commentBean  = new CommentBean();
                commentBean.setNickName(PreferenceStore.getInstance(getActivity()).getString("nickName"));
                commentBean.setUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                commentBean.setHeadPic(PreferenceStore.getInstance(getActivity()).getString("headPic"));
                commentBean.setComment(commentContent);
                comments.add(0,commentBean);
                //某一条刷新
                adapter.notifyItemChanged(clickedPosition);

            }
        };

        // Likes and unlikes are applied locally: the count moves by one and isSupport is set to 1
        // or 0, and only that row is redrawn.
        praiseListener = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {
                DynamicBean dynamicBean = adapter.getData().get(clickedPosition);
                dynamicBean.setSupport(dynamicBean.getSupport()+1);
                dynamicBean.setIsSupport(1);
                adapter.notifyItemChanged(clickedPosition);
            }
        };
        cancelPraiseListener = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {
                DynamicBean dynamicBean = adapter.getData().get(clickedPosition);
                dynamicBean.setSupport(dynamicBean.getSupport()-1);
                dynamicBean.setIsSupport(0);
                adapter.notifyItemChanged(clickedPosition);
            }
        };
        // Flips the follow flag on every loaded post by the same author, not just the clicked one.
        // If user 7 wrote the posts at rows 0 and 3, both flip, so the whole list is redrawn.
        focusListener = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {

                Long focusUserId = adapter.getData().get(clickedPosition).getUserId();
                for(DynamicBean bean:adapter.getData()){
                    if(focusUserId.equals(bean.getUserId())){
                        if(bean.getIsFocuse()==1){
                            bean.setIsFocuse(0);
                        }else{
                            bean.setIsFocuse(1);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
        //设置键盘显隐的监听回调
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 先获取当前界面显示的高度
                dismissCommentOnKeyboardHide();
            }
        };
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);


    }

    @Override
    public void onDestroyView() {
        // Removed before super so the activity-wide observer does not keep calling into a fragment
        // whose view is gone.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    /**
     * Builds the profile bean from the comment author's id, avatar and nickname, and passes it as
     * the "userBean" extra.
     */
    private void openUserProfile(CommentBean commentBean) {
        Intent intent;
        UserBindBean userBindBean = new UserBindBean();
        userBindBean.setBindId(commentBean.getUserId());
        userBindBean.setHeadPic(commentBean.getHeadPic());
        userBindBean.setNickName(commentBean.getNickName());
        intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("userBean", userBindBean);
        startActivity(intent);
    }

    /**
     * Reads the post's current isSupport and chooses the call: 1 sends cancelSupport, any other
     * value sends support, each with the post id as objectId and type 1.
     */
    private void togglePraise(){
        int isSupport = adapter.getData().get(clickedPosition).getIsSupport();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        paramsMap.put("objectId",adapter.getData().get(clickedPosition).getId());
        paramsMap.put("type",1);
        if(isSupport==1){
            //已点赞-》取消点赞
            ApiClient.getInstance().cancelSupport(new ProgressSubscriber(cancelPraiseListener,getActivity()),paramsMap);
        }else{
            //点赞
            ApiClient.getInstance().support(new ProgressSubscriber(praiseListener, getActivity()), paramsMap);
        }
    }

    /**
     * 分享弹窗
     */
    private void showShareDialog() {

        // Bottom sheet with three share rows; each row shows a toast naming its target and closes
        // the dialog.
        NiceDialog.newInstance().setLayoutId(R.layout.bottom_share_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        View wxShare = holder.getView(R.id.wx_share_item);
                        wxShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.getInstance().showToast("点击了微信分享");
                                dialog.dismiss();
                            }
                        });
                        View qqShare = holder.getView(R.id.qq_share_item);
                        qqShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.getInstance().showToast("点击了QQ分享");
                                dialog.dismiss();
                            }
                        });
                        View fbShare = holder.getView(R.id.fb_share_item);
                        fbShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.getInstance().showToast("点击了FaceBook分享");
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Always sends the session, the current startNo and pageSize. Feed kind 3 also adds type 1,
     * kinds 4 and 5 use their own endpoints, and any other kind sends no request, so
     * dynamicListener is not called.
     */
    public void loadDynamics(int itemType){
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        paramsMap.put("startNo",startNo);
        paramsMap.put("size",pageSize);
        switch (itemType){
            case 3:
                /**爱好动态*/
                paramsMap.put("type",1);
                ApiClient.getInstance().toysDynamic(new SimpleSubscriber(dynamicListener), paramsMap);
                break;
            case 4:
                /**关注*/
                ApiClient.getInstance().getFocusDynamic(new SimpleSubscriber(dynamicListener), paramsMap);
                break;
            case 5:
                /**好友动态*/
                ApiClient.getInstance().getFriendDynamic(new SimpleSubscriber(dynamicListener), paramsMap);
                break;
        }
    }

    //评论
    private String commentContent;
    private void sendComment(int position,String content) {
        /**
         * 调用网络接口-评论
         */
        commentContent = content;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        paramsMap.put("dynamicId",adapter.getData().get(position).getId());
        paramsMap.put("comment", content);
        ApiClient.getInstance().commentDynamic(new ProgressSubscriber(commentListener, getActivity()), paramsMap);

    }

    /**
     * 关注
     * @param position
     */
    private void toggleFocus(int position) {
        /**
         * 调用网络接口-关注
         */
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        paramsMap.put("loverId", adapter.getData().get(position).getUserId());
        if(adapter.getData().get(position).getIsFocuse()==1){
            //取消关注
            ApiClient.getInstance().cancelFocus(new ProgressSubscriber(focusListener, getActivity()), paramsMap);
        }else{
            //关注
            ApiClient.getInstance().toFocus(new ProgressSubscriber(focusListener, getActivity()), paramsMap);
        }
    }

    /**
     * Opens the author's profile for the post at clickedPosition, using the same bean and extra
     * key as openUserProfile.
     */
    private void openDynamicUserProfile() {
        Intent intent;
        DynamicBean dynamicBean = adapter.getData().get(clickedPosition);
        UserBindBean userBindBean = new UserBindBean();
        userBindBean.setBindId(dynamicBean.getUserId());
        userBindBean.setHeadPic(dynamicBean.getHeadPic());
        userBindBean.setNickName(dynamicBean.getNickName());
        intent = new Intent(getActivity(), UserProfileActivity.class);
        Logger.logDebug(userBindBean.getBindId()+"---------userBindBean--");
        intent.putExtra("userBean", userBindBean);
        startActivity(intent);
    }
/**
 * 加载更多
 */

    //上拉加载
    @Override
    public void onLoadMoreRequested() {
        // Requests the page at the current startNo, which dynamicListener advanced after the
        // previous non-empty page.
        Logger.logDebug("onLoadMoreRequested========");
        loadDynamics(itemType);
    }


    //点击动态中的图片
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Held in a field so previewPhotos can read the clicked index and data from the layout.
        photoLayout = ninePhotoLayout;
        previewPhotos();
    }private BGANinePhotoLayout photoLayout;
    /**
     * 图片预览
     *
     */
    private void previewPhotos() {
        if (photoLayout == null) {
            return;
        }
        // Preview needs write access because it is given a save directory on external storage;
        // without it only a toast from a string resource is shown.
        if (XXPermissions.isHasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 图片保存目录
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "jaldanoPhoto");

            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                    // 保存图片的目录
                    .saveImgDir(downloadDir);
            // With one photo only the clicked one is previewed; with several, the whole set opens
            // at the clicked index; with none, the builder starts with no photos set.
            if (photoLayout.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(photoLayout.getCurrentClickItem());
            } else if (photoLayout.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(photoLayout.getData())
                        // 当前预览图片的索引
                        .currentPosition(photoLayout.getCurrentClickItemPosition());
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
        }
    }
    @Override
    public void onRefresh() {
        // Resetting the offset makes dynamicListener replace the list instead of appending to it.
        startNo = 0;
        loadDynamics(itemType);
    }

    //显示更多弹窗
    private void showMorePopup(View view, final int position) {
        // Dims the activity window to alpha 0.5 before the popup shows, and the dismiss listener
        // restores alpha 1 and clears the dim flag, so every way of closing undoes the dimming.
        BasePopupWindow.PopupBuilder popupBuilder = new BasePopupWindow.PopupBuilder(Gravity.TOP);
        BasePopupWindow popupWindow = new BasePopupWindow(getActivity(), R.layout.more_popup_layout, 350, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initData() {

            }

            @Override
            protected void initView() {
                View focusView = getContentView().findViewById(R.id.focus_user);
                focusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the same follow toggle as the row's follow button, with the
                        // position captured when the menu opened.
                        toggleFocus(position);
                        getPopupWindow().dismiss();
                    }
                });
                View maskView = getContentView().findViewById(R.id.mask_user);
                maskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.getInstance().showToast("点击屏蔽用户");
                        getPopupWindow().dismiss();
                    }
                });
            }

            @Override
            protected void initEvent() {
                super.initEvent();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Reaches the activity through the outer fragment, because inside the
                        // popup subclass a bare getActivity would not resolve to the fragment's
                        // method.
                        WindowManager.LayoutParams lp = FollowItemFragment.this.getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        FollowItemFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        FollowItemFragment.this.getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        };
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        popupWindow.showAtAnchor(view, popupBuilder, 0, -150);
    }

    /**
     * 当键盘隐藏时，dismiss评论输入框
     */
    private void dismissCommentOnKeyboardHide() {
        //获取当前界面可视部分
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Log.i("display  ", "top = " + r.top);
        Log.i("display  ", "bottom = " + r.bottom);

        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        float rate = (float) (r.bottom - r.top) / screenHeight;
        if (rate > 0.8 && commentDialog != null && commentDialog.isShowing()) {// 键盘收起
            commentDialog.dismiss();
        }
    }

    /**
     * 显示评论框
     * @param triggerView 触发评论view(动态view)
     */
    public void showCommentInput(final View triggerView, final int position) {
        // Screen y of the trigger's bottom edge, read before the dialog opens so the list can
        // later be scrolled to line it up with the input.
        final int itemBottomY = getScreenY(triggerView) + triggerView.getHeight();

        // A new dialog is created on each call and replaces the field, so commentListener and the
        // keyboard check act on the latest one.
        commentDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment_input, null);
        commentDialog.setContentView(commentView);

        // A tap on the area around the input closes the dialog on finger-up; returning true
        // consumes every touch event there.
        commentDialog.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    commentDialog.dismiss();
                }
                return true;
            }
        });
        final EditText commentText = commentDialog.findViewById(R.id.comment_edit);
        final TextView sendView = commentDialog.findViewById(R.id.tv_send_comment) ;
        // Send starts inactive; the text watcher below makes it clickable and selected only while
        // the field holds text.
        sendView.setClickable(false);
//comment send
        commentDialog.findViewById(R.id.tv_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentText.getText().toString().trim();
                // setOnClickListener makes the view clickable again, so skip empty input here
                if (content.length() > 0) {
                    sendComment(position,content);
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected state mirrors non-empty text, giving send a distinct look while it
                // can be used.
                sendView.setSelected(s.length() > 0);
                sendView.setClickable(s.length() > 0);
            }
        });

        commentDialog.show();

        // The input's position is read after a 300 ms delay rather than right after show, since it
        // is only known once the dialog is laid out. If the item bottom is at 1500 and the input
        // at 1100, the list scrolls by 400 so the item sits just above the input.
        triggerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout inputView = commentDialog.findViewById(R.id.ll_comment_input);
                int inputTextViewY = getScreenY(inputView);
                Log.i("display", "itemBottomY = " + itemBottomY + "  input text y = " + inputTextViewY);
                //让列表平移(input adjust position)
                itemRecycler.smoothScrollBy(0, itemBottomY - inputTextViewY);

            }
        }, 300);
    }

    /**
     * Returns the view's top edge in screen coordinates, the second entry filled by
     * getLocationOnScreen.
     */
    private int getScreenY(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        return location[1];
    }

    //评论用户onclick
    @Override
    public void onCommentUserClick(int dynamicPosition, CommentBean commentBean) {
        openUserProfile(commentBean);
    }
}
