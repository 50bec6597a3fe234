package com.elvolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.FoodSpotType;

import java.util.ArrayList;

/**
 * Food spot categories, each row showing the category icon and name. A drop-down layout set with
 * setDropDownViewResource must be a single TextView; it gets the name.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<FoodSpotType> {
    private int layout;

    public CategorySpinnerAdapter(Context context, int layout, ArrayList<FoodSpotType> types) {
        super(context, layout, types);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        FoodSpotType type = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(type.getName());
        NounsApp.imageLoader.displayImage(type.getIcon(), (ImageView) convertView.findViewById(R.id.image), NounsApp.options);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
