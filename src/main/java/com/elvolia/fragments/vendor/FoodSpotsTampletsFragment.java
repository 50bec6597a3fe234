/*
 * Shows a paged list of templates fetched with a Volley "getTemplateData" POST, where offset 0
 * replaces the list and later offsets append to it. Tapping a template's "view all" opens a
 * filtered search or a curated list. Each template's vendor rows open a vendor profile or toggle a
 * shortlist. Shortlist changes go through LoaderManager requests whose results arrive in
 * onLoadFinished, keyed by loader id. A toolbar map item hands control to a map fragment, and a
 * one-time tutorial highlights that item, tracked by the "show_map_tutorial" preference. The
 * refresh flag links pull-to-refresh to cache eviction in getListData.
 */
package com.elvolia.fragments.vendor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TampletAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.models.Tamplets;
import com.elvolia.models.responcewraper.FoodSpotTampletWrapper;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.TampletViewHolder;
import com.elvolia.viewholders.VendorViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodSpotsTampletsFragment extends RecyclerFragment<Tamplets, TampletAdapter>
        implements BaseAdapter.OnListItemClick<Tamplets, TampletViewHolder> {

    /**
     * Set by onRefresh and read in getListData to evict the cached response; it is cleared only in
     * onLoadFinished, which runs for the loader-based shortlist requests and not for the list
     * request.
     */
    boolean refresh;
    /**
     * Kept across onCreateView calls so the layout, and the adapter that findAllViews builds, are
     * created once per fragment instance.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view already exists it is returned as is, so findAllViews is not run twice and
        // the adapter keeps its items.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_post_list, container, false);
            findAllViews(view);
        }
        // Show the map tutorial once, after the toolbar menu has been laid out
        Handler handler = new Handler();
        // Each onCreateView call posts its own check. The preference read inside it keeps the
        // tutorial to a single showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded guards against the fragment being detached during the 300 ms delay. The
                // preference defaults to true, so a fresh install shows the tutorial.
                if (isAdded() && NounsApp.app.getPreferences().getBoolean("show_map_tutorial", true)) {
                    showTutorial();
                    // The flag is cleared right after the sequence starts. Cancelling it sets the
                    // flag back to true, so a cancelled tutorial shows again on the next view
                    // creation.
                    NounsApp.app.getEditor().putBoolean("show_map_tutorial", false).commit();
                }
            }
        }, 300);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a profile or search screen re-marks navigation
        // entry 1 and blanks the title again.
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).setNavPosition(1);
        }
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-shows the host's search menu and clears its title as soon as the fragment attaches,
        // before any view exists.
        if (activity instanceof OnHideLocationPicker) {

            ((OnHideLocationPicker) activity).hideSearchMenu(false);
            ((OnHideLocationPicker) activity).setTitle("", "");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The map item is added when there are no arguments or when "from" is anything but
        // "search". With arguments {from: "search"} the toolbar gets no map action.
        if (getArguments() == null || !getArguments().getString("from", "").equals("search")) {
            MenuItem mapItem = menu.add(Menu.NONE, R.id.action_map, 15, "Map View");
            mapItem.setIcon(R.drawable.ic_map);
            mapItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_map) {
            // Hands the map switch to the inherited messenger rather than replacing fragments
            // here. The empty string and null arguments carry nothing for this target.
            iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_VENDOR_MAP_LIST, "", null, null);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showTutorial() {
        final ArrayList<TapTarget> targets = new ArrayList<>();

        // The target is the action_map menu item inside the activity's R.id.toolbar, so the
        // tutorial relies on onCreateOptionsMenu having added that item.
        targets.add(TapTarget.forToolbarMenuItem((Toolbar) getActivity().findViewById(R.id.toolbar), R.id.action_map, getString(R.string.map_tutorial_heading), getString(R.string.map_tutorial_des))
                .dimColor(android.R.color.black)
                .outerCircleColor(R.color.colorAccent)
                .targetCircleColor(android.R.color.black)
                .transparentTarget(true)
                .textColor(android.R.color.black)
                .cancelable(true)
                .id(1));


        // Of the three callbacks, only cancellation changes state. Finishing leaves the preference
        // false, and each step is only logged.
        final TapTargetSequence sequence = new TapTargetSequence(getActivity()).targets(targets).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.id());
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
                NounsApp.app.getEditor().putBoolean("show_map_tutorial", true).commit();
            }
        });
        sequence.start();
    }

    @Override
    protected void findAllViews(View view) {
        super.findAllViews(view);
        // The adapter is built over the same getListItems() list that the network callbacks clear
        // and fill, so they only need to call notifyDataSetChanged. This fragment is both the
        // template click handler and the load-more listener.
        setAdapter(new TampletAdapter(getActivity(), getListItems(), R.layout.tamplet_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);
        // Vendor rows nested inside a template are clicked through this secondary listener. A row
        // tap opens the profile, and the add icon toggles the shortlist.
        getAdapter().setOnSecondaryListItemClick(new BaseAdapter.OnListItemClick<Vendor, VendorViewHolder>() {
            @Override
            public void onListItemClick(View view, VendorViewHolder holder, int position, Vendor data) {
                switch (view.getId()) {
                    case R.id.listItem:
                        if (data instanceof Vendor) {
                            Intent profileIntent = new Intent(getActivity(), VendorProfileActivity.class);
                            profileIntent.putExtra("vendor", data);
                            startActivity(profileIntent);
                        }
                        break;

                    case R.id.imgAddVendor: {
                        // Guest users get a sign-in snackbar and the shortlist state is left
                        // untouched.
                        if(NounsApp.isGuestUser()){
                            ((BaseActivity)getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                            break;
                        }
                        // The request is chosen from the state before the toggle: not shortlisted
                        // adds to list0, shortlisted deletes from it. Position 0 is passed to
                        // both.
                        if (!data.isShortlist()) {
                            addToSrtList(0, NounsApp.getUser().userData.getList0(), String.valueOf(data.getId()));
                        } else {
                            OnDeleteVendorFromCuratedList(0, NounsApp.getUser().userData.getList0(), String.valueOf(data.getId()));
                        }
                        // The toggle and the selected icon change immediately, without waiting for
                        // the server. A failed request is only reported by toast in
                        // onLoadFinished, and the local flag is not rolled back.
                        data.setShortlist(!data.isShortlist());
                        view.setSelected(data.isShortlist());
                        view.invalidate();

                        break;
                    }
                }
            }
        });
    }

    /**
     * Adds one vendor to a curated list through a loader request. spot_id and switch_to_id are
     * stored in the bundle so onLoadFinished can read them back for the "switch list" dialog.
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // The server receives the ids as a bracketed string, e.g. vendorId "42" is sent as
            // "[42]".
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspots.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            if (getLoaderManager() != null) {
                // restartLoader under the fixed ADD_TO_CUR_LIST id reuses one loader slot, so a
                // new request replaces the one before it.
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Mirrors addToSrtList for removal but uses the DELETE_CUR_LIST_VENDOR loader id. It sends a
     * single "vendorID" rather than a list and adds no spot_id or switch_to_id, since the delete
     * result shows no dialog.
     */
    private void OnDeleteVendorFromCuratedList(int position, String curatedListId, String vendor_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deleteVendorFromCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", curatedListId);
            jsonObject.put("vendorID", vendor_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspots.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if (getLoaderManager() != null) {
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);
        }
    }


    @Override
    public void onRefresh() {
        // The superclass refresh runs first; the flag is then seen by the next getListData call.
        super.onRefresh();
        refresh = true;
    }

    /**
     * Requests one page of templates at getOffset()/getLimit(), filtered by the inherited
     * searchTerm. Coordinates come from saved preferences and default to "" when none are stored.
     */
    @Override
    public void getListData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.foodspots.example/api10");
        bundle.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getTemplateData");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());

            // The loading state is shown only for the first page, so paging further down does not
            // blank the existing list.
            if (getOffset() == 0) {
                setLoadingData();
            }

            NetworkRequest<FoodSpotTampletWrapper> gsonRequest = new NetworkRequest<FoodSpotTampletWrapper>("https://www.foodspots.example/users10",
                    null, jsonObject, new Response.Listener<FoodSpotTampletWrapper>() {
                @Override
                public void onResponse(FoodSpotTampletWrapper templateWrapper) {
                    // The response can arrive after the fragment has left its activity. Without
                    // this check, the adapter and view helpers below would run on a detached
                    // fragment.
                    if (FoodSpotsTampletsFragment.this.isAdded()) {
                        finishRefresh();
                        setTotalRecords(templateWrapper.totalRecords);
                        // setLoaded is called on both the success and error paths, so the
                        // adapter's load-more state is reset whatever the outcome.
                        getAdapter().setLoaded();
                        if (templateWrapper.errorCode == 0) {
                                setSuccess();
                                // Offset 0 replaces the list and any other offset appends. For
                                // example, with a limit of 10, offset 0 clears and adds 10 items,
                                // and offset 10 adds the next ones after them.
                                if (getOffset() == 0)
                                    getListItems().clear();
                                getListItems().addAll(templateWrapper.getData());
                        } else if (getOffset() == 0) {
                            setNoData(templateWrapper.errstr, true);
                        }
                        getAdapter().notifyDataSetChanged();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finishRefresh();
                    getAdapter().setLoaded();
                    // As in the success path, the no-data view is shown only when the first page
                    // fails.
                    if (getOffset() == 0) {
                        setNoData(error.getMessage(), true);
                    }

                    try {
                        // The error message is tried as a JSON Response. When success is not 1 its
                        // errstr is shown, otherwise the raw message is shown. A null or empty
                        // message shows nothing, and unparsable text is swallowed by the catch
                        // below.
                        if (error.getMessage() != null && !error.getMessage().equals("")) {
                            Gson gson = new Gson();
                            com.elvolia.models.responcewraper.Response response = gson.fromJson(error.getMessage(), com.elvolia.models.responcewraper.Response.class);
                            if (response.success != 1) {
                                Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // error body is not a parsable response; ignore
                    }


                }

            }, FoodSpotTampletWrapper.class);

            // The cached entry is evicted only when online and refreshing; offline, it is kept.
            // setShouldCache(false) then stops this response from being stored.
            if (Utils.isOnLine(getActivity())&&refresh) {
                Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
            }
            gsonRequest.setShouldCache(false);
            Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the results of both shortlist loaders. Non-200 responses are ignored without any
     * message, and the refresh flag is cleared for every result.
     */
    @Override
    protected void onLoadFinished(int id, final ServerResponse serverData, Message msg) {
        super.onLoadFinished(id, serverData, msg);
        refresh = false;

        if (serverData.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                case R.id.ADD_TO_CUR_LIST: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(serverData.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    // A non-zero errorCode shows the server's errstr. On success, a snackbar
                    // offers to move the vendor to another list.
                    if (response.errorCode != 0) {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                        mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                // Any dialog already tagged "dialog" is removed in the same
                                // transaction, so two list dialogs never stack. The back-stack
                                // entry lets Back dismiss the new one.
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                Bundle bundle = new Bundle();
                                DialogFragment dialogFrag = AddToCList.newInstance();
                                // The ids come from the bundle that addToSrtList attached to the
                                // request, not from fragment state, so they match the vendor that
                                // was added.
                                bundle.putString("id", serverData.getBundle().getString("spot_id"));
                                bundle.putString("switch_to_id", serverData.getBundle().getString("switch_to_id"));
                                dialogFrag.setArguments(bundle);
                                dialogFrag.show(ft, "dialog");
                            }
                        });

                        mySnackbar.show();
                    }
                    break;
                }
                case R.id.DELETE_CUR_LIST_VENDOR: {

                    com.elvolia.models.responcewraper.Response response = gson.fromJson(serverData.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (response.success != 1) {

                    }
                    // errstr is toasted whether or not the delete succeeded.
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                }

            }
        }
    }

    @Override
    public void onListItemClick(View view, TampletViewHolder holder, int position, Tamplets data) {
        // Only the "view all" control is handled here. A non-empty filter takes priority and opens
        // search with those filters. Otherwise a non-zero listID opens that curated list, and if
        // neither is set the tap does nothing.
        switch (view.getId()) {
            case R.id.view_all: {
                if(data.getFilter()!=null && !data.getFilter().equals("")){
                    Intent intent = new Intent(getActivity(), MiscellaneousSearchActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("filters", data.getFilter());
                    intent.putExtra("frag", R.id.SEARCHALLCONTENT);
                    startActivity(intent);
                }else if (data.getListID() != 0) {
                    Intent curatedIntent = new Intent(getActivity(), CuratedListActivity.class);
                    curatedIntent.putExtra("id", data.getListID() + "");
                    curatedIntent.putExtra("title", data.getTitle());
                    startActivity(curatedIntent);
                }
                break;
            }
        }
    }
}
