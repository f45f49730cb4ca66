/*
 * Walks a password reset from the start screen through the login screen to the reset screen
 * against the test server. Each next activity is built by hand from the intent its predecessor
 * queued, and results are passed back with receiveResult so the chain of finishing screens can be
 * checked. The reset reads the screen's private picture-code token by reflection, asks the server
 * for the matching code and the SMS code, enters a new password, then expects a main-screen start,
 * a stored session, both earlier screens finishing and a server login with the new password.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.view.ViewGroup;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Password reset reached from the login screen: the new password logs in and only the main screen stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ForgotPwdActivityTest {

    @After
    public void signOut() {
        // Stored preferences outlive a single test, so the session written by the reset is blanked
        // for the next one.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    @Test
    public void resetFromLoginScreenLogsInAndClosesTheLoginScreens() throws Exception {
        String phone = TestServer.newPhone();
        TestServer.register(phone, "secret1", "Ann");
        StartLoginActivity start = Robolectric.setupActivity(StartLoginActivity.class);
        start.findViewById(R.id.login_start_btn).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(start).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.forgot_pwd).performClick();
        ShadowActivity.IntentForResult toForgot = shadowOf(login).getNextStartedActivityForResult();
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, toForgot.intent).setup().get();
        // Drops intents queued during setup, so the later peek sees only what follows the finish
        // tap.
        shadowOf(forgot).clearNextStartedActivities();

        // The token is private and filled by a request after setup, so it is polled through
        // reflection before the picture code for it can be typed.
        Field token = ForgotPwdActivity.class.getDeclaredField("token");
        token.setAccessible(true);
        TestServer.waitFor(() -> token.get(forgot) != null);
        ((EditText) forgot.findViewById(R.id.forgot_pwd1_email)).setText(phone);
        ((EditText) forgot.findViewById(R.id.forgot_pwd1_input_code)).setText(TestServer.pictureCode((String) token.get(forgot)));
        // The second step shows only once the server accepts the phone and picture code, hence the
        // wait that follows.
        forgot.findViewById(R.id.forgot_pwd1_next).performClick();
        TestServer.waitFor(() -> forgot.findViewById(R.id.register_second_layout).isShown());
        ViewGroup smsView = forgot.findViewById(R.id.sms_code_view);
        ((EditText) smsView.getChildAt(1)).setText(TestServer.codeSentTo(phone));
        TestServer.waitFor(() -> forgot.findViewById(R.id.forgot_pwd2_linear).isShown());
        ((EditText) forgot.findViewById(R.id.forgot_input_pwd)).setText("secret2");
        ((EditText) forgot.findViewById(R.id.forgot_input_pwd_again)).setText("secret2");
        forgot.findViewById(R.id.forgot_pwd_finish).performClick();
        // One main-thread task at a time: the caller gets the result set when the screen finished.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Bounds the pump at 30 seconds so a reset that never finishes ends in the assertions
        // below.
        long end = System.currentTimeMillis() + 30000;
        while (!forgot.isFinishing() && System.currentTimeMillis() < end) {
            // When no task is queued, a short sleep gives the server reply time to post its
            // callback.
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        // The result is read after the screen finished, so it is the one forwarded to the login
        // screen below.
        int result = shadowOf(forgot).getResultCode();
        TestServer.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceStore.getInstance(forgot).getString("session").length() > 0);
        // The login screen gets the reset's result as its onActivityResult would, and finishing
        // shows it acts on it.
        shadowOf(login).receiveResult(toForgot.intent, result, null);
        assertTrue(login.isFinishing());
        // The login screen's own result is passed on to the start screen, which should finish as
        // well.
        shadowOf(start).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        assertTrue(start.isFinishing());
        // Logging in with secret2 confirms the server holds the new password.
        TestServer.login(phone, "secret2");
    }
}
