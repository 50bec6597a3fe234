/*
 * Shows a searchable, paged list of vendor badges as a dialog. The user toggles badges on and off,
 * and Done sends the picks back to the parent fragment or activity. Typing stores the text in
 * searchTerm and calls onRefresh. getListData posts getVendorBadges with searchTerm, getOffset()
 * and getLimit(). onLoadFinished replaces the list when the offset is 0 and appends to it
 * otherwise. After each load it marks as selected any badge whose id is in the "alreadySelected"
 * argument. Selection lives on each ServiceTag, and Done reads it back from the loaded list.
 */
package com.elvolia.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ServiceTagAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.ServiceTag;
import com.elvolia.models.responcewraper.ServicetagWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectsTagsDialogFragment extends RecyclerFragment<ServiceTag, ServiceTagAdapter> implements BaseAdapter.OnListItemClick<ServiceTag, ServiceTagAdapter.CustomViewHolder> {

    private AppCompatEditText editTextsearch;
    private RelativeLayout rlDone, rlCancel;

    IMessenger parentMsngr;
    /**
     * Raw list of ids selected earlier, matched by String.valueOf, so its elements may be strings
     * or numbers. It is null when the arguments lack the key, which onLoadFinished checks.
     */
    ArrayList arrayList = new ArrayList();
    public CheckBox checkBox_Puclic;

    public static SelectsTagsDialogFragment newInstance() {
        SelectsTagsDialogFragment fragment = new SelectsTagsDialogFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Whichever host is used must implement IMessenger, or the cast throws.
        parentMsngr = (IMessenger) getParentFragment();
        if (parentMsngr == null)
            parentMsngr = (IMessenger) getActivity();
        View view = inflater.inflate(R.layout.fragment_selects_tags_dialog, container, false);
        findAllViews(view);
        if (getArguments() != null) {
            // Read here but applied only in onLoadFinished, so the pre-selection is checked
            // against each loaded page.
            arrayList = getArguments().getParcelableArrayList("alreadySelected");
        }
        return view;
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        editTextsearch = (AppCompatEditText) v.findViewById(R.id.edtSearch);

        rlDone = (RelativeLayout) v.findViewById(R.id.rlDone);
        rlCancel = (RelativeLayout) v.findViewById(R.id.rlCancel);
        checkBox_Puclic = (CheckBox) v.findViewById(R.id.public_checkBox);
        // The public checkbox is in the layout but always hidden in this dialog.
        checkBox_Puclic.setVisibility(View.GONE);

        // The adapter wraps getListItems() itself, so later clear and addAll calls show after a
        // notify.
        setAdapter(new ServiceTagAdapter(getActivity(), getListItems(), R.layout.service_tags_list_item, getRecyclerView()));
        getAdapter().setOnListItemClick(this);


        editTextsearch.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit, including each keystroke, stores the new text and calls onRefresh.
                searchTerm = editable.toString();
                onRefresh();
            }
        });

        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard. Returning false lets the editor's
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });


        rlDone.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        // Registers this fragment for the adapter's load-more events.
        getAdapter().setOnLoadMoreListeners(this);

        // Starts the first listing once the views and adapter exist.
        onRefresh();
    }


    @Override
    public void onListItemClick(View view, ServiceTagAdapter.CustomViewHolder holder, int position, ServiceTag x) {


        // True for any non-null holder given the parameter type, so every click flips the flag.
        // Only that row is redrawn.
        if (holder instanceof ServiceTagAdapter.CustomViewHolder) {
            x.setSelected(!x.isSelected());
            getAdapter().notifyItemChanged(position);


        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlCancel:
                dismiss();
                break;
            case R.id.rlDone:

                // With no messenger the choice is discarded, but the dialog still closes.
                if (parentMsngr != null) {
                    JSONArray array = new JSONArray();
                    ArrayList<String> selectBadgesArray=new ArrayList<>();

                    // Only loaded items are scanned. Example: A (id 3, selected), B (id 5), C (id
                    // 7, selected) give [{"badgesId":3},{"badgesId":7}] and names [A, C], passed
                    // as the message's string and object.
                    for (int i = 0; i < getListItems().size(); i++) {
                        if (getListItems().get(i).isSelected()) {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("badgesId",getListItems().get(i).getId());
                                selectBadgesArray.add(getListItems().get(i).getName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(jo);
                        }
                    }

                    parentMsngr.onMessege(R.id.SELECT_SERVICE_TAG, 1, array.toString(), null, selectBadgesArray);

                }

                dismiss();

                break;
        }

    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);

        // Responses other than HTTP 200 are ignored and the list stays as it was.
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                case R.id.GET_SERVICE_TAGS:
                    ServicetagWrapper servicetags = gson.fromJson(rdata.getServerResponse(), ServicetagWrapper.class);
                    if (servicetags.errorCode == 0) {
                        setSuccess();
                        setTotalRecords(servicetags.totalRecords);
                        // Offset 0 is a fresh search or first page, so old rows are dropped; later
                        // pages append.
                        if (getOffset() == 0)
                            getListItems().clear();
                        getListItems().addAll(servicetags.result);

                        getAdapter().notifyDataSetChanged();
                    } else {
                        // An error code empties the list; the notify further down redraws it
                        // empty.
                        getListItems().clear();
                    }

                    // For each earlier id, the first loaded badge whose id matches is marked,
                    // ignoring case: "12" matches id 12. It runs after every load, so pre-selected
                    // badges stay ticked as pages arrive.
                    if (arrayList != null) {
                        for (Object badgId : arrayList) {
                            for (ServiceTag resultItem : getListItems()) {
                                if (String.valueOf(badgId).equalsIgnoreCase(String.valueOf(resultItem.getId()))) {
                                    resultItem.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                    getAdapter().notifyDataSetChanged();


                    break;
            }

        }
    }

    @Override
    public void getListData() {


        // Posts getVendorBadges under loader id GET_SERVICE_TAGS, restarting any load already
        // running under that id.
        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.service.example/api10");
        b.putString("request_type", "POST");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("method", "getVendorBadges");
            jsonBody.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonBody.put("userID", NounsApp.getUser().getUserData().getId());
            jsonBody.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonBody.put("searchValue", searchTerm);


            // Paging values come from the base fragment; offset 0 triggers the list reset in
            // onLoadFinished.
            jsonBody.put("offset", getOffset());
            jsonBody.put("limit", getLimit());

            b.putString("json_req_str", jsonBody.toString());
            if (getLoaderManager() != null) {

                getLoaderManager().restartLoader(R.id.GET_SERVICE_TAGS, b, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }





}
