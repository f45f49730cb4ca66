/*
 * Makes Glide fetch images with an OkHttp client built by the same HttpClientFactory as ApiClient,
 * by swapping Glide's GlideUrl loader for an OkHttp-backed one. The factory receives the
 * server.cer asset before the client is created, in the same order as in ApiClient's constructor.
 */
package com.jaldano.adulttoy.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.util.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class OkHttpGlideModule implements GlideModule {
    /**
     * No builder options are changed, so Glide's defaults apply.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        try {
            HttpClientFactory
                    .getInstance()
                    .setCertificateStream(
                            BaseApplication.getInstance().getAssets()
                                    .open("server.cer"));
            // replace drops Glide's default GlideUrl-to-InputStream loaders, so every network
            // image load goes through this client; if the asset cannot be opened, this line is
            // skipped and the defaults stay.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientFactory.getInstance().createHttpClient()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
