/*
 * Shows the images of the user whose ID is in the "otherUserID" argument as a three-column grid,
 * fetched ten at a time by POSTing a JSON request through the fragment's loader manager. getData
 * builds each request from the current offset, onScrollChange advances the offset as the parent's
 * scroll view nears its bottom, and onLoadFinished merges results into the list the adapter shows.
 * The scroll handler and the load callback share the offset, loading and previousTotalItemCount
 * fields. Tapping the like control posts a like toggle whose reply updates the matching item;
 * tapping an image opens a pager.
 */
package com.elvolia.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.ImagesWrapper;
import com.elvolia.models.user.FullUser;
import com.elvolia.oldmodels.ImageLiked;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.viewholders.ImageItemViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets scroll events and refresh requests from its parent profile fragment, and item clicks from
 * the adapter.
 */
public class ImageFragment extends BaseFragment implements FragUserProfile.OnParentScroll, FragUserProfile.OnRefreshData, BaseAdapter.OnListItemClick<ImageItem, ImageItemViewHolder> {
    /**
     * The adapter holds this same list, so it is changed in place and followed by a notify call;
     * the whole list also goes to the pager.
     */
    private ArrayList<ImageItem> data = new ArrayList<>();
    private ImageAdapter photoAdapter;
    private View emptyView;
    private TextView tvEmpty;
    /**
     * Index of the first record to request; it moves in steps of 10 to match the request limit.
     */
    private int offset = 0;
    /**
     * Starting at 1 keeps the paging check (offset < totalCount - 1, i.e. 0 < 0) false until the
     * first response sets the real total.
     */
    private int totalCount = 1;
    private ProgressBar progressBar;
    private int previousTotalItemCount = 0;

