package com.jaldano.adulttoy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide. An image address is a URL or a local file path.
 */
public class ImageLoader {

    /** Longest side, in pixels, of the chat pictures loaded by loadUrlAndResize. */
    private static final int RESIZE_MAX = 400;

    public static void loadUrl(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the picture scaled down to fit RESIZE_MAX on its longest side, keeping its ratio. */
    public static void loadUrlAndResize(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().override(RESIZE_MAX).fitCenter()).into(imageView);
    }

    /** Shows a decoded bitmap (e.g. the captcha image) without caching it. */
    public static void loadBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        Glide.with(context).load(bitmap).into(imageView);
    }

    public static void loadResource(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }
}
