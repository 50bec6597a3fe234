/*
 * Wraps a list of Vendor with an int card type; getTypeCode reports the type given to the
 * constructor or set by the last setCardType call.
 */
package com.elvolia.oldmodels.post;

import com.elvolia.interfaces.IPost;
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

public class PopularVendorLists implements IPost {
    int cardtype;
    ArrayList<Vendor> listData;


    public ArrayList<Vendor> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Vendor> listData) {
        this.listData = listData;
    }

    public PopularVendorLists(int cardtype, ArrayList<Vendor> listData) {
        this.cardtype = cardtype;

        this.listData = listData;
    }

    @Override
    public int getTypeCode() {
        return cardtype;
    }

    /**
     * A null Integer throws a NullPointerException on unboxing.
     */
    @Override
    public void setCardType(Integer mCardType) {
        this.cardtype = mCardType;
    }

}
