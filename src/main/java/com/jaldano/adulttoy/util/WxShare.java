/*
 * Wraps the WeChat open SDK for login, web page sharing and payment. One IWXAPI is created and
 * registered lazily and kept in a static field. checkInstalled runs before every request; it sets
 * up the API and shows a toast and aborts when the app is missing. Sharing builds the thumbnail
 * from a network image, or the launcher icon when that is null, scaled to 50 by 50 and encoded as
 * PNG bytes. The scene argument takes sceneSession for a chat or sceneTimeline for the timeline.
 */
package com.jaldano.adulttoy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.WxPayBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShare {
    public static  int sceneSession = SendMessageToWX.Req.WXSceneSession, sceneTimeline = SendMessageToWX.Req.WXSceneTimeline;
    private static IWXAPI api;


    public static IWXAPI getApi(Context context) {
        // Only the first caller's context is used; later calls return the same instance for any
        // context.
        if (api == null) {
            //注册到微信
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");// 将该app注册到微信
        }
        return api;
    }


    public static void sendLoginRequest(Context context) {
        // checkInstalled also initialises api, so api is non-null past this point.
        if (!checkInstalled(context))
            return;
        api.registerApp("YOUR_WECHAT_APP_ID");// 将该app注册到微信
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorisation, and state is echoed back in the auth
        // response so its handler can match it.
        req.scope = "snsapi_userinfo";
        req.state = "android_jaldano_login";
        api.sendReq(req);
    }

    /**
     * 分享H5内容
     *
     * @param scene        类型，分享到朋友圈还是微信
     */
    public static void shareWebpage(Context context, String httpUrl, String shareTitle, String shareContent, String shareImgHttp, int scene) {
        if (!checkInstalled(context))
            return;
        Bitmap shareImg = CommonUtils.loadNetworkBitmap(shareImgHttp);
        if (shareImg == null) {
            shareImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = httpUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;
        msg.description = shareContent;
        // The source is recycled right after scaling, and bitmapToBytes recycles the thumbnail
        // once it is encoded.
        Bitmap thumb = Bitmap.createScaledBitmap(shareImg, 50, 50, true);
        shareImg.recycle();
        msg.thumbData = bitmapToBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }


    /**
     * 检查是否安装了微信
     */
    private static boolean checkInstalled(Context context) {
        getApi(context);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装或更新微信应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    public static byte[] bitmapToBytes(Bitmap bitmap, boolean shouldRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (shouldRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes are already copied into
            // result.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void sendPayRequest(Context context, WxPayBean wxPayBean) {
        if (!checkInstalled(context))
            return;
        PayReq request = new PayReq();
        request.appId = wxPayBean.getAppId();
        request.partnerId = wxPayBean.getPartnerId();
        request.prepayId = wxPayBean.getPrepayId();
        // The package value is fixed; every other field is copied from the bean as given.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayBean.getNonceStr();
        request.timeStamp = wxPayBean.getTimeStamp();
        request.sign = wxPayBean.getSign();
        api.sendReq(request);
    }

}
