/*
 * Shares a link through the Facebook share dialog, with a title from the string resources plus an
 * image URL, a description and the link itself. The constructor registers the caller's callback on
 * a dialog bound to the activity, through the given callback manager.
 */
package com.jaldano.adulttoy.util;

import android.app.Activity;
import android.net.Uri;

import com.jaldano.adulttoy.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    private Activity activity;
    private com.facebook.CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * The builder is reused across calls, but each shareLink sets all four fields, so nothing from
     * an earlier share carries over.
     */
    private ShareLinkContent.Builder linkContentBuilder;

    public FacebookShareHelper(Activity activity, com.facebook.CallbackManager callbackManager,
                               com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> callback) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        shareDialog = new ShareDialog(this.activity);
        // 273 is the request code used for the share dialog result
        shareDialog.registerCallback(callbackManager, callback, 273);
        linkContentBuilder = new ShareLinkContent.Builder();
    }

    public void shareLink(String shareUrl, String imgUrl, String txt) {
        linkContentBuilder
                .setContentTitle(activity.getString(R.string.share_title))
                .setImageUrl(Uri.parse(imgUrl))
                .setContentDescription(txt)
                .setContentUrl(Uri.parse(shareUrl));
        ShareLinkContent shareLinkContent = linkContentBuilder.build();
        // When the dialog cannot be shown, the call returns without sharing or reporting anything.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(this.activity, shareLinkContent);
        }
    }
}
