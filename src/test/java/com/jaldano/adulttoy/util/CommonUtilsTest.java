/*
 * Exercises the CommonUtils validators, its base64 picture decoder and its duration formatter at
 * their boundary cases. The decoder is fed a real PNG written to a temporary folder and encoded by
 * BitmapUtils.
 */
package com.jaldano.adulttoy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void passwordNicknameAndEmailRules() {
        // Passwords are accepted at 6 to 16 characters. "abc12" has 5 and "abcdefghij1234567" has
        // 17, and an inner space fails even at a valid length of 7.
        assertTrue(CommonUtils.isValidPassword("abc123"));
        assertTrue(CommonUtils.isValidPassword("ABCDEFGHIJ123456"));
        assertFalse(CommonUtils.isValidPassword("abc12"));
        assertFalse(CommonUtils.isValidPassword("abcdefghij1234567"));
        assertFalse(CommonUtils.isValidPassword("abc 123"));
        assertFalse(CommonUtils.isValidPassword(""));
        // Nicknames are accepted at 1 to 16 characters: "sixteen-chars-16" is exactly 16 and
        // "seventeen-chars-7" is 17.
        assertTrue(CommonUtils.isValidNickname("a"));
        assertTrue(CommonUtils.isValidNickname("sixteen-chars-16"));
        assertFalse(CommonUtils.isValidNickname("seventeen-chars-7"));
        assertFalse(CommonUtils.isValidNickname(""));
        assertTrue(CommonUtils.isValidEmail("someone@example.com"));
        assertFalse(CommonUtils.isValidEmail("someone@"));
        assertFalse(CommonUtils.isValidEmail(""));
    }

    @Test
    public void uploadedPictureDecodesBackBareOrAsDataUri() throws Exception {
        File png = folder.newFile("head.png");
        // Width 40 and height 30 differ, so each decoded dimension can only match if the picture
        // came back intact.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same payload is decoded once bare and once behind a "data:image/png;base64," prefix,
        // so decodeBase64Payload must skip that prefix.
        String base64 = BitmapUtils.compressToBase64(png.getPath());
        assertEquals(40, CommonUtils.decodeBase64Payload(base64).getWidth());
        assertEquals(30, CommonUtils.decodeBase64Payload("data:image/png;base64," + base64).getHeight());
    }

    @Test
    public void durationsShowMinutesAndSecondsThenHours() {
        // 59,999 ms gives "00:59", so leftover milliseconds are dropped, not rounded. 725,000 ms
        // is 12 min 5 s. At 3,601,000 ms (one hour and one second) an hour field appears, and it
        // is not zero-padded.
        assertEquals("00:59", CommonUtils.formatDuration(59_999));
        assertEquals("12:05", CommonUtils.formatDuration(725_000));
        assertEquals("1:00:01", CommonUtils.formatDuration(3_601_000));
    }
}
