/*
 * Binds Recommendation items to chip rows through VhChipRec. The adapter only inflates the layout
 * given to its constructor and passes its OnListItemClick to each new holder.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.models.Recommendation;
import com.elvolia.viewholders.VhChipRec;

import java.util.ArrayList;

public class ChipsRecAdapter extends BaseAdapter<Recommendation, VhChipRec> {
    public ChipsRecAdapter(Context context, ArrayList<Recommendation> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public VhChipRec onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        // Each holder keeps the listener that was set when it was created, so setting a listener
        // later does not change rows that already exist.
        return new VhChipRec(itemView,this,onListItemClick);
    }
}
