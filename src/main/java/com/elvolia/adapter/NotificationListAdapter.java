/*
 * Lists notification messages: rows are inflated from the adapter's layout and bound by
 * NotificationViewHolder, while the constructor builds a shared set of image display options.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvolia.R;
import com.elvolia.models.NotificationMessage;
import com.elvolia.viewholders.NotificationViewHolder;

import java.util.ArrayList;

/**
 * This class has code for displaying the list of all notifications
 *
 */
public class NotificationListAdapter extends BaseAdapter<NotificationMessage, BaseAdapter.ItemHolder> {

    /**
     * Static, so every instance shares one value, and each constructor call replaces it with a
     * new, equivalent build.
     */
    public static DisplayImageOptions options;

    public NotificationListAdapter(Context context, ArrayList<NotificationMessage> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);

        // The user-picture drawable is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and EXIF orientation is honored; RGB_565 decodes
        // at two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_userpic)
                .showImageForEmptyUri(R.drawable.ic_userpic)
                .showImageOnFail(R.drawable.ic_userpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent,
                false);
        return new NotificationViewHolder(
                itemView, this, onListItemClick);

    }


}