    private int startingPageIndex = 0;
    private RecyclerView.LayoutManager photomanager;
    /**
     * Distance in pixels from the bottom of the content at which the next page is requested.
     */
    private int visibleThresholdDistance = 300;
    /**
     * Starts true so scroll events before the first result can't request another page.
     */
    private boolean loading = true;
    private RecyclerView photos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_main2, container, false);
        findAllViews(v);
        if (getParentFragment() instanceof FragUserProfile) {
            ((FragUserProfile) getParentFragment()).setChips("", null, null);
        }
        // Runs after findAllViews because getData uses progressBar, emptyView and tvEmpty.
        getData();
        return v;
    }

    private void getData() {
        JSONObject checkUser = new JSONObject();
        try {

            checkUser.put("method", "getAllImages");
            checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
            checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
            checkUser.put("userID", NounsApp.getUser().getUserData().getId());

            // Needs the fragment to be created with arguments holding "otherUserID".
            checkUser.put("relationID", getArguments().getString("otherUserID"));
            checkUser.put("relation", "user");
            checkUser.put("limit", 10);
            checkUser.put("offset", offset);
            checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.backend.example/users10");
        b.putString("request_type", "POST");
        b.putString("json_req_str", checkUser.toString());
        if (getLoaderManager() != null)
            getLoaderManager(progressBar).restartLoader(R.id.GET_VENDOR_IMAGE, b, this);
        // The please-wait placeholder is shown only for the first page, not while more pages load.
        if (offset == 0) {
            emptyView.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.please_wait));
        }
    }


    @Override
    protected void findAllViews(View v) {
        photos = (RecyclerView) v.findViewById(R.id.imagegrid);
        photoAdapter = new ImageAdapter(getActivity(), data, R.layout.grid_image_like_layout);
        photoAdapter.setNoThumb(true);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        photomanager = new GridLayoutManager(getActivity(), 3);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        photos.addItemDecoration(itemDecoration);
        photos.setLayoutManager(photomanager);
        // With nested scrolling off, the parent's NestedScrollView does the scrolling, so paging
        // is driven by its onScrollChange callback.
        photos.setNestedScrollingEnabled(false);
        progressBar.setVisibility(View.GONE);
        photoAdapter.setOnListItemClick(this);
        photos.setAdapter(photoAdapter);
        emptyView = v.findViewById(R.id.emptyView);
        tvEmpty = (TextView) v.findViewById(R.id.emptyTextView);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);

        // Gap between the bottom of the last child and the bottom of the visible area; e.g. bottom
        // 2000, height 800, scrollY 1000 gives 200, which is within the 300 threshold.
        int diff = (view.getBottom() - (v.getHeight() + v
                .getScrollY()));

        int totalItemCount = photomanager.getItemCount();


        // A smaller item count than before means the list was cleared, so paging state goes back
        // to the start.
        if (totalItemCount < previousTotalItemCount) {
            offset = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the previous item count
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // If it isn't currently loading, we check to see if we have breached
        // the visibleThresholdDistance and need to reload more data.
        // If we do need to reload some more data, we call getData to fetch the next page.
        if (!loading && diff <= visibleThresholdDistance) {
            // Stops paging once offset reaches totalCount - 1.
            if (offset < totalCount - 1) {
                offset = offset + 10;
                getData();
                // Set after the request so later scroll events don't send the same page again
                // before the result arrives.
                loading = true;
            }
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        progressBar.setVisibility(View.GONE);
        photoAdapter.setLoaded();
        // Cleared for every image-list result, successful or not, so the scroll handler can
        // request pages again.
        if (id == R.id.GET_VENDOR_IMAGE)
            loading = false;
        super.onLoadFinished(id, rdata, msg);
        try {
            Gson gson = new Gson();
            switch (id) {
                case R.id.GET_VENDOR_IMAGE:
                    if (rdata.getResponseCode() == 200) {
                        ImagesWrapper addImageResponse = gson.fromJson(rdata.getServerResponse(), ImagesWrapper.class);
                        if (addImageResponse.errorCode == 0) {
                            // An offset of 0 means a first load or a refresh, so results replace
                            // the list instead of being appended.
                            if (offset == 0)
                                data.clear();
                            // The server's total number of records sets the bound used by the
                            // paging check.
                            totalCount = addImageResponse.totalRecords;

                            data.addAll(addImageResponse.getVendorImages());

                            photoAdapter.notifyDataSetChanged();
                            if (data.size() > 0)
                                emptyView.setVisibility(View.GONE);
                            else {
                                emptyView.setVisibility(View.VISIBLE);
                                tvEmpty.setText(addImageResponse.errstr);
                            }
                        } else {
                            // An error on a later page leaves the items already shown in place.
                            if (offset == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                tvEmpty.setText(addImageResponse.errstr);
                            }
                        }
                    } else {
                        // A non-200 response shows the empty view, with the exception message if
                        // there is one.
                        emptyView.setVisibility(View.VISIBLE);
                        if (rdata.getException() != null && rdata.getException().getMessage() != null)
                            tvEmpty.setText(rdata.getException().getMessage());
                    }
                    break;

                case R.id.LIKE_VIMAGE:
                    if (rdata.getResponseCode() == 200) {
                        ImageLiked imageLiked = gson.fromJson(rdata.getServerResponse(), ImageLiked.class);
                        if (imageLiked.success == 1) {
                            for (int i = 0; i < data.size(); i++) {
                                // Every item whose id matches the returned imageID takes the
                                // server's like status, and only that row is redrawn.
                                if (data.get(i).getId() == imageLiked.likesData.imageID) {
                                    data.get(i).setLike(imageLiked.likesData.likeStatus == 1);
                                    photoAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any failure while parsing or updating is shown as a toast and does not stop the
            // loader from being destroyed below.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        // Destroying the loader after each result means the next initLoader with this id starts a
        // new request instead of reusing the old loader.
        getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onListItemClick(View v, ImageItemViewHolder viewHolder, int position, ImageItem item) {
        switch (v.getId()) {
            case R.id.like:
                JSONObject imageLike = new JSONObject();
                try {

                    imageLike.put("method", "likeImage");
                    imageLike.put("service_key", NounsApp.getUser().getUserData().getToken());
                    imageLike.put("deviceToken", NounsApp.getApp().getDeviceId());
                    imageLike.put("userID", "" + NounsApp.getUser().getUserData().getId());

                    imageLike.put("imageID", "" + item.getId());
                    // Sends the opposite of the current state, 1 to like and "0" to unlike; the
                    // item itself only changes when the reply arrives.
                    imageLike.put("likeStatus", !item.isLike() ? 1 : "0");
                    imageLike.put("type", item.getRelation());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Bundle b = new Bundle();
                b.putString(NetworkLoader.URL_PARAM, "https://www.backend.example/users10");
                b.putString("request_type", "POST");
                b.putString("json_req_str", imageLike.toString());
                if (getLoaderManager() != null)
                    getLoaderManager(viewHolder.likeProgress).initLoader(R.id.LIKE_VIMAGE, b, this);
                break;

            case R.id.grid_item_name:
                final Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("images", data);
                intent.putExtra("position", position);
                // The offset and relation fields go with the list, and ImagePagerActivity.navigate
                // gets the tapped view.
                intent.putExtra("offset", offset);
                intent.putExtra("relation", "user");
                intent.putExtra("relationID", getArguments().getString("otherUserID"));
                ImagePagerActivity.navigate(getActivity(), v.findViewById(R.id.grid_item_name), intent);
                break;
        }
    }

    @Override
    public void onRefresh(FullUser fullUser) {
        // Resetting the offset makes the next response replace the list.
        offset = 0;
        getData();
    }
}
