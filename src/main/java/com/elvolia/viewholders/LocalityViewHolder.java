/*
 * Binds a locality row with its name, an optional type label and an image from the app-wide image
 * loader. It shows a "more" indicator when the locality has sub-areas, or on the last row when the
 * adapter treats the last row as a "more" entry. The holder handles taps on the row.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LocalityAdapter;
import com.elvolia.models.Locality;

public class LocalityViewHolder extends BaseAdapter.ItemHolder<Locality, LocalityAdapter, LocalityViewHolder> {


    TextView name;
    TextView type;
    ImageView image, more;
    boolean lastasmore = false;


    public LocalityViewHolder(View row, LocalityAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(row, parent, onListItemClick);
        name = (TextView) row.findViewById(R.id.name);
        type = (TextView) row.findViewById(R.id.type);
        image = (ImageView) row.findViewById(R.id.image);
        more = (ImageView) row.findViewById(R.id.more);
        // Read from the adapter once, when the holder is created.
        lastasmore = parent.isLastasmore();
    }

    @Override
    public void setItem(Locality data, Context context, int position) {
        super.setItem(data, context, position);

        itemView.setOnClickListener(this);
        name.setText(data.getName());
        // Some row layouts have no type view, so the label is set only when it exists.
        if (type != null)
            type.setText(data.getType());
        NounsApp.imageLoader.displayImage(data.getImage(), image, NounsApp.options);
        // With 8 items and lastasmore set, position 7 always shows the indicator; other rows show
        // it only when areaCount is above 0.
        if (lastasmore && position == getParent().getItemCount() - 1)
            more.setVisibility(View.VISIBLE);
        else if (more != null && data.getAreaCount() > 0)
            more.setVisibility(View.VISIBLE);
        else if (more != null)
            more.setVisibility(View.GONE);

    }

}
