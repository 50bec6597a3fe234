/*
 * Wraps a list of CCDItem for a feed card and reports, through IPost, the card type it was built
 * with.
 */
package com.elvolia.oldmodels.post;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.CCDItem;

import java.util.ArrayList;

public class PopularCatLists implements IPost {
    int cardtype;
    ArrayList<CCDItem> listData;


    public ArrayList<CCDItem> getListData() {
        return listData;
    }

    public void setListData(ArrayList<CCDItem> listData) {
        this.listData = listData;
    }

    public PopularCatLists(int cardtype, ArrayList<CCDItem> listData) {
        this.cardtype = cardtype;

        this.listData = listData;
    }

    @Override
    public int getTypeCode() {
        return cardtype;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws a NullPointerException.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.cardtype = mCardType;
    }

}
