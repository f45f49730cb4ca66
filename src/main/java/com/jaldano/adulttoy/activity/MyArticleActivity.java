/*
 * Shows two tabs in a non-swiping pager under a sliding tab strip: the user's articles and the
 * user's replies. The back image closes the screen. onCreate sets the layout, then initView binds
 * views and sets the title, then initData builds the tab labels and fragments and connects the
 * adapter. The inner adapter reads the activity's fragments list and titles array directly, so
 * both must have the same length and the same order.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.fragment.MyArticleFragment;
import com.jaldano.adulttoy.fragment.MyReplyFragment;
import com.jaldano.adulttoy.widget.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class MyArticleActivity extends BaseActivity {

    @BindView(R.id.sliding_tablayout)
    SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.view_pager)
    NoScrollViewPager mViewpager;

    @BindView(R.id.top_title)
    TextView mTopTitleTv;

    private MyArticlePagerAdapter pagerAdapter;
    /**
     * Index i labels fragments.get(i); it is filled in initData along with the fragment list.
     */
    private String[] titles;

    /**
     * Each initData call appends two new fragments, so it runs once per activity instance.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because ButterKnife.bind looks the views up
        // in it.
        setContentView(R.layout.activity_my_article);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mTopTitleTv.setText("我的帖子");
    }

    @Override
    protected void initData() {
        titles = new String[]{getString(R.string.my_article), getString(R.string.my_reply)};

        fragments.add(new MyArticleFragment());
        fragments.add(new MyReplyFragment());

        pagerAdapter = new MyArticlePagerAdapter(getSupportFragmentManager());

        mViewpager.setAdapter(pagerAdapter);
        // The adapter is attached first because the tab strip builds its tabs from the pager's
        // adapter and pairs them with the titles array.
        mSlidingTabLayout.setViewPager(mViewpager, titles);
    }

    @OnClick({R.id.top_left_image})
    public void onClick(View view) {
        // Only the back image is wired to this handler, so any other id does nothing.
        if (view.getId() == R.id.top_left_image) {
            finish();
        }
    }

    /**
     * FragmentPagerAdapter asks getItem only for a page it has not already added to the
     * FragmentManager. It then reuses that instance.
     */
    private class MyArticlePagerAdapter extends FragmentPagerAdapter {
        public MyArticlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount() - 1. getCount is the fragment count, so titles
            // must be at least as long.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
