/*
 * Lists users in a RecyclerView, one row per UserSimBean with no header, all from the same layout.
 * onCreateViewHolder and onBindViewHolder hand off to the public createItemViewHolder and
 * bindItem, which fill name, ID line, avatar and the add button's state. Clicks on the avatar or
 * the add button reach one OnItemClickListener with the clicked view and row position.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter {

    private List<UserSimBean> friends;
    private WeakReference<Context> contextRef;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns ItemViewHolder.
        this.bindItem((ItemViewHolder) holder, position);

    }

    /**
     * The view type is ignored because every row uses item_friend_list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FriendListAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.friends = new ArrayList<>();
    }

    public void setFriends(List<UserSimBean> friends) {
        // Replaces the contents in place; a null argument makes addAll throw.
        if (this.friends != null) this.friends.clear();
        this.friends.addAll(friends);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.item_friend_list, parent, false);
        // The listener is captured now, so holders created before setOnItemClickListener keep the
        // old one.
        return new ItemViewHolder(view, listener);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.friendNameTv.setText(friends.get(position).getNickName());
        // The ID line is the mico_id string followed directly by the user id, with no separator
        // added here; the context must still be alive.
        holder.micoIdTv.setText(contextRef.get().getString(R.string.mico_id) + friends.get(position).getUserId());
        String imageUrl = friends.get(position).getHeadPic();
        ImageLoader.loadUrl(contextRef.get(), holder.headImageView, imageUrl);

        // Type 2 shows the add button selected and unclickable; every other type restores it,
        // which matters because holders are reused across rows.
        if (friends.get(position).getType() == 2) {
            holder.addFriendTv.setClickable(false);
            holder.addFriendTv.setSelected(true);
        } else {
            holder.addFriendTv.setClickable(true);
            holder.addFriendTv.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.head_circle_image)
        CircleImageView headImageView;
        @BindView(R.id.friend_name_tv)
        TextView friendNameTv;
        @BindView(R.id.add_friend_tv)
        TextView addFriendTv;
        @BindView(R.id.mico_id_tv)
        TextView micoIdTv;
        private OnItemClickListener listener;
        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

            // Only these two views forward clicks, so the listener tells them apart by the view
            // argument.
            addFriendTv.setOnClickListener(this);
            headImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
