/*
 * Shows the user's friends by hosting an InteractFragment in frame_container, under a title bar
 * whose left image closes the screen.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.fragment.InteractFragment;

public class FriendListActivity extends BaseActivity {
    @BindView(R.id.frame_container)
    FrameLayout frameContainer;
    @BindView(R.id.top_title)
    TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The title is fixed text, set once right after binding.
        topTitle.setText(getString(R.string.my_friends));
    }

    @Override
    protected void initData() {
        // A recreated screen gets its fragment back from the saved state, so one is added only
        // when the container holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new InteractFragment()).commit();
        }
    }

    /**
     * The only bound click; it ends the activity without setting a result.
     */
    @OnClick(R.id.top_left_image)
    public void onClick(View view) {
        finish();
    }
}
