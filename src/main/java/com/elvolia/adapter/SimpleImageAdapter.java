/*
 * Shows a grid of images in which an item whose text form is "addMore" becomes an add-more-photos
 * tile and every other item becomes an image tile. getItemViewType returns 1 for the add tile and
 * 2 for images, and onCreateViewHolder picks the layout and holder from that number. Both holders
 * make the whole row clickable in the constructor. The image holder also loads the picture with
 * Glide on each bind, turns the like view into a remove button and shows a play mark for video
 * thumbnails.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.models.ImageItem;

import java.util.ArrayList;

public class SimpleImageAdapter extends BaseAdapter<ImageItem, SimpleImageAdapter.EmptyViewHolder> {

    public SimpleImageAdapter(Context context, ArrayList<ImageItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    public SimpleImageAdapter(Context context, ArrayList<ImageItem> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        EmptyViewHolder viewHolder;
        // Any type other than 2 gets the fixed add_more_photos layout instead of the layout given
        // to the adapter.
        if (viewType == 2) {
            row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            viewHolder = new ImageViewHolder(row, this, onListItemClick);
        } else {
            row = LayoutInflater.from(context).inflate(R.layout.add_more_photos, parent, false);
            viewHolder = new EmptyViewHolder(row, this, onListItemClick);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "ADDMORE" also yields the add tile (type 1).
        return data.get(position).toString().equalsIgnoreCase("addMore") ? 1 : 2;
    }

    public static class EmptyViewHolder extends ItemHolder<ImageItem, SimpleImageAdapter, EmptyViewHolder> {

        /**
         * Holds the row view and hides the inherited itemView field; both refer to the same view.
         */
        View itemView;

        public EmptyViewHolder(View view, SimpleImageAdapter parent, OnListItemClick onListItemClick) {
            super(view, parent, onListItemClick);
            this.itemView = view;
            itemView.setOnClickListener(this);
        }

        @Override
        public void setItem(ImageItem data, Context context, int position) {
            super.setItem(data, context, position);
        }

    }

    /**
     * Builds on the add tile's row-click wiring and adds the picture, the remove button and the
     * optional play mark.
     */
    public static class ImageViewHolder extends EmptyViewHolder {

        ImageView imgItemName;
        ImageView like, play;

        public ImageViewHolder(View view, SimpleImageAdapter parent, OnListItemClick onListItemClick) {
            super(view, parent, onListItemClick);
            imgItemName = (ImageView) view.findViewById(R.id.grid_item_name);
            like = (ImageView) view.findViewById(R.id.like);
            play = (ImageView) view.findViewById(R.id.play);
        }

        @Override
        public void setItem(ImageItem data, Context context, int position) {
            super.setItem(data, context, position);
            String img = data.toString();
            if (img.startsWith("/data") || img.startsWith("/storage")) {
                img = "file://" + img;
            } else {
                img = data.getImage(true);
            }
            // The suffix check is case-sensitive, so ".GIF" takes the static path. GIFs are cached
            // at source and center-cropped through GifDrawableTransformation, using Glide's shared
            // bitmap pool.
            if (img.endsWith(".gif")) {
                Glide.with(context).load(img).asGif().placeholder(R.drawable.shp_gray).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().transform(new GifDrawableTransformation(new CenterCrop(context), Glide.get(context).getBitmapPool())).into(imgItemName);
            } else {
                Glide.with(context).load(img).placeholder(R.drawable.shp_gray).centerCrop().into(imgItemName);
            }
            like.setOnClickListener(this);
            // The like view is reused as a remove button: it gets the round cross icon and the
            // holder as its listener, so its taps reach the same handler as row taps.
            like.setImageResource(R.drawable.ic_round_cross);
            // The play view may be absent from the adapter's layout. When it is present, it shows
            // only for video thumbnails.
            if (play != null) {
                if (data.isVideoThumbImage) {
                    play.setVisibility(View.VISIBLE);
                } else {
                    play.setVisibility(View.GONE);
                }
            }
        }
    }
}
