/*
 * Binds one curated list into a card row. It shows a save toggle only for lists created by someone
 * other than the signed-in user, and a stats row with distance, visit or listing counts and the
 * creator name unless the holder is in compact mode. It also sets a background image, a horizontal
 * strip of recommendation chips fed by a fresh ChipsRecAdapter, and the list name with a type icon
 * on the left and a visibility icon on the right. The holder registers itself as click listener on
 * the row, creator picture, send and save views.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsRecAdapter;
import com.elvolia.adapter.CuratedListAdapterNew;
import com.elvolia.models.CuratedListItem;
import com.elvolia.util.Utils;

public class CuratedListViewHolder extends BaseAdapter.ItemHolder<CuratedListItem, CuratedListAdapterNew, CuratedListViewHolder> {
    private ChipsRecAdapter recAdapter;
    int recCount = 3;
    boolean isTiny = false;
    private Space space;
    private LinearLayout secondRow;
    private TextView listings;
    private TextView distance;
    private TextView listName;
    private ImageView saveList;
    private View textView3;
    private TextView createrName;
    private ImageView backgroundImg;
    private RecyclerView linearLayoutRecom;
    private ImageView createrPic;
    private ImageView sendTo;

    public CuratedListViewHolder(View row, CuratedListAdapterNew parent, BaseAdapter.OnListItemClick onListItemClick) {


        super(row, parent, onListItemClick);


        listName = (TextView) row.findViewById(R.id.list_Name);
        listings = (TextView) row.findViewById(R.id.listings);
        distance = (TextView) row.findViewById(R.id.nearestPlace);
        createrName = (TextView) row.findViewById(R.id.createrName);
        textView3 = (View) row.findViewById(R.id.textView3);
        backgroundImg = (ImageView) row.findViewById(R.id.curated_list_background);
        createrPic = (ImageView) row.findViewById(R.id.creater_pic);
        saveList = (ImageView) row.findViewById(R.id.saveList);
        linearLayoutRecom = (RecyclerView) row.findViewById(R.id.linearRecom);
        secondRow = (LinearLayout) row.findViewById(R.id.secondRow);
        space = (Space) row.findViewById(R.id.space);
        sendTo = (ImageView) row.findViewById(R.id.sendTo);

        // The chip strip scrolls horizontally, and nested scrolling is off so it does not join in
        // the scrolling of the list that contains it.
        linearLayoutRecom.setLayoutManager(new LinearLayoutManager(row.getContext(), LinearLayoutManager.HORIZONTAL, false));
        linearLayoutRecom.setNestedScrollingEnabled(false);
        createrPic.setOnClickListener(this);
        sendTo.setOnClickListener(this);

        itemView.setOnClickListener(this);
    }


    @Override
    public void setItem(final CuratedListItem ci, Context context, int position) {
        super.setItem(ci, context, position);

        // The user id is turned into a string by concatenation, so a numeric id 42 is compared as
        // "42" with the creator's id string; a match means the user owns the list and the save
        // toggle is removed.
        if (ci.getCreatorData() != null && ci.getCreatorData().getId() != null && !ci.getCreatorData().getId().equals("" + NounsApp.getUser().getUserData().getId())) {
            saveList.setSelected(ci.isSaved());
            saveList.setOnClickListener(this);
            saveList.setVisibility(View.VISIBLE);
        } else
            saveList.setVisibility(View.GONE);

        if (ci.isSaved())
            saveList.setSelected(true);
        else
            saveList.setSelected(false);

        if (!isTiny) {
            secondRow.setVisibility(View.VISIBLE);
            createrName.setVisibility(View.VISIBLE);

            // A distance of zero or less hides both the distance text and the textView3 separator;
            // a distance of 3 is passed as "3" into the nearest_place format string.
            if (ci.getDist() <= 0) {
                distance.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                distance.setText(String.format(distance.getResources().getString(R.string.nearest_place), "" + ci.getDist()));
                textView3.setVisibility(View.VISIBLE);
            }

            // With visitCount 2 and vCount 10 this reads "2 out of 10 Visited"; with visitCount 0
            // it reads "10 Listings".
            if (ci.getVisitCount() > 0) {
                listings.setText(ci.getVisitCount() + " out of " + ci.getvCount() + " Visited");
            } else {
                listings.setText(ci.getvCount() + " Listings");
            }
            // A placeholder creator name makes the model's name be replaced by a fixed fallback,
            // and the click listener is cleared so a recycled row does not keep a creator click
            // from an earlier item.
            if (ci.getCreatorData() != null && !ci.getCreatorData().getName().equals("Unknown")) {
                createrName.setText(ci.getCreatorData().getName());
                createrName.setOnClickListener(this);
            } else {
                ci.getCreatorData().setName("Nouns");
                createrName.setOnClickListener(null);
            }
        } else {
            createrName.setVisibility(View.GONE);
            secondRow.setVisibility(View.GONE);
            // Compact mode changes the spacer's existing layout params in place, setting its
            // height to the _25dp dimension.
            space.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen._25dp);
        }

        // A null or empty image URL loads nothing and only switches the background to
        // CENTER_INSIDE scaling.
        if (ci.getListImg(false) != null && !ci.getListImg(false).equals("")) {
            Utils.setCuratedListBackgroundImage(backgroundImg, ci.getListImg(false));
        } else
            backgroundImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (ci.getRecomData() != null && ci.getRecomData().size() > 0) {
            linearLayoutRecom.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, and chip clicks go to the parent adapter's
            // dish click handler.
            recAdapter = new ChipsRecAdapter(context, ci.getRecomData(), R.layout.itm_rec);
            recAdapter.setOnListItemClick(getParent().getOnDishItemClick());
            linearLayoutRecom.setAdapter(recAdapter);
        } else
            linearLayoutRecom.setVisibility(View.GONE);
        listName.setText(ci.getName());
        // The first character of the creator name is the fallback for the avatar, so the name must
        // not be empty here.
        Utils.setImage(createrPic, ci.getCreatorData().getImage(), ci.getCreatorData().getName().charAt(0), 0);
        int visilityIco = 0, img = 0;
        // Rights 3 give the lock icon, 2 the public icon, and any other value the private icon.
        if (ci.getRights() == 3)
            visilityIco = R.drawable.ic_vpn_lock_black_24dp;
        else if (ci.getRights() == 2)
            visilityIco = R.drawable.ic_public;
        else
            visilityIco = R.drawable.ic_private_nor;
        // Only types 0 to 3 have an icon; any other type leaves img at 0, which shows no left
        // drawable.
        if (ci.getType() == 0) {
            img = R.drawable.ic_sort_list_normal;
        } else if (ci.getType() == 1) {
            img = R.drawable.ic_favorite_24dp;
        } else if (ci.getType() == 2) {
            img = R.drawable.ic_visited;
        } else if (ci.getType() == 3) {
            img = R.drawable.ic_discovery;
        }


        listName.setCompoundDrawablesWithIntrinsicBounds(img, 0, visilityIco, 0);

    }
}
