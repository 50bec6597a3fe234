package com.evmelix.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.evmelix.gallery.datamodel.PhotosModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constants {

    public static final Uri uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Both arrays share positions 0-4. getBucketData and getData read columns by these positions,
     * so reordering entries changes which value fills which field.
     */
    public static final String[] bucketImageProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            "COUNT(" + MediaStore.Images.ImageColumns.BUCKET_ID + ")"}, imageProjection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};


    /**
     * Newest first. When a query uses this order, getData keeps each bucket's newest image as its
     * path.
     */
    public static String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

    /**
     * Reads the cursor from its first row to the end, so a cursor that a loader delivers again is
     * read whole, and does not close it. It builds one model per row.
     */
    public static List<PhotosModel> getBucketData(boolean isbucket , Cursor imagecursor) {

        List<PhotosModel> data = new ArrayList<>();

        imagecursor.moveToPosition(-1);
        while (imagecursor.moveToNext()) {

            // Imagepath for specific image
            String imgPath = imagecursor.getString(imagecursor.getColumnIndex(bucketImageProjection[1]));
            String imgBucket = imagecursor.getString(imagecursor.getColumnIndex(bucketImageProjection[2]));
            String imgBucketId = imagecursor.getString(imagecursor.getColumnIndex(bucketImageProjection[3]));
            String imgName = imagecursor.getString(imagecursor.getColumnIndex(bucketImageProjection[4]));
            int len = 0;
            if (isbucket) {
                // The cursor must include the COUNT column here. Otherwise len stays 0.
                len = imagecursor.getInt(imagecursor.getColumnIndex(bucketImageProjection[5]));
            }
            PhotosModel bucketModel = new PhotosModel(imgBucketId, imgBucket, imgPath,imgName, len);
            data.add(bucketModel);
        }
        return data;
    }
    public static List<PhotosModel> getData(boolean isbucket , Cursor imagecursor) {

        List<PhotosModel> data = new ArrayList<>();

        HashMap<String, Integer> listMapWithBucketId = new HashMap<>();

        String[] columns=imageProjection;
        Log.d("MyTag" , "PhotosData");
        int index = -1;
        while (imagecursor.moveToNext()) {

            String imgName = imagecursor.getString(imagecursor.getColumnIndex(columns[4]));
            String imgFolderId = imagecursor.getString(imagecursor.getColumnIndex(columns[2]));
            String folderId = imagecursor.getString(imagecursor.getColumnIndex(columns[3]));
            String imgPath = imagecursor.getString(imagecursor.getColumnIndex(columns[1]));

            if (isbucket) {
                // Maps a bucket id to its position in data, so repeated buckets are merged.
                Integer bucketImageListIndex = listMapWithBucketId.get(folderId);
                if (bucketImageListIndex != null) {
                    data.get(bucketImageListIndex).increaseCount();
                } else {
                    // index always equals data.size() here, so the add below appends. Rows A, B, A
                    // give [A count 2, B count 1].
                    ++index;
                    PhotosModel bucketModel = new PhotosModel(folderId, imgFolderId, imgPath, null,0);
                    bucketModel.increaseCount();

                    data.add(index, bucketModel);
                    listMapWithBucketId.put(folderId, index);
                }
            } else {
                // One model per image, with its name kept and count 0.
                PhotosModel bucketModel = new PhotosModel(folderId, imgFolderId, imgPath,imgName,0);
                data.add(bucketModel);
            }

        }

        return data;
    }
}
