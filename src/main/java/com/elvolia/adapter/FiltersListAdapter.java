/*
 * Shows FilterModel entries in a RecyclerView and picks one of three row holders for each entry.
 * getItemViewType returns the entry's own filterType, and onCreateViewHolder maps that value to a
 * layout and a holder: 3 gives FoodSpot, 1 gives SortOrder, and any other value gives FixedItem.
 * Every holder extends CustomViewHolder, which passes the adapter and the shared OnListItemClick
 * callback up to ItemHolder. In setItem, each holder registers itself as the click listener on its
 * own set of views.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.fragments.filters.FilterModel;

import java.util.ArrayList;

public class FiltersListAdapter extends BaseAdapter<FilterModel,FiltersListAdapter.ItemHolder>{

    /**
     * The two constructors differ only in whether a RecyclerView is passed on to BaseAdapter, and
     * neither adds state of its own.
     */
    public FiltersListAdapter(Context context, ArrayList<FilterModel> data, int layout, RecyclerView recyclerView) {
        super(context, data, layout, recyclerView);
    }


    public FiltersListAdapter(Context context, ArrayList<FilterModel> data, int layout) {
        super(context,data,layout);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHolder hold;
        // Each branch inflates a different layout, so the holder must match the layout whose ids
        // it looks up; for example, an entry with filterType 1 inflates food_spot_sort, where
        // SortOrder finds byDistance, byRating and byPopularity.
        if (viewType == 3) {
            View v = LayoutInflater.from(context).inflate(R.layout.food_spot_from_server, parent, false);
            hold = new FoodSpot(v,this,onListItemClick);
        }else if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.food_spot_sort, parent, false);
            hold = new SortOrder(v,this,onListItemClick);
        } else {
            //normal view
            View v = LayoutInflater.from(context).inflate(R.layout.final_filter_item, parent, false);
            hold = new FixedItem(v,this,onListItemClick);
        }

        return hold;
    }


    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the model, so every filterType other than 1 and 3
        // shares the FixedItem layout; position must be within getData() or get throws
        // IndexOutOfBoundsException.
        return getData().get(position).filterType;
    }

    /**
     * Shared base type, so that onCreateViewHolder can return any of the three row holders under
     * one declared type.
     */
    public static class CustomViewHolder extends ItemHolder<FilterModel,FiltersListAdapter,CustomViewHolder> {

        public CustomViewHolder(View itemView, FiltersListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
        }
    }

    public static class FixedItem extends CustomViewHolder {

        FrameLayout cancel;
        ImageView typeImage;
        TextView count;

        public FixedItem(View itemView, FiltersListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            cancel = (FrameLayout) itemView.findViewById(R.id.cancle);
            typeImage = (ImageView) itemView.findViewById(R.id.typeImage);
            count = (TextView) itemView.findViewById(R.id.count);
        }

        @Override
        public void setItem(FilterModel data, Context context, int position) {
            super.setItem(data, context, position);
            // Only the cancel view is wired to this holder's click handling; nothing else on the
            // row is registered here.
            cancel.setOnClickListener(this);
            // The SORT_BY checks come first, so for a SORT_BY entry count acts as a direction
            // flag: 0 shows an up triangle and 1 a down triangle. Any other entry with count 3
            // shows "3", and a SORT_BY entry with count 2 misses both checks and also shows "2".
            if (data.filterTag.equals("SORT_BY") && data.count == 0) {
                count.setText("\u25b2");
                count.setVisibility(View.VISIBLE);
            } else if (data.filterTag.equals("SORT_BY") && data.count == 1) {
                count.setText("\u25bc");
                count.setVisibility(View.VISIBLE);
            } else if (data.count > 0) {
                count.setText("" + data.count);
                count.setVisibility(View.VISIBLE);
            } else {
                // Every branch sets the visibility explicitly, so a recycled row that showed a
                // badge loses it when the new entry has a count of 0 or less.
                count.setVisibility(View.GONE);
            }
            // An ico of 0 means there is no drawable resource, so the icon is removed with GONE
            // instead of keeping the previous row's image.
            if (data.ico != 0) {
                typeImage.setImageDrawable(context.getResources().getDrawable(data.ico));
                typeImage.setVisibility(View.VISIBLE);
            } else {
                typeImage.setVisibility(View.GONE);
            }

        }
    }

    public static class SortOrder extends CustomViewHolder{

        ImageView byDistance,byRating,byPopularity;
        public SortOrder(View itemView, FiltersListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            byDistance = (ImageView) itemView.findViewById(R.id.byDistance);
            byRating = (ImageView) itemView.findViewById(R.id.byRating);
            byPopularity = (ImageView) itemView.findViewById(R.id.byPopularity);

        }

        @Override
        public void setItem(FilterModel data, Context context, int position) {
            super.setItem(data, context, position);
            // The whole row and all three sort images report clicks to this holder, so one handler
            // receives clicks from four different views.
            itemView.setOnClickListener(this);
            byDistance.setOnClickListener(this);
            byRating.setOnClickListener(this);
            byPopularity.setOnClickListener(this);
        }
    }

    public static class FoodSpot extends CustomViewHolder{

        ImageView imageView;
        TextView text;
        LinearLayout fromserver;
        public FoodSpot(View itemView, FiltersListAdapter parent, OnListItemClick onListItemClick) {
            super(itemView, parent, onListItemClick);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            text = (TextView) itemView.findViewById(R.id.text);
            fromserver = (LinearLayout) itemView.findViewById(R.id.fromserver);
        }

        @Override
        public void setItem(FilterModel data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);
            fromserver.setOnClickListener(this);
            // The image is loaded from filterImage by the app-wide imageLoader, using the shared
            // NounsApp.options.
            NounsApp.imageLoader.displayImage(data.filterImage, imageView, NounsApp.options);
            text.setText(data.filterName);
        }
    }


}
