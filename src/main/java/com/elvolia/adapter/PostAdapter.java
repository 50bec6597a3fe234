/*
 * Feeds IPost items to a RecyclerView that shows many card types. getItemViewType returns each
 * item's type code, and onCreateViewHolder maps the reserved codes from Integer.MAX_VALUE down to
 * Integer.MAX_VALUE - 6 to header and popular-section holders. Any other code gets a view built by
 * PostFactory and a SystemPostViewHolder. A static integer list, read by getMinValue, and a second
 * click listener for Recommendation chips are kept alongside.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.factory.PostFactory;
import com.elvolia.interfaces.IPost;
import com.elvolia.models.Recommendation;
import com.elvolia.viewholders.PopularCatViewHolder;
import com.elvolia.viewholders.PopularCuratedListViewHolder;
import com.elvolia.viewholders.PopularPeoplesViewHolder;
import com.elvolia.viewholders.PopularRecViewHolder;
import com.elvolia.viewholders.PopularVendorViewHolder;
import com.elvolia.viewholders.PostViewHolder;
import com.elvolia.viewholders.SystemPostViewHolder;
import com.elvolia.viewholders.UserHeaderViewHolder;
import com.elvolia.viewholders.UserHeaderViewHolder2;
import com.elvolia.viewholders.VhChipRec;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter<IPost, PostViewHolder> {
    /**
     * Static and mutable, so one list is shared by every PostAdapter and outlives any single
     * adapter; getMinValue reads it.
     */
    public static ArrayList<Integer> attachedViews = new ArrayList<>();

    /**
     * Separate from the base onListItemClick and typed for Recommendation items in VhChipRec
     * holders; this class only stores it and hands it out.
     */
    OnListItemClick<Recommendation, VhChipRec> onDishItemClick;


    public OnListItemClick<Recommendation, VhChipRec> getOnDishItemClick() {
        return onDishItemClick;
    }

    public void setOnDishItemClick(OnListItemClick<Recommendation, VhChipRec> onDishItemClick) {
        this.onDishItemClick = onDishItemClick;
    }

    public PostAdapter(Context context, ArrayList<IPost> data, int layoutResourceId, RecyclerView rvPeopleList) {
        super(context, data, layoutResourceId, rvPeopleList);
    }


    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView;
        PostViewHolder holder;

        // viewType is the item's getTypeCode(), and each holder also receives it.
        switch (viewType) {
            case Integer.MAX_VALUE - 4: // user header

                itemView = LayoutInflater.from(this.context).inflate(R.layout.card_user_header1, parent,
                        false);
                holder = new UserHeaderViewHolder(
                        itemView, this, onListItemClick, viewType);
                break;
            case Integer.MAX_VALUE - 5: // user header, second style

                itemView = LayoutInflater.from(this.context).inflate(R.layout.card_user_header2, parent,
                        false);
                holder = new UserHeaderViewHolder2(
                        itemView, this, onListItemClick, viewType);
                break;
            case Integer.MAX_VALUE - 1: // popular vendors

                // Four of the popular sections share post_list_card and differ only in the holder
                // that fills it.
                itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_card, parent,
                        false);
                holder = new PopularVendorViewHolder(
                        itemView, this, onListItemClick, viewType);

                break;
            case Integer.MAX_VALUE - 2: // popular categories

                itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_card, parent,
                        false);
                holder = new PopularCatViewHolder(
                        itemView, this, onListItemClick, viewType);

                break;
            case Integer.MAX_VALUE: // popular curated lists

                itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_card, parent,
                        false);
                holder = new PopularCuratedListViewHolder(
                        itemView, this, onListItemClick, viewType);

                break;
            case Integer.MAX_VALUE - 6: // popular people

                itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_card, parent,
                        false);
                holder = new PopularPeoplesViewHolder(
                        itemView, this, onListItemClick, viewType);

                break;

            case Integer.MAX_VALUE - 3: // popular recommendations

                itemView = LayoutInflater.from(this.context).inflate(R.layout.popular_rec_card, parent,
                        false);
                holder = new PopularRecViewHolder(
                        itemView, this, onListItemClick, viewType);

                break;

            default:
                // Any code not reserved above reaches PostFactory along with the parent and false,
                // and is always bound by SystemPostViewHolder.
                itemView = PostFactory.getPostView(this.context, parent, viewType, false);
                holder = new SystemPostViewHolder(
                        itemView, this, onListItemClick, viewType);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Precondition: position is a valid index into data. The returned code picks the branch in
        // onCreateViewHolder, so items with equal codes share recycled holders.
        return data.get(position).getTypeCode();
    }

    /**
     * Returns the smallest stored value, or 0 when the list is empty, so an empty list and a
     * stored 0 give the same result. Example: for [7, 3, 9] it starts at 7, drops to 3 at index 1,
     * keeps 3 at index 2 and returns 3.
     */
    public static int getMinValue() {

        int minValue = 0;

        if (attachedViews.size() != 0) {

            minValue = attachedViews.get(0);
            for (int i = 1; i < attachedViews.size(); i++) {

                if (attachedViews.get(i) < minValue) {
                    minValue = attachedViews.get(i);
                }
            }
        }
        return minValue;
    }

}
