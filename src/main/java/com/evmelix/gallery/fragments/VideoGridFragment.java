/*
 * Shows the videos of one media bucket in a three-column grid and hands the chosen path back to
 * the hosting activity as its result. A CursorLoader started in onCreateView queries
 * Constants.uriVideo for rows whose bucket column matches the bucketId argument, and
 * onLoadFinished replaces the adapter's rows with the converted cursor. Taps go through
 * onListItemClick, which checks the limit and the file size, records the path in selectedPaths and
 * finishes the activity at once. The done menu action returns selectedPaths as it stands.
 */
package com.evmelix.gallery.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmelix.gallery.Constants;
import com.evmelix.gallery.activities.ImagePickerActivity;
import com.evmelix.gallery.adapters.ImagePickerAdapter;
import com.evmelix.gallery.datamodel.PhotosModel;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

public class VideoGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, BaseAdapter.OnListItemClick<PhotosModel, BaseAdapter.ItemHolder> {

    /**
     * Loader id; onCreateLoader builds a query only for this id.
     */
    private static final int URL_LOADER = 1;
    private RecyclerView rv;
    private ProgressBar pbFrag;
    /**
     * Per instance, so each fragment's loader query uses the bucket id from its own arguments.
     */
    private String bucketID;
    private GridLayoutManager glm;
    private ImagePickerAdapter adapter;
    /**
     * Upper bound on selectedPaths, read from the "limit" argument in onCreateView; it stays 1
     * when there are no arguments or no such key.
     */
    int maxCount = 1;
    /**
     * Paths picked in this grid, in tap order; they are returned under the "data" extra both on an
     * accepted tap and from the done action.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The bundle becomes the fragment's arguments, which supply "bucketId" in onCreate and "limit"
     * in onCreateView.
     */
    public static VideoGridFragment newInstance(Bundle i) {
        VideoGridFragment fg = new VideoGridFragment();
        fg.setArguments(i);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before onCreateView starts the loader that passes it as the selection
        // argument.
        bucketID = (getArguments() != null) ? getArguments().getString("bucketId") : "";
        // Needed for onCreateOptionsMenu to be called, which adds the done action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        pbFrag = (ProgressBar) view.findViewById(R.id.pb_main);
        pbFrag.setVisibility(View.VISIBLE);
        // Registers this fragment as the loader's callbacks; the query is built in onCreateLoader
        // and its rows arrive in onLoadFinished.
        getLoaderManager().initLoader(URL_LOADER, null, VideoGridFragment.this);
        Log.d("MyTag","ImagesGridFragment");
        pbFrag.setVisibility(View.GONE);
        showImages(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            maxCount = bundle.getInt("limit", 1);
        }

        return view;
    }

    private void showImages(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv_main_grid);
        // The adapter outlives view recreation, so items already loaded stay until a later load
        // replaces them.
        if (adapter == null) {
            adapter = new ImagePickerAdapter(getActivity(), new ArrayList<PhotosModel>(), R.layout.grid_item);
        }
        // Three items per row.
        glm = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(glm);
        rv.setAdapter(adapter);
        // Taps on grid cells are routed to onListItemClick below.
        adapter.setOnListItemClick(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Filters on the projection's fourth column with a bound "?" argument, so bucketID is
        // passed as a value; any other id yields no loader.
        if (id == URL_LOADER)
            return new CursorLoader(getActivity(), Constants.uriVideo, Constants.imageProjection, Constants.imageProjection[3] + " = ?", new String[]{String.valueOf(bucketID)}, Constants.sortOrder);
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each load replaces the adapter's rows, and onLoaderReset keeps no cursor reference.
        adapter.getData().clear();
        adapter.addData(Constants.getBucketData(false, data));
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
        // Returns the current selection without the "type" extra that a tap adds; the method still
        // falls through to super and returns its result.
        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent();
            intent.putExtra("data", selectedPaths);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder itemHolder, int position, PhotosModel data) {
        // An unchecked item is accepted only while fewer than maxCount paths are held and the file
        // is under 100 MB; a checked item is unchecked and its path dropped.
        if (!data.checked) {
            if (selectedPaths.size() < maxCount) {
                File file = new File(data.getImagePath());
                long fileSizeInBytes = file.length();
                // Integer division truncates at each step: 104,857,599 bytes gives 102,399 KB and
                // then 99 MB, which passes, while 104,857,600 bytes gives exactly 100 MB and is
                // rejected. File.length() returns 0 for a missing file, which also passes.
                long fileSizeInKB = fileSizeInBytes / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;
                if (fileSizeInMB < 100){
                    data.checked = true;
                    view.setSelected(true);
                    selectedPaths.add(data.getImagePath());
                    // An accepted tap ends the picker right away, so the result holds this path
                    // plus any picked before it, with type "video".
                    Intent intent = new Intent();
                    intent.putExtra("data", selectedPaths);
                    intent.putExtra("type", "video");
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(),"Video size must be less than 100 MB",Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(getActivity(), "You can select only " + maxCount + " Images!", Toast.LENGTH_LONG).show();
            }
        } else {
            // Removes the first equal path from the list.
            selectedPaths.remove(data.getImagePath());
            data.checked = false;
            view.setSelected(false);
        }
    }

    /**
     * Runs two 1300 ms ARGB animations side by side: the toolbar background goes from white to the
     * primary dark colour while its title text goes the other way. The casts require the host to
     * be an ImagePickerActivity.
     */
    private void toggleToolBarColor() {
        Integer colorFrom = getActivity().getResources().getColor(R.color.white);
        Integer colorTo = getActivity().getResources().getColor(R.color.primary_dark_color);
        Integer colorFromToolbar = getActivity().getResources().getColor(R.color.white);
        Integer colorToToolbar = getActivity().getResources().getColor(R.color.primary_dark_color);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        ValueAnimator colorStatusAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((ImagePickerActivity) getActivity()).getToolBar().setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });

        colorStatusAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ((ImagePickerActivity) getActivity()).getToolBar().setTitleTextColor((Integer) animator.getAnimatedValue());
            }

        });

        colorAnimation.setDuration(1300);
        colorAnimation.setStartDelay(0);
        colorAnimation.start();
        colorStatusAnimation.setDuration(1300);
        colorStatusAnimation.setStartDelay(0);
        colorStatusAnimation.start();
    }
}
