/*
 * Binds a service tag into a grid cell with its name, its image loaded through the app-wide image
 * loader, and a checkbox that mirrors the tag's selected flag. A tap anywhere on the cell is
 * handled by the holder.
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
import com.elvolia.adapter.FoodServiceAdapter;
import com.elvolia.models.ServiceTag;

public class FoodServiceViewHolder extends BaseAdapter.ItemHolder<ServiceTag, FoodServiceAdapter, FoodServiceViewHolder> {


    ImageView image;
    TextView title;
    CheckBox selectIcon;
    /**
     * Keeps the adapter under its base type, next to the typed parent that the superclass already
     * holds.
     */
    BaseAdapter parent;

    public FoodServiceViewHolder(View itemView, FoodServiceAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        this.parent = parent;
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.text);
        selectIcon = (CheckBox) itemView.findViewById(R.id.selected);
    }

    @Override
    public void setItem(ServiceTag data, Context context, int position) {
        super.setItem(data, context, position);
        title.setText(data.getName());
        NounsApp.imageLoader.displayImage(data.getImage(), image, NounsApp.options);

        // The checkbox is set from the model on every bind, so recycled cells never keep an
        // earlier item's check state.
        selectIcon.setChecked(data.isSelected());
        itemView.setOnClickListener(this);
    }
}
