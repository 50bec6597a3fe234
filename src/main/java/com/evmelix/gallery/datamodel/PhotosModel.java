package com.evmelix.gallery.datamodel;

/**
 * One tile of the picker: a bucket (folder) with its cover image and item count, or a single
 * image of a bucket with count 0.
 */
public class PhotosModel {
    private String bucketId;
    private String imageBucket;
    private String imagePath;
    private String imageName;
    private int count;
    /**
     * Selection state of the tile, bound to the view's selected state.
     */
    public boolean checked;

    public PhotosModel(String bucketId, String imageBucket, String imagePath, String imageName, int count) {
        this.bucketId = bucketId;
        this.imageBucket = imageBucket;
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.count = count;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getImageBucket() {
        return imageBucket;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }
}
