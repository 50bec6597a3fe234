/*
 * Binds one recommendation chip whose layout depends on its id: a real recommendation shows a
 * plus-prefixed name with a count and a divider, while the entry with id -1 shows only its name.
 * Taps anywhere on the row go to the adapter's click callback.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsRecAdapter;
import com.elvolia.models.Recommendation;

public class VhChipRec extends BaseAdapter.ItemHolder<Recommendation, ChipsRecAdapter, VhChipRec> {
    AppCompatTextView name, count;
    View div;

    public VhChipRec(View itemView, ChipsRecAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        name = (AppCompatTextView) itemView.findViewById(R.id.name);
        count = (AppCompatTextView) itemView.findViewById(R.id.count);
        div = itemView.findViewById(R.id.div);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setItem(Recommendation data, Context context, int position) {
        super.setItem(data, context, position);
        // For example, id 5 named "Pasta" with a count of 3 shows "+Pasta" and "3". Id -1 hides
        // the count and makes the divider INVISIBLE, so the divider's space is kept.
        if (data.getId() != -1) {
            count.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
            name.setText("+" + data.getName());
            count.setText("" + data.getuCount());
        } else {
            name.setText(data.getName());
            count.setVisibility(View.GONE);
            div.setVisibility(View.INVISIBLE);
        }
    }
}
