package com.elvolia.models;

/**
 * Holds a name, a url and a logo path; getLogo returns the path prefixed with a fixed base URL.
 */
public class FsServiceProvider {
    private String logo;
    public String url;
    public String name;

    public String getLogo() {
        return "http://www.app.example/" + logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
