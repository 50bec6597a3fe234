/*
 * Extends the shared Response wrapper with the numeric id of a story.
 */
package com.elvolia.oldmodels.userstory;

import com.elvolia.models.responcewraper.Response;

public class UserStoryResponseModel extends Response {
    public int storyID;
}
