package com.elvolia.fragments.vendor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VendorListAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The places search: food spots near the chosen location matching the host's search text
 * (ISearch or a search intent), the "search" / "searchValue" argument and the "filters" /
 * "filterType" argument (a filterType JSON text). A row opens the vendor profile. Base of
 * MultiselectVendorsFragment, which swaps in its own adapter in init.
 */
public class VendorListSearchFragment extends RecyclerFragment<Vendor, VendorListAdapter>
        implements BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder>, OnNewIntent {

    protected VendorListAdapter adapter;
    protected ArrayList<Vendor> vendorData;
    String filterType = "";

    public static VendorListSearchFragment getInstance(Bundle args) {
        VendorListSearchFragment fragment = new VendorListSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            searchTerm = args.getString("searchValue", args.getString("search", ""));
            filterType = args.getString("filterType", args.getString("filters", ""));
            if (filterType == null)
                filterType = "";
        }
        View view = inflater.inflate(R.layout.scr_vendor_search, container, false);
        init(view);
        return view;
    }

    protected void init(View view) {
        findAllViews(view);
        vendorData = getListItems();
        adapter = new VendorListAdapter(getActivity(), vendorData, R.layout.vendor_list_inflater, getRecyclerView());
        setAdapter(adapter);
        adapter.setOnListItemClick(this);
        setLoadMoreListner();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ISearch)
            ((ISearch) activity).addTextWatcher(tw);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof ISearch)
            ((ISearch) getActivity()).removeTextWatcher(tw);
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchTerm = s.toString();
            onRefresh();
        }
    };

    @Override
    public void onNewIntent(Intent intent, String search) {
        searchTerm = search == null ? "" : search;
        onRefresh();
    }

    @Override
    public void getListData() {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "getAllVendor");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            object.put("lat", NounsApp.getApp().getPreferences().getString("lat", ""));
            object.put("lng", NounsApp.getApp().getPreferences().getString("lng", ""));
            object.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
            if (!filterType.equals(""))
                object.put("filterType", new JSONObject(filterType));
            object.put("page", getOffset() / getLimit() + 1);
            object.put("searchValue", searchTerm);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", object.toString());
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.VENDOR_LIST, bundle, this);
            else
                finishRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (id == R.id.VENDOR_LIST && rdata.getResponseCode() == 200) {
            VendorsWrapper vendors = new Gson().fromJson(rdata.getServerResponse(), VendorsWrapper.class);
            adapter.setLoaded();
            if (vendors.errorCode == 0 && vendors.getVendorData() != null) {
                // totalRecords holds the server's page count (totalPage)
                setTotalRecords(vendors.totalRecords * getLimit());
                vendorData.addAll(vendors.getVendorData());
                adapter.notifyDataSetChanged();
            }
            if (vendorData.isEmpty())
                setNoData();
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Vendor vendor) {
        Intent intent = new Intent(getActivity(), VendorProfileActivity.class);
        intent.putExtra("vendor", vendor);
        startActivity(intent);
    }

    /**
     * A rating given from a row's dialog changes the vendor's rating: reload the list.
     */
    public void onRating(String vendorId) {
        onRefresh();
    }
}
