/*
 * Shows a paged, searchable list of users and lets the signed-in user follow or unfollow any of
 * them from its row. getListData asks for a page using the inherited offset, limit and searchTerm,
 * and the reply comes back to onLoadFinished under GET_ALL_USERS, which clears the list at offset
 * zero and appends otherwise. A tap on the follow button goes from onListItemClick to onFollow,
 * whose reply arrives under ADD_REMOVE_FOLLOWERS and flips the follow flag of the row whose
 * position was carried in the request. Typing in the host activity's search field through tw, or a
 * search intent, sets searchTerm and calls onRefresh.
 */
package com.elvolia.fragments.vendor;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PeopleAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.FollowerModel;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Tracker;
import com.elvolia.viewholders.PeopleViewHolder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link PeopleFragmentFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class PeopleFragmentFragment
        extends RecyclerFragment<TinyUser, PeopleAdapter>
        implements BaseAdapter.OnListItemClick<TinyUser, PeopleViewHolder>, View.OnClickListener, OnNewIntent
{
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and wired only the first
     * time and the same view is returned afterwards.
     */
    private View view;
    /**
     * Progress bar passed to getLoaderManager for both the page request and the follow request.
     */
    private SmoothProgressBar mProgressBar;

    public PeopleFragmentFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PeopleFragmentFragment.
     */
    public static PeopleFragmentFragment getInstance(Bundle args)
    {
        PeopleFragmentFragment fragment = new PeopleFragmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle icicle)
    {
        // Inflation, view wiring and the page size of 20 happen only while no root view is cached.
        if (view == null)
        {
            view = inflater.inflate(
                    R.layout.fragment_people,
                    parent,
                    false);
            findAllViews(view);
            setLimit(20);
        }

        // tw is removed before being added because onAttach also adds it and this method runs
        // again each time the view is recreated.
        if (getActivity() instanceof ISearch)
        {
            ((ISearch)getActivity()).removeTextWatcher(tw);
            ((ISearch)getActivity()).addTextWatcher(tw);
        }

        return view;
    }

    @Override
    public void networkFound(View view)
    {
        // Once the base class reports connectivity, the page at the current offset is requested.
        super.networkFound(view);
        getListData();
    }

    @Override
    protected void findAllViews(View rootView)
    {
        super.findAllViews(rootView);

        mProgressBar = (SmoothProgressBar)rootView.findViewById(R.id.progressBar);

        // Vertical list, not reversed.
        getRecyclerView().
                setLayoutManager(
                        new LinearLayoutManager(
                                getActivity(),
                                LinearLayoutManager.VERTICAL,
                                false));

        setAdapter(new PeopleAdapter(
                getActivity(),
                getListItems(),
                R.layout.not_following_item,
                getRecyclerView()));

        // The fragment receives both row clicks and load-more requests from the adapter.
        getAdapter().
                setOnListItemClick(PeopleFragmentFragment.this);

        getRecyclerView().
                setAdapter(getAdapter());

        getAdapter().
                setOnLoadMoreListeners(PeopleFragmentFragment.this);
    }

    /**
     * Handles replies for both loader ids; setLoaded comes before any check, so it runs for every
     * reply, including a null one, a non-200 code or one that throws while parsing.
     */
    @Override
    protected void onLoadFinished(int loaderId, ServerResponse rdata, Message msg)
    {
        super.onLoadFinished(loaderId, rdata, msg);
        getAdapter().setLoaded();

        try
        {
            Gson gson = new Gson();
            // A null reply or any code other than 200 changes nothing beyond the setLoaded call
            // above.
            if ((rdata != null) && (rdata.getResponseCode() == 200))
            {
                switch (loaderId)
                {
                    case R.id.ADD_REMOVE_FOLLOWERS:
                    {
                        FollowerModel response = gson.fromJson(rdata.getServerResponse(), FollowerModel.class);

                        if (response.errorCode == 0)
                        {
                            // The position is read under the same key that onFollow put into the
                            // loader params, so the row updated is the one that was tapped.
                            int pos = rdata.getBundle().getInt("position");
                            int followType = getListItems().get(pos).getFollow();
                            // Toggle the "following" bit (IAMFOLLOWINGHIM) of the follow flags
                            if (AppConstants.checkType(followType, AppConstants.IAMFOLLOWINGHIM))
                            {
                                // Subtracting it clears only that flag and keeps the rest, for
                                // example 3 becomes 1. Setting it with OR keeps the rest too, for
                                // example 1 becomes 3.
                                getListItems().get(pos).setFollow(followType - AppConstants.IAMFOLLOWINGHIM);
                            }
                            else
                            {
                                getListItems().get(pos).setFollow(followType | AppConstants.IAMFOLLOWINGHIM);
                            }

                            getAdapter().notifyItemChanged(rdata.getBundle().getInt("position"));
                        }

                        break;
                    }

                    case R.id.GET_ALL_USERS:
                    {
                        TinyUserWrapper usersModel = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);

                        if (usersModel.errorCode == 0)
                        {
                            // Offset zero means a first page or a refresh, so old rows are
                            // dropped; otherwise rows are appended, e.g. 20 rows plus a page of 20
                            // at a nonzero offset gives 40.
                            if (getOffset() == 0)
                            {
                                getListItems().clear();
                            }

                            setTotalRecords(usersModel.totalRecords);

                            getListItems().addAll(usersModel.userData);

                            // The empty state is shown only when nothing is listed at all, so an
                            // empty later page keeps the rows already shown.
                            if (getListItems().size() == 0)
                            {
                                setNoData();
                            }

                            getAdapter().notifyDataSetChanged();
                        }
                        else if (getListItems().size() == 0)
                        {
                            // A server error code shows the empty state only if there are no rows
                            // to keep.
                            setNoData();
                        }

                        // Searches are tracked with the server's total count only for a non-empty
                        // term, whether or not errorCode was zero.
                        if ((searchTerm != null) && !searchTerm.equals(""))
                        {
                            Tracker.trackSearch(getActivity(), searchTerm, "User", usersModel.totalRecords);
                        }

                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while parsing or updating, such as a NullPointerException when the
            // parsed model is null, is printed and its message shown as a long toast.
            e.printStackTrace();
            Toast.makeText(
                    getContext(),
                    e.getLocalizedMessage(),
                    Toast.LENGTH_LONG).
                show();
        }
    }

    @Override
    public void onListItemClick(View view, PeopleViewHolder holder, int position, TinyUser data)
    {
        // A tap on the follow button sends a follow or unfollow; a tap anywhere else on the row
        // opens the user's profile with id and name extras.
        if (view.getId() == R.id.tv_FollowNow)
        {
            // Guests get a snackbar whose Sign In action carries ACTION_GO_TO_WELCOME, and no
            // request is sent.
            if (NounsApp.isGuestUser())
            {
                ((BaseActivity)getActivity())
                        .getSnackbar(
                                Snackbar.LENGTH_LONG,
                                getString(R.string.no_access),
                                "Sign In",
                                R.id.ACTION_GO_TO_WELCOME)
                        .show();
            }
            else
            {
                // The status sent is the opposite of the current state: UNFOLLOW unfollows a
                // followed user and FOLLOW follows them.
                if (AppConstants.checkType(data.getFollow(), AppConstants.IAMFOLLOWINGHIM))
                {
                    onFollow(data.getId(), Constants.UNFOLLOW, position);
                }
                else
                {
                    onFollow(data.getId(), Constants.FOLLOW, position);
                }
            }
        }
        else
        {
            Intent i = new Intent(getActivity(), UserProfile.class);
            i.putExtra("id", data.getId());
            i.putExtra("name", data.getName());
            startActivity(i);
        }
    }

    /**
     * Sends one follow or unfollow request for followeeID, carrying the row position in the loader
     * params for onLoadFinished. restartLoader with the fixed id replaces a request still running
     * under that id, so after fast repeated taps only the last reply is delivered.
     */
    void onFollow(String followeeID, int setFlag, int position)
    {
        Bundle params = new Bundle();

        params.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        params.putString("request_type", "POST");
        params.putInt("position", position);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", setFlag);

            params.putString("json_req_str", jsonObject.toString());

            // If there is no loader manager nothing is sent and the row keeps its current flag.
            if (getLoaderManager() != null)
            {
                getLoaderManager(mProgressBar).
                        restartLoader(
                            R.id.ADD_REMOVE_FOLLOWERS,
                            params,
                            PeopleFragmentFragment.this);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of users for the current searchTerm, offset and limit; the reply is
     * handled under GET_ALL_USERS in onLoadFinished.
     */
    @Override
    public void getListData()
    {
        Bundle params = new Bundle();

        params.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        params.putString("request_type", "POST");

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("method", "getAllUserList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", AppConstants.GUEST_SIGNUP);
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // JSONObject.put removes the key for a null value, so no searchValue is sent before
            // anything has been typed.
            jsonObject.put("searchValue", searchTerm);
            jsonObject.put("offset", getOffset());
            jsonObject.put("limit", getLimit());

            params.putString("json_req_str", jsonObject.toString());

            if (getLoaderManager() != null)
            {
                getLoaderManager(mProgressBar).
                        restartLoader(
                                R.id.GET_ALL_USERS,
                                params,
                                PeopleFragmentFragment.this);
            }
            else
            {
                // With no loader manager onLoadFinished will not run, so the loading and refresh
                // states are ended here and a first page shows the empty state.
                getAdapter().setLoaded();
                finishRefresh();
                if (getOffset() == 0)
                {
                    setNoData();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Host activities implementing these interfaces are set up on attach: hideSearchMenu is
        // called with false and the title is set to empty strings.
        if (activity instanceof OnHideLocationPicker)
        {
            ((OnHideLocationPicker)activity).hideSearchMenu(false);
            ((OnHideLocationPicker)activity).setTitle("", "");
        }

        // Registers tw so typing in the activity's search field reaches this list.
        if (getActivity() instanceof ISearch)
        {
            ((ISearch)getActivity()).addTextWatcher(tw);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (getActivity() instanceof ISearch)
        {
            ((ISearch)getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // tw is removed here too so the activity stops calling into this fragment once its view is
        // gone.
        if (getActivity() instanceof ISearch)
        {
            ((ISearch)getActivity()).removeTextWatcher(tw);
        }
    }

    /**
     * Single watcher shared with the host activity; every edit updates searchTerm, but only some
     * lengths start a reload.
     */
    TextWatcher tw = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
            // For example "abc" only stores the term, "abcd" searches, and deleting back to ""
            // reloads with an empty term.
            searchTerm = s.toString();

            // Search only once more than three characters are typed, or reload when cleared
            if ((searchTerm.length() > 3) || (searchTerm.length() <= 0))
            {
                // The refresh spinner is turned on here because onRefresh is called directly
                // rather than by a swipe.
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    };

    @Override
    public void onNewIntent(Intent intent, String searchView)
    {
        // Only ACTION_SEARCH intents are used, taking the query extra as the new term; other
        // intents and the searchView argument are ignored.
        if ((intent != null) && Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            searchTerm = intent.getStringExtra(SearchManager.QUERY);
            onRefresh();
        }
    }
}
