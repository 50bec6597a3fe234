/*
 * IPost card wrapping one FullUser; getTypeCode returns the fixed value Integer.MAX_VALUE - 4,
 * which is 2147483643.
 */
package com.elvolia.oldmodels;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.user.FullUser;

public class PostCardUserHeader implements IPost {

    public FullUser user;

    private int cardType;

    public PostCardUserHeader(FullUser user) {
        this.user = user;
    }

    @Override
    public int getTypeCode() {
        return Integer.MAX_VALUE - 4;
    }

    /**
     * A null argument leaves the stored card type unchanged.
     */
    @Override
    public void setCardType(Integer mCardType) {
        if (mCardType != null) {
            cardType = mCardType;
        }
    }
}
