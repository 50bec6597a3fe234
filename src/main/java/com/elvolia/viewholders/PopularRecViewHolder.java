/*
 * Shows a post's popular recommendations as a row of clickable text labels, one per result item's
 * dish name. The constructor finds the label widget and applies fixed settings once. Each bind
 * clears and refills the labels, then registers the listeners again. Tapping a label opens the
 * VendorPeople screen with the label's text passed as the "search" extra.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorPeople;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.interfaces.IPost;
import com.elvolia.oldmodels.ResultItem;
import com.elvolia.oldmodels.post.PopularRecommendationsLists;
import com.elvolia.widget.flowlayout.AutoLabelUI;
import com.elvolia.widget.flowlayout.AutoLabelUISettings;
import com.elvolia.widget.flowlayout.Label;

public class PopularRecViewHolder extends PostViewHolder {

    private AutoLabelUI popularRecs;

    public PopularRecViewHolder(View v, PostAdapter parent, BaseAdapter.OnListItemClick onListItemClick, int viewType) {
        super(v, parent, onListItemClick, viewType);
        popularRecs = (AutoLabelUI) v.findViewById(R.id.popular_recs);
        setAutoLabelUISettings();
    }

    @Override
    public void setItem(IPost post, Context context, int position) {
        super.setItem(post,context,position);
        // The cast requires that the adapter binds only PopularRecommendationsLists posts to this
        // holder; any other IPost throws ClassCastException here.
        PopularRecommendationsLists data = (PopularRecommendationsLists) post;
        // One label per result item, in list order, replacing those of an earlier bind. The
        // settings cap the label count at 20.
        popularRecs.clear();
        for (ResultItem item : data.getListData()) {
              popularRecs.addLabel(item.dishName);
        }
        // Listeners are registered again on every bind, so the label click handler captures the
        // context of the latest bind.
        setListeners(context);
    }

    private void setAutoLabelUISettings() {
        // Labels must stay clickable for onClickLabel to launch the vendor search, and the label
        // limit here is 20.
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withMaxLabels(20)
                .withShowCross(false)
                .withLabelsClickables(true)
                .withTextColor(android.R.color.black)
                .withTextSize(R.dimen._12sp)
                .withLabelPadding(20)
                .build();

        popularRecs.setSettings(autoLabelUISettings);
    }

    private void setListeners(final Context context) {

        popularRecs.setOnLabelsCompletedListener(new AutoLabelUI.OnLabelsCompletedListener() {


            @Override
            public void onLabelsCompleted() {

            }
        });

        popularRecs.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label removedLabel, int position) {

            }
        });

        popularRecs.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
            @Override
            public void onLabelsEmpty() {
            }
        });

        popularRecs.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label label) {

                // Each tap starts a new VendorPeople activity from the context captured at bind
                // time, carrying the tapped label's text under the "search" key.
                Intent intent = new Intent(context, VendorPeople.class);
                intent.putExtra("search", label.getText());
                context.startActivity(intent);
            }
        });

    }


}
