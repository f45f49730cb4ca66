/*
 * Shows search results from UserChat entries in a RecyclerView using the chat row layout, one row
 * per entry, with positions mapping straight to list indexes. Unlike the chat list there is no
 * search row and no section titles: the title view is hidden on every bind. Each row shows name,
 * avatar and a message-count badge, and row clicks go to one OnItemClickListener with the adapter
 * position.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.UserChat;
import com.jaldano.adulttoy.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class FriendSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserChat> chatList;
    private WeakReference<Context> contextRef;
    private OnItemClickListener listener;

    public FriendSearchAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.chatList = new ArrayList<>();
    }

    /**
     * Clears and refills the same list; the argument must not be null.
     */
    public void setChats(List<UserChat> chats) {
        if (this.chatList != null) this.chatList.clear();
        this.chatList.addAll(chats);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.adapter_chat_list, parent, false);
        return new ItemViewHolder(view, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type for every position, so onCreateViewHolder builds one holder
        // kind.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ItemViewHolder) holder).itemTopTitle.setVisibility(View.GONE);
        ((ItemViewHolder) holder).contactNameTv.setText(chatList.get(position).getUserName());
        String imageUrl = chatList.get(position).getHeadPic();
        // The count goes to the badge created in the holder's constructor.
        int msgCount = chatList.get(position).getMsgCount();
        ((ItemViewHolder) holder).badgeView.setBadgeNumber(msgCount);
        ImageLoader.loadUrl(contextRef.get(), ((ItemViewHolder) holder).headView, imageUrl);

    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.head_image)
        ImageView headView;
        @BindView(R.id.contact_name)
        TextView contactNameTv;
        @BindView(R.id.item_top_title)
        TextView itemTopTitle;

        Badge badgeView;

        private OnItemClickListener listener;
        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

            // The badge attaches to head_root in the row layout, with text size 12 and padding 0
            // where the chat list uses 11 and 5.
            badgeView = new QBadgeView(contextRef.get()).bindTarget(itemView.findViewById(R.id.head_root));
            badgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
            badgeView.setBadgeTextSize(12, true);
            badgeView.setBadgePadding(0, true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if (listener != null) {
                // Here the position equals the chatList index, as there is no header row.
                listener.onItemClick(v, getPosition());
            }
        }

    }

    /**
     * A separate type from ChatListAdapter's listener, though both take a view and a position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
