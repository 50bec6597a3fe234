/*
 * IPost card wrapping one FullUser; its fixed type code is Integer.MAX_VALUE - 5, which is
 * 2147483642, one below PostCardUserHeader.
 */
package com.elvolia.oldmodels;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.user.FullUser;

public class PostCardUserHeader2 implements IPost {

    public FullUser user;

    private int cardType;

    public PostCardUserHeader2(FullUser user) {
        this.user = user;
    }

    @Override
    public int getTypeCode() {
        return Integer.MAX_VALUE - 5;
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
