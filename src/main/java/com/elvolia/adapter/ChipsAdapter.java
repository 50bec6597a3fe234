/*
 * Binds a list of Chip items to rows built from the given layout. Binding and clicks are handled
 * by VhChip, which receives the adapter and its current OnListItemClick.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Chip;
import com.elvolia.viewholders.VhChip;

import java.util.ArrayList;

public class ChipsAdapter extends BaseAdapter<Chip, VhChip> {
    public ChipsAdapter(Context context, ArrayList<Chip> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public VhChip onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // The click listener is handed over when the holder is created, so it must be set on the
        // adapter before rows are made.
        return new VhChip(itemView,this,onListItemClick);
    }
}
