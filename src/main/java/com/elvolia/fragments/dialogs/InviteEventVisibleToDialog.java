/*
 * Shows a paged, searchable list of users from the backend's getInvitees method and lets the user
 * either make the event public or pick individual users, then reports the choice to the parent
 * fragment or host activity through IMessenger. Each search edit and each refresh resets page to 0
 * and calls getUsers, which posts a JSON request through the loader keyed GET_ALL_USERS, and a
 * load-more callback increments page and fetches again with the same search. onLoadFinished parses
 * the reply into userListItems, clearing it only for page 0, and then flags users whose ids appear
 * in the "alreadySelected" argument. Done sends INVITE_ALL when the public box is ticked, and
 * otherwise sends INVITE_SINGLE_PEOPLE with the ids and names of flagged users.
 */
package com.elvolia.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.RelativeLayout;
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
import com.elvolia.interfaces.IMessenger;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.EventInvitees;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteEventVisibleToDialog extends RecyclerFragment
        implements BaseAdapter.OnListItemClick<EventInvitees, BaseAdapter.ItemHolder>, View.OnClickListener{
    /**
     * Built over userListItems in findAllViews; onLoadFinished changes that list and then calls
     * notifyDataSetChanged so the rows redraw.
     */
    private VisibleToAdapter adapter;
    private AppCompatEditText editTextsearch;
    private RelativeLayout rlDone;
    private RelativeLayout rlCancel;
    public CheckBox checkBox_Puclic;
    /**
     * Holds every page loaded so far for the current search; it is emptied only when a page-0
     * response arrives.
     */
    private ArrayList<TinyUser> userListItems = new ArrayList<>();
    /**
     * Receives the Done result; the parent fragment is preferred and the activity is the fallback.
     */
    IMessenger parentMsngr;
    /**
     * Zero-based page index sent with each request; search edits and refresh set it to 0, and
     * load-more adds 1.
     */
    int page = 0;
    /**
     * Last search text, kept so load-more and refresh fetch later pages with the same filter.
     */
    private String search = "";
    /**
     * Ids of users already chosen, read from the "alreadySelected" argument and compared as
     * strings against loaded user ids.
     */
    ArrayList arrayList=new ArrayList<>();

    public InviteEventVisibleToDialog() {
    }

    public static InviteEventVisibleToDialog newInstance() {
        InviteEventVisibleToDialog f = new InviteEventVisibleToDialog();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the parent fragment or activity does not implement
        // IMessenger.
        parentMsngr = (IMessenger) getParentFragment();
        if (parentMsngr == null) {
            parentMsngr = (IMessenger) getActivity();
        }


        View view = inflater.inflate(R.layout.dialogue_invite_to, container, false);
        findAllViews(view);
        if(getArguments()!=null){
            // getParcelableArrayList returns null when the key is absent, which replaces the empty
            // default, so onLoadFinished checks for null.
            arrayList = getArguments().getParcelableArrayList("alreadySelected");
        }
        return view;
    }

    @Override
    public void getListData() {

    }

    /**
     * Sends the session token, device id, user id, search text and current page as the
     * json_req_str body; restartLoader with the same id replaces any earlier request, so quick
     * typing does not queue one load per keystroke. On JSONException no request is made.
     */
    private void getUsers(String search) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/event10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getInvitees");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("searchValue", search);
            // For example, after two load-more callbacks with no edit in between, page is 2 here.
            jsonObject.put("page", page);

            bundle.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_ALL_USERS, bundle, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);

        editTextsearch = (AppCompatEditText) v.findViewById(R.id.edtSearch);
        rlDone= (RelativeLayout) v.findViewById(R.id.rlDone);
        rlCancel= (RelativeLayout) v.findViewById(R.id.rlCancel);
        checkBox_Puclic=(CheckBox)v.findViewById(R.id.public_checkBox);

        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new VisibleToAdapter(getActivity(), userListItems, R.layout.visible_to_inflator, getRecyclerView());

        adapter.setOnListItemClick(this);
        getRecyclerView().setAdapter(adapter);
        // page is incremented before the fetch, so the reply is appended rather than replacing the
        // list.
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getUsers(search);
            }
        });

        editTextsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                search = editable.toString();
                page = 0;
                getUsers(search);
            }
        });

        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard on the search action; it returns false so the event is
                // not consumed, and the search itself is already driven by the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) (getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        rlDone.setOnClickListener(this);
        rlCancel.setOnClickListener(this);

        checkBox_Puclic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Passes 1 when the box is ticked and 2 when it is not, then redraws every row.
                adapter.setVisibility(b ? 1 : 2);
                adapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
            try {
                Gson gson = new Gson();

                if (rdata != null) {
                    if (rdata.getResponseCode() == 200) {
                        switch (id) {
                            case R.id.GET_ALL_USERS:
                                TinyUserWrapper usersModel = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);
                                // The page-0 clear runs before the error check, so a page-0 reply
                                // with a nonzero errorCode leaves the list empty.
                                if (page == 0) {
                                    userListItems.clear();
                                }
                                if (usersModel.errorCode == 0) {
                                    userListItems.addAll(usersModel.userData);
                                    adapter.notifyDataSetChanged();
                                }
                                // Runs over the whole accumulated list after every page, so users
                                // on earlier pages stay flagged; for each preselected id, the
                                // first user with a matching id string is flagged and the inner
                                // loop stops. An id of 42 matches a user whose getId gives 42,
                                // because both sides go through String.valueOf.
                                if(arrayList!=null){
                                    for (Object inviteesId:arrayList)
                                        for (TinyUser visibleUsers:userListItems) {
                                            if (String.valueOf(inviteesId).equalsIgnoreCase(String.valueOf(visibleUsers.getId()))) {
                                                visibleUsers.isSelected = true;
                                                break;
                                            }
                                        }
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case R.id.SHARE_LIST:
                                // Shows a confirmation toast and closes the dialog.
                                Toast.makeText(getActivity(), "List Shared Successfully", Toast.LENGTH_SHORT).show();
                                dismiss();
                                break;
                        }

                    }
                }
            } catch (Exception e) {
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, EventInvitees x) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rlCancel:
                dismiss();
                break;
            case R.id.rlDone:
                if (checkBox_Puclic.isChecked()) {
                    if (parentMsngr != null) {

                        // The public choice carries an empty string as its payload, so no user ids
                        // are sent.
                        parentMsngr.onMessege(R.id.INVITE_ALL, 1,  "",null, null);
                    }
                    dismiss();
                } else {
                    if (parentMsngr != null) {
                        JSONArray jsonArray = new JSONArray();
                        ArrayList<String> visibleUsersArray = new ArrayList<>();
                        // Only users in the loaded list are read, and their isSelected flags
                        // decide inclusion; selected users with ids 7 and 9 give
                        // [{"inviteesID":7},{"inviteesID":9}] plus a parallel list of their names.
                        for (int i = 0; i < userListItems.size(); i++) {
                            if (userListItems.get(i).isSelected) {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("inviteesID", userListItems.get(i).getId());
                                    visibleUsersArray.add(userListItems.get(i).getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(jo);
                            }
                        }

                        parentMsngr.onMessege(R.id.INVITE_SINGLE_PEOPLE, 1,  jsonArray.toString(),null, visibleUsersArray);
                    }
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        getUsers(search);
    }
}
