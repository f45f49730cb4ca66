/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation that
 * ApiClient calls. Every endpoint is a POST whose single argument is a ready-made JSON
 * RequestBody, and each path is relative, so it is resolved against the base URL configured in
 * ApiClient. Return types are RxJava Observables of the parsed response body; most use the
 * BaseDataBean envelope with the payload type as its parameter, and a few declare other body
 * types.
 */
package com.jaldano.adulttoy.network;

import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BaseDateBean;
import com.jaldano.adulttoy.bean.BindListBean;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.DynamicCountBean;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.bean.MiFetcheBean;
import com.jaldano.adulttoy.bean.SignInBean;
import com.jaldano.adulttoy.bean.ThemeBean;
import com.jaldano.adulttoy.bean.ThemeListBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserMsgBean;
import com.jaldano.adulttoy.bean.UserSimBean;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each return type is what Gson parses the body into: BaseDataBean<X> for envelopes that ApiClient
 * unwraps, raw BaseDataBean where no payload type is given so data becomes Gson's generic maps and
 * lists, BaseDateBean for uploadHeadPic and getUserFocus, and bare DynamicCountBean or
 * MiFetcheBean where the body itself is the result. Changing a type here changes what the matching
 * ApiClient method can map. Method names need not match paths: wxLogin posts to weixinLogin,
 * resetPwdLogin to applyResetPasswd, modifyPwdByPhone to modifyPassWordByPhone.
 */
public interface BaseService {
    // 用户注册
    @POST("jaldano/custRegist")
    Observable<BaseDataBean> custRegist(@Body RequestBody route);

    //用户激活
    @POST("jaldano/custActivate")
    Observable<BaseDataBean> custActivate(@Body RequestBody route);

    //用户登录
    @POST("jaldano/login")
    Observable<BaseDataBean<LoginInfoBean>> login(@Body RequestBody route);

    //验证码
    @POST("jaldano/getVerifyCode")
    Observable<BaseDataBean<AuthCodeBean>> getCodeImage(@Body RequestBody route);

    //更新用户信息
    @POST("jaldano/updateUserInfo")
    Observable<BaseDataBean> updateUserInfo(@Body RequestBody route);

    //上传头像
    @POST("jaldano/uploadHeadPic")
    Observable<BaseDateBean> uploadHeadPic(@Body RequestBody route);

    //修改密码
    @POST("jaldano/modifyPasswd")
    Observable<BaseDataBean> modifyPasswd(@Body RequestBody route);

    //搜索用户
    @POST("jaldano/searchUser")
    Observable<BaseDataBean<UserListBean<UserSimBean>>> searchUser(@Body RequestBody route);

    //登出
    @POST("jaldano/logout")
    Observable<BaseDataBean> logout(@Body RequestBody route);

    //申请重置密码
    @POST("jaldano/applyResetPasswd")
    Observable<BaseDataBean> resetPwdLogin(@Body RequestBody route);

    //确认重置密码
    @POST("jaldano/confirmResetPasswd")
    Observable<BaseDataBean> resetPwd(@Body RequestBody route);

    //申请添加好友
    @POST("jaldano/applyFriend")
    Observable<BaseDataBean> applyFriend(@Body RequestBody route);

    //求取待同意添加好友列表
    @POST("jaldano/getFriendApplys")
    Observable<BaseDataBean<UserListBean<UserSimBean>>> getFriendApplys(@Body RequestBody route);

    //获取用户好友列表
    @POST("jaldano/getFriends")
    Observable<BaseDataBean<UserListBean<UserSimBean>>> getFriends(@Body RequestBody route);

    //同意添加好友
    @POST("jaldano/confirmFriend")
    Observable<BaseDataBean> confirmFriend(@Body RequestBody route);

    //意见反馈
    @POST("jaldano/reportOpinion")
    Observable<BaseDataBean> reportOpinion(@Body RequestBody route);

    //获取命令
    @POST("jaldano/getCommand")
    Observable<BaseDataBean> getCommand(@Body RequestBody route);

    //获取聊天对话列表
    @POST("jaldano/getChatlist")
    Observable<BaseDataBean<List<UserMsgBean>>> getChatlist(@Body RequestBody route);

    //获取用户列表
    @POST("jaldano/getUsers")
    Observable<BaseDataBean<UserListBean<UserSimBean>>> getUsers(@Body RequestBody route);

    //修改邮箱申请
    @POST("jaldano/applyModifyEmail")
    Observable<BaseDataBean> applyModifyEmail(@Body RequestBody route);

    //修改邮箱确认
    @POST("jaldano/conFirmModifyEmail")
    Observable<BaseDataBean> conFirmModifyEmail(@Body RequestBody route);

    //点赞
    @POST("jaldano/support")
    Observable<BaseDataBean> support(@Body RequestBody route);

    //签到
    @POST("jaldano/signIn")
    Observable<BaseDataBean<SignInBean>> signIn(@Body RequestBody route);

