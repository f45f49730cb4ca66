package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen after a login: its pages across tab switches and the community feed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LoginInfoBean me;

    @Before
    public void signIn() {
        me = TestServer.newUser("Ann");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString2("session", me.getSession());
    }

    /** PreferenceStore keeps its preferences across tests, so the signed-in state is cleared. */
    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString2("session", "");
    }

    private static void visit(ViewGroup tabStrip, int... tabs) {
        for (int tab : tabs) {
            tabStrip.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesComeBackAfterOtherTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.alphaIndicator);
        visit(tabs, 2, 3, 0, 2, 3, 0);
        visit((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fun_tablayout)).getChildAt(0), 1);
        activity.findViewById(R.id.mode_classic_image).performClick();
        assertEquals(ClassicModeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        visit(tabs, 1, 3, 2, 1, 3, 2, 1);
        ViewPager feeds = (ViewPager) activity.findViewById(R.id.community_viewpager);
        assertEquals(3, feeds.getAdapter().getCount());
        assertNotNull(feeds.findViewById(R.id.item_recycler));
    }
}
