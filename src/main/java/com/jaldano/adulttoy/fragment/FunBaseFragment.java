/*
 * Hosts two child fragments, an interact page and a self-enjoy page, behind a sliding tab strip
 * over a NoScrollViewPager. initData builds the tab titles, creates the child fragments once, and
 * connects them through a FragmentPagerAdapter that reads the shared fragments list and titles
 * array by position. Switching pages hides the soft keyboard.
 */
package com.jaldano.adulttoy.fragment;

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

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.widget.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class FunBaseFragment extends BaseFragment {
    @BindView(R.id.fun_tablayout)
    SlidingTabLayout mTablayout;
    @BindView(R.id.fun_view_pager)
    NoScrollViewPager mViewpager;
    /**
     * Holds the pager's pages; FragmentAdapter reads this list directly, so its order sets the tab
     * order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    private FragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_fun_base, null);
    }

    @Override
    public void initData() {
        // Exactly two titles are built here, matching the two fragments added below; getPageTitle
        // indexes this array by pager position, so both must stay the same length and order.
        titles = new String[]{getResources().getString(R.string.interact),
                getResources().getString(R.string.enjoy_self)};
        // The isEmpty guard means a repeated initData reuses the same two fragment instances
        // instead of adding two more, which would leave four pages and only two titles.
        if (fragments.isEmpty()) {
            fragments.add(new FunInteractFragment());
            fragments.add(new SelfEnjoyFragment());
        }
        // Uses the child fragment manager so the pages are owned by this fragment rather than by
        // the activity.
        adapter = new FragmentAdapter(getChildFragmentManager());
        mViewpager.setAdapter(adapter);
        mTablayout.setViewPager(mViewpager, titles);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dismisses any open keyboard (for example from the invite code field) whenever a
                // different page becomes selected.
                CommonUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindViews(View view) {
    }


    /**
     * Page count comes from fragments.size(), and getItem returns the stored instance rather than
     * creating a new one.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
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
