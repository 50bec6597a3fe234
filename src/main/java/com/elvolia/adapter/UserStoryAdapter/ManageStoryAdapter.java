/*
 * Lists vendors as rows with a photo, name and area, built from TinyVendor items through
 * BaseAdapter. onCreateViewHolder inflates the adapter's layout and creates a private
 * CustomViewHolder, which looks up its three views once in its constructor. Each bind then fills
 * the name, image and area from the item and registers the holder as the row's click listener.
 */
package com.elvolia.adapter.UserStoryAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.models.vendor.TinyVendor;

import java.util.ArrayList;

public class ManageStoryAdapter extends BaseAdapter<TinyVendor, BaseAdapter.ItemHolder> {

    public ManageStoryAdapter(Context context, ArrayList<TinyVendor> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public ManageStoryAdapter(Context context, ArrayList<TinyVendor> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(view, this, onListItemClick);
    }

    /**
     * The class is private, so only this adapter creates it. It keeps the view references found
     * once in its constructor, so binding during scrolling does no repeated findViewById lookups.
     */
    private static class CustomViewHolder extends BaseAdapter.ItemHolder<TinyVendor, ManageStoryAdapter, CustomViewHolder> {
        ImageView ivVendor;
        TextView vendorName, vendorLocation;
        /**
         * A second, raw-typed reference to the owning adapter, assigned in the constructor.
         */
        BaseAdapter parent;

        public CustomViewHolder(View itemView, ManageStoryAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            this.parent = parent;
            ivVendor = (ImageView) itemView.findViewById(R.id.iv_vendor_image);
            vendorName = (TextView) itemView.findViewById(R.id.vendor_name);
            vendorLocation = (TextView) itemView.findViewById(R.id.vendor_location);

        }

        @Override
        public void setItem(TinyVendor data, Context context, int position) {
            super.setItem(data, context, position);
            vendorName.setText(data.getName());
            // The image request is made only when getImage(true) is non-null. Otherwise the
            // ImageView is cleared so a recycled row does not show the previous vendor's image.
            if (data.getImage(true) != null)
                NounsApp.imageLoader.displayImage(data.getImage(true), ivVendor, NounsApp.options);
            else
                NounsApp.imageLoader.displayImage(null, ivVendor, NounsApp.options);
            // The area is written as returned, so a null or empty area leaves the location view
            // visible but blank, unlike SelectFoodSpotAdapter, which hides it.
            vendorLocation.setText(data.getArea());
            // Registered after the fields are filled, on every bind.
            itemView.setOnClickListener(this);

        }
    }
}
