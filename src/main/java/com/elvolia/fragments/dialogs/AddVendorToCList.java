/*
 * Lets the user pick one vendor from a paged, location-aware list and add it to the curated list
 * whose id comes in the "list_Id" argument. GetAllVendors posts a page request, and the
 * BaseDialogFrag handler routes the reply to onLoadFinished. That method merges the page into the
 * vendors list the adapter shows and keeps an "addvendor" row at the end. Scrolling to the end
 * fetches the next page while page is below totalPages, and pull-to-refresh restarts from page 1.
 * A tap only records the vendor; Done sends the add request, and its reply is toasted before the
 * dialog closes.
 */
package com.elvolia.fragments.dialogs;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.AddVendorCListAdapter;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.location.GPSTracker;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.util.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVendorToCList extends BaseDialogFrag implements BaseAdapter.OnListItemClick<Vendor, BaseAdapter.ItemHolder>, View.OnClickListener {

    public static AddVendorToCList newInstance() {
        AddVendorToCList f = new AddVendorToCList();
        return f;
    }
    /**
     * Vendor from the last tapped row, sent when Done is pressed; null until a row is tapped.
     */
    private Vendor data;
    private GPSTracker mGPSTracker;
    /**
     * Radio button of the last tapped row; it is unchecked when another row is tapped, so only one
     * stays checked.
     */
    private RadioButton previous;
    private RecyclerView clist;
    private SmoothProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rlDone, rlCancel;
    /**
     * The page to request next. It starts at 0, so the first load sends page 0, while a refresh
     * sets it to 1.
     */
    int page;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogue_add_vendor, container, false);
        // Init must run first because it assigns clist and the progress bar that the later steps
        // and GetAllVendors use.
        Init(v);
        clist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_list);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page = 1;
                        GetAllVendors();
                        // The swipe spinner is hidden at once; mProgressBar shows progress for the
                        // reload instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        adapter = new AddVendorCListAdapter(getActivity(), vendors, R.layout.add_vendor_inflator, clist);
        adapter.setOnListItemClick(this);
        clist.setAdapter(adapter);
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPages 3, reaching the end on page 1 loads page 2, and on page
                // 3 only a log line is written.
                if (page < totalPages) {
                    page++;
                    GetAllVendors();
                } else {
                    Log.d("All page shown::", page + " ");
                }
            }
        });
        GetAllVendors();
        return v;
    }

    String sortBy = "", filterType = "";
    private boolean loading = false;
    private ArrayList<Vendor> vendors = new ArrayList<>();
    int totalPages = 1;
    private AddVendorCListAdapter adapter;

    void Init(View v) {

        mGPSTracker = new GPSTracker(getActivity());
        rlDone = (RelativeLayout) v.findViewById(R.id.rlDone);
        rlCancel = (RelativeLayout) v.findViewById(R.id.rlCancel);
        mProgressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        clist = (RecyclerView) v.findViewById(R.id.clist);
        rlDone.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCancel:
                dismiss();
                break;

            case R.id.rlDone:
                if (data != null) onClickDone(data.getId());
                break;
        }
    }

    /**
     * Location fields are added only when GPS is on and a fix is available, plus the saved city
     * when it is not empty. With GPS off, the settings prompt is shown but the request still goes
     * out without location.
     */
    void GetAllVendors() {
        try {

            JSONObject object = new JSONObject();
            if (Utils.checkGPSConnectivity(getActivity())) {
                Location location;
                location = mGPSTracker.getLocation();
                if (location != null) {
                    object.put("latitude", location.getLatitude());

                    object.put("longitude", location.getLongitude());
                    String city = NounsApp.getApp().getPreferences().getString("city", "");
                    if (!city.equals("")) {
                        object.put("city", city);
                    }
                }
            } else {
                Utils.showSettingsAlert(getActivity());
            }
            object.put("method", "getAllVendor");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            // The key is the enum constant's name, SORT_BY.
            object.put(NounsApp.SETTINGS.SORT_BY.name(), sortBy);
            if (!filterType.equals(""))
                object.put("filterType", new JSONObject(filterType));
            object.put("page", page);
            object.put("searchValue", "");

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            mProgressBar.setVisibility(View.VISIBLE);

            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.VENDOR_LIST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClickDone(String vendorID) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", vendorID);
            // The list id comes from the int "list_Id" argument and falls back to 0 when that key
            // is missing.
            jsonObject.put("listID", getArguments().getInt("list_Id", 0));


            bundle.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Vendor data) {
        this.data = data;
        // The clicked view is cast to RadioButton, so the click must come from the row's radio
        // button. The vendor's checked flag copies whatever state that button has after the click.
        if (previous != null) previous.setChecked(false);
        previous = (RadioButton) view;
        data.setChecked(previous.isChecked());
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        mProgressBar.setVisibility(View.GONE);
        loading = false;

        switch (id) {
            case R.id.ADD_TO_CUR_LIST:
                try {
                    JSONObject jo = new JSONObject(rdata.getServerResponse());
                    // success 1 shows a fixed message, and anything else shows the server's
                    // errstr. The dialog closes either way, but a body that is not JSON leaves it
                    // open.
                    if (jo.getInt("success") == 1)
                        Toast.makeText(getActivity(), "Vendor Successfully added!", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getActivity(), jo.getString("errstr"), Toast.LENGTH_LONG).show();

                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                try {
                    // A null reply or a code other than 200 changes nothing, and any exception
                    // while parsing or merging is shown as a toast.
                    if (rdata != null && rdata.getResponseCode() == 200) {
                        Gson gson = new Gson();
                        VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                        adapter.setLoaded();
                        if (allVendor.success == 1) {


                            // Page 1 replaces the list. On other pages the trailing "addvendor"
                            // row is removed first, so the new vendors follow the real ones.
                            if (page == 1) vendors.clear();
                            if (!vendors.isEmpty() && "addvendor".equals(vendors.get(vendors.size() - 1).getName()))
                                vendors.remove(vendors.size() - 1);
                            totalPages = allVendor.getTotalPage();
                            vendors.addAll(allVendor.getVendorData());
                            // Trailing "addvendor" row is appended when the list is empty or a full page came back
                            Vendor dataItem = new Vendor();
                            dataItem.setName("addvendor");
                            // The "addvendor" row goes back on when the list is empty or the page
                            // held exactly 10 vendors: a page of 10 gets the row, and a page of 7
                            // does not.
                            if (vendors.size() == 0 || (vendors.size() >= 0 && allVendor.getVendorData().size() == 10))
                                vendors.add(dataItem);
                            adapter.notifyDataSetChanged();

                        } else {
                            // errorCode 1 empties the list. errorCode 2 keeps any existing rows
                            // and adds only the "addvendor" row when the list is empty.
                            if (allVendor.errorCode == 1) {
                                vendors.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if (allVendor.errorCode == 2) {
                                if (vendors.size() == 0) {
                                    if (page == 1) vendors.clear();
                                    Vendor dataItem = new Vendor();
                                    dataItem.setName("addvendor");
                                    vendors.add(dataItem);
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

        }
    }
}
