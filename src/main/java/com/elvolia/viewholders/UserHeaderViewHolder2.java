/*
 * Shows a feed header with the user's avatar and a camera button; the whole row and the camera
 * icon both use the holder itself as their click listener. Each bind draws the avatar from the
 * user's image, the first character of the name and a random value in [0, 360) picked anew.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.PostCardUserHeader2;
import com.elvolia.util.Utils;

import java.util.Random;

public class UserHeaderViewHolder2 extends PostViewHolder {

    ImageView imgUser;
    ImageView camera;
    public UserHeaderViewHolder2(View itemView, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(itemView, parent, onListItemClick, viewType);
        imgUser = (ImageView) itemView.findViewById(R.id.user);
        camera = (ImageView) itemView.findViewById(R.id.camera);
        itemView.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    @Override
    public void setItem(IPost data, Context context, int position) {
        super.setItem(data, context, position);
        // The cast requires a PostCardUserHeader2, whose user must have a non-empty name for
        // charAt(0).
        PostCardUserHeader2 card = (PostCardUserHeader2) data;
        Utils.setImage(imgUser,
                card.user.getImage(),
                card.user.getName().charAt(0),
                new Random().nextFloat() * 360);
    }
}
