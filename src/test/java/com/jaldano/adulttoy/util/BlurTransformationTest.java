/*
 * Checks that BlurTransformation objects built from the same two integer arguments count as one
 * cache entry: they are equal, hash alike and write identical bytes to a disk-cache digest.
 * Changing either argument alone must break both equality and the digest match.
 */
package com.jaldano.adulttoy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BlurTransformationTest {

    /** Glide's memory cache compares transformations and its disk cache digests them. */
    @Test
    public void eachRadiusAndSamplingIsItsOwnCacheEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each object gets its own BitmapPoolAdapter, so the assertions also require that equality
        // does not depend on which pool was passed.
        BlurTransformation header = new BlurTransformation(context, new BitmapPoolAdapter(), 25, 2);
        BlurTransformation same = new BlurTransformation(context, new BitmapPoolAdapter(), 25, 2);
        assertEquals(header, same);
        assertEquals(header.hashCode(), same.hashCode());
        assertEquals(diskKey(header), diskKey(same));
        // The two variants change one argument at a time, 25 to 10 and then 2 to 4, so a key that
        // ignored either argument would fail here.
        for (BlurTransformation other : new BlurTransformation[]{
                new BlurTransformation(context, new BitmapPoolAdapter(), 10, 2),
                new BlurTransformation(context, new BitmapPoolAdapter(), 25, 4)}) {
            assertNotEquals(header, other);
            assertNotEquals(diskKey(header), diskKey(other));
        }
    }

    /**
     * Hashes what updateDiskCacheKey writes and turns the digest into text. Arrays.toString makes
     * the keys compare by value, because byte arrays compare by identity.
     */
    private static String diskKey(BlurTransformation transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }
}
