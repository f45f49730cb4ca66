/*
 * Changes the head picture from the profile screen without a real gallery or crop app. pickAndCrop
 * opens the popup and answers the recorded picker request with a JPEG in the cache folder. It then
 * writes another JPEG to the output file the crop request names and answers that request too. One
 * test checks the crop target folder and that the new picture reaches both the preference store
 * and the server. The other ends the session first and expects a toast, with the stored picture
 * left empty. signIn registers and logs in a fresh phone number and clears headPic so that a
 * change shows.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile screen opened from the Mine page: a new head picture. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @After
    public void signOut() {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", "");
    }

    /** Head picture, From the album, a picture picked, the crop screen's result: the cropped file. */
    private static File pickAndCrop(PersonInfoActivity profile) throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
        writePicture(picked);
        profile.findViewById(R.id.head_linear).performClick();
        // The head row opens a popup window; its album entry is clicked through the application's
        // latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pick_zone).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The crop request names its output with EXTRA_OUTPUT; no crop screen runs, so the test
        // writes the picture there itself.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(cropped);
        // The crop result carries no data; only the file written above stands for the cropped
        // picture.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return cropped;
    }

    /** A picture as the gallery or the crop screen leaves it in a file. */
    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 bitmap compressed as JPEG at quality 90 gives a real image file rather
            // than an empty one.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void signIn(String phone) {
        TestServer.register(phone, "secret1", "Ann");
        String session = TestServer.login(phone, "secret1").getSession();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("session", session);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("headPic", "");
    }

    @Test
    public void pictureFromTheGalleryIsCroppedIntoTheAppFolderAndBecomesTheHeadPicture() throws Exception {
        // Marks external storage as mounted, and the crop output is then expected under its
        // cousdy/images folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String phone = TestServer.newPhone();
        signIn(phone);
        PersonInfoActivity profile = Robolectric.setupActivity(PersonInfoActivity.class);

        File cropped = pickAndCrop(profile);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "cousdy/images"), cropped.getParentFile());
        // Waits until the uploaded picture's value lands in the preference store; after that, a
        // fresh login must return it too.
        TestServer.waitFor(() -> !PreferenceStore.getInstance(profile).getString("headPic").isEmpty());
        assertFalse(TestServer.login(phone, "secret1").getHeadPic().isEmpty());
    }

    @Test
    public void pictureRefusedByTheServerIsNotShownAsChanged() throws Exception {
        String phone = TestServer.newPhone();
        signIn(phone);
        PersonInfoActivity profile = Robolectric.setupActivity(PersonInfoActivity.class);
        TestServer.login(phone, "secret1"); // signed in on another phone: this session ends

        pickAndCrop(profile);
        // The refused upload surfaces as a toast, and headPic must stay as signIn left it.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Session expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceStore.getInstance(profile).getString("headPic"));
    }
}
