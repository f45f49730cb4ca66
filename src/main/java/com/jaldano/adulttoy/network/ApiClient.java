/*
 * Wraps the backend's Retrofit service in one lazily created client that callers use by passing a
 * parameter map and an RxJava Subscriber. Each public method turns its map into a JSON request
 * body, calls the matching BaseService endpoint, maps the response and hands the resulting
 * Observable to subscribe. subscribe runs the HTTP work on the io scheduler and delivers results
 * on the Android main thread. Most methods map through ResultMapper, which unwraps the data field
 * and turns any error code other than "0000" into an ApiException at the subscriber's onError; a
 * few pass the whole response through unchanged. The HTTPS client is built once, in the
 * constructor, from a certificate bundled in the app's assets.
 */
package com.jaldano.adulttoy.network;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.ApiException;
import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BaseDateBean;
import com.jaldano.adulttoy.bean.BindListBean;
import com.jaldano.adulttoy.bean.DynamicCountBean;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.ThemeBean;
import com.jaldano.adulttoy.bean.ThemeListBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.util.ErrorCodes;
import com.jaldano.adulttoy.util.HttpClientFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ApiClient {

    /**
     * Retrofit-generated proxy for BaseService, created once in the constructor; every public
     * request method calls through it.
     */
    private BaseService service;

    /**
     * Holds the converter, call adapter, base URL and HTTP client that the service proxy is built
     * from.
     */
    private Retrofit retrofit;

    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance first touches this class,
     * so the client and its certificate loading are created lazily and only once, and class
     * loading makes that thread-safe without locks.
     */
    private static class InstanceHolder {
        private final static ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
        try {
            // The bundled server.cer asset is handed to the shared HttpClientFactory before the
            // client is created from that factory; OkHttpGlideModule uses the same two-step order.
            HttpClientFactory
                    .getInstance()
                    .setCertificateStream(
                            BaseApplication.getInstance().getAssets()
                                    .open("server.cer"));

            OkHttpClient client = HttpClientFactory.getInstance().createHttpClient();

            // Gson parses response bodies into the bean types declared in BaseService, and the
            // RxJava adapter lets those methods return Observables; each relative @POST path is
            // resolved against the base_https string resource.
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(BaseApplication.getInstance().getString(R.string.base_https))
                    .client(client)
                    .build();

            service = retrofit.create(BaseService.class);

        } catch (IOException e) {
            // Opening the asset can throw IOException; it is printed and the constructor returns
            // normally.
            e.printStackTrace();
        }
    }

    public static ApiClient getInstance() {
        // Returns the one shared client; the first call triggers construction.
        return InstanceHolder.INSTANCE;
    }

    //登录
    public void login(Subscriber<LoginInfoBean> subscriber, Map<String, String> params) {
        // ResultMapper unwraps the response to LoginInfoBean; a failing error code reaches
        // subscriber.onError as an ApiException instead of onNext.
        subscribe(service.login(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //获取验证码图片
    public void getCodeImage(Subscriber<AuthCodeBean> subscriber, Map<String, String> params) {
        subscribe(service.getCodeImage(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //更新用户信息
    public void updateUserInfo(Subscriber subscriber, Map<String, String> params) {
        // Raw ResultMapper with an untyped subscriber: onNext receives whatever the data field
        // held, with no compile-time type.
        subscribe(service.updateUserInfo(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //上传头像
    public void uploadHeadPic(Subscriber subscriber, Map<String, String> params) {
        // Identity mapping: the whole BaseDateBean reaches the subscriber, so no error-code check
        // and no ApiException happen here, and the caller must inspect the response itself.
        subscribe(service.uploadHeadPic(toJsonBody(params)).map(new Func1<BaseDateBean, BaseDateBean>() {
            @Override
            public BaseDateBean call(BaseDateBean result) {
                return result;
            }
        }), subscriber);
    }

    //修改密码
    public void modifyPasswd(Subscriber subscriber, Map<String, String> params) {
        // Same pass-through as uploadHeadPic but for BaseDataBean: a rejected request still
        // arrives through onNext with its error code, not through onError.
        subscribe(service.modifyPasswd(toJsonBody(params)).map(new Func1<BaseDataBean, BaseDataBean>() {
            @Override
            public BaseDataBean call(BaseDataBean result) {
                return result;
            }
        }), subscriber);
    }

    //搜索用户
    public void searchUser(Subscriber<UserListBean<UserSimBean>> subscriber, Map<String, String> params) {
        // getFriendApplys, getFriends and getUsers share this UserListBean<UserSimBean> payload,
        // taken from the data field.
        subscribe(service.searchUser(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //登出
    public void logout(Subscriber subscriber, Map<String, String> params) {
        subscribe(service.logout(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //求取待同意添加好友列表
    public void getFriendApplys(Subscriber<UserListBean<UserSimBean>> subscriber, Map<String, String> params) {
        subscribe(service.getFriendApplys(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //获取用户好友列表
    public void getFriends(Subscriber<UserListBean<UserSimBean>> subscriber, Map<String, String> params) {
        subscribe(service.getFriends(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //同意添加好友
    public void confirmFriend(Subscriber subscriber, Map<String, String> params) {
        subscribe(service.confirmFriend(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //意见反馈
    public void reportOpinion(Subscriber subscriber, Map<String, String> params) {
        subscribe(service.reportOpinion(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //获取用户列表
    public void getUsers(Subscriber<UserListBean<UserSimBean>> subscriber, Map<String, Object> params) {
        // Map<String, Object> variant: each value is written by its runtime type, so an Integer 2
        // goes out as 2 rather than "2", and lists or nested maps become JSON arrays and objects.
        subscribe(service.getUsers(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //修改邮箱申请
    public void applyModifyEmail(Subscriber subscriber, Map<String, String> params) {
        // Pass-through like modifyPasswd, whereas conFirmModifyEmail below goes through
        // ResultMapper and so reports failures via onError.
        subscribe(service.applyModifyEmail(toJsonBody(params)).map(new Func1<BaseDataBean, BaseDataBean>() {
            @Override
            public BaseDataBean call(BaseDataBean result) {
                return result;
            }
        }), subscriber);
    }

    //修改邮箱确认
    public void conFirmModifyEmail(Subscriber subscriber, Map<String, String> params) {
        subscribe(service.conFirmModifyEmail(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //签到
    public void signIn(Subscriber subscriber, Map<String, String> params) {
        // Diamond ResultMapper with a raw subscriber: BaseService declares SignInBean as the data
        // type, so that bean is what onNext receives.
        subscribe(service.signIn(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //发布动态
    public void postDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.postDynamic(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //获取我的动态列表
    public void getMyDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.getMyDynamic(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //取得关注
    public void getUserFocus(Subscriber subscriber, Map<String, Object> params) {
        // The full BaseDateBean<List<FocusUserBean>> is forwarded, keeping the list together with
        // the envelope's other fields.
        subscribe(service.getUserFocus(toJsonBodyAny(params)).map(new Func1<BaseDateBean<List<FocusUserBean>>, BaseDateBean<List<FocusUserBean>>>() {
            @Override
            public BaseDateBean<List<FocusUserBean>> call(BaseDateBean<List<FocusUserBean>> result) {
                return result;
            }
        }), subscriber);
    }

    //设为关注
    public void toFocus(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.toFocus(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //获取用户动态数量统计
    public void infoStatistics(Subscriber subscriber, Map<String, String> params) {
        // DynamicCountBean is the whole response body rather than a data envelope, so there is
        // nothing for ResultMapper to unwrap and it is forwarded as is.
        subscribe(service.infoStatistics(toJsonBody(params)).map(new Func1<DynamicCountBean, DynamicCountBean>() {
            @Override
            public DynamicCountBean call(DynamicCountBean result) {
                return result;
            }
        }), subscriber);
    }

    //取消关注
    public void cancelFocus(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.cancelFocus(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //获取评论列表
    public void myComment(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.myComment(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //评论动态
    public void commentDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.commentDynamic(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //获取玩具动态列表
    public void toysDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.toysDynamic(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //获取好友动态列表
    public void getFriendDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.getFriendDynamic(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //获取关注动态列表
    public void getFocusDynamic(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.getFocusDynamic(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //点赞
    public void support(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.support(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //删除评论
    public void deleteComment(Subscriber subscriber, Map<String, Object> params) {
        subscribe(service.deleteComment(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //微信登录
    public void wxLogin(Subscriber<LoginInfoBean> subscriber, Map<String, String> params) {
        // Same LoginInfoBean flow as login, against a different endpoint path.
        subscribe(service.wxLogin(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //Facebook登录
    public void faceBookLogin(Subscriber<LoginInfoBean> subscriber, Map<String, String> params) {
        subscribe(service.faceBookLogin(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //获取短信验证码
    public void getSmsCode(Subscriber subscriber, Map<String, String> params){
        subscribe(service.getSmsCode(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //验证短信验证码
    public void validatorSmsCode(Subscriber subscriber, Map<String, String> params){
        subscribe(service.validatorSmsCode(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //V2注册
    public void custRegistVtwo(Subscriber subscriber, Map<String, String> params){
        subscribe(service.custRegistVtwo(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //玩具绑定
    public void toBind(Subscriber subscriber, Map<String, String> params) {
        subscribe(service.toBind(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //同意绑定
    public void acceptBind(Subscriber subscriber, Map<String, String> params){
        subscribe(service.acceptBind(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //拒绝绑定
    public void refuseBind(Subscriber subscriber, Map<String, String> params){
        subscribe(service.refuseBind(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //解除绑定关系
    public void cancelBind(Subscriber subscriber, Map<String, String> params){
        subscribe(service.cancelBind(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //取得绑定关系
    public void getBinds(Subscriber<BindListBean<UserBindBean>> subscriber, Map<String, Object> params){
        // BindListBean<UserBindBean> is unwrapped from data; a code other than "0000" ends the
        // stream in onError instead.
        subscribe(service.getBinds(toJsonBodyAny(params)).map(new ResultMapper<>()), subscriber);
    }

    //用户验证码修改密码
    public void modifyPwdByPhone(Subscriber subscriber, Map<String, String> params){
        subscribe(service.modifyPwdByPhone(toJsonBody(params)).map(new ResultMapper()), subscriber);
    }

    //取消点赞
    public void cancelSupport(Subscriber subscriber, Map<String, Object> params){
        subscribe(service.cancelSupport(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //获取主题
    public void getThemeList(Subscriber<ThemeListBean<ThemeBean>> subscriber, Map<String, String> params){
        subscribe(service.getThemeList(toJsonBody(params)).map(new ResultMapper<>()), subscriber);
    }

    //删除动态
    public void deleteDynamic(Subscriber subscriber, Map<String, Object> params){
        subscribe(service.deleteDynamic(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //拉入黑名单
    public void toBlackList(Subscriber subscriber, Map<String, Object> params){
        subscribe(service.toBlackList(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    //举报用户
    public void accusationUser(Subscriber subscriber, Map<String, Object> params){
        subscribe(service.accusationUser(toJsonBodyAny(params)).map(new ResultMapper()), subscriber);
    }

    /**
     * Used by every request method. Retrofit's RxJava adapter performs the call when subscribed,
     * so subscribeOn(io) keeps the network work off the caller's thread; observeOn(mainThread)
     * delivers onNext, onError and onCompleted on the UI thread so subscribers may touch views;
     * unsubscribeOn(io) keeps teardown, which can cancel the call, off the main thread. The
     * request starts at once because subscribe is called here, and the Subscription is not
     * returned.
     */
    private <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * A new Gson serialises the map, e.g. {a=1} becomes {"a":"1"}; a null map becomes the text
     * null. The media type has no charset, so OkHttp encodes the string as UTF-8.
     */
    private RequestBody toJsonBody(Map<String, String> params) {
        MediaType mediaType = MediaType.parse("application/json");
        return RequestBody.create(mediaType, new Gson().toJson(params));
    }

    /**
     * Same as toJsonBody, but values keep their JSON types: a Boolean is written as true or false,
     * a List as an array.
     */
    private RequestBody toJsonBodyAny(Map<String, Object> params) {
        MediaType mediaType = MediaType.parse("application/json");
        return RequestBody.create(mediaType, new Gson().toJson(params));
    }

    /**
     * Unwraps the envelope used by most endpoints: on success the subscriber receives only data,
     * on failure the stream terminates with ApiException.
     */
    private class ResultMapper<T> implements Func1<BaseDataBean<T>, T> {
        @Override
        public T call(BaseDataBean<T> tBaseDataBean) {
            // Only the exact string "0000" counts as success; null, "0" or any other code fails.
            // Calling equals on the constant means a missing error code yields false instead of a
            // NullPointerException.
            if (!"0000".equals(tBaseDataBean.getErrorCode())) {
                // ErrorCodes builds the message from the code and the server's msg; throwing
                // inside map makes RxJava route the exception to onError.
                throw new ApiException(ErrorCodes.getInstance()
                        .getErrorMessage(tBaseDataBean.getErrorCode(), tBaseDataBean.getMsg()));
            }
            // A success response without a data field gives null here, and RxJava 1 passes that
            // null on to onNext unchanged.
            return tBaseDataBean.getData();
        }
    }
}
