/*
 * Blurs images as a Glide bitmap transformation: transform shrinks the source by the sampling
 * factor, then blurs the smaller bitmap with RenderScript, falling back to FastBlur. Radius and
 * sampling define each instance, so equals, hashCode and the disk cache key derive from them and
 * Glide can reuse results of equal transformations.
 */
package com.jaldano.adulttoy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * 对图片进行高斯模糊的Glide变换
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * ID_BYTES, with the radius and sampling, feed the disk cache key.
     */
    private static String charsetName = "UTF-8";
    private static Charset charset = Charset.forName(charsetName);
    private static final byte[] ID_BYTES = ("com.example.glidetest.BlurTransformation").getBytes(charset);

    private static int defaultRadius = 25;
    private static int defaultSampling = 1;


    private Context context;
    private BitmapPool bitmapPool;
    private int blurRadius;
    private int sampling;

    public BlurTransformation(Context context,int blurRadius,int sampling){
        this(context,Glide.get(context).getBitmapPool(),blurRadius,sampling);
    }
    public BlurTransformation(Context context, BitmapPool bitmapPool,int blurRadius,int sampling){
        // Only the application context is kept, so a transformation held by Glide's caches does
        // not pin an activity.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.blurRadius = blurRadius;
        this.sampling = sampling;
    }



    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Sampling must be positive, since zero makes these divisions throw; for a 400x300 source
        // with sampling 4 the working bitmap is 100x75.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // 使用构造时传入的缓存池
        Bitmap bitmap = this.bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if(bitmap == null){
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap.
        canvas.scale(1/ (float) sampling,1/ (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source,0,0,paint);
        Bitmap blurResult;
        // RenderScript blur is tried from API 18; an RSRuntimeException, or an older device, falls
        // back to FastBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurResult = RSBlur.blur(context,bitmap, blurRadius);
            } catch (RSRuntimeException r) {
                blurResult = FastBlur.blur(bitmap, blurRadius, true);
            }
        } else {
            blurResult = FastBlur.blur(bitmap, blurRadius, true);
        }
        // The result keeps the reduced size; outWidth and outHeight are not consulted here.
        return blurResult;
    }

    /**
     * Instances with the same radius and sampling count as one transformation.
     */
    @Override
    public int hashCode() {
        return ("com.example.glidetest.BlurTransformation").hashCode() + blurRadius * 1000 + sampling * 10;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the same two fields that hashCode and the disk cache key use, so equal
        // instances share cache entries.
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return blurRadius == other.blurRadius && sampling == other.sampling;
        }
        return false;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // For radius 25 and sampling 1 the bytes of "25,1" follow the prefix.
        messageDigest.update((blurRadius + "," + sampling).getBytes(charset));
    }
}
