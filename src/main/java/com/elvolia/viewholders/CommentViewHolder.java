/*
 * Binds one Comment to a row: author name, comment text, time and avatar, plus a like button and
 * an edit control. The row, the like button and, only for the signed-in user's own comments, the
 * edit control register this holder as their click listener.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.like.LikeButton;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CommentsAdapter;
import com.elvolia.models.Comment;
import com.elvolia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Random;

public class CommentViewHolder extends BaseAdapter.ItemHolder<Comment, CommentsAdapter, CommentViewHolder> {

    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    TextView name, time, msg;
    LikeButton likeButton;
    AppCompatImageView edit;
    ImageView profilePic;

    public CommentViewHolder(View row, CommentsAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        name = row.findViewById(R.id.tv_name);
        time = row.findViewById(R.id.tv_time);
        msg = row.findViewById(R.id.tv_msg);
        profilePic = row.findViewById(R.id.profile_pic);
        likeButton = itemView.findViewById(R.id.likeButton);
        edit = row.findViewById(R.id.edit);
    }

    @Override
    public void setItem(Comment comment, Context context, int position) {

        super.setItem(comment, context, position);
        itemView.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        // Ownership is decided by comparing the author's id with the signed-in user's id, which
        // expects both to be non-null. The else branch hides edit again on a recycled row.
        if (comment.getUserData().getId().equals(NounsApp.getUser().getUserData().getId())) {
            edit.setVisibility(View.VISIBLE);
            edit.setOnClickListener(this);
        } else {
            edit.setVisibility(View.GONE);
        }

        name.setText(comment.getUserData().getName());
        msg.setText(comment.getComment());
        // Utils.setImage gets the image, the first character of the name and a random float in [0,
        // 360); for example nextFloat() 0.25 gives 90. A new value is drawn on every bind, and the
        // name must be non-empty for charAt(0).
        Utils.setImage(profilePic, comment.getUserData().getImage(), comment.getUserData().getName().charAt(0), new Random().nextFloat() * 360);
        time.setText(comment.getTime());

    }

}
