/*
 * Shows a three-column grid of images that the server returns one page at a time. It can be seeded
 * with a parcelable image list from its arguments, in which case the offset starts at that list's
 * size. getListData posts a getAllImages request built from the user session, the argument
 * filters, the limit and the offset, and onLoadFinished merges the returned page into the list the
 * adapter shares. The server's total count drives the base class's load-more paging. Tapping an
 * image opens the pager activity, while tapping like sends a likeImage request whose reply updates
 * the like flag of the matching item.
 */
package com.elvolia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.ImagesWrapper;
import com.elvolia.oldmodels.ImageLiked;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.viewholders.ImageItemViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid gallery fragment invoked to display a grid of gallery images.
 */
public class ImageGridFragment extends RecyclerFragment<ImageItem, ImageAdapter>  implements BaseAdapter.OnListItemClick<ImageItem, BaseAdapter.ItemHolder> {
    public static String IMAGES = "images";
    public static String OFFSET = "offset";

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// findAllViews runs before setLimit, so the limit of 20 replaces the base default of 10
    	// before the first request. The base class also posts a reload that later resets the
    	// offset to 0 and clears the list, so a first-page request follows this one.
    	View v = inflater.inflate(R.layout.frag_image_grid, container, false);
		findAllViews(v);
		setLimit(20);
		getListData();
		return v;
	}
    
    
	@Override
    protected void findAllViews(View v) {
		super.findAllViews(v);
		
        ArrayList<ImageItem> images;
        if (getArguments() != null) {
            // getParcelableArrayList gives null when the key is absent, which keeps the empty list
            // and the zero offset from the base constructor.
            if((images=getArguments().getParcelableArrayList(IMAGES))!=null){
            	setListItems(images);
            	// Starting the offset at the seeded count makes the next page continue after the
            	// items already held, for example 12 seeded items give offset 12.
            	setOffset(images.size());
            }
        }

        // The adapter is built over the list returned by getListItems, so it must come after
        // setListItems. The later clear and addAll calls change the same list, and
        // notifyDataSetChanged only needs to tell the adapter.
        setAdapter(new ImageAdapter(getActivity(), getListItems(), R.layout.grid_image_like_layout, getRecyclerView()));

        getAdapter().setNoThumb(true);
        // Replaces the vertical LinearLayoutManager set by the base findAllViews.
        RecyclerView.LayoutManager photomanager = new GridLayoutManager(getActivity(), 3);// Number of columns
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        getRecyclerView().addItemDecoration(itemDecoration);
        getRecyclerView().setLayoutManager(photomanager);
        getRecyclerView().setNestedScrollingEnabled(false);
        
        getAdapter().setOnListItemClick(this);
        
	}

    @Override
    public void getListData() {
        // Argument values that are null are not stored, because org.json's put removes the key for
        // a null value.
        JSONObject checkUser = new JSONObject();
        try {

            checkUser.put("method", "getAllImages");
            checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
            checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
            checkUser.put("userID", NounsApp.getUser().getUserData().getId());
            checkUser.put("relationID", getArguments().getString("relationID"));
            checkUser.put("relation", getArguments().getString("relation"));
            checkUser.put("filterID", getArguments().getString("filterID"));
            checkUser.put("filter", getArguments().getString("filter"));
            checkUser.put("limit", getLimit());
            checkUser.put("offset", getOffset());
            checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/users10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", checkUser.toString());
        if (getLoaderManager() != null) {
            // restartLoader drops any running GET_VENDOR_IMAGE load, so only the newest page
            // request delivers a result.
            getLoaderManager().restartLoader(R.id.GET_VENDOR_IMAGE, bundle, this);
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, ImageItem item) {
    	
    	   switch (view.getId()) {
           case R.id.grid_item_name:{
               Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
               // The pager receives the whole current list and offset so it can keep paging from
               // where the grid stopped.
               intent.putExtra("images", getListItems());
               intent.putExtra("position", position);
               intent.putExtra("offset", getOffset());
               intent.putExtra("relation", "user");

               // The relation is fixed to "user" and its ID comes from the "otherUserID" argument,
               // not from "relationID".
               intent.putExtra("relationID", getArguments().getString("otherUserID"));
               ImagePagerActivity.navigate(getActivity(), view.findViewById(R.id.grid_item_name), intent);
               break;
           }
           case R.id.like: {
               JSONObject object = new JSONObject();
               try {
                   object.put("method", "likeImage");
                   object.put("service_key", NounsApp.getUser().getUserData().getToken());
                   object.put("deviceToken", NounsApp.getApp().getDeviceId());
                   object.put("userID", "" + NounsApp.getUser().getUserData().getId());
                   object.put("imageID", "" + item.getId());
                   // Sends the opposite of the current state: a liked item sends "0" and an
                   // unliked one sends 1.
                   object.put("likeStatus", item.isLike() ? "0" : 1);
                   object.put("type", item.getRelation());
               } catch (JSONException e) {
                   e.printStackTrace();
               }

               Bundle bundle = new Bundle();
               bundle.putString(NetworkLoader.URL_PARAM, "https://api.example/users10");
               bundle.putString("request_type", "POST");
               bundle.putString("json_req_str", object.toString());
               
               if (getLoaderManager() != null) {
            	   // The holder must be an ImageItemViewHolder, because its likeProgress view is
            	   // handed to the loader manager. initLoader would reuse an existing LIKE_VIMAGE
            	   // loader, which is why onLoadFinished destroys it, so the next tap starts a
            	   // fresh request.
            	   getLoaderManager(((ImageItemViewHolder)holder).likeProgress).initLoader(R.id.LIKE_VIMAGE, bundle, this);
               }
               break;
           }
       }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
    	super.onLoadFinished(id, rdata, msg);
        final Gson gson = new Gson();
        try {
            // Responses other than 200 change nothing, but the loader is still destroyed below.
            if (rdata.getResponseCode() == 200) {
                switch (id) {

                    case R.id.GET_VENDOR_IMAGE: {
                        ImagesWrapper addImageResponse = gson.fromJson(rdata.getServerResponse(), ImagesWrapper.class);
                        if (addImageResponse.errorCode == 0) {
                            // Offset 0 means the first page, so old items are replaced. A later
                            // page is appended instead.
                            if (getOffset() == 0) {
                                getListItems().clear();
                            }
                            // getNextPage in the base class compares against this total to decide
                            // whether onLoadMore fetches more.
                            setTotalRecords(addImageResponse.totalRecords);
                            getListItems().addAll(addImageResponse.getVendorImages());
                            getAdapter().notifyDataSetChanged();
                        }
                        break;
                    }
                    case R.id.LIKE_VIMAGE: {
                        ImageLiked imageLiked = gson.fromJson(rdata.getServerResponse(), ImageLiked.class);
                        if (imageLiked.success == 1) {
                            for (int i = 0; i < getListItems().size(); i++) {
                                // Every item with the returned image ID is updated and redrawn on
                                // its own, not just the first match.
                                if (getListItems().get(i).getId() == imageLiked.likesData.imageID) {
                                    getListItems().get(i).setLike(imageLiked.likesData.likeStatus == 1 ? true : false);
                                    getAdapter().notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    break;
                }
            }

        } catch (Exception e) {
        	// Any failure, including a parse error or a missing field in the reply, ends up as a
        	// long toast with the exception message.
        	Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
		// Removing the loader for this ID lets the next initLoader or restartLoader with it run a
		// new request rather than return the cached result.
		getLoaderManager().destroyLoader(id);
    }

}
