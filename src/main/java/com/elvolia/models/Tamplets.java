/*
 * Describes one explore list: its list title, title, description, filter, vendor IDs, the vendors
 * themselves and a banner image. All members are plain getters and setters except getBanner, which
 * builds a full-size or thumbnail image URL from the stored banner file name.
 */
package com.elvolia.models;

import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

public class Tamplets {

    private String listTitle;
    private String description;
    private long     listID;
    private String  filter;
    /**
     * Vendor IDs are kept as one String, separate from the vendorData list; each setter changes
     * only its own field, so nothing here keeps the two in step.
     */
    private String vendorIDs;
    private ArrayList<Vendor>  vendorData;
    private String banner;
    private String title;
    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public long getListID() {
        return listID;
    }

    public void setListID(long listID) {
        this.listID = listID;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public ArrayList<Vendor> getVendorData() {
        return vendorData;
    }

    public void setVendorData(ArrayList<Vendor> vendorData) {
        this.vendorData = vendorData;
    }

    public String getVendorIDs() {
        return vendorIDs ;
    }

    public void setVendorIDs(String vendorIDs) {
        this.vendorIDs = vendorIDs;
    }

    /**
     * A null or empty banner yields "" instead of a URL, so callers get an empty string and never
     * null. Otherwise isThumb selects the path: for banner "a.jpg", true gives the URL ending in
     * thumb/exploreImg/a.jpg and false gives the one ending in exploreImg/a.jpg.
     */
    public String getBanner(boolean isThumb) {
        if (banner!= null && !banner.equals("")) {
            if (isThumb)
                return "http://www.app.example/thumb/exploreImg/" + banner;
            else
                return "http://www.app.example/exploreImg/" + banner;
        }
        return "";
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
