/*
 * Hosts two tabs, the message list and the friend list, in a ViewPager driven by a sliding tab
 * strip, and opens the find-friend screen from the add button. initData builds the titles, creates
 * the two child fragments once, and attaches a pager adapter backed by the child fragment manager.
 * The page index, the fragment and its title therefore line up by position.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.FindFriendActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.tablayout)SlidingTabLayout mTablayout;
    @BindView(R.id.view_pager) ViewPager mViewpager;

    private TabPagerAdapter pagerAdapter;
    /**
     * Survives repeated initData calls as a field, which the isEmpty guard below relies on.
     */
    private ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    private String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void bindViews(View rootView) {

    }

    @Override
    public void initData(){
        // Titles are rebuilt on every call and must match fragments in order and count, since
        // getPageTitle indexes titles by the page position.
        titles=new String[]{getString(R.string.message), getString(R.string.my_friends)};
        // The guard makes a repeated initData reuse the same two fragments instead of appending
        // two more.
        if(fragments.isEmpty()) {
            fragments.add(new MessageListFragment());
            fragments.add(new InteractFragment());
        }
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter=new TabPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        mTablayout.setViewPager(mViewpager, titles);
    }

    @OnClick(R.id.add_contact) public void onClick(View v){
        if(v.getId()==R.id.add_contact){
            Intent addIntent=new Intent(getActivity(), FindFriendActivity.class);
            startActivity(addIntent);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page the fragment manager does not already
     * hold, so these list instances are what the pager shows and reuses.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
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
