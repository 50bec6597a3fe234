/*
 * Binds ImageItem entries to ImageItemViewHolder rows built from one layout. It also carries a
 * noThumb flag, which each holder can reach through the adapter passed to it as its parent.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.ImageItem;
import com.elvolia.viewholders.ImageItemViewHolder;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter<ImageItem, ImageItemViewHolder> {

    /**
     * Defaults to false until setNoThumb is called.
     */
    private boolean noThumb;

    public ImageAdapter(Context mContext, ArrayList<ImageItem> rowWish, int layout) {
        super(mContext, rowWish, layout);
    }

    public ImageAdapter(Context mContext, ArrayList<ImageItem> rowWish, int layout, RecyclerView rv) {
        super(mContext, rowWish, layout, rv);
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new ImageItemViewHolder(row, this, onListItemClick);
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows that are already bound
     * keep their current look until they are rebound.
     */
    public void setNoThumb(boolean noThumb) {
        this.noThumb = noThumb;
    }

    /**
     * Whether thumbnails are skipped.
     */
    public boolean isNoThumb() {
        return noThumb;
    }

}
