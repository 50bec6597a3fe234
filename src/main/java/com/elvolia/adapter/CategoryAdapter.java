/*
 * Lists FoodSpotType categories and filters them by name as the user types. The first filter call
 * saves the full list in orig. Every later search runs against orig, and publishResults puts the
 * matches into data. deSelectAll clears the selection flag on the items currently shown.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.elvolia.models.FoodSpotType;
import com.elvolia.viewholders.CatItemViewHolder;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter<FoodSpotType,CatItemViewHolder> implements Filterable {
    /**
     * Full, unfiltered list, captured the first time filtering runs.
     */
    private ArrayList<FoodSpotType> orig;

    public CategoryAdapter(Context mContext, ArrayList<FoodSpotType> galleryList, int layout) {
        super(mContext, galleryList,layout);
    }
    /**
     * Only the items in data are cleared. After a filter, that is just the visible matches.
     */
    public void deSelectAll(){
        for (int i = 0; i < data.size(); i++)
            data.get(i).setSelected(false);
        notifyDataSetChanged();

    }
    @Override
    public CatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CatItemViewHolder(row,this,onListItemClick);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<FoodSpotType> results = new ArrayList<>();
                // Saving the list before data is replaced means a shorter query after a longer one
                // still searches every category.
                if (orig == null)
                    orig = data;
                if (constraint != null||constraint.equals("")) {
                    if (orig != null & orig.size() > 0) {
                        for (final FoodSpotType g : orig) {
                            // The match is a case-insensitive substring. For example "piz" matches
                            // "Pizza", and an empty query matches every name.
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          android.widget.Filter.FilterResults results) {
                // Replaces the list being shown. orig still holds the full list, so later searches
                // are not narrowed by this result.
                data = (ArrayList<FoodSpotType>) results.values;
                notifyDataSetChanged();

            }
        };
    }


}
