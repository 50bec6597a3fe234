package com.evmelix.gallery.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmelix.gallery.Constants;
import com.evmelix.gallery.adapters.ImagePickerAdapter;
import com.evmelix.gallery.datamodel.PhotosModel;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of one bucket. Up to the "limit" argument (default 1) can be selected; Done returns
 * their paths under "data".
 */
public class ImagesGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, BaseAdapter.OnListItemClick<PhotosModel, BaseAdapter.ItemHolder> {

    private static final int URL_LOADER = 1;
    private RecyclerView rv;
    private ProgressBar pbFrag;
    private String bucketID;
    private GridLayoutManager glm;
    private ImagePickerAdapter adapter;
    int maxCount = 1;
    ArrayList<String> selectedPaths = new ArrayList<>();

    public static ImagesGridFragment newInstance(Bundle i) {
        ImagesGridFragment fg = new ImagesGridFragment();
        fg.setArguments(i);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bucketID = getArguments().getString("bucketId");
            maxCount = getArguments().getInt("limit", 1);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        pbFrag = (ProgressBar) view.findViewById(R.id.pb_main);
        pbFrag.setVisibility(View.GONE);
        showImages(view);
        getLoaderManager().initLoader(URL_LOADER, null, this);
        return view;
    }

    private void showImages(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv_main_grid);
        if (adapter == null) {
            adapter = new ImagePickerAdapter(getActivity(), new ArrayList<PhotosModel>(), R.layout.grid_item);
        }
        glm = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(glm);
        rv.setAdapter(adapter);
        adapter.setOnListItemClick(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), Constants.uriImage, Constants.imageProjection, Constants.imageProjection[3] + " = ?", new String[]{String.valueOf(bucketID)}, Constants.sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A new cursor replaces the rows shown; photos already picked keep their tick.
        List<PhotosModel> photos = Constants.getBucketData(false, data);
        for (PhotosModel photo : photos)
            photo.checked = selectedPaths.contains(photo.getImagePath());
        adapter.getData().clear();
        adapter.addData(photos);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent();
            intent.putExtra("data", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder itemHolder, int position, PhotosModel data) {
        if (!data.checked) {
            if (selectedPaths.size() < maxCount) {
                data.checked = true;
                view.setSelected(true);
                selectedPaths.add(data.getImagePath());
            } else {
                Toast.makeText(getActivity(), "You can select only " + maxCount + " Images!", Toast.LENGTH_LONG).show();
            }
        } else {
            selectedPaths.remove(data.getImagePath());
            data.checked = false;
            view.setSelected(false);
        }
    }
}
