/*
 * Shows the feed's greeting header by formatting the good_to_see string with the name of the user
 * carried by a PostCardUserHeader post.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.PostCardUserHeader;

public class UserHeaderViewHolder extends PostViewHolder {

    TextView welcome;
    public UserHeaderViewHolder(View itemView, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(itemView, parent, onListItemClick, viewType);
        welcome = (TextView) itemView.findViewById(R.id.welcome);
    }

    @Override
    public void setItem(IPost data, Context context, int position) {
        super.setItem(data, context, position);
        // Any other IPost bound here fails the cast with ClassCastException.
        PostCardUserHeader card = (PostCardUserHeader) data;
        welcome.setText(context.getString(R.string.good_to_see, card.user.getName()));
    }
}
