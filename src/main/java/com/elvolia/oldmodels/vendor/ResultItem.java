/*
 * Holds one user entry for a vendor: ids, type, points, follow state and a TinyUser.
 */
package com.elvolia.oldmodels.vendor;

import com.elvolia.models.user.TinyUser;

public class ResultItem
{
    public String userID;

    public String vaType;

    public String vendorID;

    public String points;

    public boolean isFollowing;

    public TinyUser userData;
}
