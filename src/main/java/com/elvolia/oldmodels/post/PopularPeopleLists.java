/*
 * Pairs a list of TinyUser with an int card type for a feed card, exposed through IPost.
 */
package com.elvolia.oldmodels.post;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.user.TinyUser;

import java.util.ArrayList;

public class PopularPeopleLists implements IPost {
    int cardtype;
    ArrayList<TinyUser> listData;


    /**
     * Returns the stored list itself, so changes made by the caller alter this object's data.
     */
    public ArrayList<TinyUser> getListData() {
        return listData;
    }

    public void setListData(ArrayList<TinyUser> listData) {
        this.listData = listData;
    }

    public PopularPeopleLists(int cardtype, ArrayList<TinyUser> listData) {
        this.cardtype = cardtype;

        this.listData = listData;
    }

    @Override
    public int getTypeCode() {
        return cardtype;
    }

    /**
     * A null Integer fails with a NullPointerException when it is unboxed into the int field.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.cardtype = mCardType;
    }

}
