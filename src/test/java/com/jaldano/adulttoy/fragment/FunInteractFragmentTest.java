package com.jaldano.adulttoy.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The partner page: the invite code shared, a partner bound, requests pushed while it is open. */
@RunWith(RobolectricTestRunner.class)
public class FunInteractFragmentTest {
    private MainActivity main;

    /** The user's phone enters the invite code; the push service tells the app of the request. */
    private void requestBinding(LoginInfoBean from, LoginInfoBean to) {
        TestServer.call(s -> ApiClient.getInstance().toBind(s, TestServer.strings("session", from.getSession(),
                "inviteCode", to.getInviteCode())));
        main.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA",
                "{\"id\":" + from.getUserId() + ",\"msg\":\"" + from.getNickName() + "申请与你绑定\"}"));
    }

    /** The names on the partner list, scrolled through from the top, a request marked with "?". */
    private List<String> rows() {
        RecyclerView list = main.findViewById(R.id.bind_recycler);
        Map<Integer, String> names = new TreeMap<>();
        list.scrollBy(0, -100000);
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView bound = list.getChildAt(i).findViewById(R.id.bind_user_name);
                TextView request = list.getChildAt(i).findViewById(R.id.unbind_user_name);
                int at = list.getChildAdapterPosition(list.getChildAt(i));
                if (bound != null) names.put(at, bound.getText().toString());
                if (request != null) names.put(at, request.getText() + "?");
            }
            if (!list.canScrollVertically(1)) return new ArrayList<>(names.values());
            list.scrollBy(0, 50);
        }
    }

    @After
    public void stop() {
        LoggedIn.stop();
    }

    @Test
    public void sharedCodeBindsAPartnerAndARequestPushedLaterShowsAtOnce() throws Exception {
        LoginInfoBean ann = TestServer.newUser("Ann");
        LoginInfoBean bob = TestServer.newUser("Bob");
        LoginInfoBean cat = TestServer.newUser("Cat");
        LoggedIn.start(ann);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.bind_recycler);
        TestServer.waitFor(() -> list.getChildCount() == 1 && rows().isEmpty()); // the empty view alone

        // Ann shares her invite code on Facebook (INTERNET, a normal permission, is granted on
        // install): the SDK gets the download address as the link.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        main.findViewById(R.id.invite_download_btn).performClick();
        LoggedIn.idle();
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof BaseNiceDialog) shown.getView().findViewById(R.id.fb_share_item).performClick();
        }
        LoggedIn.idle();
        Bundle share = shadowOf(main).getNextStartedActivityForResult().intent
                .getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(ann.getAppDownloadUrl(), share.getString("link"));

        requestBinding(bob, ann);
        TestServer.waitFor(() -> rows().equals(Arrays.asList("Bob?")));
        main.findViewById(R.id.accept_bind_tv).performClick();
        TestServer.waitFor(() -> rows().equals(Arrays.asList("Bob")));

        // Ann looks at other tabs and comes back: the page's view is made again.
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        for (int tab : new int[]{2, 0}) {
            tabs.getChildAt(tab).performClick();
            // Robolectric draws no frames: two draws, a second apart, end the pager's scroll.
            for (int frame = 0; frame < 2; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
        }
        TestServer.waitFor(() -> rows().equals(Arrays.asList("Bob")));

        requestBinding(cat, ann);
        TestServer.waitFor(() -> rows().equals(Arrays.asList("Bob", "Cat?")));
    }
}
