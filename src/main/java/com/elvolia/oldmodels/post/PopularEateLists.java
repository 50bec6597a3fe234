/*
 * Pairs a list of CuratedListItem with an int card type, which getTypeCode returns for IPost and
 * setCardType can change later.
 */
package com.elvolia.oldmodels.post;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.CuratedListItem;

import java.util.ArrayList;

public class PopularEateLists implements IPost {
    int cardtype;
    ArrayList<CuratedListItem> listData;


    public ArrayList<CuratedListItem> getListData() {
        return listData;
    }

    public void setListData(ArrayList<CuratedListItem> listData) {
        this.listData = listData;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public PopularEateLists(int cardtype, ArrayList<CuratedListItem> listData) {
        this.cardtype = cardtype;

        this.listData = listData;
    }

    @Override
    public int getTypeCode() {
        return cardtype;
    }

    /**
     * Unboxing the Integer here throws a NullPointerException if the caller passes null.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.cardtype = mCardType;
    }

}
