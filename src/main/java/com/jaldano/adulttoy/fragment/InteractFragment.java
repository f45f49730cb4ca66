/*
 * Shows the user's friends as a contact list grouped by letter. Entries come from a server friend
 * query at start, from friend-accepted broadcasts, and from friend-accept chat messages. Each
 * entry is saved to the local chat table and appended to the in-memory chats list. After every
 * change, sortChats gives each entry a section letter (the pinyin initial for Chinese names under
 * a Chinese locale) and sorts the list, and the adapter is reset from it. Adapter row 0 is a
 * search entry, so row n shows chats[n-1], and the letter side bar scrolls to the first row of a
 * section.
 */
package com.jaldano.adulttoy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.activity.MyChatActivity;
import com.jaldano.adulttoy.activity.SearchActivity;
import com.jaldano.adulttoy.adapter.ChatListAdapter;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.NotificationHelper;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.widget.LatterSortLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Subscriber;

public class InteractFragment extends BaseFragment implements LatterSortLayout.OnTouchingLetterChangedListener {
    /**
     * Backs the adapter; sortChats reorders it in place, and row clicks index into it offset by
     * one.
     */
    private List<UserChat> chats = new ArrayList<>();

    @BindView(R.id.contacts_recycler)
    RecyclerView mContactRecycler;
    @BindView(R.id.contacts_sort_layout)
    LatterSortLayout mSortLayout;
    @BindView(R.id.contact_short_tv)
    TextView contactShortTv;
    private ChatListAdapter chatAdapter;
    private FriendReceiver friendReceiver;
    private List<String> sectionLetters=new ArrayList<>();
    /**
     * Badge on the add icon of the first chat row; it is created when an add request arrives and
     * hidden when request 212 returns.
     */
    private Badge badgeView;
    /**
     * Tells friendsCallback whether the users it gets came from an add request (notify only) or an
     * acceptance (store and list); set just before each call.
     */
    private boolean isAddRequest=false;

    /**
     * Turns looked-up users into entries stamped with the friend greeting, the current time and
     * the signed-in user's id as relateUserId. For an add request, each user only raises a
     * notification and nothing is stored or redrawn. Otherwise each entry is saved with
     * insertOrReplace and appended, then the list is re-sorted and redrawn once.
     */
    ResultListener friendsCallback=new ResultListener<UserListBean<UserSimBean>>() {
        @Override
        public void onResult(UserListBean<UserSimBean> userList) {
            for(UserSimBean userSim:userList.getUsers()){
                UserChat chat=new UserChat();
                chat.setHeadPic(userSim.getHeadPic());
                chat.setLastContent(getString(R.string.your_are_friend));
                chat.setLastTime(System.currentTimeMillis());
                chat.setUserName(userSim.getNickName());
                // parseLong throws NumberFormatException if the id is not a decimal number.
                chat.setUserId(Long.parseLong(userSim.getUserId()));
                chat.setEmail(userSim.getEmail());
                chat.setRelateUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                chat.setSex(userSim.getSex());
                if(isAddRequest) {
                    NotificationHelper.showFriendApplyNotification(getActivity(), chat);
                }else {
                    chats.add(chat);
                    DatabaseManager.getUserChatDao().insertOrReplace(chat);
                }
            }
            if(!isAddRequest) {
                sortChats();
                chatAdapter.setChats(chats);
                chatAdapter.notifyDataSetChanged();
            }
        }
    };


