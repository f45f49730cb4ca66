package com.jaldano.adulttoy.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.AddFriendActivity;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.activity.MyChatActivity;
import com.jaldano.adulttoy.activity.MyFansActivity;
import com.jaldano.adulttoy.bean.UserChat;

/**
 * Notifications of pushes and chat messages; a tap opens the screen the notification is about.
 */
public class NotificationHelper {
    private static final int ID_NOTICE = 101;
    /** The chat screens cancel this one when they open. */
    public static final int ID_MESSAGE = 102;
    private static final int ID_FOLLOW = 103;
    private static final int ID_FRIEND_APPLY = 104;

    /** A bind request or a bind accepted: opens the main screen. */
    public static void showNotification(Context context, String msg) {
        show(context, ID_NOTICE, context.getString(R.string.app_name), msg, new Intent(context, MainActivity.class));
    }

    /** Opens the list of fans. */
    public static void showFollowNotification(Context context, UserChat userChat) {
        Intent intent = new Intent(context, MyFansActivity.class);
        intent.putExtra("focusType", 2);
        show(context, ID_FOLLOW, context.getString(R.string.app_name),
                context.getString(R.string.notify_follow, userChat.getUserName()), intent);
    }

    /** Opens the friend requests. */
    public static void showFriendApplyNotification(Context context, UserChat userChat) {
        show(context, ID_FRIEND_APPLY, context.getString(R.string.app_name),
                context.getString(R.string.notify_friend_apply, userChat.getUserName()),
                new Intent(context, AddFriendActivity.class));
    }

    /** The last message of the conversation; opens the chat with its sender. */
    public static void showMessageNotification(Context context, UserChat userChat) {
        Intent intent = new Intent(context, MyChatActivity.class);
        intent.putExtra("userInfo", userChat);
        show(context, ID_MESSAGE, userChat.getUserName(), userChat.getLastContent(), intent);
    }

    private static void show(Context context, int id, String title, String text, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
