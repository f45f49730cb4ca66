/*
 * Shows the signed-in user's chat sessions, newest first, and keeps the Message tab's red point
 * and the fans badge in step with new messages and follows. onStart reloads the session list from
 * the local database and hands it to the adapter. Item taps open a chat or a profile, and
 * long-pressing an item asks before deleting that chat's messages. Two receivers registered on the
 * host activity refresh the list or add a fans badge. onActivityResult clears or sets the tab
 * point when the chat or fans screen closes. The tab point is found through messageTab(), so it
 * follows the locale-dependent tab order.
 */
package com.jaldano.adulttoy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.FindFriendActivity;
import com.jaldano.adulttoy.activity.FriendListActivity;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.activity.MyArticleActivity;
import com.jaldano.adulttoy.activity.MyChatActivity;
import com.jaldano.adulttoy.activity.MyFansActivity;
import com.jaldano.adulttoy.activity.UserProfileActivity;
import com.jaldano.adulttoy.adapter.SessionListAdapter;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.ChatMessageDao;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.database.UserChatDao;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

/**
 * 消息模块
 */
public class MessageListFragment extends BaseFragment {
    /**
     * Bound by ButterKnife in onCreateView; these fields are null until that bind has run.
     */
    @BindView(R.id.contact_recycler)
    RecyclerView mContactRecycler;
    @BindView(R.id.empty_linear)
    LinearLayout emptyLinear;
    @BindView(R.id.fans_linear)
    LinearLayout fansLinear;
    /**
     * Created once in bindViews. onStart and InteractReceiver feed it the same list object they
     * store in userChatList, so adapter positions and list indices match.
     */
    private SessionListAdapter adapter;
    private InteractReceiver interactReceiver;
    private FollowReceiver followReceiver;
    private UserChatDao userChatDao;
    /**
     * Replaced by each reload in onStart and InteractReceiver; the click handlers index into it
     * with the adapter position, so it must hold the rows the adapter shows, in the same order.
     */
    private List<UserChat> userChatList;
    /**
     * Null until the first follow broadcast; afterwards it holds only the most recently attached
     * badge.
     */
    private Badge fansBadge;
    /**
     * Kept apart from the literal 211 used for chat screens so onActivityResult can tell the two
     * returns apart.
     */
    private final int fansRequestCode = 212;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view; binding afterwards fills the @BindView fields from that
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bindViews(View view) {
        // A vertical, non-reversed list, so the first row of userChatList (the latest lastTime) is
        // drawn at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactRecycler.setLayoutManager(linearLayoutManager);
        mContactRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        adapter = new SessionListAdapter(getActivity());
        mContactRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Dispatches on the id of the tapped child view, so one listener serves both the row body and
     * the avatar inside it.
     */
    private SessionListAdapter.OnItemClickListener itemClickListener = new SessionListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.chat_item_linear:
                    Intent intent = new Intent(getActivity(), MyChatActivity.class);
                    Logger.logDebug("list----data:" + userChatList.get(position).getUserId());
                    intent.putExtra("userInfo", userChatList.get(position));
                    // Launched with request code 211 so onActivityResult recounts unread messages
                    // when the chat closes.
                    startActivityForResult(intent, 211);
                    break;
                case R.id.head_circle_image:
                    UserChat userChat = userChatList.get(position);
                    openUserProfile(userChat);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onItemLongClick(View view, int position) {
            // Uses the same position both for the database lookups and for removing the row, so
            // the list and adapter must not have been reloaded between the long press and the
            // confirm tap.
            NiceDialog.newInstance()
                    .setLayoutId(R.layout.dialog_sure_layout)
                    .setListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            TextView titleText = holder.getView(R.id.title);
                            titleText.setText(getString(R.string.delete_message));
                            holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Looks up every stored message whose chat id equals this
                                    // session's userId and deletes them one at a time.
                                    List<ChatMessage> chatList = DatabaseManager.getChatMessageDao().queryBuilder()
                                            .orderAsc(ChatMessageDao.Properties.sentTimeProperty)
                                            .where(ChatMessageDao.Properties.chatIdProperty.eq(userChatList.get(position).getUserId())).list();
                                    for (ChatMessage chatMessage : chatList) {
                                        DatabaseManager.getChatMessageDao().delete(chatMessage);
                                    }
                                    // The chat row itself stays in the database; its last content
                                    // is cleared to null, which keeps it out of the list.
                                    UserChat userChat = userChatList.get(position);
                                    userChat.setLastContent(null);
                                    DatabaseManager.getUserChatDao().update(userChat);
                                    // Both userChatList and the adapter drop the same index, so
                                    // they stay aligned. For example, deleting position 1 of three
                                    // rows leaves two rows in each, with the old row 2 now at
                                    // index 1.
                                    userChatList.remove(position);
                                    adapter.removeItem(position);
                                    // When the last session goes, the empty view replaces the
                                    // list, matching what onStart shows for an empty query.
                                    if (userChatList.size() == 0) {
                                        emptyLinear.setVisibility(View.VISIBLE);
                                        mContactRecycler.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    })
                    .setMargin(60)
                    .show(getActivity().getSupportFragmentManager());
        }
    };

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message_list, null);
    }

    @Override
    public void initData() {
        // Only the receivers are set up here; the list itself is loaded in onStart.
        registerReceivers();
    }

    /**
     * Both receivers are registered on the host activity rather than the fragment, and they stay
     * registered until onDestroy unregisters them.
     */
    private void registerReceivers() {
        interactReceiver = new InteractReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldano.message");
        getActivity().registerReceiver(interactReceiver, intentFilter);

        followReceiver = new FollowReceiver();
        IntentFilter followIntentFilter = new IntentFilter();
        followIntentFilter.addAction("com.jaldano.followreceiver");
        getActivity().registerReceiver(followReceiver, followIntentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sessions are filtered by the id stored at login, so only the current user's chats load.
        long userId = PreferenceStore.getInstance(getActivity()).getLong("userId");
        userChatDao = DatabaseManager.getUserChatDao();
        // Only rows with a non-null lastContent appear; this is how chats cleared by the delete
        // dialog stay hidden.
        userChatList = userChatDao.queryBuilder().where(UserChatDao.Properties.relateUserId.eq(userId),
                UserChatDao.Properties.lastContent.isNotNull()).orderDesc(UserChatDao.Properties.lastTime).list();
        // Handles both a null result and an empty one by showing the empty view instead of the
        // list.
        if (userChatList != null && userChatList.size() != 0) {
            emptyLinear.setVisibility(View.GONE);
            mContactRecycler.setVisibility(View.VISIBLE);
            adapter.updateChats(userChatList);
            adapter.notifyDataSetChanged();
        } else {
            emptyLinear.setVisibility(View.VISIBLE);
            mContactRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Every id in the annotation is wired to this method; ids that no case matches fall to default
     * and do nothing.
     */
    @OnClick({R.id.fans_linear, R.id.speech_linear, R.id.friend_linear, R.id.focus_linear, R.id.add_contact})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fans_linear:
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                intent.putExtra("focusType", 2);
                // Only the fans screen is started for a result, so closing it hides the fans badge
                // and the tab point.
                startActivityForResult(intent, fansRequestCode);
                break;
            case R.id.speech_linear:
                startActivity(new Intent(getActivity(), MyArticleActivity.class));
                break;
            case R.id.friend_linear:
                Intent friendIntent = new Intent(getActivity(), FriendListActivity.class);
                startActivity(friendIntent);
                break;
            case R.id.focus_linear:
                Intent focusIntent = new Intent(getActivity(), MyFansActivity.class);
                // Opens the same screen as the fans row, with focusType 1 instead of 2.
                focusIntent.putExtra("focusType", 1);
                startActivity(focusIntent);
                break;
            case R.id.add_contact:
                startActivity(new Intent(getActivity(), FindFriendActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The Message tab's index: the shop tab before it exists only under a Chinese locale.
     */
    private int messageTab() {
        // All tab-point updates in this class pass through here, so they stay on the right tab in
        // either locale.
        return CommonUtils.isChineseLocale(getActivity()) ? 3 : 2;
    }

    /**
     * Copies the chat's userId into bindId and its userName into nickName, because the profile
     * screen reads a UserBindBean.
     */
    private void openUserProfile(UserChat item) {
        UserBindBean userBindBean = new UserBindBean();
        userBindBean.setBindId(item.getUserId());
        userBindBean.setHeadPic(item.getHeadPic());
        userBindBean.setNickName(item.getUserName());
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("userBean", userBindBean);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 211) {
            // Adds up the unread counts of every loaded session. For example, counts 0, 3 and 1
            // give 4, so the point is shown; all zeros remove it.
            int count = 0;
            for (UserChat info : userChatList) {
                count += info.getMsgCount();
            }
            if (count > 0) {
                ((MainActivity) getActivity()).getAlphaIndicator().getTabView(messageTab()).showPoint();
            } else {
                ((MainActivity) getActivity()).getAlphaIndicator().getTabView(messageTab()).removeShow();
            }
        } else if (requestCode == fansRequestCode) {
            // hide(true) animates the badge away. After that, the tab point is removed without
            // looking at unread chat counts.
            if (fansBadge != null) {
                fansBadge.hide(true);
            }
            ((MainActivity) getActivity()).getAlphaIndicator().getTabView(messageTab()).removeShow();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in registerReceivers on the same activity.
        getActivity().unregisterReceiver(interactReceiver);
        getActivity().unregisterReceiver(followReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the sessions with the same filter and order as onStart when a message action
     * arrives, and marks the Message tab.
     */
    public class InteractReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgAction = intent.getAction();
            Logger.logDebug("msgDeal--" + msgAction);
            // Accepts either action string, but registerReceivers adds only the message action to
            // this receiver's filter.
            if ("com.jaldano.textreceiver".equals(msgAction) || "com.jaldano.message".equals(msgAction)) {
                userChatList = userChatDao.queryBuilder().orderDesc(UserChatDao.Properties.lastTime).where(UserChatDao.Properties.relateUserId
                        .eq(PreferenceStore.getInstance(getActivity()).getLong("userId")), UserChatDao.Properties.lastContent.isNotNull()).list();
                Logger.logDebug("msgDeal userChatList--" + userChatList.size());
                // If the reload comes back empty, the current list or empty view is left as it is.
                if (userChatList != null && userChatList.size() > 0) {
                    emptyLinear.setVisibility(View.GONE);
                    mContactRecycler.setVisibility(View.VISIBLE);
                    adapter.updateChats(userChatList);
                    adapter.notifyDataSetChanged();
                }
                ((MainActivity) getActivity()).getAlphaIndicator().getTabView(messageTab()).showPoint();
            }
        }
    }

    /**
     * Each follow broadcast hides the badge it last attached, attaches a new one to fansLinear and
     * replaces the fansBadge reference.
     */
    public class FollowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgAction = intent.getAction();
            if ("com.jaldano.followreceiver".equals(msgAction)) {
                // hide(false) removes the previous badge at once, without animation, before a new
                // one is bound to the same view.
                if (fansBadge != null) {
                    fansBadge.hide(false);
                }
                fansBadge = new QBadgeView(getActivity()).bindTarget(fansLinear);
                // Pins the badge to the top end corner of the fans row, shifted by the given
                // offsets.
                fansBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
                fansBadge.setBadgeTextSize(11.0F, true);
                fansBadge.setGravityOffset(15.0F, 8.0F, true);
                fansBadge.setBadgePadding(7.0F, true);
                fansBadge.setBadgeNumber(-1);
                ((MainActivity) getActivity()).getAlphaIndicator().getTabView(messageTab()).showPoint();
            }
        }
    }
}
