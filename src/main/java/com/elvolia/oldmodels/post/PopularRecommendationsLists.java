/*
 * Pairs a list of result items with an int card type, which getTypeCode returns for IPost and
 * setCardType replaces.
 */
package com.elvolia.oldmodels.post;

import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.ResultItem;

import java.util.ArrayList;

/**
 * Holds com.elvolia.oldmodels.ResultItem, not the events package class of that name; the list is
 * kept by reference.
 */
public class PopularRecommendationsLists implements IPost {
    int cardtype;
    ArrayList<ResultItem> listData;


    public ArrayList<ResultItem> getListData() {
        return listData;
    }

    public void setListData(ArrayList<ResultItem> listData) {
        this.listData = listData;
    }

    public PopularRecommendationsLists(int cardtype, ArrayList<ResultItem> listData) {
        this.cardtype = cardtype;

        this.listData = listData;
    }

    @Override
    public int getTypeCode() {
        return cardtype;
    }

    /**
     * Assigning the Integer to the int field unboxes it, so a null argument throws a
     * NullPointerException.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.cardtype = mCardType;
    }

}
