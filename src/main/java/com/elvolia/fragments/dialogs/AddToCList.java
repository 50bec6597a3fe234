/*
 * Shows the user's curated lists in a picker dialog and adds a vendor to the list the user taps.
 * getListData posts a paged list request through the loader manager. onLoadFinished sorts the
 * first page by type, puts a "Create new" row in front of it and appends any later pages. Tapping
 * a real row sends the add request at once, using the vendor id and optional old list id from the
 * fragment's arguments, and the reply is toasted before the dialog closes. Tapping "Create new"
 * closes this dialog and opens CreateCuratedList instead.
 */
package com.elvolia.fragments.dialogs;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.TinyCListAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.util.AppConstants;
import com.elvolia.viewholders.VhTinyCList;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This dialog is used to add a vendor to a particular curated list
 * or to add a vendor to a new curated list.
 */

public class AddToCList extends RecyclerFragment<CuratedListItem, TinyCListAdapter>
        implements BaseAdapter.OnListItemClick<CuratedListItem, VhTinyCList>
        , View.OnClickListener {

    /**
     * The last real list row the user tapped; Done resends the add request for it, and it stays
     * null until such a row is tapped.
     */
    private CuratedListItem data;


    public static AddToCList newInstance() {
        AddToCList f = new AddToCList();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.curlist_dialog, container, false);
        findAllViews(v);
        setAdapter(new TinyCListAdapter(getActivity(), getListItems(), R.layout.curated_list_item2, getRecyclerView()));
        getAdapter().setOnListItemClick(this);
        return v;
    }

    /**
     * Replaces any fragment already tagged "dialog" with a new CreateCuratedList in one
     * transaction, and adds it to the back stack so Back returns from it.
     */
    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFrag = CreateCuratedList.newInstance();
        dialogFrag.show(ft, "dialog");
    }

    /**
     * Handles both request types by loader id and drops any reply whose code is not 200 without a
     * message. The loader is destroyed at the end in every case, so its finished result is not
     * kept and delivered again.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                case R.id.GET_ALL_CUR_LIST_MINE:
                    CuratedListWrapper curatedListModel = gson.fromJson(rdata.getServerResponse(), CuratedListWrapper.class);
                    if (curatedListModel.errorCode == 0) {
                        setSuccess();
                        // Offset 0 means a fresh first page, so old rows are cleared and the list
                        // is rebuilt in sorted order; later pages are appended unsorted as they
                        // arrive.
                        if (getOffset() == 0) {
                            getListItems().clear();
                            Comparator<CuratedListItem> comparator = new Comparator<CuratedListItem>() {
                                @Override
                                public int compare(CuratedListItem left, CuratedListItem right) {
                                    // Sorts ascending by type: with left type 1 and right type 0
                                    // the result is 1 - 0 = 1, so the type-0 row comes first.
                                    return (left.getType()) - (right.getType());
                                }
                            };
                            Collections.sort(curatedListModel.listData, comparator);

                            // First row lets the user create a new list
                            CuratedListItem curatedListItem = new CuratedListItem();
                            curatedListItem.setName("Create new");
                            curatedListItem.setType(-2);
                            getListItems().add(curatedListItem);
                        }
                        getListItems().addAll(curatedListModel.listData);
                        getAdapter().setLoaded();
                        getAdapter().notifyDataSetChanged();
                    } else {
                        // An errorCode other than 0 leaves the current rows untouched.
                        setNoData();
                    }
                    break;

                case R.id.ADD_TO_CUR_LIST:
                    try {
                        JSONObject jo = new JSONObject(rdata.getServerResponse());
                        // The server's errstr is shown whatever the outcome; if the body is not
                        // JSON or has no errstr, the exception is printed and the dialog stays
                        // open.
                        Toast.makeText(getActivity(), "" + jo.getString("errstr"), Toast.LENGTH_LONG).show();

                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
        if (getLoaderManager() != null)
            getLoaderManager().destroyLoader(id);
    }


    @Override
    public void getListData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("method", "getSharedAndMineCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            // limit and offset come from the inherited getLimit and getOffset, so each call asks
            // for one page.
            jsonObject.put("limit", getLimit());
            jsonObject.put("offset", getOffset());
            // The phone login fields are sent only when the registration type passes the check
            // against MANUAL_SIGNUP.
            if (AppConstants.checkType(NounsApp.getUser().getUserData().getRegType(), AppConstants.MANUAL_SIGNUP)) {
                jsonObject.put("loginType", "phone");
                jsonObject.put("phone", NounsApp.getUser().getUserData().getPhone());
            }
            jsonObject.put("countryCode", 91);
            bundle.putString("json_req_str", jsonObject.toString());


            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_ALL_CUR_LIST_MINE, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView previous;

    @Override
    public void onListItemClick(View v, VhTinyCList holder, int position, CuratedListItem data) {
        // Type -2 marks the "Create new" row that is built locally at the head of the first page.
        if (data.getType() == -2) {
            dismiss();
            showDialog();
        } else {
            this.data = data;
            if (previous != null)
                previous.setSelected(false);

            // The add request goes out on the tap itself. The old highlight is cleared first, so
            // only one row shows as selected.
            onClickDone("" + data.getListID());
            previous = holder.listName;
            previous.setSelected(true);
            // Copies the highlight into the item; it is true here because the row was just
            // selected.
            data.setChecked(previous.isSelected());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCancel:
                dismiss();
                break;

            case R.id.rlDone:
                if (data != null)
                    onClickDone("" + data.getListID());
                break;
        }
    }

    /**
     * Needs arguments holding the vendor "id"; with no arguments bundle, the getArguments() calls
     * fail with a NullPointerException that the JSONException catch does not handle.
     */
    private void onClickDone(String listId) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.listapp.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", listId);
            // Wraps the vendor id as a one-element array string, so id "42" is sent as "[42]".
            jsonObject.put("vendorIDs", "[" + getArguments().getString("id") + "]");
            // When "switch_to_id" is absent, an empty oldListID is sent.
            jsonObject.put("oldListID", getArguments().getString("switch_to_id", ""));
            bundle.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
