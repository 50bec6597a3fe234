/*
 * Shows a vendor's dish recommendations in a paged, searchable dialog list, and lets a signed-in
 * user add a new dish or toggle their own recommendation. Each request starts a loader keyed by a
 * resource id. onLoadFinished then parses the JSON reply by that id: list pages fill the data
 * list, and add replies append to it. The data list may be the very list object returned by the
 * host's IVendorProfile.getData, so edits here show up in the host; on cancel the list is sorted
 * by count and the parent messenger is told to refresh. Paging uses page and totalPage with ten
 * rows per page, and page must be zero before a fresh search so the reply clears the list instead
 * of appending.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.RcomsAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.IVendorProfile;
import com.elvolia.interfaces.OnLoadMoreListener;
import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.RecommendationWrapper;
import com.elvolia.oldmodels.AddRecommendation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationDialog extends RecyclerFragment
		implements BaseAdapter.OnListItemClick<Recommendation, BaseAdapter.ItemHolder>, OnLoadMoreListener {

	/**
	 * Backing list for the adapter; onAttach and onCreate may swap in the host's list before
	 * findAllViews builds the adapter, so the adapter is given whichever list is current at that
	 * point.
	 */
	private ArrayList<Recommendation> data = new ArrayList<>();
	
	private RcomsAdapter mRecommendAdapter;
	
	/**
	 * Current filter text; every keystroke updates it and it is resent with each page request, so
	 * load-more and pull-to-refresh keep the filter.
	 */
	public String search = "";
	
	private KEditText edAddDish;
	
	/**
	 * Receives REFERESH messages after a successful add and on cancel; set from the activity in
	 * onAttach, then overwritten in onCreate if the parent fragment implements IMessenger.
	 */
	private IMessenger iMessengerParent;

	private IVendorProfile iVendorProfile;
	private boolean lock = false;
	
	/**
	 * Stores vendorID in the arguments; every request builder below reads it back from
	 * getArguments.
	 */
	public static RecommendationDialog newInstance(String vendorID)
	{

		Bundle args = new Bundle();
		args.putString("vendorID", vendorID);

		RecommendationDialog fragment = new RecommendationDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof IMessenger)
		{
			iMessengerParent = (IMessenger)activity;
		}
		if(activity instanceof IVendorProfile)
		{
			iVendorProfile = (IVendorProfile)activity;
		}
		// The host's list is adopted only when non-null, otherwise the field keeps its own empty
		// list.
		if(iVendorProfile != null && iVendorProfile.getData() != null)
		{
			data = (ArrayList<Recommendation>) iVendorProfile.getData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE,0);

		// Runs after onAttach, so a parent fragment implementing either interface takes precedence
		// over the activity for that field.
		Fragment fragment = getParentFragment();
		if(fragment != null)
		{
			if(fragment instanceof IMessenger)
			{
				iMessengerParent = (IMessenger)fragment;
			}
			if(fragment instanceof IVendorProfile)
			{
				iVendorProfile = (IVendorProfile)fragment;
			}

			if(iVendorProfile != null)
			{
				data = (ArrayList<Recommendation>) iVendorProfile.getData();
			}

		}

		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = inflater.inflate(R.layout.list_view_recommendation_dialog, container, false);

		findAllViews(v);
		
		// Resize keeps the list visible above the keyboard, and the keyboard starts hidden when
		// the dialog opens.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// First request uses page 0, so its reply clears data before filling it.
		getRecommendations(search);
		
		return v;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Sorting first means the shared list is already ordered by count when the host handles
		// the refresh message.
		sort();
		if(iMessengerParent != null)
		{
			iMessengerParent.onMessege(R.id.REFERESH, 0, "", null, null);
		}
		super.onCancel(dialog);
	}

	@Override
	protected void findAllViews(View v) {
		super.findAllViews(v);

		edAddDish = (KEditText) v.findViewById(R.id.edAddDish);
		edAddDish.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke resets to page 0 and restarts the same loader id, which replaces
				// any earlier search request; its reply then clears and refills the list.
				search = s.toString();
				page = 0;
				getRecommendations(search);

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edAddDish.setImeActionLabel("Add New",EditorInfo.IME_ACTION_DONE);
		edAddDish.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The Done key, labelled "Add New", adds the typed text as a new dish when it
				// validates; guests get the sign-in snackbar instead, and the action counts as
				// handled in every case.
				if (actionId == EditorInfo.IME_ACTION_DONE) {


					if(!NounsApp.isGuestUser()) {
						if (edAddDish.validateText()) {
							addRecom(edAddDish.getText().toString(), true);
						} else {
							Toast.makeText(getActivity(), edAddDish.getErrorMessage(), Toast.LENGTH_LONG).show();
						}
					}
					else
						getSnackbar();

					handled = true;
				}
				return handled;
			}
		});

		// The adapter holds the same data list, so the list is changed in place and
		// notifyDataSetChanged redraws it.
		mRecommendAdapter = new RcomsAdapter(getActivity(),data,R.layout.dialog_recommendations, getRecyclerView());
		mRecommendAdapter.setOnListItemClick(this);
		mRecommendAdapter.setOnLoadMoreListener(this);
		getRecyclerView().setAdapter(mRecommendAdapter);

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Pull-to-refresh restarts from the first page with the current filter.
		page = 0;
		getRecommendations(search);
	}

	private void getSnackbar()
	{
		// The Sign In action opens WelcomeActivity and finishes the current activity.
		Snackbar snackbar = Snackbar.make(getView(), getString(R.string.no_access), Snackbar.LENGTH_LONG);

		snackbar.setAction("Sign In", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), WelcomeActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		snackbar.show();
	}

	@Override
	protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
		super.onLoadFinished(id, rdata, msg);

		Gson gson = new Gson();

		// A null reply or any code other than 200 is skipped entirely, including the adapter's
		// setLoaded call.
		if (rdata != null && rdata.getResponseCode() == 200) {
			switch (id) {
				case R.id.GET_RECOMMENDATIONS:
					mRecommendAdapter.setLoaded();

					RecommendationWrapper rwObj = gson.fromJson(rdata.getServerResponse(), RecommendationWrapper.class);

					if (rwObj.errorCode == 0) {
						// Ceiling division into pages of ten: 25 records give (25+9)/10 = 3 pages,
						// 30 give 3, and 0 give 0.
						totalPage = (rwObj.totalRecords + 9) / 10;

						// Page 0 means a new search or refresh, so old rows are dropped; later
						// pages append.
						if (page == 0)
						{
							data.clear();

						}

						if (rwObj.errorCode == 0) {
							data.addAll(rwObj.data);
							mRecommendAdapter.notifyDataSetChanged();
						}
						else {
							mRecommendAdapter.notifyDataSetChanged();
						}
					}
					break;
				// Both add replies share this branch; only a typed new dish (ADD_RECOM) appends
				// the returned row, since a toggled list item was already updated in place by
				// onListItemClick.
				case R.id.ADD_RECOM:

				case R.id.ADD_RECOM_E:
					lock = true;
					AddRecommendation r = gson.fromJson(rdata.getServerResponse(), AddRecommendation.class);
					if(r.success == 1)
					{
						// Clearing the field fires the TextWatcher, which resets page to 0 and
						// reloads the list with an empty search.
						edAddDish.setText("");
						if(id != R.id.ADD_RECOM_E)
						data.add(r.getRecomData());
						mRecommendAdapter.notifyDataSetChanged();
						if(iMessengerParent !=null)
						{
							iMessengerParent.onMessege(R.id.REFERESH,0,"",null,null);
						}
					}
					else
					{
						Toast.makeText(getActivity(), r.errstr, Toast.LENGTH_LONG).show();
					}

					break;
				case R.id.ADDTOLIST:
					try {
						// If the reply isn't valid JSON, or lacks statusCode or error, the
						// exception is printed and the dialog stays open.
						JSONObject jo = new JSONObject(rdata.getServerResponse());
						if(jo.getInt("statusCode") == 1)
						{
							Toast.makeText(getActivity(), "Vendor Successfully added!", Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(getActivity(), jo.getString("error"), Toast.LENGTH_LONG).show();
						}

						dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	// Highest recommendation count first
	private void sort()
	{
		Collections.sort(data, new Comparator<Recommendation>() {
			@Override
			public int compare(Recommendation lhs, Recommendation rhs) {
				// Equal counts compare as 0 and Collections.sort is stable, so ties keep their
				// current order.
				return lhs.getuCount() < rhs.getuCount() ? 1 : (lhs.getuCount() > rhs.getuCount() ? -1 : 0);
			}
		});
	}

	/**
	 * isNew picks the loader id: true gives ADD_RECOM for a typed dish, false gives ADD_RECOM_E
	 * for re-recommending a listed item, which tells the reply handler whether to append.
	 */
	private void addRecom(String dishName,boolean isNew)
	{
		if(!lock) {
			lock = true;
		}
		try {
			JSONObject checkUser = new JSONObject();
			checkUser.put("method", "addUserRecommendation");
			checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
			checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
			checkUser.put("userID", NounsApp.getUser().getUserData().getId());
			checkUser.put("vendorID", getArguments().getString("vendorID"));
			checkUser.put("dishName", dishName);

			Bundle b = new Bundle();
			b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
			b.putString("request_type", "POST");
			b.putString("json_req_str", checkUser.toString());

			int id = R.id.ADD_RECOM;
			if(!isNew)
				id = R.id.ADD_RECOM_E;

			if(getLoaderManager() != null)
				getLoaderManager().restartLoader(id,b,this);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void getRecommendations(String search)
	{
		try {
			JSONObject checkUser = new JSONObject();
			checkUser.put("method", "getUserRecommendation");
			checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
			checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
			checkUser.put("userID", NounsApp.getUser().getUserData().getId());
			checkUser.put("vendorID", getArguments().getString("vendorID"));
			checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());
			checkUser.put("searchValue", search);
			// The offset is page times ten, so page 2 asks for rows 20 to 29.
			checkUser.put("offset", page * 10);
			checkUser.put("limit", 10);

			Bundle b = new Bundle();
			b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/users10");
			b.putString("request_type", "POST");
			b.putString("json_req_str", checkUser.toString());
			if(getLoaderManager() != null)
				getLoaderManager().restartLoader(R.id.GET_RECOMMENDATIONS, b, this);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends a delete for the given recommendation id under loader id REMOVE_RECOM.
	 */
	private void removeRecom(String recId)
	{

		if(!lock) {
			lock = true;
		}
		
		try {
			JSONObject checkUser = new JSONObject();
            checkUser.put("method", "deleteUserRecommendation");
            checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
            checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
            checkUser.put("userID", NounsApp.getUser().getUserData().getId());
            checkUser.put("vendorID", getArguments().getString("vendorID"));
            checkUser.put("recomID", recId);
            
			Bundle b = new Bundle();
			b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");

			b.putString("request_type", "POST");
            b.putString("json_req_str", checkUser.toString());
			if(getLoaderManager() != null)
				getLoaderManager().restartLoader(R.id.REMOVE_RECOM, b, this);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Recommendation item) {

		if(!NounsApp.isGuestUser()) {
			// The flag and count change locally before the request: a count of 4 becomes 5 on
			// recommend and drops back to 4 on undo, and the list redraws at once.
			item.setRecommended(!item.isRecommended());
			if (item.isRecommended()) {
				item.setuCount(item.getuCount() + 1);
				addRecom(item.getName(), false);
			} else {
				item.setuCount(item.getuCount() - 1);
				removeRecom("" + item.getId());
			}
			mRecommendAdapter.notifyDataSetChanged();
		}
		else
			getSnackbar();
	}

	@Override
	public void getListData() {

	}


	/**
	 * page is zero-based; totalPage starts at 1, so a load-more before the first reply raises page
	 * to 1, fails the check and sends nothing.
	 */
	int page = 0;
	int totalPage = 1;

	@Override
	public void onLoadMore() {

		// page rises before the check: with totalPage 3, calls request pages 1 and 2, and a third
		// call leaves page at 3 and sends nothing.
		page++;
		if (page < totalPage) {
			getRecommendations(search);
		}

	}
}
