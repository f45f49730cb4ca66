// Stand-in for Xiaomi MIMC's MIMCUser together with its messaging server, which is not served:
// an in-process relay. A user logs in under an account (with a token from its fetcher) and goes
// ONLINE; a message sent to an account reaches the message handler of the user logged in under it
// (or waits until that account logs in), and the sender gets a server ack with the packet id that
// sendMessage returned; a call dialled to an account reaches that user's call handler, which
// answers it (accepts or refuses); data on an accepted call and its closing reach the other side.
// Everything the relay hands out is delivered on the main looper, after the sending call returned.
package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.mimc.data.RtsDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MIMCUser {

    public interface TokenFetcher {
        String fetchToken();
    }

    public interface OnlineStatusListener {
        void statusChange(MIMCConstant.OnlineStatus status, String desc);
    }

    public interface MessageHandler {
        void handleMessage(MIMCMessage message);

        void handleServerAck(MIMCServerAck serverAck);
    }

    public interface RtsCallHandler {
        /** A call was dialled to this user; it is answered later with answerCall. */
        void onLaunched(String fromAccount, long callId, byte[] appContent);

        void onAnswered(long callId, boolean accepted, String desc);

        void onClosed(long callId, String desc);

        void handleData(long callId, RtsDataType dataType, byte[] data);
    }

    private static class Call {
        MIMCUser caller;
        MIMCUser callee;
        boolean accepted;

        MIMCUser peerOf(MIMCUser user) {
            return user == caller ? callee : user == callee ? caller : null;
        }
    }

    // The relay's state: who is online under which account, messages waiting for an account, calls.
    private static final Map<String, MIMCUser> ONLINE = new HashMap<>();
    private static final Map<String, List<MIMCMessage>> WAITING = new HashMap<>();
    private static final Map<Long, Call> CALLS = new HashMap<>();
    private static long lastId;
    private static Handler relay;

    private final String appAccount;
    private TokenFetcher tokenFetcher;
    private OnlineStatusListener statusListener;
    private MessageHandler messageHandler;
    private RtsCallHandler rtsCallHandler;
    private volatile MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(String appAccount) {
        return new MIMCUser(appAccount);
    }

    public String getAppAccount() {
        return appAccount;
    }

    public MIMCConstant.OnlineStatus getOnlineStatus() {
        return status;
    }

    public void registerTokenFetcher(TokenFetcher fetcher) {
        this.tokenFetcher = fetcher;
    }

    public void registerOnlineStatusListener(OnlineStatusListener listener) {
        this.statusListener = listener;
    }

    public void registerMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void registerRtsCallHandler(RtsCallHandler handler) {
        this.rtsCallHandler = handler;
    }

    /** Logs in with the fetched token; without one the user stays OFFLINE. */
    public void login() {
        String token = tokenFetcher == null ? null : tokenFetcher.fetchToken();
        final List<MIMCMessage> waiting;
        synchronized (ONLINE) {
            if (TextUtils.isEmpty(token)) {
                waiting = null;
                status = MIMCConstant.OnlineStatus.OFFLINE;
            } else {
                ONLINE.put(appAccount, this);
                waiting = WAITING.remove(appAccount);
                status = MIMCConstant.OnlineStatus.ONLINE;
            }
        }
        final MIMCConstant.OnlineStatus reported = status;
        post(new Runnable() {
            public void run() {
                if (statusListener != null) {
                    statusListener.statusChange(reported, reported == MIMCConstant.OnlineStatus.ONLINE ? "" : "no token");
                }
                if (waiting != null && messageHandler != null) {
                    for (MIMCMessage message : waiting) {
                        messageHandler.handleMessage(message);
                    }
                }
            }
        });
    }

    public void logout() {
        synchronized (ONLINE) {
            if (ONLINE.get(appAccount) == this) {
                ONLINE.remove(appAccount);
            }
            status = MIMCConstant.OnlineStatus.OFFLINE;
        }
        post(new Runnable() {
            public void run() {
                if (statusListener != null) {
                    statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, "logout");
                }
            }
        });
    }

    /** @return the packet id the server ack will carry, or null while not online */
    public String sendMessage(final String toAccount, final byte[] payload, final String bizType) {
        if (status != MIMCConstant.OnlineStatus.ONLINE) {
            return null;
        }
        final String packetId = UUID.randomUUID().toString();
        final long timestamp = System.currentTimeMillis();
        post(new Runnable() {
            public void run() {
                MIMCMessage message;
                MIMCUser target;
                synchronized (ONLINE) {
                    message = new MIMCMessage(++lastId, appAccount, toAccount, payload, bizType, timestamp);
                    target = ONLINE.get(toAccount);
                    if (target == null) {
                        if (!WAITING.containsKey(toAccount)) {
                            WAITING.put(toAccount, new ArrayList<MIMCMessage>());
                        }
                        WAITING.get(toAccount).add(message);
                    }
                }
                if (target != null && target.messageHandler != null) {
                    target.messageHandler.handleMessage(message);
                }
                final MIMCServerAck ack = new MIMCServerAck(packetId, message.getSequence(), timestamp);
                post(new Runnable() {
                    public void run() {
                        if (messageHandler != null) {
                            messageHandler.handleServerAck(ack);
                        }
                    }
                });
            }
        });
        return packetId;
    }

    /** @return the call id, or -1 while not online */
    public long dialCall(final String toAccount, final byte[] appContent) {
        if (status != MIMCConstant.OnlineStatus.ONLINE) {
            return -1;
        }
        final Call call = new Call();
        call.caller = this;
        final long callId;
        synchronized (ONLINE) {
            callId = ++lastId;
            call.callee = ONLINE.get(toAccount);
            CALLS.put(callId, call);
        }
        post(new Runnable() {
            public void run() {
                if (call.callee == null || call.callee.rtsCallHandler == null) {
                    synchronized (ONLINE) {
                        CALLS.remove(callId);
                    }
                    if (rtsCallHandler != null) {
                        rtsCallHandler.onAnswered(callId, false, "callee offline");
                    }
                } else {
                    call.callee.rtsCallHandler.onLaunched(appAccount, callId, appContent);
                }
            }
        });
        return callId;
    }

    /** The callee accepts or refuses a call dialled to it. */
    public void answerCall(final long callId, final boolean accepted, final String desc) {
        final Call call;
        synchronized (ONLINE) {
            call = CALLS.get(callId);
            if (call == null || call.callee != this) {
                return;
            }
            call.accepted = accepted;
            if (!accepted) {
                CALLS.remove(callId);
            }
        }
        post(new Runnable() {
            public void run() {
                if (call.caller.rtsCallHandler != null) {
                    call.caller.rtsCallHandler.onAnswered(callId, accepted, desc);
                }
            }
        });
    }

    /** @return a data id, or -1 when the call is not accepted or not this user's */
    public int sendRtsData(final long callId, final byte[] data, final RtsDataType dataType) {
        final MIMCUser peer;
        final int dataId;
        synchronized (ONLINE) {
            Call call = CALLS.get(callId);
            peer = call == null || !call.accepted ? null : call.peerOf(this);
            if (peer == null) {
                return -1;
            }
            dataId = (int) ++lastId;
        }
        post(new Runnable() {
            public void run() {
                if (peer.rtsCallHandler != null) {
                    peer.rtsCallHandler.handleData(callId, dataType, data);
                }
            }
        });
        return dataId;
    }

    public void closeCall(final long callId, final String desc) {
        final MIMCUser peer;
        synchronized (ONLINE) {
            Call call = CALLS.get(callId);
            peer = call == null ? null : call.peerOf(this);
            if (peer == null) {
                return;
            }
            CALLS.remove(callId);
        }
        post(new Runnable() {
            public void run() {
                if (peer.rtsCallHandler != null) {
                    peer.rtsCallHandler.onClosed(callId, desc);
                }
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (relay == null) {
            relay = new Handler(Looper.getMainLooper());
        }
        relay.post(runnable);
    }
}
