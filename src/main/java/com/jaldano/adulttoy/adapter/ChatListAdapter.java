/*
 * Shows a chat contact list in a RecyclerView with a fixed search row on top. Adapter position 0
 * is always the search row, and every later position p shows chatList entry p - 1, so getItemCount
 * is one more than the list size. Entries whose sort letters differ from the previous entry's show
 * those letters as a section title, and getPositionForSection finds the first entry for a letter.
 * Clicks on either row kind pass the clicked view and adapter position to one OnItemClickListener.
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

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserChat> chatList;
    /**
     * Held weakly so the adapter does not keep the context alive; every inflate, badge and image
     * load reads it through get().
     */
    private WeakReference<Context> contextRef;
    /**
     * Copied into each holder when it is created, so a listener set after holders exist does not
     * reach them.
     */
    private OnItemClickListener listener;
    /**
     * View type of the search row; the default getItemViewType returns 0 for other rows, so this
     * value must differ from 0.
     */
    private int searchViewType = 1;

    public ChatListAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.chatList = new ArrayList<>();
    }

    /**
     * Replaces the contents of the existing list rather than the list itself; a null chats
     * argument makes addAll throw.
     */
    public void setChats(List<UserChat> chats) {
        if (this.chatList != null) this.chatList.clear();
        this.chatList.addAll(chats);
    }

    public void setOnItemClickListener ( OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == searchViewType) {
            View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.adapter_search_item, parent, false);
            return new SearchItemViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.adapter_chat_list, parent, false);
            return new ItemViewHolder(view, listener);
        }
    }

    @Override
    public int getItemViewType( int position) {
        if (position == 0) {
            return searchViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the search row and has no data to bind; other positions shift down by one
        // to index chatList.
        if (position != 0) {
            int newposition = position - 1;

            // For example, sort letters A, A, B give section titles on indexes 0 and 2 only.
            if (isSectionHeader(newposition)) {
                ((ItemViewHolder) holder).itemTopTitle.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).itemTopTitle.setText(chatList.get(newposition).getSortLetters());
            }else {
                ((ItemViewHolder) holder).itemTopTitle.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).contactNameTv.setText(chatList.get(newposition).getUserName());
            String imageUrl = chatList.get(newposition).getHeadPic();
            int msgCount = chatList.get(newposition).getMsgCount();
            ((ItemViewHolder) holder).badgeView.setBadgeNumber(msgCount);
            ImageLoader.loadUrl(contextRef.get(), ((ItemViewHolder) holder).headView, imageUrl);
        }

    }

    @Override
    public int getItemCount() {
        return chatList.size() + 1;
    }

    /**
     * Takes a chatList index. Index 0 always starts a section; otherwise a title is shown when the
     * sort letters differ from the previous entry's, compared case-sensitively.
     */
    private boolean isSectionHeader(int position) {
        if (position == 0) {
            return true;
        }
        return !chatList.get(position - 1).getSortLetters().equals(chatList.get(position).getSortLetters());
    }

    /**
     * 根据字母表顺序的位置，获取到listadapter对应数据的position
     */
    public int getPositionForSection(char section) {
        // getItemCount() - 1 equals chatList.size(), so the loop covers every entry. The result is
        // a chatList index, one lower than the adapter position because of the search row, and -1
        // means no entry starts with section. Empty sort letters throw at charAt(0).
        for (int i = 0; i < getItemCount() - 1; i++) {
            char first = chatList.get(i).getSortLetters().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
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

            // The badge wraps the head_root view of the row layout and shows the entry's message
            // count at its top end corner.
            badgeView = new QBadgeView(contextRef.get()).bindTarget(itemView.findViewById(R.id.head_root));
            badgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
            badgeView.setBadgeTextSize(11, true);
            badgeView.setBadgePadding(5, true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if (listener != null) {
                // The position passed is the adapter position, so the chat entry is chatList index
                // position - 1.
                listener.onItemClick(v, getPosition());
            }
        }

    }

    public class AddItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.add_header_image)
        public ImageView addHeaderImage;

        private OnItemClickListener listener;
        protected AddItemHolder() {
            super(null);
        }

        @Override
        public void onClick ( View v){
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holder for the search row at position 0; it binds no fields and only forwards clicks on the
     * whole row.
     */
    public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        public SearchItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }

    }

    /**
     * Shared by both holder kinds; position is the adapter position, 0 meaning the search row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
