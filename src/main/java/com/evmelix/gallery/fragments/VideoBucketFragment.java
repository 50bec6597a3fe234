/*
 * Lists video folders as a two-column grid of bucket tiles: a CursorLoader queries grouped by
 * bucket id, Constants.getBucketData turns the rows into PhotosModel items, and the adapter shows
 * them. Tapping a tile replaces the activity's view_holder content with a VideoGridFragment for
 * that bucket, pushed on the back stack so Back returns here. The adapter is kept across view
 * recreation while the RecyclerView and layout manager are rebuilt each time.
 */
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
 * Fragment to load Grid screen
 */

public class VideoBucketFragment extends Fragment implements BaseAdapter.OnListItemClick<PhotosModel,BaseAdapter.ItemHolder>,
        LoaderManager.LoaderCallbacks<Cursor>{

    private RecyclerView rv;
    private GalleryPickerAdapter adapter;
    /**
     * Loader id within this fragment's LoaderManager; it is the only loader used.
     */
    private static final int URL_LOADER = 0;

    private ProgressBar pbMain;
    private GridLayoutManager glm;

    public VideoBucketFragment() {
        // Required empty public constructor
    }

    public static VideoBucketFragment newInstance(Bundle extras) {
        VideoBucketFragment fb = new VideoBucketFragment();
        fb.setArguments(extras);
        return fb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        pbMain = (ProgressBar) view.findViewById(R.id.pb_main);
        // Shown and hidden straight away, so the bar stays hidden while the loader runs.
        pbMain.setVisibility(View.VISIBLE);
        pbMain.setVisibility(View.GONE);
        loadBucket(view);
        // initLoader reuses an existing loader with this id, which then redelivers its last cursor
        // instead of querying again.
        getLoaderManager().initLoader(URL_LOADER, null, this);
        return view;
    }

    private void loadBucket(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv_main_grid);
        // The adapter survives view recreation, so a return from the grid shows the loaded buckets
        // in the new RecyclerView until the loader's next delivery replaces them.
        if (adapter == null)
            adapter = new GalleryPickerAdapter(getActivity(), new ArrayList<PhotosModel>(), R.layout.image_bucket_item);
        // A new layout manager each time, since one can belong to only one RecyclerView.
        glm = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(glm);
        adapter.setOnListItemClick(this);
        rv.setAdapter(adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Relies on the provider wrapping the selection in parentheses: "bucket_id NOT NULL )
        // GROUP BY (bucket_id" closes the WHERE clause early and adds a GROUP BY, giving one row
        // per non-null bucket.
        String selection =
                MediaStore.Images.Media.BUCKET_ID
                        + " NOT NULL ) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
            return new CursorLoader(getActivity(), Constants.uriVideo, Constants.bucketImageProjection,
                    selection, null, Constants.sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rows become bucket tiles, replacing any buckets shown before.
        adapter.getData().clear();
        // addData only appends, so the clear above keeps a redelivered cursor from doubling the
        // tiles.
        adapter.addData(Constants.getBucketData(true, cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, PhotosModel data) {
        // putString writes into this fragment's own arguments, so the last tapped bucketId stays
        // in them.
        Bundle bundle = getArguments();
        // Null when created without extras, as with newInstance(null).
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("bucketId", data.getBucketId());
        VideoGridFragment fg = VideoGridFragment.newInstance(bundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Targets the activity's container, not the pager, so the whole pager with its tabs is
        // swapped out; the back stack entry lets Back restore it.
        ft.replace(R.id.view_holder, fg);
        ft.addToBackStack(null);
        ft.commit();
    }
}
