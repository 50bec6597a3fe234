/*
 * Binds one CuratedListItem to a list row. Items with type 0 or above get the name, a selected
 * state, a position tag, an end drawable chosen by rights and a type icon. Items with a negative
 * type get a plain add icon and no end drawable. The row and the name view both send clicks to
 * this holder, so a tap on either reaches the same handler.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyCListAdapter;
import com.elvolia.models.CuratedListItem;

public class VhTinyCList extends BaseAdapter.ItemHolder<CuratedListItem, TinyCListAdapter, VhTinyCList> {

    public TextView listName;
    ImageView typeIcon;

    public VhTinyCList(View row, TinyCListAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);

        // Views are looked up once here, so each bind in setItem only sets values.
        listName = (TextView) row.findViewById(R.id.list_Name);
        typeIcon = (ImageView) row.findViewById(R.id.iv_list_type);
        row.setOnClickListener(this);
        listName.setOnClickListener(this);
    }


    @Override
    public void setItem(CuratedListItem data, Context context, int position) {
        super.setItem(data, context, position);
        listName.setText(data.getName());

        if (data.getType() >= 0) {
            listName.setSelected(data.isChecked());

            // The tag is rewritten on every bind of a type 0 or higher item, so a reused view
            // carries the position it shows now.
            listName.setTag(position);

            // Only rights 1 and 2 set an end drawable; any other value clears it.
            if (data.getRights() == 1) {
                Drawable img = context.getResources().getDrawable(R.drawable.sltr_global);
                listName.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

            } else if (data.getRights() == 2) {
                Drawable img = context.getResources().getDrawable(R.drawable.sltr_private);
                listName.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            } else {
                listName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Type 1 gets the popularity icon and type 0 the plain sort icon. Any other value that
            // reaches here, such as 2, gets the add-to-list icon.
            if (data.getType() == 1)
                typeIcon.setImageResource(R.drawable.sltr_popularity);
            else if (data.getType() == 0)
                typeIcon.setImageResource(R.drawable.ic_sort_list_normal);
            else
                typeIcon.setImageResource(R.drawable.ic_add_to_list);
        } else {
            // A negative type, such as −1, skips the selection and tag steps and shows only the
            // add icon.
            listName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            typeIcon.setImageResource(R.drawable.ic_add);
        }


    }


}
