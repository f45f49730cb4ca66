/*
 * Hosts the main tabbed screen, where a custom ViewPager is filled by MainPagerAdapter and the
 * AlphaTabsIndicator tabs are trimmed so they match the adapter's page list for the current
 * locale. On creation it binds the views and builds the pager and indicator. It then asks for the
 * storage permission group, showing a toast if denied. If a user id is stored, it posts that id to
 * aliasHandler, which registers it as a JPush alias with a sex-based tag. A 6002 result in the
 * alias callback posts the same message again a minute later, and onDestroy drops any pending
 * message. A new intent carrying "goInteract" switches the pager to page 1.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.fragment.BaseWebViewFragment;
import com.jaldano.adulttoy.fragment.CommunityFragment;
import com.jaldano.adulttoy.fragment.FunBaseFragment;
import com.jaldano.adulttoy.fragment.MessageListFragment;
import com.jaldano.adulttoy.fragment.MineNewFragment;
import com.jaldano.adulttoy.widget.AlphaTabsIndicator;
import com.jaldano.adulttoy.widget.CustomViewPager;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity {

    /**
     * Filled by MainActivity_ViewBinding when ButterKnife.bind runs in initView, so these are null
     * until then.
     */
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.alphaIndicator)
    AlphaTabsIndicator mAlphaIndicator;

    private MainPagerAdapter pagerAdapter;
    /**
     * Matched in onRequestPermissionsResult to decide whether a result should trigger the denial
     * toast.
     */
    private final int requestCode = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused input visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The content view must be set before initView, because ButterKnife.bind looks the views
        // up inside it.
        setContentView(R.layout.activity_main);
        initView();
        initData();
        // This only posts a message, so the alias call runs on a later pass of the main looper,
        // after onCreate returns.
        setAliasFromUserId();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The adapter is also registered as the page change listener, but all three of its
        // callbacks are empty.
        mViewPager.addOnPageChangeListener(pagerAdapter);
        // This uses the same locale test as the adapter constructor, so tabs and pages stay equal
        // in number. In a non-Chinese locale the adapter holds four pages, and removing the child
        // at index 2 keeps tab i lined up with page i.
        if (!CommonUtils.isChineseLocale(this)) {
            // the third tab only exists when the adapter adds BaseWebViewFragment
            mAlphaIndicator.removeViewAt(2);
        }
        // This is attached only after the optional tab is removed, so the indicator sees the final
        // tab set.
        mAlphaIndicator.setViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        // Asks for the storage group; a grant does nothing further, while a denial only shows a
        // toast.
        XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
                    }
                });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to false when the extra is absent, leaving the current page unchanged.
        boolean goInteract = intent.getBooleanExtra("goInteract", false);
        if (goInteract) {
            // Index 1 is CommunityFragment in both locale layouts, because the optional web page
            // is inserted after it.
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the toast when the result for this code is empty, as when the request is
        // cancelled, or when the first entry is not granted. Later entries are not checked.
        if (requestCode == this.requestCode && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
            ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending 1001 messages, including a retry queued for 60 s, so the handler does not
        // run after the activity is gone.
        aliasHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the bound indicator; it is null before initView has run.
     */
    public AlphaTabsIndicator getAlphaIndicator() {
        return mAlphaIndicator;
    }

    /**
     * Receives the result of setAliasAndTags. Code 0 is only logged. Code 6002 queues another
     * attempt with the same alias after 60 s, and this repeats for every 6002, with no limit. Any
     * other code is logged and nothing is retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs = "";
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.logDebug(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.logDebug(logs);
                    // 1000 * 60 = 60000 ms; the alias rides in msg.obj so the handler sends
                    // exactly the same value again.
                    aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.logDebug(logs);
            }
        }
    };

    /**
     * Reads the stored user id as a long. A value of 0 skips registration; any other value becomes
     * its decimal string, so 42 becomes alias "42".
     */
    private void setAliasFromUserId() {
        long userId = PreferenceStore.getInstance(this).getLong("userId");
        if (userId == 0) return;
        // The first attempt goes through the handler too, so it and the retries share one code
        // path.
        aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, String.valueOf(userId)));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String alias;
            switch (msg.what) {
                case 1001:
                    Logger.logDebug("Set alias in handler.");
                    alias = (String) msg.obj;
                    // The sex value is read on every attempt, so a retry uses the current value.
                    // Only 1 maps to "Sir"; every other value, including whatever getIntOrNegative
                    // returns for a missing key, maps to "lady".
                    int sex = PreferenceStore.getInstance(MainActivity.this).getIntOrNegative("sex");
                    Set<String> sex_tag = new HashSet<>();
                    if (sex == 1) sex_tag.add("Sir");
                    else sex_tag.add("lady");
                    JPushInterface.setAliasAndTags(getApplicationContext(), alias, sex_tag, mAliasCallback);
                    break;

                default:
                    Logger.logDebug("Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Builds every page fragment once, in the constructor, and the order of the list fixes each
     * page's index. getItem returns these prebuilt instances rather than creating new ones.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Fragment> fragments = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new FunBaseFragment());
            fragments.add(new CommunityFragment());
            // This must agree with the check in initView, or the tabs and pages fall out of step.
            if (CommonUtils.isChineseLocale(MainActivity.this)) {
                fragments.add(new BaseWebViewFragment());
            }
            fragments.add(new MessageListFragment());
            fragments.add(new MineNewFragment());
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