    //发布动态
    @POST("jaldano/postDynamic")
    Observable<BaseDataBean> postDynamic(@Body RequestBody route);

    //获取好友动态列表
    @POST("jaldano/getFriendDynamic")
    Observable<BaseDataBean<List<DynamicBean>>> getFriendDynamic(@Body RequestBody route);

    //获取我的动态列表
    @POST("jaldano/getMyDynamic")
    Observable<BaseDataBean<List<DynamicBean>>> getMyDynamic(@Body RequestBody route);

    //获取玩具动态列表
    @POST("jaldano/toysDynamic")
    Observable<BaseDataBean<List<DynamicBean>>> toysDynamic(@Body RequestBody route);

    //取得关注
    @POST("jaldano/getUserFocus")
    Observable<BaseDateBean<List<FocusUserBean>>> getUserFocus(@Body RequestBody route);

    //获取用户动态数量统计
    @POST("jaldano/infoStatistics")
    Observable<DynamicCountBean> infoStatistics(@Body RequestBody route);

    //获取关注动态列表
    @POST("jaldano/getFocusDynamic")
    Observable<BaseDataBean<List<DynamicBean>>> getFocusDynamic(@Body RequestBody route);

    //取消点赞
    @POST("jaldano/cancelSupport")
    Observable<BaseDataBean> cancelSupport(@Body RequestBody route);

    //设为关注
    @POST("jaldano/toFocus")
    Observable<BaseDataBean> toFocus(@Body RequestBody route);

    //取消关注
    @POST("jaldano/cancelFocus")
    Observable<BaseDataBean> cancelFocus(@Body RequestBody route);

    //评论动态
    @POST("jaldano/commentDynamic")
    Observable<BaseDataBean> commentDynamic(@Body RequestBody route);

    //获取评论列表
    @POST("jaldano/myComment")
    Observable<BaseDataBean<List<CommentBean>>> myComment(@Body RequestBody route);

    //删除评论
    @POST("jaldano/deleteComment")
    Observable<BaseDataBean> deleteComment(@Body RequestBody route);

    //Facebook登录
    @POST("jaldano/faceBookLogin")
    Observable<BaseDataBean<LoginInfoBean>> faceBookLogin(@Body RequestBody route);

    //微信登录
    @POST("jaldano/weixinLogin")
    Observable<BaseDataBean<LoginInfoBean>> wxLogin(@Body RequestBody route);

    //获取短信验证码
    @POST("jaldano/getSmsCode")
    Observable<BaseDataBean> getSmsCode(@Body RequestBody route);

    //验证短信验证码
    @POST("jaldano/validatorSmsCode")
    Observable<BaseDataBean> validatorSmsCode(@Body RequestBody route);

    //V2用户注册
    @POST("jaldano/custRegistVtwo")
    Observable<BaseDataBean> custRegistVtwo(@Body RequestBody route);

    //玩具绑定
    @POST("jaldano/toBind")
    Observable<BaseDataBean> toBind(@Body RequestBody route);

    //同意绑定
    @POST("jaldano/acceptBind")
    Observable<BaseDataBean> acceptBind(@Body RequestBody route);

    //拒绝绑定
    @POST("jaldano/refuseBind")
    Observable<BaseDataBean> refuseBind(@Body RequestBody route);

    //解除绑定关系
    @POST("jaldano/cancelBind")
    Observable<BaseDataBean> cancelBind(@Body RequestBody route);

    //取得绑定关系
    @POST("jaldano/getBinds")
    Observable<BaseDataBean<BindListBean<UserBindBean>>> getBinds(@Body RequestBody route);

    //用户验证码修改密码
    @POST("jaldano/modifyPassWordByPhone")
    Observable<BaseDataBean> modifyPwdByPhone(@Body RequestBody route);

    //获取主题列表
    @POST("jaldano/getThemeList")
    Observable<BaseDataBean<ThemeListBean<ThemeBean>>> getThemeList(@Body RequestBody route);

    //删除动态
    @POST("jaldano/deleteDynamic")
    Observable<BaseDataBean> deleteDynamic(@Body RequestBody route);

    //拉入黑名单
    @POST("jaldano/toBlackList")
    Observable<BaseDataBean> toBlackList(@Body RequestBody route);

    //移出黑名单
    @POST("jaldano/cancelBlackList")
    Observable<BaseDataBean> cancelBlackList(@Body RequestBody route);

    //举报用户
    @POST("jaldano/accusationUser")
    Observable<BaseDataBean> accusationUser(@Body RequestBody route);

    //APP版本更新
    @POST("jaldano/checkVersion")
    Observable<BaseDataBean> checkVersion(@Body RequestBody route);

    //获取Fetche MI TOKEN
    @POST("jaldano/fetcheMitoken")
    Observable<MiFetcheBean> fetcheMitoken(@Body RequestBody route);

    //下载APP次数统计
    @POST("jaldano/downloadApp")
    Observable<BaseDataBean> downloadApp(@Body RequestBody route);
}
