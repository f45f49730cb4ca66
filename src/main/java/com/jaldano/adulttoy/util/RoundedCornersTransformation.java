/*
 * Rounds the corners of images as a Glide bitmap transformation: the source becomes a clamped
 * BitmapShader, and a rounded rectangle the size of the source is painted with it onto an
 * ARGB_8888 bitmap.
 */
package com.jaldano.adulttoy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels, fixed at 10 with no setter; the constructor's context is not
     * stored.
     */
    private float radius = 10;

    public RoundedCornersTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createRoundedBitmap(pool, toTransform);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap toTransform) {
        // A null input yields null rather than an exception.
        if (toTransform == null) {
            return null;
        }
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A pooled bitmap that is not already recycled is recycled here and replaced below by a
        // newly created one of the same size.
        if (result != null && !result.isRecycled()) {
            result.recycle();
            result = null;
        }
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
//        BitmapShader 是Shader子类 , 用一张位图作为着色器进行填充.
//        通过设置x-y方向的平铺模式, 控制着色器如何填充位图范围之外的区域.
//        之后,就能直接使用Paint画笔绘制它.
        Paint paint = new Paint();
//        setShader()方法确定渲染器，设为null为不使用渲染器。
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
//        paint.setAntiAlias(true);可用来防止边缘的锯齿
        paint.setAntiAlias(true);
        // The rectangle covers the whole source, so only the four corners are left transparent.
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
