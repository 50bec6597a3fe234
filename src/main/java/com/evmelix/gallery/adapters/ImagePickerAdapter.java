/*
 * Binds PhotosModel items to selectable image tiles: each tile shows a Glide-loaded thumbnail and
 * a check mark whose selected state follows the item's checked flag. Only the check view is
 * registered as the holder's click listener, unlike the bucket adapter where the whole tile is.
 * addData appends items to the base adapter's list and refreshes every row.
 */
package com.evmelix.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmelix.gallery.datamodel.PhotosModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter<PhotosModel, BaseAdapter.ItemHolder> {

    public ImagePickerAdapter(Context mContext, ArrayList<PhotosModel> galleryList,
                              int layoutResourceId) {
        super(mContext, galleryList, layoutResourceId);
    }

    public void addData(List<PhotosModel> data) {
        getData().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
        return new MyViewHolder(myView, this, onListItemClick);
    }

    public class MyViewHolder extends ItemHolder<PhotosModel, ImagePickerAdapter, MyViewHolder> {

        ImageView iv_grid, mCheckBox;

        public MyViewHolder(View itemView, ImagePickerAdapter parent,
                            OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            iv_grid = itemView.findViewById(R.id.gv_image);
            mCheckBox = itemView.findViewById(R.id.checkBox1);
            // Only taps on the check view reach the holder's click handling; the thumbnail is not
            // made clickable here.
            mCheckBox.setOnClickListener(this);
        }

        @Override
        public void setItem(PhotosModel data, Context context, int position) {
            super.setItem(data, context, position);
            // Set on every bind so a recycled view never keeps another item's mark; nothing here
            // changes checked, so a new state shows only after the row is rebound.
            mCheckBox.setSelected(data.checked);
            String gif = data.getImagePath();
            if(gif.endsWith(".gif")){
                Glide.with(context).load(gif).asGif().placeholder(R.drawable.shp_gray).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().transform(new GifDrawableTransformation(new CenterCrop(context), Glide.get(context).getBitmapPool())).into(iv_grid);
            }else
                Glide.with(context).load("file://"+data.getImagePath()).placeholder(R.drawable.shp_gray).centerCrop().into(iv_grid);
        }
    }
}
