/*
 * Binds PhotosModel items to grid tiles for bucket lists: each tile shows a Glide-loaded thumbnail
 * and, when the layout has a count view, the item's count and bucket name. Items live in the base
 * adapter's list; addData appends to it and refreshes every row. The holder registers itself as
 * the whole tile's click listener and receives the OnListItemClick current when it is created.
 */
package com.evmelix.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.gallery.datamodel.PhotosModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickerAdapter extends BaseAdapter<PhotosModel, BaseAdapter.ItemHolder> {

    public GalleryPickerAdapter(Context mContext, ArrayList<PhotosModel> galleryList,
                                int layoutResourceId) {
        super(mContext, galleryList, layoutResourceId);
    }

    /**
     * Appends without clearing, so a caller reloading the list must clear getData() first, as
     * VideoBucketFragment does; notifyDataSetChanged rebinds every row.
     */
    public void addData(List<PhotosModel> data) {
        getData().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        return new MyViewHolder(myView, this, onListItemClick);
    }

    public class MyViewHolder extends ItemHolder<PhotosModel, GalleryPickerAdapter, MyViewHolder> {

        ImageView iv_grid;
        TextView tv_grid, count;

        public MyViewHolder(View itemView, GalleryPickerAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            itemView.setOnClickListener(this);
            iv_grid = (ImageView) itemView.findViewById(R.id.gv_image);
            tv_grid = (TextView) itemView.findViewById(R.id.gv_title);
            count = (TextView) itemView.findViewById(R.id.count);
        }

        @Override
        public void setItem(PhotosModel data, Context context, int position) {
            super.setItem(data, context, position);
            // The count view is optional in the inflated layout; without it neither the count nor
            // the title is set.
            if (count != null) {
                // With a count of 0 the badge is hidden and the title is not set.
                if (data.getCount() > 0) {
                    count.setVisibility(View.VISIBLE);
                    count.setText(data.getCount() + "");
                    tv_grid.setText(data.getImageBucket());
                } else
                    count.setVisibility(View.GONE);
            }
            String gif = data.getImagePath();
            if (gif.endsWith(".gif")) {
                Glide.with(context).load(gif).asGif().placeholder(R.drawable.shp_gray).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().transform(new GifDrawableTransformation(new CenterCrop(context), Glide.get(context).getBitmapPool())).into(iv_grid);
            } else
                Glide.with(context).load("file://" + gif).placeholder(R.drawable.shp_gray).centerCrop().into(iv_grid);
        }
    }
}
