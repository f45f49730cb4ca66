/*
 * Lets the user look up saved chat contacts in the local database and open a chat with one.
 * Pressing Enter in the search field runs searchFriends, which queries UserChatDao for exact
 * matches and then either fills the list through FriendSearchAdapter or shows the notice panel.
 * The userChats list is shared with the item click handler, which uses the clicked position to
 * pick the contact passed to MyChatActivity, so the adapter and that list must hold the same
 * entries in the same order. The text watcher only toggles the clear icon; typing alone never
 * starts a search.
 */
package com.jaldano.adulttoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.FriendSearchAdapter;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.UserChatDao;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.util.StatusBarUtil;
import com.jaldano.adulttoy.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_key_edit)
    EditText keyEdit;
    @BindView(R.id.delete_image)
    ImageView deleteImage;
    @BindView(R.id.friends_recycler)
    RecyclerView mFriendsRecycler;
    @BindView(R.id.notice_linear)
    LinearLayout noticeLinear;
    private FriendSearchAdapter friendAdapter;
    private UserChatDao userChatDao;
    /**
     * Replaced as a whole by each search. The click handler reads from it by adapter position, so
     * it must be the same list handed to the adapter.
     */
    private List<UserChat> userChats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first, because ButterKnife.bind fills the view fields that initData
        // then uses.
        initView();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.whiteColor));
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mFriendsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        friendAdapter = new FriendSearchAdapter(this);
        mFriendsRecycler.setAdapter(friendAdapter);
        keyEdit.addTextChangedListener(searchTextWatcher);
        keyEdit.setOnKeyListener(keyListener);
        // Opening a chat also finishes this screen, so leaving the chat does not return to the
        // search results.
        friendAdapter.setOnItemClickListener(new FriendSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent toMyChat = new Intent(SearchActivity.this, MyChatActivity.class);
                toMyChat.putExtra("userInfo", userChats.get(position));
                startActivity(toMyChat);
                finish();
            }
        });
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key's press starts a search, not its release too. Returning false
            // leaves the key event to the EditText's own handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String keyWord = keyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.getInstance().showToast(getString(R.string.input_empty));
                } else {
                    searchFriends(keyWord);
                }
            }
            return false;
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the clear icon only while the field has text. Clearing the field through the
            // icon calls this again with length 0, which hides the icon.
            if (editable.length() > 0) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.GONE);
            }
        }
    };

    private void searchFriends(String keyWord) {
        userChatDao = DatabaseManager.getUserChatDao();
        // whereOr with eq matches a contact only when the trimmed key equals its user name, user
        // id or email exactly. Partial text such as a prefix finds nothing, and the result
        // replaces userChats.
        userChats = userChatDao.queryBuilder().whereOr(UserChatDao.Properties.userName.eq(keyWord),
                UserChatDao.Properties.userId.eq(keyWord), UserChatDao.Properties.email.eq(keyWord)).list();
        // An empty result hides the list and shows the notice panel instead. The adapter keeps its
        // previous contacts, but they are no longer visible.
        if (userChats.size() > 0) {
            mFriendsRecycler.setVisibility(View.VISIBLE);
            noticeLinear.setVisibility(View.GONE);
            friendAdapter.setChats(userChats);
            friendAdapter.notifyDataSetChanged();
        } else {
            mFriendsRecycler.setVisibility(View.GONE);
            noticeLinear.setVisibility(View.VISIBLE);
            ToastUtils.getInstance().showToast(getString(R.string.friend_list_is_null));
        }
    }

    @OnClick({R.id.left_back_image, R.id.delete_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_image:
                finish();
                break;
            case R.id.delete_image:
                // Setting empty text fires the text watcher, which hides this icon. The current
                // results stay on screen.
                keyEdit.setText("");
                break;
            default:
                break;
        }
    }
}
