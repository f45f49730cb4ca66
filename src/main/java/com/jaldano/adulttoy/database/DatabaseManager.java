/*
 * Keeps one process-wide DaoSession on the file jaldano.db and hands out its DAOs. init must run
 * before any getter, because until then daoSession is null and each getter throws
 * NullPointerException.
 */
package com.jaldano.adulttoy.database;

import android.content.Context;

/**
 * The app's local database; BaseApplication opens it at start.
 */
public class DatabaseManager {
    private static final String DB_NAME = "jaldano.db";
    private static DaoSession daoSession;

    public static void init(Context context) {
        // Uses the application context so the helper keeps no reference to a shorter-lived
        // context.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static UserChatDao getUserChatDao() {
        return daoSession.getUserChatDao();
    }

    public static ChatMessageDao getChatMessageDao() {
        return daoSession.getChatMessageDao();
    }

    public static InteractChatDao getInteractChatDao() {
        return daoSession.getInteractChatDao();
    }
}
