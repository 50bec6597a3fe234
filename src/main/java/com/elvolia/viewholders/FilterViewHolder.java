/*
 * Binds one filter entry onto a row that is itself a TextView. It shows the name and a right-hand
 * icon tinted by the filter's state, and the holder handles the row's clicks.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FilterAdapter;
import com.elvolia.oldmodels.Filters;

public class FilterViewHolder extends BaseAdapter.ItemHolder<Filters, FilterAdapter, FilterViewHolder> {

    TextView row;


    public FilterViewHolder(View itemView, FilterAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        row = (TextView) itemView;
    }

    @Override
    public void setItem(Filters data, Context context, int position) {
        super.setItem(data, context, position);
        row.setOnClickListener(this);

        // mutate() gives this row its own drawable state, so the colour filter does not tint other
        // users of the same resource drawable.
        Drawable mDrawable=context.getResources().getDrawable(data.icon).mutate();

        // An active but unselected filter is tinted accent, a filter that is neither active nor
        // selected is light grey, and a selected filter is dark grey.
        if (data.isHasFilter() && !data.isSelected())
            mDrawable.setColorFilter(new PorterDuffColorFilter( context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP));
        else  if (!data.isHasFilter() && !data.isSelected())
            mDrawable.setColorFilter(new PorterDuffColorFilter( context.getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP));
        else
            mDrawable.setColorFilter(new PorterDuffColorFilter( context.getResources().getColor(R.color.darkGreay), PorterDuff.Mode.SRC_ATOP));
        row.setCompoundDrawablesWithIntrinsicBounds(null, null,mDrawable, null);
        row.setSelected(data.isHasFilter());
        // This second call overrides the first, so the row's selected state follows isSelected
        // alone.
        row.setSelected(data.isSelected());
        row.setText(data.getName());
    }
}
