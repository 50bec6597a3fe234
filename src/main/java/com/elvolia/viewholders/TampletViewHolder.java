/*
 * Binds one template card: an optional banner image, a title, a description, an optional "view
 * all" link and a horizontal list of the template's vendors. Banners ending in ".gif" load through
 * Glide as animated GIFs, and all others load as static images. The row and the "view all" link
 * click through the holder itself, while vendor taps go to the parent adapter's secondary
 * item-click callback.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TampletAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.models.Tamplets;

public class TampletViewHolder extends BaseAdapter.ItemHolder<Tamplets, TampletAdapter, TampletViewHolder> {

    AppCompatTextView tvTitle;
    AppCompatTextView tvDescription;
    AppCompatImageView ivImage;
    public AppCompatTextView tvViewAll;
    RecyclerView rvVendorList;
    private VendorListAdapterPopular vendorAdapter;

    public TampletViewHolder(View row, TampletAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);


        tvTitle = (AppCompatTextView) row.findViewById(R.id.title);
        tvDescription = (AppCompatTextView) row.findViewById(R.id.description);
        ivImage = (AppCompatImageView) row.findViewById(R.id.image);
        tvViewAll = (AppCompatTextView) row.findViewById(R.id.view_all);
        rvVendorList = (RecyclerView) row.findViewById(R.id.vendorList);
        itemView.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
        // This uses the parent adapter's context, so the parent must already be set by the time
        // the super constructor returns.
        rvVendorList.setLayoutManager(new LinearLayoutManager(getParent().getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setItem(Tamplets tamp, final Context mContext, int position) {
        super.setItem(tamp, mContext, position);


        // An empty banner string hides the image view entirely rather than showing the gray
        // placeholder.
        String gif = tamp.getBanner(false);
        if (gif.equals("")) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            // CenterCrop is wrapped in GifDrawableTransformation so it is applied to each GIF
            // frame, and only the source data is cached on disk.
            if (gif.endsWith(".gif")) {
                Glide.with(mContext)
                        .load(gif)
                        .asGif()
                        .placeholder(R.drawable.shp_gray)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .transform(new GifDrawableTransformation(new CenterCrop(mContext), Glide.get(mContext).getBitmapPool()))
                        .into(ivImage);
            } else {
                // Static banners cache both the source and the resized result on disk.
                Glide.with(mContext)
                        .load(gif)
                        .placeholder(R.drawable.shp_gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(ivImage);
            }
        }
        // "View all" appears when the template has a non-empty filter or a non-zero list ID. For
        // example, an empty filter with list ID 7 still shows it.
        if ((tamp.getFilter() != null && !tamp.getFilter().equals("")) || tamp.getListID() != 0) {
            // view all option
            tvViewAll.setVisibility(View.VISIBLE);
        } else {
            tvViewAll.setVisibility(View.GONE);
        }

        tvTitle.setText(tamp.getTitle());
        tvDescription.setText(tamp.getDescription());

        // A new vendor adapter is built on every bind, which replaces whatever list the recycled
        // row showed before.
        vendorAdapter = new VendorListAdapterPopular(getParent().getContext(), tamp.getVendorData(), R.layout.vendor_popular_list_item);
        vendorAdapter.setOnListItemClick(getParent().getOnSecondaryListItemClick());
        rvVendorList.setAdapter(vendorAdapter);
    }

}
