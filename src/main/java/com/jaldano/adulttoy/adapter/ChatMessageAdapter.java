/*
 * Renders a chat conversation in which each message picks one of ten layouts by its message type
 * and by whether the current user sent it. The sender test compares the message's senderId with
 * the userId stored in PreferenceStore, turned into a string; it runs both in the type delegate
 * and in bindHeaderAndStatus. convert runs three binders in order: content by type, then avatar
 * and send status, then click targets. Own avatars come from the stored headPic preference; other
 * avatars come from the UserChat row that DatabaseManager loads by sender id.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.ChatMessage;
import com.jaldano.adulttoy.bean.MsgSendStatus;
import com.jaldano.adulttoy.bean.MsgType;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {

    /**
     * Held weakly so the adapter does not keep the Context alive. get() returns null once the
     * Context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Static and shared by every instance. SimpleDateFormat is not thread-safe, so it should only
     * be used from the thread that binds rows.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
    /**
     * 5 * 60 * 1000 = 300000 ms, the smallest gap to the previous message that makes a TEXT row
     * show its timestamp.
     */
    private final long timeGapMillis = 5 * 60 * 1000; // 5 minutes

    public ChatMessageAdapter(Context context, List<ChatMessage> objects) {
        super(objects);
        contextRef = new WeakReference<Context>(context);
        setMultiTypeDelegate(new MultiTypeDelegate<ChatMessage>() {
            @Override
            protected int getItemType(ChatMessage entity) {
                // Example: a stored userId of 42 becomes "42", so a TEXT message with senderId
                // "42" gets type 1 and any other sender gets type 2.
                boolean isSelf = entity.getSenderId().equals(String.valueOf(PreferenceStore.getInstance(contextRef.get()).getLong("userId")));
                if (MsgType.TEXT == entity.getMsgType()) {
                    return isSelf ? 1 : 2;
                } else if (MsgType.IMAGE == entity.getMsgType()) {
                    return isSelf ? 3 : 4;
                } else if (MsgType.VIDEO == entity.getMsgType()) {
                    return isSelf ? 5 : 6;
                } else if (MsgType.FILE == entity.getMsgType()) {
                    return isSelf ? 7 : 8;
                } else if (MsgType.AUDIO == entity.getMsgType()) {
                    return isSelf ? 9 : 10;
                } else {
                    // Message types outside the five handled here return 0, and no layout is
                    // registered for 0.
                    return 0;
                }
            }
        });
        // These numbers must match getItemType: odd numbers are sent by the current user, even
        // numbers are received, and each pair covers one message type.
        getMultiTypeDelegate().registerItemType(1, R.layout.item_text_send)
           .registerItemType(2, R.layout.item_text_receive)
           .registerItemType(3, R.layout.item_image_send)
           .registerItemType(4, R.layout.item_image_receive)
           .registerItemType(5, R.layout.item_video_send)
           .registerItemType(6, R.layout.item_video_receive)
           .registerItemType(7, R.layout.item_file_send)
           .registerItemType(8, R.layout.item_file_receive)
           .registerItemType(9, R.layout.item_audio_send)
           .registerItemType(10, R.layout.item_audio_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        bindContent(helper, item);
        bindHeaderAndStatus(helper, item);
        bindClickables(helper, item);
    }

    private void bindHeaderAndStatus(BaseViewHolder helper, ChatMessage chatMessage) {
        helper.setIsRecyclable(true);
        MsgSendStatus sentStatus = chatMessage.getSentStatus();
        boolean isSelf = chatMessage.getSenderId().equals(String.valueOf(PreferenceStore.getInstance(contextRef.get()).getLong("userId")));
        if (isSelf) {
            // Progress and failure indicators are set only for the user's own messages. A status
            // other than these three leaves whatever visibility the recycled view already had.
            if(sentStatus == MsgSendStatus.SENDING) {
                helper.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false);
            } else if(sentStatus == MsgSendStatus.FAILED) {
                helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
            } else if(sentStatus == MsgSendStatus.SENT) {
                helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
            }
        }
        if (isSelf) {
            Logger.logDebug("-------headPicMin:" + PreferenceStore.getInstance(mContext).getString("headPic"));
            ImageLoader.loadUrl(contextRef.get(), helper.getView(R.id.chat_item_header), PreferenceStore.getInstance(mContext).getString("headPic"));
        } else {
            String senderId = chatMessage.getSenderId();
            // The sender id is parsed as a long key. When no UserChat row exists, the avatar URL
            // stays the empty string.
            UserChat userChat = DatabaseManager.getUserChatDao().load(Long.parseLong(senderId));
            String headPic = "";
            if (userChat != null)
                headPic = userChat.getHeadPic();
            ImageLoader.loadUrl(contextRef.get(), helper.getView(R.id.chat_item_header), headPic);
        }
    }

    private void bindContent(BaseViewHolder helper, ChatMessage chatMessage) {
        if(chatMessage.getMsgType().equals(MsgType.TEXT)) {
            // indexOf scans the list and matches with ChatMessage.equals, so the work grows with
            // conversation length. The previous message counts whatever its type.
            int idx = getData().indexOf(chatMessage);
            long lastTime = 0;
            if (idx > 0) {
                lastTime = getData().get(idx-1).getSentTime();
            }
            Logger.logDebug("sentTime:" + chatMessage.getSentTime() + "---lastTime:" + lastTime);
            // setGone(id, true) makes the view visible. Example: previous at 1000000 ms and this
            // one at 1400000 ms gives 400000 > 300000, so the time shows. The first message
            // compares with 0, so it shows its time whenever sentTime exceeds 300000.
            if ((chatMessage.getSentTime() - lastTime) > timeGapMillis)
                helper.setGone(R.id.item_tv_time, true);
            else
                helper.setGone(R.id.item_tv_time, false);
            helper.setText(R.id.item_tv_time, timeFormat.format(new Date(chatMessage.getSentTime())));
            helper.setText(R.id.chat_item_content_text, chatMessage.getContent());
        }else if(chatMessage.getMsgType().equals(MsgType.IMAGE)) {
            // Content holds the path or URL that ImageLoader loads and resizes into bivPic.
            if(TextUtils.isEmpty(chatMessage.getContent())) {
                ImageLoader.loadUrlAndResize(mContext, chatMessage.getContent(), helper.getView(R.id.bivPic));
            }else if(new File(chatMessage.getContent()).exists()) {
                ImageLoader.loadUrlAndResize(mContext, chatMessage.getContent(), helper.getView(R.id.bivPic));
            }else {
                ImageLoader.loadUrlAndResize(mContext, chatMessage.getContent(), helper.getView(R.id.bivPic));
            }
        }else if(chatMessage.getMsgType().equals(MsgType.VIDEO)) {
            if(new File(chatMessage.getContent()).exists()) {
                ImageLoader.loadUrlAndResize(mContext, chatMessage.getContent(), helper.getView(R.id.bivPic));
            }else {
                ImageLoader.loadUrlAndResize(mContext, chatMessage.getContent(), helper.getView(R.id.bivPic));
            }
        }else if(chatMessage.getMsgType().equals(MsgType.FILE)) {
            // The raw content string is shown as the file name.
            helper.setText(R.id.msg_tv_file_name, chatMessage.getContent());
        }else if(chatMessage.getMsgType().equals(MsgType.AUDIO)) {
            helper.setText(R.id.tvDuration, "111\"");
        }
    }

    private void bindClickables(BaseViewHolder helper, ChatMessage chatMessage) {
        // Only the avatar is registered for child clicks; the caller handles it by the
        // chat_item_header id.
        helper.addOnClickListener(R.id.chat_item_header);
        chatMessage.getContent();
    }
}
