/*
 * Image entry pairing a numeric id with an image name string.
 */
package com.elvolia.oldmodels;

public class ImageDataItem {

    public long id;
    public String imageName;
}
