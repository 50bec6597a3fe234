/*
 * Shows selectable cuisine or category tiles and supports name search. CatItemHolder shows each
 * item's name, image and a selection tick. getFilter narrows data by a case-insensitive substring
 * of the name, searching a lazily saved copy of the full list. deSelectAll clears the selection on
 * the current data and redraws.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.CCDItem;

import java.util.ArrayList;

public class CuisineAdapter extends BaseAdapter<CCDItem, CuisineAdapter.CatItemHolder> implements Filterable {

    public CuisineAdapter(Context mContext, ArrayList<CCDItem> galleryList, int layoutResourceId) {
        super(mContext, galleryList, layoutResourceId);
    }

    public CuisineAdapter(Context context, ArrayList<CCDItem> data, int layoutResourceId, RecyclerView rvVendorList) {
        super(context, data, layoutResourceId, rvVendorList);
    }

    /**
     * Only clears items in the current data; after filtering, hidden items keep their selection.
     */
    public void deSelectAll() {
        for (int i = 0; i < data.size(); i++) {
            CCDItem ccdItem = data.get(i);
            ccdItem.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public CatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CatItemHolder(itemView, this, onListItemClick);
    }

    public static class CatItemHolder extends ItemHolder<CCDItem, CuisineAdapter, CatItemHolder> {

        /**
         * Kept as a raw BaseAdapter reference alongside the typed parent passed to super.
         */
        BaseAdapter parent;
        ImageView image;
        ImageView selectIcon;
        TextView title;

        public CatItemHolder(View itemView, CuisineAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            this.parent = parent;
            image = (ImageView) itemView.findViewById(R.id.imageViewCategory);
            title = (TextView) itemView.findViewById(R.id.textCategory);
            selectIcon = (ImageView) itemView.findViewById(R.id.imageViewSelected);
        }

        @Override
        public void setItem(CCDItem data, Context context, int position) {
            super.setItem(data, context, position);
            title.setText(data.getName());
            NounsApp.imageLoader.displayImage(data.getImage(true), image, NounsApp.options);
            if (data.isSelected()) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so the layout doesn't shift.
                selectIcon.setVisibility(View.INVISIBLE);
            }
            // Image taps are routed to the holder's click handling.
            image.setOnClickListener(this);
        }
    }

    /**
     * Set once from data the first time the filter runs, so later searches scan the full list
     * rather than the previous result.
     */
    private ArrayList<CCDItem> orig;

    @Override
    public Filter getFilter() {
        Filter f = new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<CCDItem> results = new ArrayList<CCDItem>();
                if (orig == null)
                    orig = data;
                if (constraint != null || constraint.equals("")) {
                    if (orig != null & orig.size() > 0) {
                        for (final CCDItem g : orig) {
                            // Matching is a case-insensitive substring check, so an empty
                            // constraint matches every item.
                            if (g.getName().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Replaces data with the filtered list while orig keeps the full set for the next
                // search.
                data = (ArrayList<CCDItem>) results.values;
                notifyDataSetChanged();
            }
        };
        return f;
    }

}
