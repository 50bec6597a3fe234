// Stand-in for LikeButton's OnLikeListener: told when the user likes or unlikes, written from the app's calls.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
