/*
 * Handles JPush broadcasts by intent action. Registration IDs and plain notifications are only
 * logged, and custom messages are parsed as JSON. Opening a notification whose alert text mentions
 * an application launches the add-friend screen. The ending of a custom message's text selects its
 * path through handleMessage. The follow path runs saveChatUser, whose asynchronous friend request
 * stores the matching user in the local chat table and shows a notification before a follow
 * broadcast goes out.
 */
package com.jaldano.adulttoy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jaldano.adulttoy.activity.AddFriendActivity;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.NotificationHelper;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Jpush广播接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    /**
     * Branches on the action string. With the constant on the left, a null action falls through to
     * the error log instead of throwing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.i("JpushReceiver", "[JpushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i("JpushReceiver", "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // This extra holds the JSON payload for handleMessage: an id of 42 with a follow
            // message leads to saveChatUser for user 42.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.i("JpushReceiver", "[JpushReceiver] 接收到推送下来的自定义消息内容: " + extras);
            handleMessage(context, extras);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i("JpushReceiver", "[JpushReceiver] 接收到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // The alert is the shown notification text. Matching either language's word for an
            // application decides whether the add-friend screen opens.
            String alert = bundle.getString("cn.jpush.android.ALERT");
            Log.i("JpushReceiver", "[JpushReceiver] 用户点击打开了通知");
            if (alert.contains("申请") || alert.contains("apply")) {//点击通知加入好友，跳转到添加好友界面
                Intent intentAddFriend = new Intent(context, AddFriendActivity.class);
                // Starting an activity from a receiver's non-Activity context needs the new-task
                // flag, or Android refuses the launch.
                intentAddFriend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentAddFriend);
            }
        } else {
            Log.e("JpushReceiver", "Unhandled intent - " + intent.getAction());
            Log.e("JpushReceiver", "收到了自定义消息消息extra是5:");
        }
    }

    //根据消息结尾区分绑定申请消息和关注消息
    private void handleMessage(Context context, String extras) {
        try {
            JSONObject jsonObject = new JSONObject(extras);
            // Missing keys fall back to id 0 and an empty message, which matches no ending, so the
            // payload is ignored. Malformed JSON is only logged.
            long userId = jsonObject.has("id") ? jsonObject.getLong("id") : 0;
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
            // Bind request and bind accept show a notification and then broadcast so listeners can
            // refresh. A follow message instead fetches the follower, and broadcasts once the fetch
            // is over.
            if (msg.endsWith("申请与你绑定") || msg.endsWith("接受了你的绑定申请")) {
                NotificationHelper.showNotification(context, msg);
                Intent intent = new Intent();
                intent.setAction("com.jaldano.invitereceiver");
                context.sendBroadcast(intent);
            } else if (msg.endsWith("关注了你")) {
                saveChatUser(context, userId);//获取用户信息保存到本地聊天界面显示
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注后保存到本地，显示到聊天界面
     */
    private void saveChatUser(final Context context, final long userId) {
        // The request carries only the stored session token. The friend list it returns is then
        // searched for the follower.
        HashMap<String, String> param = new HashMap<>();
        param.put("session", PreferenceStore.getInstance(context).getString("session"));
        ApiClient.getInstance().getFriends(new Subscriber() {
            @Override
            public void onCompleted() {
                // Rx sends one terminal event, so the follow broadcast goes out once, after every
                // onNext has saved its users.
                broadcastFollow();
            }

            // A failed request saves nothing and shows no follow notification; it is logged and
            // the follow is still broadcast.
            @Override
            public void onError(Throwable e) {
                Log.e("JpushReceiver", "Follower not fetched", e);
                broadcastFollow();
            }

            // Both terminal callbacks use this, so success and failure send the same bare action
            // broadcast.
            private void broadcastFollow() {
                Intent intent = new Intent();
                intent.setAction("com.jaldano.followreceiver");
                context.sendBroadcast(intent);
            }

            @Override
            public void onNext(Object o) {
                handleUsers((UserListBean) o);
            }

            public void handleUsers(UserListBean<UserSimBean> model) {
                List<UserSimBean> users = model.getUsers();
                if (users.size() > 0) {
                    for (UserSimBean u : users) {
                        // Ids arrive as strings. Each entry whose parsed id equals the follower's,
                        // such as "42" for 42, is saved and notified, so a duplicate entry repeats
                        // both steps.
                        if (userId == Long.parseLong(u.getUserId())) {
                            // Loading the existing row first lets its other fields survive. A new
                            // UserChat is built only when none is stored.
                            UserChat userChat = DatabaseManager.getUserChatDao().load(userId);
                            if (userChat == null) userChat = new UserChat();
                            userChat.setHeadPic(u.getHeadPic());
                            // The head picture is always overwritten, but an empty one leaves the
                            // stored mini picture unchanged.
                            if (!TextUtils.isEmpty(u.getHeadPic())) {
                                userChat.setMiniHeadPic(u.getHeadPic());
                            }
                            userChat.setUserName(u.getNickName());
                            userChat.setUserId(Long.parseLong(u.getUserId()));
                            userChat.setEmail(u.getEmail());
                            // Ties the row to the account whose userId is kept in preferences.
                            userChat.setRelateUserId(PreferenceStore.getInstance(context).getLong("userId"));
                            userChat.setSex(u.getSex());
                            // A row with the same key is replaced, keeping its conversation.
                            DatabaseManager.getUserChatDao().insertOrReplace(userChat);
                            NotificationHelper.showFollowNotification(context, userChat);
                        }
                    }
                }
            }
        }, param);
    }
}
