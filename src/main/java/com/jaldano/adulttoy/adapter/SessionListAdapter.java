/*
 * Backs a RecyclerView list of chat sessions. Each row shows a contact's avatar, name,
 * last-message time and text, and an unread-count badge on the avatar. updateChats copies rows
 * into a private list but sends no change notification, so callers must notify afterwards.
 * ItemViewHolder forwards taps on the avatar or the row area, and long presses on the whole row,
 * to the OnItemClickListener held when the holder was built. removeItem removes one row and
 * refreshes the positions after it.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SessionListAdapter extends RecyclerView.Adapter {

    /**
     * Held weakly so the adapter does not keep the Context alive; inflation and image loading use
     * whatever get() returns at the time.
     */
    private WeakReference<Context> contextRef;
    private List<UserChat> chats;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SessionListAdapter(Context context) {
        contextRef = new WeakReference<Context>(context);
        chats = new ArrayList<>();
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list are not
     * seen until the next call. No notify method is called here.
     */
    public void updateChats(List<UserChat> chats) {
        if (this.chats != null)
            this.chats.clear();
        this.chats.addAll(chats);
    }

    // define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    /**
     * Read when each holder is created, so a listener set later only reaches holders built after
     * that.
     */
    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        @BindView(R.id.head_circle_image) CircleImageView headImageView;
        @BindView(R.id.contact_name) TextView contactNameTv;
        @BindView(R.id.message_time) TextView messageTimeTv;
        @BindView(R.id.short_message) TextView shortMessageTv;
        Badge badgeView;
        private OnItemClickListener listener;

        public ItemViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
            // The badge is attached to the avatar view and sits at its top end corner. The true
            // arguments mark 11 as an sp text size and 5 as a dp padding.
            badgeView = new QBadgeView(contextRef.get()).bindTarget(view.findViewById(R.id.head_circle_image));
            badgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
            badgeView.setBadgeTextSize(11, true);
            badgeView.setBadgePadding(5, true);

            view.findViewById(R.id.head_circle_image).setOnClickListener(this);
            view.findViewById(R.id.chat_item_linear).setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Passes the holder's current adapter position, so the caller indexes the same
                // list that removeItem changes.
                listener.onItemClick(view, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(view, getPosition());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.item_chat_list, parent, false);
        return new ItemViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        holder.contactNameTv.setText(chats.get(position).getUserName());
        String headPic = chats.get(position).getHeadPic();
        ImageLoader.loadUrl(contextRef.get(), holder.headImageView, headPic);
        Long lastTime = chats.get(position).getLastTime();
        // A missing time is treated as 0 and formats as the epoch instant in the device's time
        // zone.
        if (lastTime == null) lastTime = 0L;
        Date date = new Date(lastTime);
        holder.messageTimeTv.setText(dateFormat.format(date));
        holder.shortMessageTv.setText(chats.get(position).getLastContent());
        int nMsg = chats.get(position).getMsgCount();
        // The stored message count is passed straight to the badge.
        holder.badgeView.setBadgeNumber(nMsg);
    }

    public void removeItem(int position) {
        chats.remove(position);
        // After removing a row, the rows behind it are rebound so their positions are refreshed.
        // Example: 5 rows with position 1 removed leaves 4, so 3 rows from position 1 are
        // refreshed; removing the last row skips this step.
        notifyItemRemoved(position);
        if (position < chats.size())
            notifyItemRangeChanged(position, chats.size() - position);
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }
}
