/*
 * Walks sign-up from the welcome screen to the main screen against the test server. The
 * registration screen is built from the intent the start screen recorded. Its private verifyToken
 * is read by reflection to get the picture code, and the SMS code is typed into the code view. The
 * third step gets a head picture by answering the picker and crop requests by hand. A second
 * head-picture tap is then cancelled, and the picture cropped first must still be registered with
 * the account.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.TestServer;
import com.jaldano.adulttoy.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Sign-up from the welcome screen: phone and picture code, SMS code, then head picture, nickname and password. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    /** A picture written where the picker or the crop screen puts it. */
    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void headPictureCroppedBeforeAPickerLeftCancelledIsRegistered() throws Exception {
        // Camera and storage permissions are granted up front so the app's permission checks for
        // the head picture pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServer.start();
        String phone = TestServer.newPhone();
        StartLoginActivity start = Robolectric.setupActivity(StartLoginActivity.class);
        start.findViewById(R.id.regist_start_btn).performClick();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(start).getNextStartedActivityForResult().intent).setup().get();
        Field token = RegistActivity.class.getDeclaredField("verifyToken");
        token.setAccessible(true);
        // verifyToken is private, so the test polls it through reflection until it is set, then
        // asks the server for the matching picture code.
        TestServer.waitFor(() -> token.get(regist) != null);
        ((EditText) regist.findViewById(R.id.regist_mobile_edit)).setText(phone);
        ((EditText) regist.findViewById(R.id.regist_auth_code_edit)).setText(TestServer.pictureCode((String) token.get(regist)));
        regist.findViewById(R.id.age_checkbox).performClick();
        regist.findViewById(R.id.regist_next).performClick();
        TestServer.waitFor(() -> regist.findViewById(R.id.register_second_layout).isShown());
        ViewGroup smsView = regist.findViewById(R.id.sms_code_view);
        ((EditText) smsView.getChildAt(1)).setText(TestServer.codeSentTo(phone));
        TestServer.waitFor(() -> regist.findViewById(R.id.register_third_layout).isShown());

        regist.findViewById(R.id.regist_head_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(regist).getNextStartedActivityForResult();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
        writePicture(picked);
        shadowOf(regist).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(regist).getNextStartedActivityForResult();
        // No crop screen runs, so the test writes the cropped picture to the crop request's
        // EXTRA_OUTPUT file.
        writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(regist).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A second picker is opened and cancelled; the earlier crop must survive it.
        regist.findViewById(R.id.regist_head_image).performClick();
        shadowOf(regist).receiveResult(shadowOf(regist).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) regist.findViewById(R.id.regist_nickname_edit)).setText("Ann");
        ((EditText) regist.findViewById(R.id.regist_pwd_edit)).setText("secret1");
        regist.findViewById(R.id.finish_third_step).performClick();
        TestServer.waitFor(regist::isFinishing);

        // After finishing, the next activity started is the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new account shows that a head picture was stored.
        assertFalse(TestServer.login(phone, "secret1").getHeadPic().isEmpty());
    }
}
