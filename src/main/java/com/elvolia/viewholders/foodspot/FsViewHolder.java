/*
 * Base for the vendor profile's section holders: it stores the section view and vendor id, then
 * calls findAllViews and refreshData. setData(T) stores the data before calling the no-argument
 * setData to redraw.
 */
package com.elvolia.viewholders.foodspot;

import android.view.View;

import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.interfaces.FoodSpotCards;

public abstract class FsViewHolder<T> implements FoodSpotCards {

    public String vid;
    protected VendorProfileActivity activity;
    public T data;
    public View v;

    /**
     * findAllViews runs here, before any subclass constructor body or field initializer.
     */
    public FsViewHolder(VendorProfileActivity activity, String vid, View v) {
        this.v = v;
        this.vid = vid;
        setActivity(activity);
        findAllViews();
        refreshData();
    }

    public void setData(T data) {
        this.data = data;
        setData();
    }

    public void refreshData() {

    }

    public VendorProfileActivity getActivity() {
        return activity;
    }

    public void setActivity(VendorProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Searches the whole activity, not the section view v.
     */
    protected View findViewById(int id) {
        return getActivity().findViewById(id);
    }
}
