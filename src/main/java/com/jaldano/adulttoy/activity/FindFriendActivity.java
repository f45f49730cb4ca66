/*
 * Searches users by keyword and lets the user follow people from the results. A search starts from
 * the search button or the Enter key; both trim the text and reject an empty keyword. The result
 * either fills the list or shows the notice panel. The users field holds the list last given to
 * the adapter, so the row position from a click picks the same user that addFriend sends. A delete
 * icon, visible while the box has text, clears it.
 */
package com.jaldano.adulttoy.activity;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.FriendListAdapter;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFriendActivity extends BaseActivity {
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.search_result_recycler)
    RecyclerView resultRecyclerView;
    @BindView(R.id.notice_linear)
    LinearLayout noticeLinear;
    @BindView(R.id.delete_image)
    ImageView deleteImage;
    @BindView(R.id.search_key_edit)
    EditText keyEdit;

    private ResultListener searchCallback;
    private ResultListener addFriendCallback;

    private FriendListAdapter friendAdapter;
    /**
     * The same list the adapter shows after a successful search; addFriend relies on this to turn
     * a row position into a user.
     */
    private List<UserSimBean> users=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friend);
        initView();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        topTitle.setText(R.string.find_and_focus);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);
        resultRecyclerView.setLayoutManager(linearLayoutManager);
        friendAdapter=new FriendListAdapter(this);
        resultRecyclerView.setAdapter(friendAdapter);

        keyEdit.addTextChangedListener(keyWatcher);
        keyEdit.setOnKeyListener(keyListener);

        searchCallback=new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> userListBean) {
                // An empty result hides the list and shows the notice, and leaves the previous
                // users field as it was.
                if(userListBean.getUsers().size()>0){
                    noticeLinear.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    users=userListBean.getUsers();
                    friendAdapter.setFriends(users);
                    friendAdapter.notifyDataSetChanged();
                }else{
                    noticeLinear.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                    ToastUtils.getInstance().showToast(getString(R.string.friend_list_is_null));
                }
            }
        };
        friendAdapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the follow button inside a row sends a request; other taps on the row are
                // ignored here.
                if(view.getId()==R.id.add_friend_tv) {
                    //关注TA，置灰TextView
                    view.setClickable(false);
                    // The button is disabled and selected before the request, which blocks a
                    // second follow from the same row; nothing here enables it again.
                    view.setSelected(true);
                    addFriend(position);
                }
            }
        });
        addFriendCallback=new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                ToastUtils.getInstance().showToast(getString(R.string.focus_success));
            }
        };
    }

    private void addFriend(int position){
        UserSimBean user=users.get(position);
        HashMap<String,Object> params=new HashMap<>();
        params.put("session",PreferenceStore.getInstance(this).getString("session"));
        // The chosen user's id is sent as loverId, together with the session token.
        params.put("loverId",user.getUserId());

        // A successful follow is reported by addFriendCallback as a toast.
        ApiClient.getInstance().toFocus(new ProgressSubscriber<BaseDataBean>(addFriendCallback,this),params);
    }

    @OnClick({R.id.top_left_image,R.id.search_btn,R.id.delete_image})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.top_left_image:
                finish();
                break;
            case R.id.search_btn:{
                // The text is trimmed, so a keyword of only spaces counts as empty.
                String key=keyEdit.getText().toString().trim();
                if(TextUtils.isEmpty(key)){
                    ToastUtils.getInstance().showToast(getString(R.string.input_empty));
                }else{
                    searchUsers(key);
                }
            }break;
            case R.id.delete_image:{
                // Clearing the text triggers keyWatcher, which hides this icon again.
                keyEdit.setText("");
            }break;
        }
    }

    private void searchUsers(String key){
        // The keyword and the session token are the only parameters sent.
        HashMap<String,String> params=new HashMap<>();
        params.put("keyWord",key);
        params.put("session",PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().searchUser(new ProgressSubscriber(searchCallback,this),params);
    }

    TextWatcher keyWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The delete icon is shown only while there is text to clear.
            if(editable.length()>0){
                deleteImage.setVisibility(View.VISIBLE);
            }else{
                deleteImage.setVisibility(View.GONE);
            }
        }
    };

    private View.OnKeyListener keyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-down half of Enter is handled, so one press starts one search instead
            // of two.
            if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                //回车键事件
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the soft keyboard before the search starts.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String key=keyEdit.getText().toString().trim();
                if(TextUtils.isEmpty(key)){
                    ToastUtils.getInstance().showToast(getString(R.string.input_empty));
                }else{
                    searchUsers(key);
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles Enter
            // itself.
            return false;
        }
    };
}
