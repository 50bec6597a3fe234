/*
 * Response subtype that wraps one LikesData record in a public field.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

public class ImageLiked extends Response {

    public LikesData likesData;
}
