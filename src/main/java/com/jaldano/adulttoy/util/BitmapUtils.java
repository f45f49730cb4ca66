package com.jaldano.adulttoy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.jaldano.adulttoy.base.Logger;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * 压缩得到指定大小的Bitmap
     *
     * @param bitmap 需要被压缩的bitmap
     * @param kb     压缩后的目标大小，单位KB
     * @return 压缩后的bitmap
     */
    public static Bitmap compressToSize(Bitmap bitmap, int kb) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 质量从100开始
        //PNG图片是无损耗的，因此quality参数对png图片是无效的
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // The first pass above already used 100, so retries start at 95.
        int quality = 95;
//周期性的压缩
        while ((outputStream.toByteArray().length / 1024) > kb) {

            // Without the reset, each pass would append to the earlier output and the size check
            // would keep growing.
            outputStream.reset();//每次压缩前先重置
            boolean state = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            Logger.logError(state+"" + "   "+quality+"  :  " + (outputStream.toByteArray().length));
            // 每次质量降低5，到5为止
            if (quality > 5) {
                // Tried qualities are 100, 95, 90 and so on down to 5, so there are at most 20
                // encodings.
                quality = quality - 5;
            } else {
                // The loop stops after the pass at quality 5, so the result can still be larger
                // than kb.
                break;
            }
        }
        // The size check uses integer division, so 1500 bytes counts as 1 KB and passes when kb is
        // 1.
        return BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length);
    }

    /**
     * Convert bitmap to PNG-encoded bytes.
     *
     * @param bitmap the bitmap.
     * @return bytes of the encoded {@code bitmap}.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        // The starting capacity is the raw pixel byte count, so the stream seldom needs to grow.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Reads an image file scaled down to at most 1280 px on its longer side and encodes it as
     * base64: PNG for a ".png" file, else JPEG at quality 80. Null when the file is no image.
     */
    public static String compressToBase64(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return null;
        boolean png = filePath.toLowerCase().endsWith(".png");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, stream);
        bitmap.recycle();
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The file path behind a file:// or media content:// uri, or null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
