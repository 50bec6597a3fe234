package com.elvolia.models.responcewraper;

import com.elvolia.models.Comment;

import java.util.ArrayList;

/**
 * One page of a post's comments under result, plus the common Response fields.
 */
public class CommentsWrapper extends Response {
    private ArrayList<Comment> result;

    public ArrayList<Comment> getResult() {
        return result;
    }
}
