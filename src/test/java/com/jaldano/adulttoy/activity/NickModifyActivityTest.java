/*
 * Sends feedback from the screen opened with modifyType "advice" and checks the result by reading
 * the server's log. A handler on the "backend" logger collects message texts while the form is
 * filled and sent. The last line starting with the user's opinion prefix must hold both the
 * feedback text and the contact. The handler is added only after sign-up and removed in @After,
 * since the logger is looked up by name and outlives the test.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Feedback sent from the Mine page's feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class NickModifyActivityTest {
    private final List<String> serverLog = new ArrayList<>();
    /**
     * Keeps only each record's message text; nothing is buffered, so flush and close have nothing
     * to do.
     */
    private final Handler logHandler = new Handler() {
        public void publish(LogRecord record) {
            serverLog.add(record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @After
    public void signOut() {
        Logger.getLogger("backend").removeHandler(logHandler);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    @Test
    public void feedbackReachesTheServerWithTheContact() throws Exception {
        LoginInfoBean user = TestServer.newUser("Ann");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", user.getSession());
        Logger.getLogger("backend").addHandler(logHandler);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickModifyActivity.class).putExtra("modifyType", "advice");
        NickModifyActivity advice = Robolectric.buildActivity(NickModifyActivity.class, intent).setup().get();

        ((EditText) advice.findViewById(R.id.advice_edit)).setText("The toy stops after a minute");
        ((EditText) advice.findViewById(R.id.contact_edit)).setText("ann@example.com");
        advice.findViewById(R.id.top_right_txt).performClick();
        // Waits until the screen finishes itself, which the test takes as the point where sending
        // is done.
        TestServer.waitFor(advice::isFinishing);

        String report = "";
        // The last matching line wins; with no match, report stays empty and the assertion fails
        // showing that empty message.
        for (String line : serverLog) if (line.startsWith("Opinion from " + user.getUserId())) report = line;
        assertTrue(report, report.contains("The toy stops after a minute") && report.contains("ann@example.com"));
    }
}