    public InteractFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the root view returned by the base class.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_interact, null);
    }

    @Override
    public void bindViews(View rootView) {
        mSortLayout.setSortTextView(contactShortTv);
        mSortLayout.setOnTouchingLetterChangedListener(this);
        mContactRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mContactRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        chatAdapter=new ChatListAdapter(getActivity());
        mContactRecycler.setAdapter(chatAdapter);
        // Row 0 is the adapter's fixed search entry, so chat rows shift by one: position 3 opens
        // chats.get(2). Chats open with request code 211, which onActivityResult answers by
        // re-sorting and redrawing.
        chatAdapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(getActivity(), MyChatActivity.class);
                    Logger.logDebug("list----data:"+chats.get(position-1).getUserId());
                    intent.putExtra("userInfo",chats.get(position-1));
                    startActivityForResult(intent, 211);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The receiver registered here is released in onDestroy; refreshChatList draws whatever
        // chats already holds before the friend query answers.
        registerFriendReceiver();
        refreshChatList();
        loadFriends();
    }


    /**
     * Same search screen as adapter row 0.
     */
    @OnClick(R.id.search_image) public void onClick(View view){
        Intent intent=new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }


    private void refreshChatList(){
        // Sorting comes before setChats so the adapter receives entries already grouped by section
        // letter.
        sortChats();
        chatAdapter.setChats(chats);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the friend list with the stored session token. Each friend is merged into the row
     * already stored for that id when one exists, so fields the server does not send, such as the
     * last message, survive while name, picture, email and sex are refreshed. Errors and
     * completion are ignored, and an empty list leaves the view as it is.
     */
    private void loadFriends(){
        final HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        ApiClient.getInstance().getFriends(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Assumes the response is a UserListBean; any other object throws
                // ClassCastException here.
                handleUsers((UserListBean<UserSimBean>) o);
            }

            private void handleUsers(UserListBean<UserSimBean> bean){
                List<UserSimBean> userlist=bean.getUsers();
                if (userlist.size() > 0) {
                    for (UserSimBean userSim:userlist) {
                        UserChat chat=DatabaseManager.getUserChatDao().load(Long.parseLong(userSim.getUserId()));
                        if(chat==null) chat=new UserChat();
                        chat.setHeadPic(userSim.getHeadPic());
                        // The mini picture keeps its stored value when the server sends no head
                        // picture.
                        if(!TextUtils.isEmpty(userSim.getHeadPic()))
                            chat.setMiniHeadPic(userSim.getHeadPic());
                        chat.setUserName(userSim.getNickName());
                        chat.setUserId(Long.parseLong(userSim.getUserId()));
                        chat.setEmail(userSim.getEmail());
                        chat.setRelateUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                        chat.setSex(userSim.getSex());
                        DatabaseManager.getUserChatDao().insertOrReplace(chat);
                        chats.add(chat);
                    }
                    sortChats();
                    chatAdapter.setChats(chats);
                    chatAdapter.notifyDataSetChanged();
                }
            }

        }, queryMap);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (UserChat chat:chats){
            chat.getMsgCount();
        }
        // 211 is the chat screen opened from a row; 212 hides the add-request badge, but only if
        // one was ever created.
        if(requestCode==211) {
            refreshChatList();
        }else if(requestCode==212){
            if(badgeView!=null) {
                badgeView.hide(true);
            }
        }
    }

    /**
     * Listens for three broadcast actions, of which onReceive acts on two: a friend acceptance
     * carrying user data and an incoming chat message.
     */
    private void registerFriendReceiver() {
        friendReceiver=new FriendReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.jaldano.friendreceiver");
        filter.addAction("com.jaldano.textreceiver");
        filter.addAction("com.jaldano.friendaccepte");
        // Only senders holding the app's signature permission reach it: the app itself.
        getActivity().registerReceiver(friendReceiver,filter,getActivity().getPackageName()+".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; -1 means no row has that
        // section, and the list does not move.
        int position = chatAdapter.getPositionForSection(s.charAt(0));
        if(position != -1){
            mContactRecycler.getLayoutManager().scrollToPosition(position);
        }
    }

    /**
     * Inner class, so it reads and changes the fragment's list, adapter and views directly.
     */
    public class FriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("com.jaldano.friendaccepte".equals(action)){
                // The acceptance builds a fresh entry from the sent UserSimBean; insertOrReplace
                // overwrites any stored row with that id.
                UserSimBean userInfo=(UserSimBean)intent.getSerializableExtra("userInfo");
                UserChat chat=new UserChat();
                chat.setHeadPic(userInfo.getHeadPic());
                if(!TextUtils.isEmpty(userInfo.getHeadPic()))
                    chat.setMiniHeadPic(userInfo.getHeadPic());
                chat.setLastContent(getString(R.string.your_are_friend));
                chat.setLastTime(System.currentTimeMillis());
                chat.setUserId(Long.parseLong(userInfo.getUserId()));
                chat.setUserName(userInfo.getNickName());
                chat.setEmail(userInfo.getEmail());
                chat.setRelateUserId(PreferenceStore.getInstance(getActivity()).getLong("userId"));
                chat.setSex(userInfo.getSex());
                DatabaseManager.getUserChatDao().insertOrReplace(chat);
                chats.add(chat);
                sortChats();
                chatAdapter.setChats(chats);
                chatAdapter.notifyDataSetChanged();
                return;
            }
            if("com.jaldano.friendreceiver".equals(action)){
                ChatMsg chatMsg=(ChatMsg)intent.getSerializableExtra("chatMsg");
                String fromAcc=chatMsg.getFromAccount();
                // The payload bytes become a string in the platform default charset before the
                // prefix checks.
                String content=new String(chatMsg.getMsg().getPayload());
                Logger.logDebug(content+":FriendReceiver :"+action+"--fromAccount:"+fromAcc);
                // Messages sent from the signed-in user's own id are ignored.
                if(Long.parseLong(fromAcc)==PreferenceStore.getInstance(getActivity()).getLong("userId")){
                    return;
                }
                // Only ACCEPT_FRIEND and ADD_FRIEND payloads lead to any action; other texts are
                // only logged.
                if(content.startsWith("ACCEPT_FRIEND")||content.startsWith("ADD_FRIEND")){
                    // Final so the inner callback can copy it into isAddRequest just before
                    // delegating to friendsCallback.
                    final boolean addRequest=content.startsWith("ADD_FRIEND");
                    // Users already in the list are not looked up again, so a repeat request or
                    // acceptance from a known friend does nothing.
                    if(!containsUser(chats,fromAcc)) {
                        List<Object> userlist=new ArrayList<>();
                        userlist.add(fromAcc);
                        final HashMap<String, Object> queryMap = new HashMap<>();
                        queryMap.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
                        queryMap.put("userIds", userlist);
                        // Each lookup answers with the kind of its own message.
                        ApiClient.getInstance().getUsers(new SimpleSubscriber<UserListBean<UserSimBean>>(new ResultListener<UserListBean<UserSimBean>>() {
                            @Override
                            public void onResult(UserListBean<UserSimBean> userList) {
                                isAddRequest=addRequest;
                                friendsCallback.onResult(userList);
                            }
                        }),queryMap);
                        // For an add request, the main activity's second tab gets a dot and the
                        // list is redrawn. This runs as soon as the lookup is sent, not when it
                        // answers.
                        if(content.startsWith("ADD_FRIEND")) {
                            if(getActivity() instanceof MainActivity)
                                ((MainActivity)getActivity()).getAlphaIndicator().getTabView(1).showPoint();
                            // The first chat row carries the badge only while it is laid out.
                            View firstRow=mContactRecycler.getLayoutManager().findViewByPosition(1);
                            if(firstRow!=null) {
                                ImageView addHeader=firstRow.findViewById(R.id.add_header_image);
                                // A new badge is bound to that row's add icon for each add
                                // request, and badgeView keeps only the latest for
                                // onActivityResult to hide.
                                badgeView=new QBadgeView(getActivity()).bindTarget(addHeader);
                                badgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
                                badgeView.setBadgeTextSize(11.0F, true);
                                badgeView.setBadgePadding(5.0F, true);
                                badgeView.setBadgeNumber(-1);
                            }
                            refreshChatList();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan comparing userId, parsed to a Long, with each entry's id; a non-numeric userId
     * throws NumberFormatException.
     */
    private boolean containsUser(List<UserChat> chats,String userId){
        for(UserChat chat:chats){
            if(Long.valueOf(userId).equals(chat.getUserId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Gives each entry a one-character key from the upper-cased first character of its name, or
     * '#' for an empty name, and then sorts chats in place. Example under an English locale:
     * 'alice' gives 'A' and '7up' gives '#'.
     */
    private void sortChats() {
        for(UserChat chat:chats){
            String firstLetter=TextUtils.isEmpty(chat.getUserName())?"#":chat.getUserName().substring(0, 1).toUpperCase();
            // The language is read for each entry; a language ending in "zh" selects the pinyin
            // path.
            String language = getActivity().getResources().getConfiguration().locale.getLanguage();
            if(language.endsWith("zh"))
                setSortLetter(chat,firstLetter);
            else
                setSortLetterDefault(chat,firstLetter);
        }
        Collections.sort(chats, new ChatSortComparator());
    }


    /**
     * A first character in the range U+4E00 to U+9FA5 is replaced by the upper-cased first letter
     * of its first pinyin reading, so a character read zhang files under Z. Anything still outside
     * A to Z goes under '#'.
     */
    private void setSortLetter(UserChat chat,String firstLetter){
        if(firstLetter.matches("[\\u4E00-\\u9FA5]")){
            String[] abbrArray= PinyinHelper.toHanyuPinyinStringArray(firstLetter.trim().charAt(0));
            firstLetter=abbrArray[0].substring(0, 1).toUpperCase();
        }
        if(firstLetter.matches("[A-Z]")){
            chat.setSortLetters(firstLetter.toUpperCase());
        }else{
            chat.setSortLetters("#");
        }
    }

    /**
     * Only Latin A to Z keep their letter; an accented capital such as É falls under '#'.
     */
    private void setSortLetterDefault(UserChat chat,String firstLetter){
            if(firstLetter.matches("[A-Z]")){
                chat.setSortLetters(firstLetter.toUpperCase());
            }else{
                chat.setSortLetters("#");
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initData.
        getActivity().unregisterReceiver(friendReceiver);
    }

    /**
     * Raw Comparator: both arguments must be UserChat, or the casts throw ClassCastException.
     */
    protected class ChatSortComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            UserChat chat1=(UserChat)o;
            UserChat chat2=(UserChat)t1;
            return compareSortLetters(chat1,chat2);
        }

        // Entries sorted under "#" go after all letters.
        public int compareSortLetters(UserChat chat1, UserChat chat2) {
            // Keys compare as strings unless exactly one is '#'. Collections.sort is stable, so
            // entries with the same key keep their insertion order. Example: keys B, #, A sort to
            // A, B, #.
            if (chat1.getSortLetters().equals("#") && !chat2.getSortLetters().equals("#")) {
                return 1;
            } else if (chat2.getSortLetters().equals("#") && !chat1.getSortLetters().equals("#")) {
                return -1;
            } else {
                return chat1.getSortLetters().compareTo(chat2.getSortLetters());
            }
        }
    }
}
