/*
 * Tests that the app starts and that its screens open, all under Robolectric against the
 * in-process backend started by Backend.start(). The first test resolves the launcher activity
 * from the manifest and runs it through setup(). It then collects the visible texts of its views,
 * recursively through visibleTexts, and checks for the login and register labels. The second test
 * seeds two chat rows and opens every manifest activity with the extras from extrasFor. It scrolls
 * MainActivity's pager through all pages and gathers each failure so that one fail reports them
 * all.
 */
package com.jaldano.adulttoy;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.bean.InteractChat;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start: the backend replacement and the manifest's launcher, printing the screen reached
 * (the README's start command runs the first test); then every screen of the manifest opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsWelcomeScreen() throws Exception {
        Backend.start();
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to the app's own package, is the intent a
        // home screen uses, so the activity sees the same intent as on a real start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws IndexOutOfBoundsException if the manifest
        // declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible. Idling the main looper
        // afterwards runs work the activity posted during those steps before its views are read.
        Activity screen = Robolectric.buildActivity(type, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " " + texts);
        // The collected texts are the failure message, so a failed run shows what the screen
        // displayed instead of the login and register labels.
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.login))
                && texts.contains(screen.getString(R.string.regist)));
    }

    @Test
    public void everyScreenAndMainPageOpens() throws Exception {
        Backend.start();
        // Every data source gets media info with a 300 ms duration and no preparation delay, so
        // screens that play sounds can set a data source under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // These rows use user 2 and the name "Ann", the same values extrasFor puts in the intents,
        // so the chat screens find matching stored records.
        UserChat chat = new UserChat();
        chat.setUserId(2L);
        chat.setUserName("Ann");
        DatabaseManager.getUserChatDao().insertOrReplace(chat);
        InteractChat partner = new InteractChat();
        partner.setUserId(2L);
        DatabaseManager.getInteractChatDao().insertOrReplace(partner);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Catching Throwable per activity records errors as well as exceptions and lets the
            // loop go on to the remaining screens.
            try {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, extrasFor(type)).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                if (activity instanceof MainActivity) {
                    ViewPager pager = activity.findViewById(R.id.mViewPager);
                    // Setting each pager index in turn, with an idle after each, makes the pager
                    // create every page's fragment and not only those near the first.
                    for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                        pager.setCurrentItem(i);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    for (Fragment page : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
                        // Only fragments whose class names start with com.jaldano are checked;
                        // fragments from other packages are ignored.
                        if (page.getClass().getName().startsWith("com.jaldano") && page.getView() == null) {
                            failures.add(page + " has no view");
                        }
                    }
                }
            } catch (Throwable e) {
                failures.add(info.name + ": " + Log.getStackTraceString(e));
            }
        }
        // All failures are joined with newlines into one message, so a single run lists every
        // screen that failed.
        if (!failures.isEmpty()) fail(String.join("\n", failures));
    }

    /**
     * Chooses extras by the activity's simple class name and returns a bare intent for any other
     * screen. The same user 2 / "Ann" values back both the UserBindBean and the UserChat.
     * VoiceCallActivity and WaitInteractActivity get the id as the String "2", not as a number.
     */
    private static Intent extrasFor(Class<?> type) {
        Intent intent = new Intent();
        UserBindBean user = new UserBindBean();
        user.setBindId(2L);
        user.setNickName("Ann");
        UserChat chat = new UserChat();
        chat.setUserId(2L);
        chat.setUserName("Ann");
        switch (type.getSimpleName()) {
            case "InteractChatActivity":
            case "MomentInfoActivity":
                return intent.putExtra("userInfo", user);
            case "UserProfileActivity":
                return intent.putExtra("userBean", user);
            case "MyChatActivity":
                return intent.putExtra("userInfo", chat);
            case "InteractActivity":
                InteractChat partner = new InteractChat();
                partner.setUserId(2L);
                return intent.putExtra("interactChat", partner);
            case "VoiceCallActivity":
            case "WaitInteractActivity":
                return intent.putExtra("userId", "2");
            case "NickModifyActivity":
                return intent.putExtra("modifyType", "nickname");
            case "WebViewActivity":
                // The URL points to localhost:18080, where the in-process backend answers (the
                // friend test posts to the same host and port).
                return intent.putExtra("url", "http://localhost:18080/jaldano/shop");
            case "SmsCodeActivity":
                return intent.putExtra("phoneNum", "13800000000");
            default:
                return intent;
        }
    }

    /**
     * Walks the tree depth-first, adding a view's own text before those of its children. A view
     * that is not VISIBLE is skipped together with its whole subtree. Buttons are TextViews, so
     * their labels are collected. Example: a visible layout with a button "Login" and a GONE text
     * "x" gives ["Login"].
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Views with empty text add nothing, so blank placeholders do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
