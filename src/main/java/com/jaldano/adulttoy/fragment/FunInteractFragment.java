/*
 * Shows the user's invite code, sends invites by code, and lists bind relations in one
 * RecyclerView made of a bound section followed by an unbound section, each with its own header
 * row. Pages are fetched through loadBinds: bound rows first, then unbound rows once the bound
 * list runs short, with separate start offsets and loadType deciding which list the next load-more
 * asks for. Row clicks record clickPosition, start an accept, reject or unbind request, and the
 * matching callback then edits bindList and its headers in place. A broadcast receiver resets all
 * paging state and reloads from the start, and sharing goes through a bottom dialog.
 */
package com.jaldano.adulttoy.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.InteractChatActivity;
import com.jaldano.adulttoy.activity.UserProfileActivity;
import com.jaldano.adulttoy.activity.WaitInteractActivity;
import com.jaldano.adulttoy.adapter.BindFunAdapter;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BindListBean;
import com.jaldano.adulttoy.bean.BindMultiBean;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.FacebookShareHelper;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.util.WxShare;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the adapter's child-click listener and load-more listener, so paging and row actions
 * both come back into this fragment.
 */
public class FunInteractFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.bind_recycler)
    RecyclerView bindRecyclerView;
    @BindView(R.id.my_invite_code)
    TextView myInviteCodeTv;
    @BindView(R.id.invite_edit)
    EditText inviteEdit;
    /**
     * Inflated once in bindViews and handed to the adapter only when both lists come back empty.
     */
    private View emptyView;
    /**
     * Backing list given to BindFunAdapter; callbacks mutate it directly and then refresh the
     * adapter. Item type 1 marks bound rows and type 2 unbound rows; header rows are added
     * separately with the section title.
     */
    private List<BindMultiBean> bindList;
    /**
     * Row index from the last child click; the accept, reject and unbind callbacks read it when
     * the server reply arrives, not when the request was sent.
     */
    private int clickPosition;
    private ResultListener inviteCallback;
    private ResultListener<BindListBean<UserBindBean>> bindListCallback;
    private ResultListener<BindListBean<UserBindBean>> unbindListCallback;
    private ResultListener acceptCallback;
    private ResultListener rejectCallback;
    private ResultListener unbindCallback;
    private BindFunAdapter bindAdapter;
    /**
     * Created fresh by each shareToFacebook call and used by onActivityResult to pass results back
     * to facebookCallback.
     */
    private CallbackManager shareManager;
    private InviteReceiver inviteReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        registerInviteReceiver();
        return view;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_fun_interact, null);
    }

    @Override
    public void bindViews(View view) {
        // Reads the saved invite code from preferences; copyInviteCode later copies this text
        // view's content, not the preference value.
        myInviteCodeTv.setText(PreferenceStore.getInstance(getActivity()).getString("inviteCode"));

        emptyView = getLayoutInflater().inflate(R.layout.bind_empty_layout, null);
        // Match-parent params let the empty layout fill the RecyclerView when setEmptyView is
        // used.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {
        bindList = new ArrayList<>();
        bindAdapter = new BindFunAdapter(R.layout.bind_head_item, bindList);
        bindRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bindRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        bindRecyclerView.setAdapter(bindAdapter);
        bindAdapter.setOnItemChildClickListener(this);
        // Registering the load-more listener with the RecyclerView lets the adapter call
        // onLoadMoreRequested when the user scrolls to the end of the list.
        bindAdapter.setOnLoadMoreListener(this, bindRecyclerView);

        inviteCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                ToastUtils.getInstance().showToast(getString(R.string.waiting_invite_sended));
            }
        };

        // On a successful accept, stores the new partner in the chat table and moves the row from
        // the unbound section to the top of the bound section, creating or removing section
        // headers as needed.
        acceptCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                //添加聊天对象到数据库
                InteractChat interactChat = new InteractChat();
                UserBindBean bindBean = ((BindMultiBean) bindAdapter.getData().get(clickPosition)).getBindBean();
                interactChat.setHeadPic(bindBean.getHeadPic());
                interactChat.setLastContent(getString(R.string.your_are_friend));
                interactChat.setLastTime(System.currentTimeMillis());
                interactChat.setUserName(bindBean.getNickName());
                interactChat.setUserId(bindBean.getBindId());
                interactChat.setRelateUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                DatabaseManager.getInteractChatDao().insertOrReplace(interactChat);
                // The search runs before the clicked row is changed to type 1, so it only finds
                // rows that were already bound.
                hasBindedHeader = false;
                for (BindMultiBean bindMulti : bindList) {
                    if (bindMulti.getItemType() == 1) {
                        hasBindedHeader = true;
                        break;
                    }
                }

                BindMultiBean bindMultiBean = bindList.get(clickPosition);
                UserBindBean acceptedBean = bindMultiBean.getBindBean();
                acceptedBean.setType(1);
                bindMultiBean.setItemType(1);
                bindMultiBean.setBindBean(acceptedBean);
                // Removing first and then inserting at index 1 places the row right after the
                // bound header at index 0. For example, with no bound rows and list [unbindHeader,
                // A, B], accepting A (position 1) gives [boundHeader, A, unbindHeader, B].
                bindList.remove(clickPosition);
                if (!hasBindedHeader) {
                    bindList.add(0, new BindMultiBean(true, getString(R.string.binded), false));
                }
                bindList.add(1, bindMultiBean);

                hasUnbindHeader = false;
                for (BindMultiBean bindMulti : bindList) {
                    if (bindMulti.getItemType() == 2) {
                        hasUnbindHeader = true;
                        break;
                    }
                }
                // When no type 2 row remains, the unbound header is the last entry, since it was
                // appended ahead of all unbound rows, so it is dropped.
                if (!hasUnbindHeader) {
                    bindList.remove(bindList.size() - 1);
                }
                bindAdapter.setNewData(bindList);
            }
        };

        rejectCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                // A rejected request simply disappears; if it was the last unbound row, the
                // unbound header at the end goes too.
                bindList.remove(clickPosition);
                hasUnbindHeader = false;
                for (BindMultiBean bindMulti : bindList) {
                    if (bindMulti.getItemType() == 2) {
                        hasUnbindHeader = true;
                        break;
                    }
                }
                if (!hasUnbindHeader) {
                    bindList.remove(bindList.size() - 1);
                }
                bindAdapter.setNewData(bindList);
            }
        };

        unbindCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                // After removing the unbound partner, index 0 is the bound header; it is removed
                // only when no type 1 row is left.
                bindList.remove(clickPosition);
                hasBindedHeader = false;
                for (BindMultiBean bindMulti : bindList) {
                    if (bindMulti.getItemType() == 1) {
                        hasBindedHeader = true;
                        break;
                    }
                }
                if (!hasBindedHeader) {
                    bindList.remove(0);
                }
                bindAdapter.setNewData(bindList);
            }
        };

        // Handles one page of bound relations. Each bound user is also written to the chat table
        // with insertOrReplace, so reloading the same user replaces its entry rather than
        // duplicating it.
        bindListCallback = new ResultListener<BindListBean<UserBindBean>>() {
            @Override
            public void onResult(BindListBean<UserBindBean> resp) {
                if (resp.getBinds() != null && resp.getBinds().size() > 0) {
                    // The bound header is added only for the first page, when the offset is still
                    // 0.
                    if (bindStartNo == 0) {
                        bindList.add(new BindMultiBean(true, getString(R.string.binded), false));
                    }
                    for (UserBindBean bindBean : resp.getBinds()) {
                        bindList.add(new BindMultiBean(1, bindBean));
                        //添加聊天对象到数据库
                        InteractChat interactChat = new InteractChat();
                        interactChat.setHeadPic(bindBean.getHeadPic());
                        interactChat.setLastContent(getString(R.string.your_are_friend));
                        interactChat.setLastTime(System.currentTimeMillis());
                        interactChat.setUserName(bindBean.getNickName());
                        interactChat.setUserId(bindBean.getBindId());
                        interactChat.setRelateUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                        DatabaseManager.getInteractChatDao().insertOrReplace(interactChat);
                    }
                    bindAdapter.notifyDataSetChanged();
                    bindAdapter.loadMoreComplete();
                    // A full page (10 or more) advances the offset by 10 for the next request; a
                    // short page switches loadType to 3, so the next load-more asks for the
                    // unbound list. With 13 bound users: first reply has 10, bindStartNo becomes
                    // 10; second reply has 3, loadType becomes 3; the third request is type 3 from
                    // unbindStartNo 0.
                    if (resp.getBinds().size() >= PAGE_SIZE) {
                        bindStartNo += PAGE_SIZE;
                    } else {
                        loadType = 3;
                    }
                } else {
                    // With no bound rows at all, the unbound list is fetched right away instead of
                    // waiting for a scroll.
                    loadType = 3;
                    loadBinds(3);
                }
            }
        };

        // Handles one page of unbound relations, adding the unbound header before the first page.
        // A full page keeps load-more active; a short page advances the offset by its size and
        // ends loading.
        unbindListCallback = new ResultListener<BindListBean<UserBindBean>>() {
            @Override
            public void onResult(BindListBean<UserBindBean> resp) {
                if (resp.getBinds() != null && resp.getBinds().size() > 0) {
                    if (unbindStartNo == 0) {
                        bindList.add(new BindMultiBean(true, getString(R.string.unbind), false));
                    }
                    for (UserBindBean bindBean : resp.getBinds()) {
                        bindList.add(new BindMultiBean(2, bindBean));
                    }
                    bindAdapter.notifyDataSetChanged();
                    if (resp.getBinds().size() >= PAGE_SIZE) {
                        unbindStartNo += PAGE_SIZE;
                        bindAdapter.loadMoreComplete();
                    } else {
                        unbindStartNo += resp.getBinds().size();
                        bindAdapter.loadMoreEnd();
                    }
                } else {
                    // An empty reply ends loading if bound rows were already shown; only when both
                    // lists are empty is the empty view shown.
                    if (bindList.size() > 0) {
                        bindAdapter.loadMoreEnd();
                    } else {
                        bindAdapter.setEmptyView(emptyView);
                    }
                }
            }
        };

        // The first request always fetches bound relations from offset 0.
        loadBinds(1);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored before the switch so the request methods and their callbacks read the same row.
        clickPosition = position;
        switch (view.getId()) {
            case R.id.reject_bind_xtv://忽略
                rejectBind();
                break;
            case R.id.accept_bind_tv://接受
                acceptBind();
                break;
            case R.id.right_delete://解绑
                showUnbindDialog();
                break;
            case R.id.easy_layout://打开聊天界面
                openChat();
                break;
            case R.id.invite_mute_linear:
                BindMultiBean bindMultiBean = bindList.get(clickPosition);
                // Header rows have no bind bean, so clicks on them are ignored here.
                if (bindMultiBean.isHeader) {
                    return;
                }
                waitInteract(String.valueOf(bindMultiBean.getBindBean().getBindId()));
                break;
            case R.id.bind_header_image:
                openUserProfile();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the clicked row's bind bean to the chat screen under the key userInfo.
     */
    private void openChat() {
        Intent intent = new Intent(getActivity(), InteractChatActivity.class);
        intent.putExtra("userInfo", ((BindMultiBean) bindAdapter.getData().get(clickPosition)).getBindBean());
        startActivity(intent);
    }

    /**
     * Page size sent to the server, also used to tell a full page from the last one.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Offset of the next bound page; grows by PAGE_SIZE only after a full page.
     */
    private int bindStartNo = 0;

    /**
     * Offset of the next unbound page; grows by PAGE_SIZE after a full page or by the reply size
     * after a short one.
     */
    private int unbindStartNo = 0;

    /**
     * Which list the next load-more fetches: 1 for bound, 3 for unbound; it changes from 1 to 3
     * once the bound list is exhausted.
     */
    private int loadType = 1;

    @Override
    public void onLoadMoreRequested() {
        Logger.logDebug("onLoadMoreRequested========");
        // Delegates to loadBinds with the current loadType, so scrolling continues whichever list
        // is still being paged.
        loadBinds(loadType);
    }

    private final int HEADER_TYPE_BINDED = 1;
    private final int HEADER_TYPE_UNBIND = 3;

    /**
     * Scratch flags recomputed by each callback from a scan of bindList before headers are added
     * or removed.
     */
    private boolean hasUnbindHeader = false;
    private boolean hasBindedHeader = false;

    /**
     * Builds the shared request parameters and picks the offset and callback by type: type 1 uses
     * bindStartNo and bindListCallback; any other value uses unbindStartNo and unbindListCallback.
     */
    private void loadBinds(int loadType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("userId", PreferenceStore.getInstance(getActivity()).getLong("userId"));
        params.put("type", loadType);//1是已绑定列表，3是未绑定列表
        params.put("size", PAGE_SIZE);
        if (loadType == 1) {
            params.put("startNo", bindStartNo);
            ApiClient.getInstance().getBinds(new ProgressSubscriber<>(bindListCallback, getActivity()), params);
        } else {
            params.put("startNo", unbindStartNo);
            ApiClient.getInstance().getBinds(new ProgressSubscriber<>(unbindListCallback, getActivity()), params);
        }
    }

    /**
     * Sends a refuse request for the clicked row's bind id; header rows are skipped, and
     * rejectCallback updates the list only after the server replies.
     */
    private void rejectBind() {
        BindMultiBean bindMultiBean = bindList.get(clickPosition);
        if (bindMultiBean.isHeader) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("bindId", bindMultiBean.getBindBean().getBindId() + "");

        ApiClient.getInstance().refuseBind(new ProgressSubscriber<>(rejectCallback, getActivity()), params);
    }

    /**
     * Sends an accept request for the clicked row's bind id; header rows are skipped, and
     * acceptCallback moves the row once the server replies.
     */
    private void acceptBind() {
        BindMultiBean bindMultiBean = bindList.get(clickPosition);
        if (bindMultiBean.isHeader) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("bindId", bindMultiBean.getBindBean().getBindId() + "");

        ApiClient.getInstance().acceptBind(new ProgressSubscriber<>(acceptCallback, getActivity()), params);
    }

    @OnClick({R.id.copy_btn, R.id.invite_sure_btn, R.id.invite_download_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_download_btn:
                showShareDialog();
                break;
            case R.id.invite_sure_btn:
                sendInvite();
                break;
            case R.id.copy_btn:
                copyInviteCode();
                break;
        }
    }

    /**
     * Opens a bottom dialog whose items share the invite through WxShare or Facebook, each
     * dismissing the dialog after it is used.
     */
    private void showShareDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.bottom_share_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.getView(R.id.wx_share_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share text fills the invite code into the share_tips format
                                // string; the link is the stored app download URL and the image is
                                // the user's head picture.
                                String tips = String.format(getString(R.string.share_tips), PreferenceStore.getInstance(getActivity()).getString("inviteCode"));
                                String url = PreferenceStore.getInstance(getActivity()).getString("AppDownloadUrl");
                                String avatar = PreferenceStore.getInstance(getActivity()).getString("headPic");
                                WxShare.shareWebpage(getActivity(), url, getString(R.string.share_title),
                                        tips, avatar, WxShare.sceneSession);
                                dialog.dismiss();
                            }
                        });

                        holder.getView(R.id.qq_share_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.getInstance().showToast("点击了QQ分享");
                                dialog.dismiss();
                            }
                        });

                        holder.getView(R.id.fb_share_item).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareToFacebook();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    private void shareToFacebook() {
        // A new CallbackManager replaces any earlier one, so onActivityResult forwards results for
        // the most recent share.
        shareManager = CallbackManager.Factory.create();
        String tips = String.format(getString(R.string.share_tips), PreferenceStore.getInstance(getActivity()).getString("inviteCode"));
        String url = PreferenceStore.getInstance(getActivity()).getString("AppDownloadUrl");
        FacebookShareHelper shareHelper = new FacebookShareHelper(getActivity(), shareManager, facebookCallback);
        shareHelper.shareLink(url, PreferenceStore.getInstance(getActivity()).getString("headPic"), tips);
    }

    /**
     * Reads the trimmed code from the input and sends a bind request; an empty code shows a toast,
     * and the user's own code returns without a request.
     */
    private void sendInvite() {
        String inviteCode = inviteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.getInstance().showToast("您输入的邀请码不能为空");
            return;
        }
        if (inviteCode.equals(PreferenceStore.getInstance(getActivity()).getString("inviteCode"))) {
            //不能输入自己的邀请码
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("inviteCode", inviteCode);
        ApiClient.getInstance().toBind(new ProgressSubscriber<>(inviteCallback, getActivity()), params);
    }

    private void copyInviteCode() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the displayed invite code on the clipboard as plain text.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", myInviteCodeTv.getText()));
        ToastUtils.getInstance().showToast("邀请码已复制到剪切板");

    }

    private void openUserProfile() {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        // Passes the clicked row's bind bean to the profile screen under the key userBean.
        intent.putExtra("userBean", ((BindMultiBean) bindAdapter.getData().get(clickPosition)).getBindBean());
        startActivity(intent);
    }

    /**
     * Opens the waiting screen for the given bind id only when the id is non-empty and the MIMC
     * connection reports ONLINE; otherwise a network error toast is shown.
     */
    private void waitInteract(String bindId) {
        if (!TextUtils.isEmpty(bindId)) {
            if (MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                WaitInteractActivity.start(getActivity(), bindId, false);
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.network_error));
            }
        }
    }

    /**
     * Asks for confirmation before unbinding; only the sure button calls unbindUser, and both
     * buttons close the dialog.
     */
    private void showUnbindDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_sure_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ((TextView) holder.getView(R.id.title))
                                .setText(getString(R.string.unbind_relation));
                        ((TextView) holder.getView(R.id.message)).setText(getString(R.string.can_not_to_interact));
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unbindUser();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(60)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Sends a cancel-bind request for the clicked row's bind id; header rows are skipped, and
     * unbindCallback removes the row after the reply.
     */
    private void unbindUser() {
        BindMultiBean bindMultiBean = bindList.get(clickPosition);
        if (bindMultiBean.isHeader) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        params.put("bindId", bindMultiBean.getBindBean().getBindId() + "");
        ApiClient.getInstance().cancelBind(new ProgressSubscriber<>(unbindCallback, getActivity()), params);
    }

    //Facebook分享回调

    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        // The share outcome is only logged; the list and the UI are left unchanged.
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("Facebook share", "Success!");
        }

        @Override
        public void onCancel() {
            Log.d("Facebook share", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("Facebook share", String.format("Error: %s", error.toString()));
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook CallbackManager so the share result reaches
        // facebookCallback.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    public class InviteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the com.jaldano.invitereceiver action is handled; any other action is ignored.
            if ("com.jaldano.invitereceiver".equals(action)) {
                // A bind broadcast clears the list and reloads both lists from the start.
                bindList.clear();
                bindAdapter.notifyDataSetChanged();
                bindStartNo = 0;
                unbindStartNo = 0;
                // loadType goes back to 1 so later load-more requests again start with the bound
                // list.
                loadType = 1;
                loadBinds(1);
            }
        }
    }

    /**
     * Creates the receiver and listens for the invite action on the application context.
     */
    private void registerInviteReceiver() {
        inviteReceiver = new InviteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldano.invitereceiver");
        // Registered on the application context in onCreateView. onDestroyView unregisters it
        // through the application context as well, so a view made again registers it once.
        getActivity().getApplication().registerReceiver(inviteReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onCreateView, so each view lifetime registers and
        // unregisters it once.
        getActivity().getApplicationContext().unregisterReceiver(inviteReceiver);
    }
}
