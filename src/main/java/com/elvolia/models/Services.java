/*
 * Holds a service category type with its providers; getIcon turns the stored icon name into an
 * absolute URL by prefixing the site's base address.
 */
package com.elvolia.models;

import java.util.ArrayList;

public class  Services {


    public String type;
    private String icon;


    public ArrayList<FsServiceProvider> services;

    public String getIcon() {
        return "http://www.app.example/"+icon ;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
