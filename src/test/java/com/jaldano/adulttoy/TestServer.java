package com.jaldano.adulttoy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.Backend;
import rx.Subscriber;

/**
 * Shared test helper: starts the backend replacement in-process, runs ApiClient requests as the
 * screens do (a SimpleSubscriber over a ResultListener, the main looper idled while the IO thread
 * works), and reads the codes the server writes to its log.
 */
public final class TestServer {
    public interface Request<T> {
        void send(Subscriber<T> subscriber);
    }

    private static final Logger SERVER_LOG = Logger.getLogger("backend");
    private static final List<String> LINES = Collections.synchronizedList(new ArrayList<String>());
    private static final Random RANDOM = new Random();

    static {
        SERVER_LOG.setLevel(Level.ALL);
        SERVER_LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LINES.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private TestServer() {
    }

    public static void start() {
        Backend.start();
    }

    /** The result the screen's listener gets; fails with the toast the screen shows on an error. */
    public static <T> T call(Request<T> request) {
        Object[] outcome = run(request);
        if (outcome[1] != null) throw new AssertionError("Request failed: " + outcome[2], (Throwable) outcome[1]);
        @SuppressWarnings("unchecked") T result = (T) outcome[0];
        return result;
    }

    /** The toast text a screen shows for a request that fails. */
    public static <T> String error(Request<T> request) {
        Object[] outcome = run(request);
        if (outcome[1] == null) throw new AssertionError("Request succeeded with " + outcome[0]);
        return (String) outcome[2];
    }

    private static <T> Object[] run(Request<T> request) {
        start();
        final Object[] outcome = new Object[3];
        final boolean[] done = new boolean[1];
        ResultListener<T> listener = result -> outcome[0] = result;
        request.send(new SimpleSubscriber<T>(listener) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                outcome[1] = e;
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!done[0]) {
            if (System.currentTimeMillis() > end) throw new AssertionError("No reply within 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        outcome[2] = outcome[1] == null ? null : ShadowToast.getTextOfLatestToast();
        return outcome;
    }

    /** Idles the main looper, with short sleeps for the IO threads, until the condition holds. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The last SMS or e-mail code the server sent to this phone number or address. */
    public static String codeSentTo(String address) {
        return lastLogged("to " + address + ": your code is ");
    }

    /** The text of the picture code issued under this token. */
    public static String pictureCode(String token) {
        return lastLogged("Picture code " + token + " reads ");
    }

    private static String lastLogged(String prefix) {
        synchronized (LINES) {
            for (int i = LINES.size() - 1; i >= 0; i--) {
                int at = LINES.get(i).indexOf(prefix);
                if (at >= 0) return LINES.get(i).substring(at + prefix.length());
            }
        }
        throw new AssertionError("The server logged nothing like: " + prefix);
    }

    public static Map<String, String> strings(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    public static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    public static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** Registers a phone as RegistActivity does: picture code, SMS code, its check, the account. */
    public static void register(String phone, String password, String nickName) {
        ApiClient api = ApiClient.getInstance();
        AuthCodeBean captcha = call(s -> api.getCodeImage(s, null));
        Map<String, String> sms = strings("phoneNo", phone, "verifyCode", pictureCode(captcha.getToken()),
                "type", "1", "token", captcha.getToken());
        call(s -> api.getSmsCode(s, sms));
        Map<String, String> check = strings("phoneNo", phone, "smsCode", codeSentTo(phone), "type", "1");
        call(s -> api.validatorSmsCode(s, check));
        Map<String, String> account = strings("phone", phone, "sex", "2", "password", password,
                "headPic", "", "suffix", "", "nickName", nickName);
        call(s -> api.custRegistVtwo(s, account));
    }

    public static LoginInfoBean login(String account, String password) {
        Map<String, String> params = strings("accountNo", account, "password", password);
        return call(s -> ApiClient.getInstance().login(s, params));
    }

    /** A registered, logged-in user with a fresh phone number and the password "secret1". */
    public static LoginInfoBean newUser(String nickName) {
        String phone = newPhone();
        register(phone, "secret1", nickName);
        return login(phone, "secret1");
    }
}
