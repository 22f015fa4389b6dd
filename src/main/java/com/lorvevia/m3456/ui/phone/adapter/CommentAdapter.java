/*
 * Lists comments, each with the owner's avatar and nickname, an optional description, a star
 * rating and a relative time. Comments whose isShow is false stay in the list but are bound as
 * zero-height GONE rows, so positions still match items; countHidden and countShown count the two
 * groups. All rows share one layout, and each holder looks up its views by id once.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.R;
import com.lorvevia.m3456.data.Comment;
import com.lorvevia.m3456.ui.base.BaseListAdapter;
import com.lorvevia.m3456.util.AppUtils;
import com.lorvevia.m3456.util.ImageLoader;
import com.lorvevia.m3456.view.EvaluatorView;

public class CommentAdapter extends BaseListAdapter {


    public CommentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so a new item may have no layout params yet; onBindViewHolder
        // covers that case.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_item, null);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = (Comment) items.get(position);
        CommentViewHolder viewHolder = (CommentViewHolder) holder;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)viewHolder.itemView.getLayoutParams();
        // Items with no params yet get a new MATCH_PARENT by WRAP_CONTENT params object.
        if(layoutParams == null){
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if(comment.isShow()){
            // Both sizes are reset because a recycled holder may come from a hidden comment that
            // was set to height 0.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.setVisibility(View.VISIBLE);

            // Each shown comment needs a non-null owner, because its avatar and nickname are read
            // from it directly.
            ImageLoader.load(comment.getOwner().getAvatar_url(), viewHolder.avatar);
            viewHolder.nickname.setText(comment.getOwner().getNickname());

            if (TextUtils.isEmpty(comment.getDescription())) {
                viewHolder.description.setVisibility(View.GONE);
            } else {
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.description.setText(comment.getDescription());
            }

            viewHolder.nickname.setText(comment.getOwner().getNickname());
            viewHolder.ratingBar.setStarSize(AppUtils.dpToPx(14));
            // The score is divided by 20 before it reaches the rating view, e.g. a score of 80
            // becomes 4.
            viewHolder.ratingBar.setEvaluator(comment.getScore() / 20);
            viewHolder.timeAgo.setText(AppUtils.formatRelativeTime(comment.getCreated_time()));
        }else{
            // Hidden comments keep their slot at zero height, so indexes into items stay valid.
            layoutParams.height = 0;
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    class CommentViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        TextView nickname;
        TextView timeAgo;
        TextView description;
        EvaluatorView ratingBar;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            timeAgo = (TextView) itemView.findViewById(R.id.time_ago);
            description = (TextView) itemView.findViewById(R.id.desc);
            ratingBar = (EvaluatorView) itemView.findViewById(R.id.ratingbar);
        }
    }

    /**
     * Only Comment instances are counted, so any other object in items counts toward neither
     * total; a null list gives 0.
     */
    public int countHidden(){
        int count = 0;
        if(items != null){
            for(Object o : items){
                if(o instanceof Comment){
                    if(!((Comment)o).isShow()) ++count;
                }
            }
        }
        return count;
    }

    /**
     * Counts the Comment items that bind as visible rows, the complement of countHidden among
     * comments.
     */
    public int countShown(){
        int count = 0;
        if(items != null){
            for(Object o : items){
                if(o instanceof Comment){
                    if(((Comment)o).isShow()) ++count;
                }
            }
        }
        return count;
    }

}
