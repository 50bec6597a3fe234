/*
 * Shows a list of vendors in which each entry's name decides its row kind. A name of "addheader"
 * at position 0 gives a spacer header, "addvendor" gives an add-vendor row, and any other name
 * gives a full vendor card. onCreateViewHolder inflates the matching layout and holder, and
 * CustomViewHolder2 fills a card from the Vendor, including a horizontal strip of recommendation
 * chips built with ChipsRecAdapter. The dish click listener stored by setOnDishItemClick is read
 * each time a card binds, so it should be set before rows are shown; cards bound earlier keep the
 * listener their chip adapter was given.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.Recommendation;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.viewholders.VhChipRec;

import java.util.ArrayList;

public class VendorListAdapter extends BaseAdapter<Vendor, VendorListAdapter.CustomViewHolder> {
    public boolean noMore = false;

    public VendorListAdapter(Context context, ArrayList<Vendor> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    public VendorListAdapter(Context context, ArrayList<Vendor> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    /**
     * Handed to every recommendation chip adapter created in CustomViewHolder2.setItem; until
     * setOnDishItemClick is called the chips receive null.
     */
    private OnListItemClick<Recommendation, VhChipRec> onDishItemClick;

    public OnListItemClick<Recommendation, VhChipRec> getOnDishItemClick() {
        return onDishItemClick;
    }

    public void setOnDishItemClick(OnListItemClick<Recommendation, VhChipRec> onDishItemClick) {
        this.onDishItemClick = onDishItemClick;
    }

    @Override
    public VendorListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VendorListAdapter.CustomViewHolder holder;
        // Type 2 uses the layout given to the constructor and type 0 the header_space layout.
        // Every other value, in practice 1, gets the add_vendor layout with a plain holder whose
        // only shown listener is the whole-row click.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            holder = new VendorListAdapter.CustomViewHolder2(itemView, this, onListItemClick);
        } else if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.header_space, parent, false);
            holder = new HeaderViewHolder(itemView, this, onListItemClick);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.add_vendor, parent, false);
            holder = new VendorListAdapter.CustomViewHolder(itemView, this, onListItemClick);
        }
        return holder;
    }

    // 0 = header placeholder, 1 = "add vendor" row, 2 = regular vendor row
    @Override
    public int getItemViewType(int position) {

        // Position 0 and the "addheader" name must both hold for the header type; an "addheader"
        // entry at, say, position 3 is not "addvendor" and so becomes type 2. Every entry's name
        // must be non-null, since equals is called on it.
        if (position == 0 && data.get(position).getName().equals("addheader")) {
            return 0;
        } else
            return data.get(position).getName().equals("addvendor") ? 1 : 2;


    }

    /**
     * Base holder for the non-card rows; it keeps its own reference to the row view and registers
     * itself again as the row's click listener on each bind.
     */
    public static class CustomViewHolder extends ItemHolder<Vendor, VendorListAdapter, CustomViewHolder> {

        View itemView;

        public CustomViewHolder(View itemView, VendorListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            this.itemView = itemView;
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);

        }
    }

    /**
     * Differs from CustomViewHolder only in being created for the header_space layout; it adds no
     * behaviour of its own.
     */
    public class HeaderViewHolder extends CustomViewHolder {

        public HeaderViewHolder(View itemView, VendorListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
        }


    }

    /**
     * Full vendor card. Views are looked up once in the constructor and refilled from a Vendor on
     * every bind, so each branch in setItem sets both the shown and the hidden state to clear what
     * a recycled card held before.
     */
    public static class CustomViewHolder2 extends CustomViewHolder {
        TextView tvLocation, tvName, tvRating, tvChecked;
        ImageView ivImage;
        /**
         * When non-null and containing the vendor's id, the check mark is shown but disabled;
         * while it stays null the mark follows Vendor.isChecked alone.
         */
        ArrayList alCuisine;

        RecyclerView rvRecom;
        TextView tvCat;
        ImageView ivSortList;
        RelativeLayout rlDetail;
        private ChipsRecAdapter adCuisine;

        TextView tvCui1, tvCui2;


        public CustomViewHolder2(View row, VendorListAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            tvLocation = (TextView) row.findViewById(R.id.textViewLocation);
            tvName = (TextView) row.findViewById(R.id.tvName);
            tvRating = (TextView) row.findViewById(R.id.tvRating);
            ivImage = (ImageView) row.findViewById(R.id.ivImage);
            tvChecked = (TextView) row.findViewById(R.id.imageViewSelected);
            rvRecom = (RecyclerView) row.findViewById(R.id.rvRecom);
            tvCat = (TextView) row.findViewById(R.id.tvCat);
            ivSortList = (ImageView) row.findViewById(R.id.sortList);
            rlDetail = (RelativeLayout) row.findViewById(R.id.rlDetail);
            tvCui1 = (TextView) row.findViewById(R.id.cat1);
            tvCui2 = (TextView) row.findViewById(R.id.cat2);

            // The layout manager is set once per holder, so later binds only swap the adapter of
            // this horizontal strip.
            rvRecom.setLayoutManager(new LinearLayoutManager(rvRecom.getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Taps on the category, both cuisine labels, the shortlist icon, the more button and
            // the card itself all go to this holder, along with long presses on the card.
            tvCat.setOnClickListener(this);
            tvCui1.setOnClickListener(this);
            tvCui2.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ivSortList.setOnClickListener(this);
            row.findViewById(R.id.more).setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setLongClickable(true);
            itemView.setClickable(true);
        }

        @Override
        public void setItem(Vendor data, Context context, int position) {
            super.setItem(data, context, position);

            NounsApp.imageLoader.displayImage(data.getImage(true), ivImage, NounsApp.options);
            if (data.getCategory() != null)
                tvCat.setText(data.getCategory().getName());
            else
                tvCat.setText("");
            ivSortList.setSelected(data.isShortlist());
            tvName.setText(data.getName());
            // The first cuisine gets a leading dash and the second is shown plain: cuisines [A, B]
            // give "-A" and "B", and a single cuisine gives "-A" and an empty second label.
            if (data.getCuisines() != null && data.getCuisines().size() >= 1)
                tvCui1.setText("-" + data.getCuisines().get(0).getName());
            else
                tvCui1.setText("");
            if (data.getCuisines() != null && data.getCuisines().size() >= 2)
                tvCui2.setText(data.getCuisines().get(1).getName());
            else
                tvCui2.setText("");
            // Distance is appended only below 30: area "Central" with dist 12 shows "Central
            // 12Km", while dist 45 shows just "Central".
            if (data.getDist() < 30)
                tvLocation.setText(data.getArea() + " " + data.getDist() + "Km");
            else
                tvLocation.setText(data.getArea());
            // getRating must not return null here; a rating R with 7 recommendations reads "R
            // (7)", and with 0 recommendations just "R".
            if (data.getRecomCount() > 0)
                tvRating.setText(data.getRating().getRating() + " (" + data.getRecomCount() + ")");
            else
                tvRating.setText(data.getRating().getRating() + "");

            // A new ChipsRecAdapter is built on every bind and takes the parent adapter's current
            // dish click listener; with no recommendations the strip is hidden but keeps its
            // previous adapter.
            if (data.getRecommendations() != null && data.getRecommendations().size() > 0) {
                adCuisine = new ChipsRecAdapter(context, data.getRecommendations(), R.layout.itm_rec);
                adCuisine.setOnListItemClick(getParent().getOnDishItemClick());
                rvRecom.setAdapter(adCuisine);
                rvRecom.setVisibility(View.VISIBLE);
            } else
                rvRecom.setVisibility(View.GONE);

            // The id test takes precedence over isChecked, so a vendor found in alCuisine shows a
            // disabled mark even when it is not checked.
            if (alCuisine != null && alCuisine.contains(data.getId())) {
                tvChecked.setVisibility(View.VISIBLE);
                tvChecked.setEnabled(false);
            } else if (data.isChecked()) {
                tvChecked.setVisibility(View.VISIBLE);
                tvChecked.setEnabled(true);
            } else
                tvChecked.setVisibility(View.GONE);

        }
    }
}
