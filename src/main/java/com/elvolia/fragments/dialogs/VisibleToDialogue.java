/*
 * Shows a dialog that lists users fetched ten at a time and lets the user choose who a list is
 * shared with and how visible it is. Every change to the search field sends a new user request,
 * and the GET_ALL_USERS result fills the shared item list behind the adapter. The public checkbox
 * sets a visibility value on the adapter. Done posts that value, plus the rows marked as edited,
 * as a SHARE_LIST request. The dialog closes when that request returns HTTP 200. The "id" and
 * "rights" arguments are read during view setup and request building.
 */
package com.elvolia.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.VisibleToAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.VisibleToUsers;
import com.elvolia.viewholders.VisibleToViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibleToDialogue extends RecyclerFragment<TinyUser, VisibleToAdapter> implements BaseAdapter.OnListItemClick<VisibleToUsers, VisibleToViewHolder>, View.OnClickListener {

    public CheckBox checkBox_Puclic;
    /**
     * Set from the "rights" argument in findAllViews. The checkbox listener reads it to choose
     * between 2 and 3 when the box is checked.
     */
    int right = 1;
    private TextView rlDone, rlCancel;
    private AppCompatEditText editTextsearch;

    public static VisibleToDialogue newInstance() {
        VisibleToDialogue frag = new VisibleToDialogue();
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than after the view is built.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dilaogue_visible_to, container, false);
        // The adapter and views are set up before the first request, so the GET_ALL_USERS result
        // always has an adapter to fill.
        findAllViews(view);
        getListData();
        return view;
    }

    @Override
    public void getListData() {
        // The loader bundle carries the endpoint URL, the HTTP method and the JSON body under
        // "json_req_str".
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getFollowersFollwoingGroupFriendUsers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // The list being shared comes from the "id" argument, or 0 when that key is missing.
            jsonObject.put("listID", getArguments().getInt("id", 0));
            // The page size is fixed at 10, and the offset comes from RecyclerFragment's paging
            // state, so load-more and first loads share this method.
            jsonObject.put("limit", 10);
            jsonObject.put("offset", getOffset());
            jsonObject.put("searchValue", searchTerm);
            bundle.putString("json_req_str", jsonObject.toString());
            // restartLoader replaces any earlier GET_ALL_USERS load, so fast typing leaves only
            // the newest search's result to be delivered.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_ALL_USERS, bundle, this);
        } catch (JSONException e) {
            // A JSON error is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        // The adapter is built over the same list that onLoadFinished clears and fills, so
        // changing that list and notifying is enough to redraw it.
        setAdapter(new VisibleToAdapter(getActivity(), getListItems(), R.layout.visible_to_inflator, getRecyclerView()));
        editTextsearch = (AppCompatEditText) v.findViewById(R.id.edtSearch);
        rlDone = (TextView) v.findViewById(R.id.tvDone);
        rlCancel = (TextView) v.findViewById(R.id.tvCancel);
        rlDone.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        checkBox_Puclic = (CheckBox) v.findViewById(R.id.public_checkBox);
        getAdapter().setOnListItemClick(this);
        getAdapter().setOnLoadMoreListeners(this);
        editTextsearch.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit, including deleting text down to empty, stores the term that
                        // getListData sends as "searchValue" and fires a new request at once.
                        searchTerm = editable.toString();
                        getListData();
                    }
                });
        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false lets the editor's default action handling run after the keyboard
                // is hidden.
                return false;
            }
        });
        // getInt returns 0 when "rights" is missing. Since only 1 leaves the box unchecked, both 0
        // and 2 start it checked.
        right = getArguments().getInt("rights");
        getAdapter().setVisibility(right);
        // The box is checked before the listener is attached, so this initial state does not
        // trigger the listener or overwrite the adapter's visibility.
        checkBox_Puclic.setChecked(right != 1);
        checkBox_Puclic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 1 = private; when checked, keep 2 if the list was opened with rights 2, otherwise 3
                int visibility = 1;
                VisibleToAdapter adapter = getAdapter();
                // Example: opened with rights 2, checking gives 2. Opened with rights 1 or 3,
                // checking gives 3. Unchecking always gives 1.
                if (b)
                    visibility = right == 2 ? 2 : 3;
                adapter.setVisibility(visibility);
                // The rows are rebound so they reflect the new adapter visibility.
                getAdapter().notifyDataSetChanged();
            }
        });
    }   

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        try {
            Gson gson = new Gson();
            // Only a non-null HTTP 200 response is parsed. Anything else shows a generic error
            // toast for either loader.
            if (rdata != null && rdata.getResponseCode() == 200) {
                switch (id) {

                    case R.id.GET_ALL_USERS:
                        TinyUserWrapper usersModel = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);                        
                        if (usersModel.errorCode == 0) {
                            // Offset 0 means a first page or a new search: old rows are dropped
                            // and the total is recorded. Later pages are appended to what is
                            // already there.
                            if (getOffset() == 0) {
                                getListItems().clear();
                                setTotalRecords(usersModel.totalRecords);
                            }

                            getListItems().addAll(usersModel.userData);
                            // The fragment's state follows the whole accumulated list, not just
                            // this page, so an empty later page still shows success.
                            if (getListItems().size() > 0)
                                setSuccess();
                            else setNoData();
                            getAdapter().notifyDataSetChanged();
                        } else setError(usersModel.errstr);
                        break;
                    case R.id.SHARE_LIST:
                        Toast.makeText(getActivity(), "List Shared Successfully", Toast.LENGTH_SHORT).show();
                        // The dialog closes only after the server answers 200. A failed share
                        // leaves it open.
                        dismiss();
                        break;
                }
            } else {
                Toast.makeText(getContext(), "Error ", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while parsing, such as malformed JSON or a missing userData, is shown
            // as a toast with its message.
            getAdapter().notifyDataSetChanged();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onListItemClick(View view, VisibleToViewHolder holder, int position, VisibleToUsers data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDone:
                // Done sends whatever visibility the adapter currently holds, set either from
                // "rights" or from the checkbox.
                onShareList(getAdapter().getVisibility());
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    private void onShareList(int visibility) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.api-host.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // For visibility 3 the "shareWith" array goes out empty. Otherwise only rows flagged
            // as edited are sent. Example: with 5 rows where 2 are edited and one of those is
            // selected, two entries are sent, with isShare 1 and 0.
            if (visibility != 3) {
                for (int i = 0; i < getListItems().size(); i++) {
                    if (getListItems().get(i).isEdited()) {
                        JSONObject jo = new JSONObject();
                        jo.put("userID", getListItems().get(i).getId());
                        jo.put("isShare", getListItems().get(i).isSelected ? 1 : 0);
                        // This is always 1 here, because the loop only keeps edited rows.
                        jo.put("isEdit", getListItems().get(i).isEdited() ? 1 : 0);
                        jsonArray.put(jo);
                    }
                }
            }
            jsonObject.put("method", "shareAndEditCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", getArguments().getInt("id", 0));
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("visibility", visibility);
            jsonObject.put("shareWith", jsonArray);
            bundle.putString("json_req_str", jsonObject.toString());
            // The response arrives in onLoadFinished under SHARE_LIST, which dismisses the dialog.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.SHARE_LIST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
