package com.evmelix.gallery.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evmelix.gallery.Constants;
import com.evmelix.gallery.adapters.GalleryPickerAdapter;
import com.evmelix.gallery.datamodel.PhotosModel;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid of the device's image buckets; a tapped bucket opens its images in ImagesGridFragment.
 */

public class ImagesBucketFragment extends Fragment implements BaseAdapter.OnListItemClick<PhotosModel,BaseAdapter.ItemHolder>,
        LoaderManager.LoaderCallbacks<Cursor>{

    private RecyclerView rv;
    private GalleryPickerAdapter adapter;
    private static final int URL_LOADER = 0;

    private ProgressBar pbMain;
    private GridLayoutManager glm;

    public ImagesBucketFragment() {
        // Required empty public constructor
    }

    public static ImagesBucketFragment newInstance(Bundle extras) {
        ImagesBucketFragment fb = new ImagesBucketFragment();
        fb.setArguments(extras);
        return fb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        pbMain = (ProgressBar) view.findViewById(R.id.pb_main);
        pbMain.setVisibility(View.GONE);
        loadBucket(view);
        getLoaderManager().initLoader(URL_LOADER, null, this);
        return view;
    }

    private void loadBucket(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv_main_grid);
        // Kept across view recreation, so a return from the grid shows the loaded buckets until
        // the loader's next delivery replaces them.
        if (adapter == null)
            adapter = new GalleryPickerAdapter(getActivity(), new ArrayList<PhotosModel>(), R.layout.image_bucket_item);
        glm = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(glm);
        adapter.setOnListItemClick(this);
        rv.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // One row per bucket: "WHERE (bucket_id NOT NULL) GROUP BY (bucket_id)".
        String selection =
                MediaStore.Images.Media.BUCKET_ID
                        + " NOT NULL ) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
        return new CursorLoader(getActivity(), Constants.uriImage, Constants.bucketImageProjection,
                selection, null, Constants.sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.getData().clear();
        adapter.addData(Constants.getBucketData(true, cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, PhotosModel data) {
        Bundle bundle = getArguments();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("bucketId", data.getBucketId());
        ImagesGridFragment fg = ImagesGridFragment.newInstance(bundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.view_holder, fg);
        ft.addToBackStack(null);
        ft.commit();
    }
}
