/*
 * Binds one service provider tile with its name and a logo loaded through the app's shared image
 * loader and display options. Taps anywhere on the tile go to the click callback supplied through
 * the adapter, which VhFsServices registers on its provider adapter.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FsServiceProviderAdapter;
import com.elvolia.models.FsServiceProvider;

public class VhFsServiceProvider extends BaseAdapter.ItemHolder<FsServiceProvider, FsServiceProviderAdapter, VhFsServiceProvider> {

    private TextView name;
    private ImageView icon;

    public VhFsServiceProvider(View itemView, FsServiceProviderAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        name = itemView.findViewById(R.id.tvProviderName);
        icon = itemView.findViewById(R.id.ivProvider);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setItem(FsServiceProvider data, Context context, int position) {
        super.setItem(data, context, position);
        name.setText(data.name);
        NounsApp.imageLoader.displayImage(data.getLogo(), icon, NounsApp.options);
    }

}
