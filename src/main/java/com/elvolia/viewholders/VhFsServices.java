/*
 * Binds one service category as a title, an icon and a horizontal strip of its providers, and each
 * provider tile is bound by VhFsServiceProvider. This holder is also the strip's click listener,
 * so tapping a provider runs onListItemClick here, which opens WebViewActivity with that
 * provider's url and its name under "type".
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.WebViewActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.FsServiceProviderAdapter;
import com.elvolia.adapter.FsServicesAdapter;
import com.elvolia.models.FsServiceProvider;
import com.elvolia.models.Services;

public class VhFsServices extends BaseAdapter.ItemHolder<Services, FsServicesAdapter, VhFsServices>
        implements BaseAdapter.OnListItemClick<FsServiceProvider, VhFsServiceProvider> {

    private TextView serviceType;
    private RecyclerView rvService;
    private FsServiceProviderAdapter serviceProviderAdapter;
    private ImageView ivServiceType;

    public VhFsServices(View itemView, FsServicesAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        serviceType = itemView.findViewById(R.id.serviceType);
        rvService = itemView.findViewById(R.id.rvService);
        ivServiceType = itemView.findViewById(R.id.ivServiceType);

        // The layout manager is set once per holder, in the constructor. Nested scrolling is
        // turned off so the inner strip does not take part in nested scrolling with the outer
        // list.
        rvService.setLayoutManager(new LinearLayoutManager(rvService.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvService.setNestedScrollingEnabled(false);
    }

    @Override
    public void setItem(Services data, Context context, int position) {
        super.setItem(data, context, position);
        serviceType.setText(data.type);

        // A new provider adapter is built on every bind because this holder is reused for other
        // categories. setAdapter then puts it in place of the one from the previous bind.
        serviceProviderAdapter = new FsServiceProviderAdapter(context, data.services, R.layout.itm_service_provider);
        serviceProviderAdapter.setOnListItemClick(this);
        rvService.setAdapter(serviceProviderAdapter);
        NounsApp.imageLoader.displayImage(data.getIcon(), ivServiceType, NounsApp.options);
    }

    @Override
    public void onListItemClick(View view, VhFsServiceProvider holder, int position, FsServiceProvider data) {
        // The tapped tile's context is used both to build the intent and to start the activity.
        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL_TO_LOAD, data.url);
        intent.putExtra("type", data.name);
        view.getContext().startActivity(intent);

    }
}
