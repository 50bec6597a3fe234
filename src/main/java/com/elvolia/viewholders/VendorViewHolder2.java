/*
 * Binds one vendor row in the popular-vendors list: the constructor looks up the row's views once
 * and sends taps on the whole row and on the add icon to this holder, and setItem fills the views
 * from a Vendor each time the row is bound. The parent VendorViewHolder's setItem runs first, so
 * whatever it binds is in place before these views are filled.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VendorListAdapterPopular;
import com.elvolia.models.vendor.Vendor;

public class VendorViewHolder2 extends VendorViewHolder {

    TextView textViewVendorName;
    TextView textViewlocation;
    TextView textViewrating;
    ImageView imageViewpic;
    ImageView foodSpot;
    RelativeLayout rlDetail;
    TextView tvDistance;
    LinearLayout recom;
    ImageView mAddVendor;

    public VendorViewHolder2(View row, VendorListAdapterPopular parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);

        textViewVendorName = (TextView) row.findViewById(R.id.tvName);
        textViewlocation = (TextView) row.findViewById(R.id.textViewLocation);
        textViewrating = (TextView) row.findViewById(R.id.tvRating);
        imageViewpic = (ImageView) row.findViewById(R.id.ivImage);
        foodSpot = (ImageView) row.findViewById(R.id.foodSpot);
        rlDetail = (RelativeLayout) row.findViewById(R.id.rlDetail);
        tvDistance = (TextView) row.findViewById(R.id.textViewdistance);
        recom = (LinearLayout) row.findViewById(R.id.rvRecom);
        // The add icon is looked up through the inherited itemView rather than row, and it shares
        // this holder as its click listener with the row, so both taps reach the adapter's
        // callback.
        mAddVendor = (ImageView) itemView.findViewById(R.id.imgAddVendor);
        mAddVendor.setOnClickListener(this);
        row.setOnClickListener(this);
    }


    @Override
    public void setItem(Vendor data, Context context, int position) {
        super.setItem(data, context, position);
        if (data.getImage(true) != null) {
            NounsApp.imageLoader.displayImage(data.getImage(true), imageViewpic, NounsApp.options);
        } else {
            NounsApp.imageLoader.displayImage(null, imageViewpic, NounsApp.options);
        }
        // The selected state follows the shortlist flag on every bind, so a recycled row gains or
        // loses the highlight to match its current vendor.
        mAddVendor.setSelected(data.isShortlist());
        textViewVendorName.setText(data.getName());
        textViewlocation.setText(data.getArea());
        // Distance text is formatted only below 30: a distance of 12 gives "12 Km", while 30 or
        // more gives empty text. The view is then hidden in both cases.
        if (data.getDist() < 30) {
            tvDistance.setText(data.getDist() + " Km");
        } else {
            tvDistance.setText("");
        }
        tvDistance.setVisibility(View.GONE);
        if (data.getRating() != null) {
            textViewrating.setText("" + data.getRating().getRating());
        }

        if (data.getTypeIcon() != null && !data.getTypeIcon().equalsIgnoreCase("")) {
            NounsApp.imageLoader.displayImage(data.getTypeIcon(), foodSpot, NounsApp.options);
        }
    }
}
