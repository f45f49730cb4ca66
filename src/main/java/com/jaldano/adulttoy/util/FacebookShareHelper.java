package com.jaldano.adulttoy.util;

import android.app.Activity;
import android.net.Uri;

import com.jaldano.adulttoy.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    private Activity activity;
    private com.facebook.d callbackManager;
    private ShareDialog shareDialog;
    private ShareLinkContent.a_2 linkContentBuilder;

    public FacebookShareHelper(Activity activity, com.facebook.d callbackManager,
                               com.facebook.e<com.facebook.share.c.a_2> callback) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        shareDialog = new ShareDialog(this.activity);
        // 273 is the request code used for the share dialog result
        shareDialog.a(callbackManager, callback, 273);
        linkContentBuilder = new ShareLinkContent.a_2();
    }

    public void shareLink(String shareUrl, String imgUrl, String txt) {
        linkContentBuilder
                .e(shareUrl)
                .b(Uri.parse(imgUrl))
                .d(txt)
                .a(Uri.parse(activity.getString(R.string.app_name)));
        ShareLinkContent shareLinkContent = linkContentBuilder.a();
        if (shareDialog.a(ShareLinkContent.class)) {
            shareDialog.a(this.activity, shareLinkContent);
        }
    }
}
