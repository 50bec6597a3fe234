/*
 * Binds one chip label and sends taps on the label itself, not on the whole row, to the adapter's
 * click callback.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsAdapter;
import com.elvolia.models.Chip;

public class VhChip extends BaseAdapter.ItemHolder<Chip, ChipsAdapter, VhChip> {
    AppCompatTextView name;

    public VhChip(View itemView, ChipsAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        name = (AppCompatTextView) itemView.findViewById(R.id.name);

        name.setOnClickListener(this);
    }

    @Override
    public void setItem(Chip data, Context context, int position) {
        super.setItem(data, context, position);
        name.setText(data.name);
        // Only a selected chip changes the label's state here; an unselected chip leaves the
        // view's state as it already is.
        if (data.isSelected()) {
            name.setSelected(true);
        }
    }
}
