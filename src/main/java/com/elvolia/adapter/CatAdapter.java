/*
 * Lays out CCDItem entries as square grid cells, three across, each with an image and an optional
 * name. The cell size comes from the screen width on each bind, the image goes through the shared
 * image loader, and taps are reported through the adapter's OnListItemClick.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.CCDItem;

import java.util.ArrayList;

/**
 * Adapter for grid item with image and text
 */

public class CatAdapter extends BaseAdapter<CCDItem,BaseAdapter.ItemHolder> {
   public CatAdapter(Context mContext, ArrayList<CCDItem> galleryList, int layout) {
        super(mContext, galleryList,layout);
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // onListItemClick is read when the holder is created, so the listener must be set before
        // rows are made.
        return new CatItemHolder(row,this,onListItemClick);
    }

    public static class CatItemHolder extends BaseAdapter.ItemHolder<CCDItem,CatAdapter,CatItemHolder>{
        TextView textItemName;
        ImageView imgItemName,like;
        public  View itemView;

        public CatItemHolder(View itemView,CatAdapter parent,OnListItemClick onListItemClick) {
            super(itemView,parent,onListItemClick);
            this.itemView=itemView;
            // The click listener is set once per row view here, not on every bind.
            itemView.setOnClickListener(this);
            textItemName = (TextView) itemView.findViewById(R.id.user_name);
            imgItemName = (ImageView) itemView.findViewById(R.id.grid_item_name);
        }

        @Override
        public void setItem(CCDItem data, Context context, int postion) {
            super.setItem(data,context,postion);
            // Six 5dp gaps are taken off the screen width and the rest is split in three. On a
            // 1080 px screen where 5dp is 15 px, that is 1080 - 90 = 990, so each cell is 330 ×
            // 330 px.
            float screenWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen._5dp) * 6;
            ((View) imgItemName.getParent()).getLayoutParams().width = (int) (screenWidth / 3);
            ((View) imgItemName.getParent()).getLayoutParams().height = (int) (screenWidth / 3);
            NounsApp.imageLoader.displayImage(data.getImage(true), imgItemName, NounsApp.options);
            // Some layouts used with this adapter may have no name view, so the name is only set
            // when user_name exists.
            if (textItemName != null) textItemName.setText(data.getName());

        }
    }

}
