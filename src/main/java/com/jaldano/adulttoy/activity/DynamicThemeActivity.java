/*
 * Fetches the theme list from the server, shows it, and returns the tapped theme to the caller.
 * initData builds an empty adapter, sets up the item click and the result callback, and then
 * starts the request. When the list arrives it is appended to the adapter. Tapping a row puts that
 * theme's text under the "theme" extra and finishes with RESULT_OK, which DynamicCreateActivity
 * reads for request code 4.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.ThemeAdapter;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.ListDividerDecoration;
import com.jaldano.adulttoy.bean.ThemeBean;
import com.jaldano.adulttoy.bean.ThemeListBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicThemeActivity extends BaseActivity {
    @BindView(R.id.top_title)
    TextView mTopTitle;
    @BindView(R.id.theme_recycler)
    RecyclerView themeRecycler;

    private ResultListener<ThemeListBean<ThemeBean>> themeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_theme);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mTopTitle.setText(getString(R.string.dynamic_theme));
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        themeRecycler.setLayoutManager(linearLayoutManager);
        themeRecycler.addItemDecoration(new ListDividerDecoration(this,1));
        // The adapter starts empty, so rows appear only after the request succeeds.
        final ThemeAdapter adapter=new ThemeAdapter(R.layout.adapter_item_theme,new ArrayList<ThemeBean>());
        themeRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                Intent intent=new Intent();
                // Position i indexes the adapter's own data, which holds every theme the callback
                // added.
                ThemeBean themeBean=adapter.getData().get(i);
                intent.putExtra("theme",themeBean.getTheme());
                // Only this path sets a result. Leaving by the back arrow or the back key returns
                // a cancelled result, which the caller ignores.
                setResult(RESULT_OK,intent);
                DynamicThemeActivity.this.finish();
            }
        });
        themeCallback=new ResultListener<ThemeListBean<ThemeBean>>() {
            @Override
            public void onResult(ThemeListBean<ThemeBean> themeListBean) {
                List<ThemeBean> themeList=themeListBean.getThemes();
                // addData appends rather than replaces; loadThemes runs once per onCreate, so each
                // theme is added once.
                adapter.addData(themeList);
                adapter.notifyDataSetChanged();
            }
        };
        // Must come after themeCallback is assigned, because loadThemes passes that field to the
        // subscriber.
        loadThemes();
    }

    @OnClick({R.id.top_left_image})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.top_left_image:
                finish();
                break;
        }
    }

    private void loadThemes(){
        HashMap<String,String> params=new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        // Only the session token is sent; themeCallback receives the parsed list through the
        // ProgressSubscriber.
        ApiClient.getInstance().getThemeList(new ProgressSubscriber<>(themeCallback,this),params);
    }
}
