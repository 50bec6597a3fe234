/*
 * Lets the user pick one vendor from a paged list fetched from the server, then returns that
 * vendor to the calling screen. getVendors posts a JSON request through the support loader
 * manager. onLoadFinished parses the reply with Gson into the shared vendors list that the adapter
 * renders, and pre-checks ids passed in by the caller. Pull-to-refresh resets page to 1, and the
 * adapter's load-more callback advances it while pages remain. Tapping a row selects it and
 * finishes at once, while tapping the trailing placeholder row opens the new-food-spot screen and
 * relays that screen's result.
 */
package com.elvolia.activities.userstory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.activities.foodspot.ActivityNewFoodSpoot;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.UserStoryAdapter.SelectFoodSpotAdapter;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.widget.EmptyRecyclerView;
import com.elvolia.widget.MyCustomLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFoodSpotActivity extends OptionsBaseActivity implements BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder> {

	SmoothProgressBar progressBar;
	TextView loading;
	private EmptyRecyclerView rvVendorList;
	private SelectFoodSpotAdapter adapter;
	private MyCustomLayoutManager llm;
	/**
	 * A non-empty filterType must be a JSON object string, because it is parsed and sent as a
	 * nested object. searchString is never reassigned, so every request sends an empty search.
	 */
	String filterType = "", searchString = "";
	/**
	 * page is 1-based, and totalPages stays 0 until the first reply, so load-more does nothing
	 * before then.
	 */
	int page = 1, totalPages = 0;
	private ArrayList<Vendor> vendors = new ArrayList<>();
	int id = 0;
	/**
	 * Vendors whose id equals exclude are dropped from each fetched page.
	 */
	String exclude = "";
	private SwipeRefreshLayout mSwipeRefreshLayout,
			swipeRefreshLayoutEmptyView;
	/**
	 * Holds the ids of vendors to show as already checked; onCreate replaces it from the
	 * "selectedVendorId" extra when extras exist.
	 */
	ArrayList selectedVendorIds = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vendor);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Bundle b = getIntent().getExtras();

		if (b != null) {
			selectedVendorIds = b.getParcelableArrayList("selectedVendorId");
		}

		findAllViews();
		init();
		// The first load runs after init so that the adapter and listeners exist when the reply
		// arrives.
		getVendors(searchString);

	}

	void init() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from page 1, which makes onLoadFinished replace the list rather
				// than append to it. Both spinners stop immediately because the loader's progress
				// bar shows the load.
				page = 1;
				getVendors(searchString);
				mSwipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutEmptyView.setRefreshing(false);
			}
		});
		swipeRefreshLayoutEmptyView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getVendors(searchString);
				swipeRefreshLayoutEmptyView.setRefreshing(false);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		llm = new MyCustomLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		rvVendorList.setLayoutManager(llm);
		adapter = new SelectFoodSpotAdapter(this, vendors,
				R.layout.add_vendor_inflator, rvVendorList, selectedVendorIds);

		adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// With totalPages 3 and page 2, page becomes 3 and is fetched; at page 3 no
				// further request is made.
				if (totalPages > page) {
					page++;
					loading.setVisibility(View.VISIBLE);
					getVendors(searchString);
				}
			}
		});
		rvVendorList.setAdapter(adapter);
		// While the list is empty, the second swipe layout is shown, so pull-to-refresh still
		// works.
		rvVendorList.setEmptyView(swipeRefreshLayoutEmptyView);
		adapter.setOnListItemClick(this);
	}

	/**
	 * restartLoader replaces any pending load under the VENDOR_LIST id with this request.
	 */
	private void getVendors(String searchS) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("latitude", NounsApp.getApp().getPreferences()
					.getString("lat", ""));
			obj.put("longitude", NounsApp.getApp().getPreferences()
					.getString("lng", ""));
			obj.put("city", NounsApp.getApp().getPreferences()
					.getString("city", ""));
			obj.put("method", "getAllVendor");
			obj.put("service_key", NounsApp.getUser().getUserData().getToken());
			obj.put("deviceToken", NounsApp.getApp().getDeviceId());
			obj.put("userID", NounsApp.getUser().getUserData().getId());
			obj.put("registrationType", NounsApp.getUser().getUserData()
					.getRegType());
			if (!filterType.equals("")) {
				// An invalid filterType throws JSONException here, and the catch below then skips
				// sending the request.
				obj.put("filterType", new JSONObject(filterType));
			}
			obj.put("page", page);
			obj.put("searchValue", searchS);

			Bundle b = new Bundle();
			b.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
			b.putString("json_req_str", obj.toString());
			b.putString("request_type", "POST");// No i18n
			if (getSupportLoaderManager() != null) {
				getSupportLoaderManager(progressBar).restartLoader(
						R.id.VENDOR_LIST, b, this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checked vendors other than the placeholder are gathered. The result carries the id and name
	 * of the last checked vendor plus the recommendations of all checked vendors; onListItemClick
	 * leaves at most one checked. If none is checked, for example after a re-tap unchecks a row, a
	 * toast is shown and the screen stays open.
	 */
	private void selectedVendor() {
		JSONArray vendorIds = new JSONArray();
		ArrayList<String> recommendations = new ArrayList<>();
		ArrayList<String> recommendationsId = new ArrayList<>();
		String venName="";
		String venID="";
		for (int i = 0; i < vendors.size(); i++) {
			try {
				// Each vendor sits in its own try, so a failing entry, such as one with a null
				// name, is skipped without ending the scan.
				if (vendors.get(i).isChecked() && !vendors.get(i).getName().equalsIgnoreCase("addVendor")) {
					vendorIds.put(vendorIds.length(), vendors.get(i).getId());
					if(vendors.get(i).getRecommendations()!=null){
					for (int j = 0; j < vendors.get(i).getRecommendations().size(); j++) {
						recommendations.add(vendors.get(i).getRecommendations()
								.get(j).getName());
						recommendationsId.add(vendors.get(i).getRecommendations()
								.get(j).getId()+"");
					}
					}
					venName=vendors.get(i).getName();
					venID=vendors.get(i).getId()+"";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (vendorIds != null && vendorIds.length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("id", venID);
			intent.putExtra("name", venName);
			intent.putExtra("recomDataName", recommendations);
			intent.putExtra("recomId", recommendationsId);
			
			setResult(RESULT_OK,intent);
			finish();
			
		} else {
			Toast.makeText(this, "Please Select a Vendor to continue",
					Toast.LENGTH_LONG).show();

		}

	}


	@Override
	protected void onLoadFinished(int loaderId, ServerResponse rdata,
			Message msg) {
		Gson g = new Gson();
		// Null or non-200 responses are ignored and leave the list unchanged.
		if (rdata != null && rdata.getResponseCode() == 200) {

			switch (loaderId) {
			case R.id.VENDOR_LIST:

				loading.setVisibility(View.GONE);
				VendorsWrapper allVendor = g.fromJson(
						rdata.getServerResponse(), VendorsWrapper.class);
				// setLoaded lets the adapter fire load-more again.
				adapter.setLoaded();
				// errorCode 0 merges the page, 1 empties the list, and 2 only refreshes the view
				// when the list is already empty.
				if (allVendor.errorCode == 0) {
					// Page 1 replaces the list; later pages are appended.
					if (page == 1) {
						vendors.clear();
					}
					totalPages = allVendor.getTotalPage();
					ArrayList<Vendor> data = allVendor.getVendorData();
					if (loaderId != 0) {
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).getId().equals(exclude)) {
								data.remove(i);
							}
						}
					}
					vendors.addAll(data);
					// The placeholder is appended only once the last page arrives; with totalPages
					// 2, it appears after page 2. Its name "addvendor" matches "addVendor"
					// case-insensitively, which routes taps on it to the creation screen.
					if(totalPages == page){
						// Placeholder entry on the last page that opens the "add food spot" screen
						Vendor addVendor = new Vendor();
						addVendor.setName("addvendor");
						vendors.add(addVendor);
						
					}
					
					// Only the newly fetched page is checked against the caller's ids, comparing
					// each id as a string and ignoring case.
					for(Vendor vendor: data){
						for(Object obj: selectedVendorIds){
							if(((String) obj).equalsIgnoreCase(vendor.getId()+"")){
								vendor.setChecked(true);
								break;
							}
						}
					}
					
					adapter.notifyDataSetChanged();

				} else if (allVendor.errorCode == 1) {

					vendors.clear();
					adapter.notifyDataSetChanged();
				}
				if (allVendor.errorCode == 2 && vendors.size() == 0) {
					if (page == 1) {
						vendors.clear();
					}
					adapter.notifyDataSetChanged();

				}

				break;
			}
		}
	}

	@Override
	protected void findAllViews() {
		rvVendorList = (EmptyRecyclerView) findViewById(R.id.recycler_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_list);
		swipeRefreshLayoutEmptyView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_emptyView);
		progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
		loading = (TextView) findViewById(R.id.loading);
	}

	@Override
	public void onListItemClick(View v, BaseAdapter.ItemHolder h, final int position,
			Vendor item) {
		
		// position indexes vendors directly, so adapter positions must follow the list order.
		if (vendors.get(position).getName().equalsIgnoreCase("addVendor")) {
			Intent intent = new Intent(this, ActivityNewFoodSpoot.class);
			intent.putExtra("fromWhere", "UserStory");
			startActivityForResult(intent, 1001);
		} else {
			// Works like a radio group: every other vendor is unchecked, and the tapped one is
			// toggled, so tapping a checked vendor again leaves nothing selected.
			for (int i = 0; i < vendors.size(); i++) {
				if (vendors.get(i) != item) {
					vendors.get(i).setChecked(false);
				} else {
					vendors.get(i).setChecked(
							!vendors.get(i).isChecked());
				}
			}
			adapter.notifyDataSetChanged();
			selectedVendor();

		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the new-food-spot screen, and the vendor it created is returned as if it
		// had been picked. Only recommendation names are forwarded, not recomId. A cancelled
		// result leaves this screen open.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent();
				intent.putExtra("id", data.getStringExtra("createdVendorID"));
				intent.putExtra("name", data.getStringExtra("createdVendorName"));
				intent.putExtra("recomDataName", (ArrayList<String>) data.getExtras().get("recomDataName"));
				setResult(RESULT_OK,intent);
				finish();
			}

		}
		
	}
	
}
