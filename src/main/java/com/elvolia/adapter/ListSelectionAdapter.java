/*
 * Binds curated list items into rows for picking a list. It inflates the adapter's layout and
 * wraps each row in a holder that finds its text, image and check views once. On each bind the
 * holder fills in the name, a count line, the creator and the image, and shows or hides the check
 * mark. The holder is the row's click listener and receives the base class's onListItemClick, so
 * taps reach whatever listener BaseAdapter holds.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.CuratedListItem;

import java.util.ArrayList;

/**
 * This class has code for adapter for create list selection
 *
 */
public class ListSelectionAdapter extends BaseAdapter<CuratedListItem, BaseAdapter.ItemHolder> {


    public ListSelectionAdapter(Context context, ArrayList<CuratedListItem> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    public ListSelectionAdapter(Context context, ArrayList<CuratedListItem> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflates with attachToRoot false so RecyclerView can add the view itself; the parent is
        // still passed so the root layout parameters from the layout are applied.
        View itemView = LayoutInflater.from(this.context).inflate(getLayout(), parent,
                false);
        return new CustomViewHolder(
                itemView, this, onListItemClick);
    }

    private int visivility = View.VISIBLE;

    public static class CustomViewHolder extends ItemHolder<CuratedListItem, ListSelectionAdapter, CustomViewHolder> {

        // views present in list item
        TextView tvListtext;
        TextView tvListCount;
        TextView tvUsername;
        ImageView ivList;
        TextView checked;


        /**
         * Child views are looked up once per holder, so binding never repeats findViewById; the
         * whole row is the click target.
         */
        public CustomViewHolder(final View row, ListSelectionAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            this.tvListtext = (TextView) row.findViewById(R.id.list_text);
            this.tvListCount = (TextView) row.findViewById(R.id.tv_count_list);
            this.tvUsername = (TextView) row.findViewById(R.id.tv_user_name);
            this.ivList = (ImageView) row.findViewById(R.id.iv_list);
            this.checked = (TextView) row.findViewById(R.id.imageViewSelected);

            row.setOnClickListener(this);
        }

        @Override
        public void setItem(CuratedListItem ci, Context context, int position) {
            super.setItem(ci, context, position);

            tvListtext.setText(ci.getName());

            // A positive visit count switches to progress form: 3 visits of 10 listings gives "3
            // out of 10 Visited", while zero visits gives "10 Listings".
            if (ci.getVisitCount() > 0) {
                tvListCount.setText(ci.getVisitCount() + " out of " + ci.getvCount() + " Visited");
            } else {
                tvListCount.setText(ci.getvCount() + " Listings");
            }

            // Assumes getCreatorData() is non-null for every item.
            tvUsername.setText("by " + ci.getCreatorData().getName());

            // A null or empty URL still goes through the loader, with "#" as the URI, so what
            // appears then depends on NounsApp.options.
            if (ci.getListImg(true) != null && !ci.getListImg(true).equals("")) {
                NounsApp.imageLoader.displayImage(ci.getListImg(true), ivList, NounsApp.options);
            } else {
                NounsApp.imageLoader.displayImage("#", ivList, NounsApp.options);
            }

            // Both branches set visibility because holders are reused; GONE also removes the
            // mark's space from the row.
            if (ci.isChecked()) {
                checked.setVisibility(View.VISIBLE);
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

}
