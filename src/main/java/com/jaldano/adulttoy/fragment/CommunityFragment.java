/*
 * Builds a three-tab community screen in which a SlidingTabLayout drives a CustomViewPager whose
 * pages are FollowItemFragment instances made with 3, 4 and 5. Views are bound in onCreateView
 * instead of bindViews, so they exist before BaseFragment calls initData. The post button opens
 * DynamicCreateActivity for a result, and a RESULT_OK return refreshes the first page.
 */
package com.jaldano.adulttoy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.DynamicCreateActivity;
import com.jaldano.adulttoy.widget.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class CommunityFragment extends BaseFragment {

    @BindView(R.id.community_tablayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.community_viewpager)
    CustomViewPager mViewPager;

    private CommunityPagerAdapter pagerAdapter;
    private String[] titles;

    /**
     * Public and kept across view recreation; pages are added only while it is empty, so a second
     * initData reuses the same three fragments.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    private int postRequestCode = 100;

    @Override
    public void bindViews(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, right after inflation, takes the place of the empty bindViews.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_community, null);
    }

    @Override
    public void initData() {
        // Titles line up with fragments by index, and getPageTitle reads titles at the pager
        // position, so both must stay the same length.
        titles = new String[]{this.getString(R.string.toy_experience), this.getString(R.string.follow), this.getString(R.string.dynamic_friend)};

        if (fragments.isEmpty()) {
            fragments.add(FollowItemFragment.newInstance(3));
            fragments.add(FollowItemFragment.newInstance(4));
            fragments.add(FollowItemFragment.newInstance(5));
        }

        // Uses the child fragment manager so the pages belong to this fragment, not the activity.
        this.pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        this.mViewPager.setAdapter(this.pagerAdapter);

        this.mTabLayout.setViewPager(this.mViewPager, this.titles);
    }

    @OnClick(R.id.post_article)
    public void onClick(View view) {
        if (view.getId() == R.id.post_article) {
            startActivityForResult(new Intent(getActivity(), DynamicCreateActivity.class), postRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code sent from onClick counts; on RESULT_OK, index 0 is the page made
        // with newInstance(3), and it is refreshed.
        if (requestCode == postRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                FollowItemFragment itemFragment = (FollowItemFragment) fragments.get(0);
                itemFragment.onRefresh();
            }
        }
    }

    private class CommunityPagerAdapter extends FragmentPagerAdapter {
        public CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
