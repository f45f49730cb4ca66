/*
 * Lists friend requests in a RecyclerView, one row per UserSimBean, with no header row. bindItem
 * fills name and avatar, then uses the entry's type to show either the refuse and agree buttons or
 * a result label. Taps on refuse, agree or the avatar reach one OnItemClickListener with the
 * tapped view and row position, leaving the listener to tell them apart by view.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class FriendsApplyAdapter extends RecyclerView.Adapter {

    private List<UserSimBean> friends;
    private WeakReference<Context> contextRef;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since createItemViewHolder is the only source of holders.
        this.bindItem((ItemViewHolder) holder, position);

    }

    /**
     * The view type is ignored because every row uses item_friend_apply_list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FriendsApplyAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.friends = new ArrayList<>();
    }

    public void setFriends(List<UserSimBean> friends) {
        if (this.friends != null) this.friends.clear();
        // Empties and refills the existing list; passing null makes addAll throw.
        this.friends.addAll(friends);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener that is set at its creation time.
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.item_friend_apply_list, parent, false);
        return new ItemViewHolder(view, listener);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.friendNameTv.setText(friends.get(position).getNickName());
        String imageUrl = friends.get(position).getHeadPic();
        ImageLoader.loadUrl(contextRef.get(), holder.headImageView, imageUrl);

        // Type 1 shows the refuse and agree buttons and hides the label. A type other than 1, 2 or
        // 3 touches neither view, so a reused holder keeps the state of the row it last showed.
        if (1 == friends.get(position).getType()) {
            holder.dealLinear.setVisibility(View.VISIBLE);
            holder.dealTypeTv.setVisibility(View.GONE);
        }else if (2 == friends.get(position).getType()) {
            holder.dealLinear.setVisibility(View.GONE);
            holder.dealTypeTv.setVisibility(View.VISIBLE);
            holder.dealTypeTv.setText(contextRef.get().getString(R.string.accepted));
        }else if (3 == friends.get(position).getType()) {
            holder.dealLinear.setVisibility(View.GONE);
            holder.dealTypeTv.setVisibility(View.VISIBLE);
            holder.dealTypeTv.setText(contextRef.get().getString(R.string.refused));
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
        @BindView(R.id.deal_linear)
        LinearLayout dealLinear;
        @BindView(R.id.refuse_friend_tv)
        TextView refuseFriendTv;
        @BindView(R.id.agree_friend_tv)
        TextView agreeFriendTv;
        @BindView(R.id.deal_type_tv)
        TextView dealTypeTv;
        private OnItemClickListener listener;
        public ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

            // Both buttons and the avatar share this holder as click handler; taps elsewhere on
            // the row are not forwarded.
            refuseFriendTv.setOnClickListener(this);
            agreeFriendTv.setOnClickListener(this);
            headImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if (listener != null) {
                // The adapter position equals the friends index, since there is no header row.
                listener.onItemClick(v, getPosition());
            }
        }

    }

    /**
     * Receives the clicked view and row position for refuse, agree and avatar taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
