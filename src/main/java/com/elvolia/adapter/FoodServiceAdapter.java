/*
 * Lists ServiceTag entries in FoodServiceViewHolder rows and lets a name search narrow the list
 * through Android's Filter. The first filter run saves the current list in orig. Each later run
 * searches orig, not the already narrowed data, and publishResults swaps data for the matches and
 * then refreshes.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.elvolia.models.ServiceTag;
import com.elvolia.viewholders.FoodServiceViewHolder;

import java.util.ArrayList;

public class FoodServiceAdapter extends BaseAdapter<ServiceTag, FoodServiceViewHolder> implements Filterable {

    /**
     * Full list captured on the first performFiltering call; it stays null until then.
     */
    private ArrayList<ServiceTag> orig;

    public FoodServiceAdapter(Context mContext, ArrayList<ServiceTag> galleryList, int layout, RecyclerView recyclerView) {
        super(mContext, galleryList, layout, recyclerView);
    }

    public FoodServiceAdapter(Context mContext, ArrayList<ServiceTag> galleryList, int layout) {
        super(mContext, galleryList, layout);
    }

    /**
     * A single notifyDataSetChanged after the loop refreshes every row. Matches share their
     * ServiceTag objects with orig, so after a search this clears those items in the full list
     * too, while items that were filtered out keep their flag.
     */
    public void deSelectAll() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }


    @Override
    public FoodServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new FoodServiceViewHolder(row,this,onListItemClick);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                data = (ArrayList<ServiceTag>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<ServiceTag> results = new ArrayList<>();
                if (orig == null)
                    orig = data;
                if (constraint != null || constraint.equals("")) {
                    if (orig != null & orig.size() > 0) {

                        for (ServiceTag g : orig) {

                            // The match is a case-insensitive substring test: the constraint "piz"
                            // keeps a tag named "Pizza Party" and drops "Catering".
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }

                    }
                    oReturn.values = results;
                }

                return oReturn;
            }
        };
    }
}
