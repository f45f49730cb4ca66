/*
 * Drives the app with Robolectric from the welcome screen to the main screen against the test
 * server, then checks the Mine page on the last bottom tab. logIn clicks through the welcome and
 * login screens, starts the tracing service by hand and builds MainActivity from the intent the
 * login screen started. The first test makes another user follow the account before it logs in, so
 * the page should show one fan. It then follows the check-in dialog to the shop page and calls
 * that page's JavaScript bridge. The second test logs out and checks that the session is gone both
 * locally and on the server. The @After step blanks the stored session so the next test starts
 * signed out.
 */
package com.jaldano.adulttoy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.activity.LoginActivity;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.activity.StartLoginActivity;
import com.jaldano.adulttoy.activity.WebViewActivity;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.service.TraceServiceImpl;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The Mine page after a login through the welcome and login screens: profile, counts, check-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineNewFragmentTest {

    /** Welcome screen, Log in, the account typed, Log in: the main screen the app opens. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        // setupActivity takes the welcome screen through create, start and resume, so its button
        // exists and can be clicked.
        StartLoginActivity start = Robolectric.setupActivity(StartLoginActivity.class);
        start.findViewById(R.id.login_start_btn).performClick();
        // The login screen is built from the intent that the welcome screen's click recorded, so
        // it gets whatever extras the app put there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_email_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
        // The login request is answered by the test server off the main thread, so the helper
        // polls until the login screen finishes, which it does after a successful login.
        login.findViewById(R.id.login_btn).performClick();
        TestServer.waitFor(login::isFinishing);
        // Robolectric only records service starts, so TraceServiceImpl is created and started here
        // with the intent LoggedIn supplies, using flags 0 and start id 1.
        Robolectric.buildService(TraceServiceImpl.class, LoggedIn.startedService(TraceServiceImpl.class)).create().startCommand(0, 1);
        // The main screen is built from the intent the finished login screen recorded, so it opens
        // the way the app opens it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * The generic findViewById infers the TextView type, so callers need no cast.
     */
    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @After
    public void signOut() {
        // PreferenceStore outlives a single test, and an empty session makes the next test start
        // signed out.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    @Test
    public void minePageShowsProfileCountsAndOpensCheckIn() throws Exception {
        // A fresh phone number keeps registration from clashing with accounts made by other tests
        // on the same server.
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Ann");
        LoginInfoBean fan = TestServer.newUser("Bob");
        String annId = TestServer.login(phone, "secret1").getUserId();
        // Bob follows Ann before she logs in, so her Mine page should read one fan once its counts
        // load. loverId is sent as a long.
        TestServer.call(s -> ApiClient.getInstance().toFocus(s, TestServer.params("session", fan.getSession(),
                "loverId", Long.parseLong(annId))));

        MainActivity main = logIn(phone, "secret1");
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        // The second-to-last tab is opened and the looper drained before the last tab, which holds
        // the Mine page read below, is selected.
        tabs.getChildAt(tabs.getChildCount() - 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The counts arrive from the server asynchronously, so the test polls until the fan count
        // reads "1" before checking the other fields.
        TestServer.waitFor(() -> "1".equals(text(main, R.id.fans_number).getText().toString()));
        assertEquals("Ann", text(main, R.id.account_tv).getText().toString());
        // Only the start is compared. The last-login text must begin with the last_login_time
        // string filled with today's date in yyyy-MM-dd form, and anything after it is left
        // unchecked.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(text(main, R.id.last_login_time).getText().toString(),
                text(main, R.id.last_login_time).getText().toString().startsWith(
                        main.getString(R.string.last_login_time, day)));

        // The check-in control opens a dialog. Draining the looper lets it show, so
        // getLatestDialog returns it.
        main.findViewById(R.id.sign_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_sign_tv).performClick();
        // Confirming in the dialog starts an activity whose "url" extra must point at the shop
        // sign page.
        Intent shop = shadowOf(main).getNextStartedActivity();
        String url = shop.getStringExtra("url");
        assertTrue(url, url.endsWith("/jaldano/shop/sign"));
        // The page is fetched directly with a plain OkHttpClient. It must mention getAccessToken,
        // the bridge method called further down.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("getAccessToken"));
        }
        // WebViewActivity is built from the same intent, so it loads the same URL that was fetched
        // above.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shop).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.ds_webview));
        assertEquals(url, webView.getLastLoadedUrl());
        // The web view must refuse mixed content, so an HTTPS page cannot pull in plain-HTTP
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) web.findViewById(R.id.ds_webview)).getSettings().getMixedContentMode());
        // The object registered under "_dsbridge" is reached through the shadow. Its call method
        // is looked up by reflection and made accessible, because its class may not be public.
        Object bridge = webView.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // Calling getAccessToken with {"data":"0"} must return text that contains the session
        // stored by the login.
        String token = (String) call.invoke(bridge, "getAccessToken", "{\"data\":\"0\"}");
        assertTrue(token, token.contains(PreferenceStore.getInstance(main).getString("session")));
    }

    @Test
    public void logOutClearsTheSessionAndEndsItOnTheServer() throws Exception {
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Ann");
        MainActivity main = logIn(phone, "secret1");
        // The session is saved before logging out so it can be tried against the server
        // afterwards.
        String session = PreferenceStore.getInstance(main).getString("session");
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // sure_tv confirms the log-out dialog, and the main screen then finishes asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        TestServer.waitFor(main::isFinishing);
        // After logging out, the next screen is the login screen, the stored session is empty and
        // the stored userId is back to 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceStore.getInstance(main).getString("session"));
        assertEquals(0L, PreferenceStore.getInstance(main).getLong("userId"));
        // Sending the old session to myComment must fail with a "Session expired" error, which
        // shows that the server ended the session rather than only the app forgetting it.
        String expired = TestServer.error(s -> ApiClient.getInstance().myComment(s, TestServer.params("session", session)));
        assertTrue(expired, expired.startsWith("Session expired"));
    }
}
