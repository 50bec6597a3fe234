/*
 * Response holding one Comment in postComment, reached through getComment and setComment despite
 * the differing field name.
 */
package com.elvolia.models.responcewraper;

import com.elvolia.models.Comment;

public class CommentWrapper extends Response {
    private Comment postComment;

    public Comment getComment() {
        return postComment;
    }

    public void setComment(Comment result) {
        this.postComment = result;
    }
}
