package com.jaldano.adulttoy.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.VoiceCallActivity;
import com.jaldano.adulttoy.bean.ChatMsg;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.mimc.data.RtsDataType;

import java.nio.charset.Charset;

/**
 * The app's one MIMC user: logs in under the app user's id, sends messages and places calls, and
 * hands what arrives to the listener (messages, acks) and to the RtsCallback (calls).
 * A message travels as the JSON of ChatMsg.Msg, so the receiver gets the sender's msgId.
 */
public class MimcManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static MimcManager instance;

    private String appId = "";
    private String appKey = "";
    private String appSecret = "";
    private String account = "";
    private MIMCUser user;
    private MimcListener listener;
    private RtsCallback rtsCallback;
    /** The call dialled to this user that answerCall or rejectCall answers. */
    private long incomingCallId = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public interface MimcListener {
        void onOnlineStatusChanged(MIMCConstant.OnlineStatus onlineStatus);

        void onMimcMessage(MIMCMessage mimcMessage);

        void onChatMessage(ChatMsg chatMsg);

        void onServerAck(MIMCServerAck mimcServerAck);
    }

    public static synchronized MimcManager getInstance() {
        if (instance == null) {
            instance = new MimcManager();
        }
        return instance;
    }

    /**
     * The messaging credentials of the logged-in user, as the login filled AppConfig.
     */
    public void setCredentials(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * A new current user for the account; it gets its token from the credentials and is not
     * logged in yet.
     */
    public MIMCUser newUser(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        final MIMCUser newUser = MIMCUser.newInstance(account);
        newUser.registerTokenFetcher(new MIMCUser.TokenFetcher() {
            @Override
            public String fetchToken() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    return null;
                }
                return appId + ":" + appKey + ":" + appSecret + ":" + newUser.getAppAccount();
            }
        });
        newUser.registerOnlineStatusListener(new MIMCUser.OnlineStatusListener() {
            @Override
            public void statusChange(MIMCConstant.OnlineStatus status, String desc) {
                if (listener != null) {
                    listener.onOnlineStatusChanged(status);
                }
            }
        });
        newUser.registerMessageHandler(messageHandler);
        newUser.registerRtsCallHandler(callHandler);
        this.user = newUser;
        this.account = account;
        return newUser;
    }

    public MIMCUser getUser() {
        return user;
    }

    /**
     * An empty account drops the current user (after its logout).
     */
    public void setAccount(String account) {
        this.account = account;
        if (TextUtils.isEmpty(account)) {
            user = null;
        }
    }

    public MIMCConstant.OnlineStatus getOnlineStatus() {
        return user == null ? MIMCConstant.OnlineStatus.OFFLINE : user.getOnlineStatus();
    }

    public void setListener(MimcListener listener) {
        this.listener = listener;
    }

    public MimcListener getListener() {
        return listener;
    }

    public void setRtsCallback(RtsCallback rtsCallback) {
        this.rtsCallback = rtsCallback;
    }

    /**
     * Sends the payload with the app's msgId. A chat message (bizType 103) also comes back to the
     * listener with a null sequence, so that it is stored as this user's own.
     *
     * @return the packet id the server ack will carry, or null while there is no online user
     */
    public String sendMessage(String toAccount, byte[] payload, String bizType, String msgId) {
        if (user == null) {
            return null;
        }
        ChatMsg.Msg msg = new ChatMsg.Msg(msgId, System.currentTimeMillis(), payload);
        String packetId = user.sendMessage(toAccount, gson.toJson(msg).getBytes(UTF8), bizType);
        if (packetId != null && "103".equals(bizType)) {
            final ChatMsg own = new ChatMsg(account, toAccount, bizType, null, msg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onChatMessage(own);
                    }
                }
            });
        }
        return packetId;
    }

    /**
     * @param appContent "AUDIO" for a voice call, "INTER_AUDIO" for the voice of remote play
     * @return the call id, or -1 when the call cannot be placed
     */
    public long dialCall(String toAccount, String toResource, byte[] appContent) {
        return user == null ? -1 : user.dialCall(toAccount, appContent);
    }

    public void answerCall() {
        if (user != null && incomingCallId != -1) {
            user.answerCall(incomingCallId, true, "");
        }
    }

    public void rejectCall() {
        if (user != null && incomingCallId != -1) {
            user.answerCall(incomingCallId, false, BaseApplication.getInstance().getString(R.string.reject_your_call));
            incomingCallId = -1;
        }
    }

    /** Ends the call; the other side hears of it through onMessageReceived. */
    public void closeCall(long callId) {
        if (user != null) {
            user.closeCall(callId, BaseApplication.getInstance().getString(R.string.chat_cancel));
        }
        if (callId == incomingCallId) {
            incomingCallId = -1;
        }
    }

    /** @return -1 when the data cannot be sent on the call */
    public int sendRtsData(long callId, byte[] data, RtsDataType dataType) {
        return user == null ? -1 : user.sendRtsData(callId, data, dataType);
    }

    private final MIMCUser.MessageHandler messageHandler = new MIMCUser.MessageHandler() {
        @Override
        public void handleMessage(MIMCMessage message) {
            if (listener == null) {
                return;
            }
            listener.onMimcMessage(message);
            ChatMsg.Msg sent = gson.fromJson(new String(message.getPayload(), UTF8), ChatMsg.Msg.class);
            ChatMsg.Msg msg = new ChatMsg.Msg(sent.getMsgId(), message.getTimestamp(), sent.getPayload());
            listener.onChatMessage(new ChatMsg(message.getFromAccount(), message.getToAccount(),
                    message.getBizType(), message.getSequence(), msg));
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            if (listener != null) {
                listener.onServerAck(serverAck);
            }
        }
    };

    private final MIMCUser.RtsCallHandler callHandler = new MIMCUser.RtsCallHandler() {
        @Override
        public void onLaunched(String fromAccount, long callId, byte[] appContent) {
            String content = new String(appContent, UTF8);
            if ("AUDIO".equals(content)) {
                incomingCallId = callId;
                VoiceCallActivity.startCallForChat(BaseApplication.getInstance(), fromAccount, callId);
            } else if ("INTER_AUDIO".equals(content) && rtsCallback != null) {
                incomingCallId = callId;
                rtsCallback.onStreamData(fromAccount, account, callId, appContent);
            } else {
                user.answerCall(callId, false, content);
            }
        }

        @Override
        public void onAnswered(long callId, boolean accepted, String desc) {
            if (rtsCallback != null) {
                rtsCallback.onCallResult(callId, accepted, desc);
            }
        }

        @Override
        public void onClosed(long callId, String desc) {
            if (callId == incomingCallId) {
                incomingCallId = -1;
            }
            if (rtsCallback != null) {
                rtsCallback.onMessageReceived(callId, desc);
            }
        }

        @Override
        public void handleData(long callId, RtsDataType dataType, byte[] data) {
            if (rtsCallback != null) {
                rtsCallback.onDataReceived(callId, dataType, data);
            }
        }
    };
}
