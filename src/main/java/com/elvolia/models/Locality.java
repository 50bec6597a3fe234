package com.elvolia.models;

/**
 * A city or an area of a city. lat, lng and zipCode are kept as text, as they are stored in the
 * preferences; areaCount above 0 means the city has areas to choose from.
 */
public class Locality {
    private String id;
    private String name;
    private String type;
    private String image;
    private String lat;
    private String lng;
    private String zipCode;
    private int areaCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * A value containing "http" is returned as is; otherwise the host is prefixed.
     */
    public String getImage() {
        if (image == null || image.contains("http"))
            return image;
        return "http://www.app.example/" + image;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getZipCode() {
        return zipCode;
    }

    public int getAreaCount() {
        return areaCount;
    }
}
