/*
 * IPost message card holding a title, a message, two action strings and a social-connections flag.
 * Its type code is taken from the constructor and can be replaced later through setCardType.
 */
package com.elvolia.oldmodels;

import com.elvolia.interfaces.IPost;

public class PostInfoCard implements IPost {

    private int cardType;
    public String message,title,action1,action2;
    boolean showSocialConnections;

    public boolean isShowSocialConnections() {
        return showSocialConnections;
    }

    public void setShowSocialConnections(boolean showSocialConnections) {
        this.showSocialConnections = showSocialConnections;
    }

    /**
     * Mind the argument order: title comes before message here, and cardType becomes the value
     * that getTypeCode returns.
     */
    public PostInfoCard(int cardType, String title, String message, String action1, String action2){
        this.cardType=cardType;
        this.action1=action1;
        this.action2=action2;
        this.title=title;
        this.message=message;
    }

    @Override
    public int getTypeCode() {
        return cardType;
    }

    /**
     * A null argument keeps the current type code, so the card goes on reporting the type set in
     * the constructor.
     */
    @Override
    public void setCardType(Integer mCardType) {
        if (mCardType != null) {
            cardType = mCardType;
        }
    }
}
