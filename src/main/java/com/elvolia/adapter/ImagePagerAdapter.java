package com.elvolia.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvolia.fragments.ImageFragment;
import com.elvolia.models.ImageItem;

import java.util.ArrayList;

/**
 * One full-screen ImageFragment per image of the shared list. Pages are rebuilt on every
 * notifyDataSetChanged, so removing an image from the list removes its page.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ImageItem> images;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<ImageItem> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", images.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
