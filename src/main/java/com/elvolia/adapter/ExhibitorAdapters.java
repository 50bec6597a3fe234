/*
 * Binds ExhibitorsItem entries to rows that show a picture, the vendor name, the short address,
 * the rating, up to three recommendation labels and up to three badge images. onCreateViewHolder
 * builds a CustomViewHolder for each inflated row, and setItem refills it on every bind. Each bind
 * rebuilds the recommendation and badge strips from scratch, so recycled rows do not keep children
 * from earlier items. The whole row and the direction icon both send taps to the holder's own
 * click handler.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.oldmodels.events.BadgesItem;
import com.elvolia.oldmodels.events.ExhibitorsItem;
import com.elvolia.oldmodels.events.RecommendationsItem;

import java.util.ArrayList;

public class ExhibitorAdapters extends BaseAdapter<ExhibitorsItem, BaseAdapter.ItemHolder> {

    public ExhibitorAdapters(Context context, ArrayList<ExhibitorsItem> rList, int layout, RecyclerView rvVendorList) {
        super(context, rList, layout, rvVendorList);
    }

    /**
     * This constructor omits the RecyclerView argument; both forms only forward to BaseAdapter.
     */
    public ExhibitorAdapters(Context context, ArrayList<ExhibitorsItem> rList, int layout) {
        super(context, rList, layout);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // The holder is returned as the base ItemHolder type, which is the return type this
        // override declares.
        ItemHolder cvh = new CustomViewHolder(itemView, this, onListItemClick);
        return cvh;
    }


    public static class CustomViewHolder extends ItemHolder<ExhibitorsItem, ExhibitorAdapters, CustomViewHolder> {
        TextView textViewVendorName, textViewlocation, textViewrating, divider;
        ImageView direction;
        RelativeLayout rlRoot, rlDetail;
        ImageView imageViewpic, imgAddVendor;
        LinearLayout badges;
        LinearLayout rlSpeciality;

        public CustomViewHolder(View row, ExhibitorAdapters rIAdapter, OnListItemClick onListItemClick) {
            super(row, rIAdapter, onListItemClick);
            textViewVendorName = (TextView) row.findViewById(R.id.tvName);
            textViewlocation = (TextView) row.findViewById(R.id.textViewLocation);
            textViewrating = (TextView) row.findViewById(R.id.tvRating);
            imageViewpic = (ImageView) row.findViewById(R.id.ivImage);
            imgAddVendor = (ImageView) row.findViewById(R.id.imgAddVendor);
            rlDetail = (RelativeLayout) row.findViewById(R.id.rlDetail);
            rlSpeciality = (LinearLayout) row.findViewById(R.id.rvRecom);
            badges = (LinearLayout) row.findViewById(R.id.badges);
            direction = (ImageView) row.findViewById(R.id.gotomap);
        }

        @Override
        public void setItem(final ExhibitorsItem data, Context context, int position) {
            super.setItem(data, context, position);
            itemView.setOnClickListener(this);

            // The picture is handed to the shared image loader with the app-wide options only when
            // the item has an image URL.
            if (data.image != null)

                NounsApp.imageLoader.displayImage(data.image, imageViewpic, NounsApp.options);

            textViewVendorName.setText(data.vendorName);
            textViewlocation.setText(data.shortAddress);
            // Appending an empty string turns the rating into text. An int passed alone to setText
            // would be read as a string resource id.
            textViewrating.setText(data.globalRating + "");
            direction.setOnClickListener(this);
            // Show at most three recommendations
            if (data.recommendations != null && data.recommendations.size() > 0) {
                rlSpeciality.setVisibility(View.VISIBLE);
                // Clearing first matters because holders are reused. Without it, each bind would
                // add labels on top of those from the previous item.
                rlSpeciality.removeAllViews();
                // With five recommendations the loop stops after index 2 and adds three views.
                // With two, it adds both.
                for (int i = 0; i < data.recommendations.size() && i < 3; i++) {
                    RecommendationsItem rec = data.recommendations.get(i);
                    // With a null parent the layout's root params are dropped, and addView then
                    // gives the view the container's default params.
                    View v = LayoutInflater.from(context).inflate(R.layout.text_view_rec, null, false);
                    TextView recTV = (TextView) v.findViewById(R.id.recText);
                    recTV.setText(rec.dishName);
                    recTV.setTextColor(recTV.getResources().getColor(R.color.white));
                    if (i == 0) {
                        // Hiding the first entry's divider puts dividers only between labels, so
                        // three entries show two dividers.
                        v.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                    rlSpeciality.addView(v);
                }
            } else {
                rlSpeciality.setVisibility(View.GONE);
            }

            // Show at most three badges
            if (data.badges != null && data.badges.size() > 0) {
                // Badges are cleared and rebuilt the same way. Each one is an inflated
                // badge_layout whose image is loaded from the badge's image URL.
                badges.removeAllViews();
                badges.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.badges.size() && i < 3; i++) {
                    BadgesItem rec = data.badges.get(i);
                    View v = LayoutInflater.from(context).inflate(R.layout.badge_layout, null, false);
                    NounsApp.imageLoader.displayImage(rec.image, (ImageView) v.findViewById(R.id.img_badge), NounsApp.options);
                    badges.addView(v);
                }
            } else {
                badges.setVisibility(View.GONE);
            }
        }
    }
}
