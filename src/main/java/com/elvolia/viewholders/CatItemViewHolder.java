/*
 * Binds one FoodSpotType to a category list row: its name goes into the text view, its icon URL
 * goes through the app's shared image loader and display options, and its selected flag goes into
 * a checkbox. On every bind the row is registered with this holder as its click listener.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CategoryAdapter;
import com.elvolia.models.FoodSpotType;

public class CatItemViewHolder extends BaseAdapter.ItemHolder<FoodSpotType, CategoryAdapter, CatItemViewHolder> {

    ImageView image;
    TextView title;
    CheckBox selectIcon;
    BaseAdapter parent;

    public CatItemViewHolder(View row, CategoryAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        this.parent = parent;
        image = row.findViewById(R.id.image);
        title = row.findViewById(R.id.text);
        selectIcon = row.findViewById(R.id.selected);
    }

    @Override
    public void setItem(FoodSpotType item, Context context, int index) {
        super.setItem(item, context, index);
        title.setText(item.getName());
        NounsApp.imageLoader.displayImage(item.getIcon(), image, NounsApp.options);

        // The checkbox shows the model's flag at bind time, so a recycled row shows the new item's
        // state rather than the previous item's.
        selectIcon.setChecked(item.isSelected());

        itemView.setOnClickListener(this);

    }

}
