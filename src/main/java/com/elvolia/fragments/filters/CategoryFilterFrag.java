/*
 * Shows food-spot categories as a paged, selectable list inside the filter screen and keeps the
 * user's picks in spots, a list of JSON objects keyed by "id". findAllViews wires the adapter and
 * search box, seeds spots from the "filterType" argument and sends the first request. getCats
 * posts a paged request through the loader, and onLoadFinished merges each page into foodSpots and
 * re-marks every item whose id is in spots. Item clicks and reset change spots and the selected
 * flags together, then report the whole selection to the host activity through onCategories.
 */
package com.elvolia.fragments.filters;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.CategoryAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnLoadMoreListener;
import com.elvolia.interfaces.OnfilterDataChange;
import com.elvolia.models.FoodSpotType;
import com.elvolia.models.responcewraper.FoodSpotWrapper;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.JsonUtil;
import com.elvolia.viewholders.CatItemViewHolder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFilterFrag extends RecyclerFragment implements View.OnClickListener
		, OnLoadMoreListener, ActivityFilterFoodSpot.OnResetFilter
		, BaseAdapter.OnListItemClick<FoodSpotType, CatItemViewHolder> {
	/**
	 * Backing list of the adapter. It is cleared only when a successful response with offset 0
	 * arrives; other pages are appended.
	 */
	private final ArrayList<FoodSpotType> foodSpots = new ArrayList<>();

	private CategoryAdapter adapter;
	/**
	 * Current selection, each entry holding at least an "id". Ids are compared as strings against
	 * FoodSpotType ids, so a seeded id of 7 matches an item whose getId() gives 7.
	 */
	ArrayList<JSONObject> spots = new ArrayList<>();
	OnfilterDataChange dataChange;
	private String search = "";
	/**
	 * Zero-based page index; each request asks for offset page * 10 with limit 10.
	 */
	private int page = 0;
	/**
	 * Page count taken from the last response's totalRecords; onLoadMore stops requesting once
	 * page reaches it.
	 */
	int totalPages = 1;
	private EditText editTextsearch;
	private JSONObject filterType;
	private ViewGroup view;

	boolean fromHome;

	/**
	 * Runs once per fragment instance because onCreateView caches the inflated view. Typed text
	 * does two things: the adapter's filter narrows the rows already loaded, and afterTextChanged
	 * restarts from page 0 with a new server request.
	 */
	@Override protected void findAllViews(View v) {
		super.findAllViews(v);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		fromHome = getArguments() != null && getArguments().getBoolean("fromHome", false);
		progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
		adapter = new CategoryAdapter(getActivity(), foodSpots, R.layout.category_food_spot);
		editTextsearch = (EditText) v.findViewById(R.id.edtSearch);
		adapter.setOnListItemClick(this);
		adapter.setOnLoadMoreListeners(this);
		getRecyclerView().setAdapter(adapter);
		ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
		getRecyclerView().addItemDecoration(itemDecoration);
		getRecyclerView().setLayoutManager(layoutManager);
		editTextsearch.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				adapter.getFilter().filter(charSequence.toString());
			}

			// Any edit, including clearing the box, resets to the first page, so the next response
			// replaces the list instead of appending to it.
			@Override public void afterTextChanged(Editable editable) {
				if (editable.length() > 0) {
					CategoryFilterFrag.this.search = editable.toString();
				} else {
					CategoryFilterFrag.this.search = "";
				}
				page = 0;
				getCats();
			}
		});
		editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Only the search key hides the keyboard; returning false leaves the event to the
			// default handling.
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm =
							(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
		getCats();
		setCats();
	}

	/**
	 * Builds the request body from the logged-in user's token, device id, user id and registration
	 * type, plus paging: page 2 gives offset 20 and limit 10. restartLoader under the same id
	 * replaces any request still running for this list. A JSONException while building is printed
	 * and no request is sent.
	 */
	private void getCats() {
		try {
			JSONObject checkUser = new JSONObject();

			checkUser.put("method", "getFoodspotTypes");

			checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
			checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
			checkUser.put("userID", NounsApp.getUser().getUserData().getId());
			checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());
			checkUser.put("offset", page * 10);
			checkUser.put("limit", 10);

			Bundle bundle = new Bundle();
			bundle.putString(NetworkLoader.URL_PARAM, "https://api.app-host.example/api10");

			bundle.putString("request_type", "POST");
			bundle.putString("json_req_str", checkUser.toString());

			if (getLoaderManager() != null) {
				getLoaderManager(progressBar).restartLoader(R.id.GET_CATOGERY, bundle, this);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override public void onRefresh() {
		page = 0;
		getCats();
	}

	/**
	 * page is advanced before the check: with totalPages 3, calls fetch pages 1 and 2, and the
	 * call that moves page to 3 sends nothing.
	 */
	@Override public void onLoadMore() {
		page = page + 1;
		if (totalPages > page)
			getCats();
	}

	@Override public void getListData() {

	}

	/**
	 * Reads the "filterType" argument as a JSON object and copies its "categories" array into
	 * spots. If the argument is missing or not a valid JSON object, the JSONException is printed
	 * and spots is left as it was.
	 */
	private void setCats() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				filterType = new JSONObject(bundle.getString("filterType", ""));
				JSONArray jsonArray = JsonUtil.getJArray(filterType, "categories");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject catJson = jsonArray.getJSONObject(i);
						spots.add(catJson);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override public void onClick(View view) {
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
	 * Clears the selected flag on each loaded item whose id is in spots, redraws the list, empties
	 * spots and reports an empty array to the host. Selected ids with no loaded item are simply
	 * dropped.
	 */
	@Override public void reset() {
		if (spots != null)
			for (JSONObject jsonObject : spots) {
				for (FoodSpotType datum : foodSpots) {
					try {
						if (jsonObject.getString("id").equals(datum.getId() + "")) {
							datum.setSelected(false);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		adapter.notifyDataSetChanged();
		spots.clear();
		if (dataChange != null)
			dataChange.onCategories(new JSONArray(spots));
	}

	/**
	 * Inflates and wires the layout only on the first call; later calls return the same view, so
	 * listeners and the seeded selection are not set up twice.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.frag_category_filter, container, false);
			findAllViews(view);
		}
		return view;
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
					adapter.setLoaded();
					FoodSpotWrapper foodSpotWrapper = gson.fromJson(rdata.getServerResponse(), FoodSpotWrapper.class);

					// A non-zero errorCode leaves the list and totalPages unchanged.
					if (foodSpotWrapper.errorCode == 0) {
						if (foodSpotWrapper.offset == 0)
							foodSpots.clear();
						// Rounds the page count up for ten rows per page: 25 records give 2.5 +
						// 0.9 = 3.4, cast to 3; 20 records give 2.9, cast to 2.
						totalPages = (int) ((foodSpotWrapper.totalRecords / 10f) + 0.9f);
						foodSpots.addAll(foodSpotWrapper.result);
						// Selections survive paging and refreshes: every item now in foodSpots
						// whose id is in spots is marked selected again.
						if (spots != null)
							for (JSONObject jsonObject : spots) {
								for (FoodSpotType datum : foodSpots) {
									try {
										if (jsonObject.getString("id").equals(datum.getId() + "")) {
											datum.setSelected(true);
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						adapter.notifyDataSetChanged();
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
	 * Removes only the first entry whose "id" string equals id; an entry whose "id" can't be read
	 * is skipped with its exception printed.
	 */
	private void removeJsonObject(String id) {
		for (int i = 0; i < spots.size(); i++) {

			try {
				if (spots.get(i).getString("id").equals(id)) {
					spots.remove(i);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Toggles one category. The flag is flipped last, so the branch reads the state before the
	 * click: a selected item is removed from spots, an unselected one is added with its id and
	 * name. The full selection is then sent to the host as a JSONArray.
	 */
	@Override
	public void onListItemClick(View view, CatItemViewHolder holder, int position, FoodSpotType data) {
		adapter.notifyItemChanged(position);
		try {
			if (data.isSelected()) {
				removeJsonObject(data.getId() + "");
			} else {
				JSONObject catJson = new JSONObject();
				catJson.put("id", data.getId());
				catJson.put("name", data.getName());
				spots.add(catJson);
			}
			if (dataChange != null)
				dataChange.onCategories(new JSONArray(spots));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.setSelected(!data.isSelected());
	}

	/**
	 * The host activity must implement OnfilterDataChange, otherwise this cast throws
	 * ClassCastException during attach.
	 */
	@Override public void onAttach(Context activity) {
		super.onAttach(activity);
		dataChange = (OnfilterDataChange) getActivity();
	}
}
