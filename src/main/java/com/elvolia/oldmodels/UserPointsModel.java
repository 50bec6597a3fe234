/*
 * Response subtype that combines one UserPointData summary with a list of UserPointListItem rows.
 */
package com.elvolia.oldmodels;

import com.elvolia.models.responcewraper.Response;

import java.util.ArrayList;

public class UserPointsModel extends Response {
	public UserPointData userData;
	public ArrayList<UserPointListItem> result;
}
