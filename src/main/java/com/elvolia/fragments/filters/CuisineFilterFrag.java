/*
 * Shows cuisines in a grid, loaded page by page from the server with an optional search term, and
 * used either as a multi-select filter or, when opened with "fromHome", as a launcher for a detail
 * screen. Paging state, the list and searchTerm come from the RecyclerFragment base; getListData
 * builds each request and onLoadFinished merges the page, re-marks selected items and moves them
 * to the top. The selection lives in catIDs, seeded from the "filterType" argument's "cuisines"
 * array and reported to the host through onSubCategories after each click or reset. Search text
 * arrives through the watcher tw, either from the host activity when it implements ISearch or from
 * the fragment's own box.
 */
package com.elvolia.fragments.filters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.ActivityFilterFoodSpot;
import com.elvolia.activities.foodspot.CCDActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CuisineAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.models.CCDItem;
import com.elvolia.models.responcewraper.CategoriesWrapper;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.JsonUtil;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuisineFilterFrag extends RecyclerFragment<CCDItem,CuisineAdapter> implements
		ActivityFilterFoodSpot.OnResetFilter ,BaseAdapter.OnListItemClick<CCDItem, CuisineAdapter.CatItemHolder> {
	private OnfilterDataChange dataChange;
	/**
	 * Selected cuisines as JSON objects; ids are compared with getLong, so every entry must carry
	 * a numeric "id" or it is skipped with a printed exception.
	 */
	private ArrayList<JSONObject> catIDs = new ArrayList<>();
	private EditText edtsearch;
	private JSONObject filterType;
	private ViewGroup view;

	public static CuisineFilterFrag getInstance(Bundle bundle) {
		CuisineFilterFrag fragment = new CuisineFilterFrag();
		fragment.setArguments(bundle);
		return fragment;
	}

	boolean fromHome;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and reused, so views, listeners and the seeded selection are set up only
		// once. On reuse only the host's text watcher is registered again.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.frag_category_filter, container, false);
			findAllViews(view);
		} else if (getActivity() instanceof ISearch) {
			((ISearch) getActivity()).removeTextWatcher(tw);
			((ISearch) getActivity()).addTextWatcher(tw);
		}
		return view;
	}

	/**
	 * Home mode uses three columns, filter mode two. When the host implements ISearch the local
	 * search row is hidden and the host's field drives tw, registered in onAttach; otherwise the
	 * local box gets tw and a search-key handler that hides the keyboard and returns false so
	 * default handling continues.
	 */
	@Override protected void findAllViews(View v) {
		super.findAllViews(v);

		fromHome = getArguments() != null && getArguments().getBoolean("fromHome", false);

		GridLayoutManager gridLayoutManager;
		if (fromHome)
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		else gridLayoutManager = new GridLayoutManager(getActivity(), 2);

		progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
		setAdapter(new CuisineAdapter(getActivity(), getListItems(),R.layout.category_grid_view_item,getRecyclerView()));
		edtsearch = (EditText) v.findViewById(R.id.edtSearch);
		setLoadMoreListner();
		getAdapter().setOnListItemClick(this);
		ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
		getRecyclerView().addItemDecoration(itemDecoration);
		getRecyclerView().setLayoutManager(gridLayoutManager);
		if (getActivity() instanceof ISearch)
			v.findViewById(R.id.rl_search).setVisibility(View.GONE);
		else {
			v.findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
			edtsearch.addTextChangedListener(tw);
			edtsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm =
								(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					return false;
				}
			});
		}
		// Seeding happens once, since the view is cached; later responses use catIDs to re-mark
		// loaded items.
		setCats();
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_reset:
				reset();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the paged request with the current searchTerm and the base class's offset and limit,
	 * then starts it on the loader. Without a loader manager the loading state is ended instead,
	 * and on the first page the no-data view is shown.
	 */
	@Override public void getListData() {
		try {
			JSONObject checkUser = new JSONObject();
			checkUser.put("method", "getCategory");
			checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
			checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
			checkUser.put("userID", NounsApp.getUser().getUserData().getId());
			checkUser.put("search", searchTerm);
			checkUser.put("offset", getOffset());
			checkUser.put("limit", getLimit());
			checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());

			Bundle bundle = new Bundle();
			bundle.putString(NetworkLoader.URL_PARAM, "https://api.app-host.example/api10");

			bundle.putString("request_type", "POST");
			bundle.putString("json_req_str", checkUser.toString());

			if (getLoaderManager() != null)
				getLoaderManager(progressBar).restartLoader(R.id.GET_CATOGERY, bundle, this);
			else {
				getAdapter().setLoaded();
				finishRefresh();
				if (getOffset() == 0)
					setNoData();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Only a 200 response is parsed; any other code destroys the loader for that id.
	 */
	@Override protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
		super.onLoadFinished(id, rdata, msg);
		if (rdata.getResponseCode() == 200) {
			Gson gson = new Gson();
			switch (id) {
				case R.id.GET_CATOGERY:
					getAdapter().setLoaded();
					CategoriesWrapper categories = gson.fromJson(rdata.getServerResponse(), CategoriesWrapper.class);
					if (categories.errorCode == 0) {
						// A response with offset 0 replaces the list and any other offset appends;
						// the total record count goes to the base class for paging.
						if(categories.offset==0)
							getListItems().clear();
						setTotalRecords(categories.totalRecords);
						getListItems().addAll(categories.getCategoryData());

						// Re-marks every loaded item whose id is in catIDs, so picks stay visible
						// across pages and new searches.
						if (catIDs != null)
							for (JSONObject jsonObject : catIDs) {
								for (CCDItem datum : getListItems()) {
									try {
										if (jsonObject.getLong("id") == datum.getId()) {
											datum.setSelected(true);
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						// selected items first
						Collections.sort(getListItems(),new Comparator<CCDItem>() {
							@Override
							public int compare(CCDItem categoryDataItem, CCDItem t1) {
								// Arguments are swapped so true sorts before false;
								// Collections.sort is stable, so each group keeps the server's
								// order.
								return Boolean.compare(t1.isSelected(), categoryDataItem.isSelected());
							}
						});
						getAdapter().notifyDataSetChanged();
					}else{
						// An error code on the first page empties the list, so a search with no
						// matches leaves no stale rows behind.
						if(getOffset()==0)
							getListItems().clear();
					}
					break;

				case R.id.UPDATE_VENDOR_CATEGORIES:
					System.out.println("Update CategoriesWrapper Response :" + rdata.getServerResponse());
					Toast.makeText(getActivity(), getResources().getString(R.string.successfully_updated),
							Toast.LENGTH_SHORT).show();
					break;
			}
		} else {
			if (getLoaderManager() != null)
				getLoaderManager().destroyLoader(id);
		}

	}

	/**
	 * Clears the selected flag on each loaded item whose id is in catIDs, redraws, empties catIDs
	 * and reports an empty array through onSubCategories.
	 */
	@Override public void reset() {
		if (catIDs != null)
			for (JSONObject jsonObject : catIDs) {
				for (CCDItem datum : getListItems()) {
					try {
						if (jsonObject.getLong("id") == datum.getId()) {
							datum.setSelected(false);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		getAdapter().notifyDataSetChanged();
		catIDs.clear();
		if (dataChange != null)
			dataChange.onSubCategories(new JSONArray(catIDs));
	}

	/**
	 * Reads the "filterType" argument as a JSON object and copies its "cuisines" array into
	 * catIDs; a missing or invalid argument is printed as a JSONException and leaves catIDs
	 * unchanged.
	 */
	private void setCats() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				filterType = new JSONObject(bundle.getString("filterType", ""));
				JSONArray jsonArray = JsonUtil.getJArray(filterType, "cuisines");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject catJson = jsonArray.getJSONObject(i);
						catIDs.add(catJson);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first entry whose numeric "id" equals id.
	 */
	private void removeJsonObject(long id) {
		for (int i = 0; i < catIDs.size(); i++) {

			try {
				if (catIDs.get(i).getLong("id") == id) {
					catIDs.remove(i);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * In home mode a click opens CCDActivity with type "cuisine" and the item as the "data" extra,
	 * and no selection changes. Otherwise it toggles: the flag is flipped last, so the branch
	 * reads the state before the click, removing a selected id or adding an unselected one with
	 * its name, then sending the full selection to the host.
	 */
	@Override
	public void onListItemClick(View view, CuisineAdapter.CatItemHolder holder, int position, CCDItem data) {
		if (!fromHome) {
			getAdapter().notifyItemChanged(position);
			try {
				JSONObject catJson = new JSONObject();
				catJson.put("id", data.getId());
				catJson.put("name", data.getName());

				if (data.isSelected()) {
					removeJsonObject(data.getId());
				} else {
					catIDs.add(catJson);
				}
				if (dataChange != null)
					dataChange.onSubCategories(new JSONArray(catIDs));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data.setSelected(!data.isSelected());
		}else{
			Intent intent = new Intent(getActivity(), CCDActivity.class);
			intent.putExtra("type","cuisine");
			intent.putExtra("data",data);
			startActivity(intent);
		}
	}

	/**
	 * dataChange is set only when the host implements OnfilterDataChange, so with any other host
	 * clicks and reset report nothing. An ISearch host receives tw here, so its text edits trigger
	 * searches for this fragment.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnfilterDataChange)
			dataChange = (OnfilterDataChange) getActivity();
		if (getActivity() instanceof ISearch)
			((ISearch) getActivity()).addTextWatcher(tw);
	}
    /**
     * Detaching stops the host from forwarding text changes to this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
		if (getActivity() instanceof ISearch)
			((ISearch) getActivity()).removeTextWatcher(tw);
    }	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The watcher is removed whenever the view is destroyed; because a cached view skips
		// findAllViews, onCreateView registers it again when the view is returned.
		if (getActivity() instanceof ISearch)
			((ISearch) getActivity()).removeTextWatcher(tw);
	}

	/**
	 * Shared by the local box and an ISearch host. Only text of at least three characters, or an
	 * empty field, starts a search: typing "pi" does nothing, "piz" sets searchTerm and calls
	 * onRefresh, and clearing the box calls onRefresh with an empty term.
	 */
	TextWatcher tw = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override public void afterTextChanged(Editable editable) {
			if (editable.length() >= 3 || editable.length() <= 0) {
				searchTerm = editable.toString();
				onRefresh();
			}

		}
	};
}
