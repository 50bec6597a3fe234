/*
 * Runs curated-list searches driven by the host activity's search field. A TextWatcher registered
 * through ISearch updates searchTerm and triggers a refresh, and ACTION_SEARCH intents delivered
 * through onNewIntent do the same with the submitted query. getListData packs the
 * searchCuratedList request into a Bundle as a JSON string and restarts a loader with this
 * fragment as callbacks, rather than queueing a Volley request. The watcher is added in onAttach
 * and onCreateView and removed in onDestroyView and onDetach.
 */
package com.elvolia.fragments.curatedlist;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.kutils.NetworkLoader;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.interfaces.ISearch;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.CuratedListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCuratedSearch extends CuratedListBaseFragment implements OnNewIntent {

    /**
     * Every add and remove call below uses this one instance, which lets removeTextWatcher find
     * the watcher that was added.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit is stored in searchTerm even when it starts no search, so the next
            // getListData uses the latest text.
            searchTerm = s.toString();
            // Search only once more than three characters are typed, or when the field is cleared
            if (searchTerm.length() > 3 || searchTerm.length() <= 0) {
                // For example, typing "caf" stores the text without searching, "cafe" (4
                // characters) searches, and deleting all the text searches with an empty term.
                // setRefreshing(true) is called before onRefresh.
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    };

    public static FragmentCuratedSearch getInstance(Bundle bundle) {
        FragmentCuratedSearch fragmentCuratedSearch = new FragmentCuratedSearch();
        fragmentCuratedSearch.setArguments(bundle);
        return fragmentCuratedSearch;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These calls are made only when the host implements OnHideLocationPicker; they blank the
        // title and call hideSearchMenu(false).
        if (activity instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) activity).hideSearchMenu(false);
            ((OnHideLocationPicker) activity).setTitle("", "");
        }
        // The watcher is added as soon as the host is known to implement ISearch.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This removes the same tw instance that onAttach and onCreateView add.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the watcher here pairs with the re-add in onCreateView, so a fragment kept
        // without a view stops reacting to typing until its view is rebuilt.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be built with a Bundle, as
        // getInstance does; a missing searchValue key gives "". Setting the term before
        // super.onCreateView lets whatever the base does while building the view see it.
        searchTerm = getArguments().getString("searchValue", "");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Removing before adding re-registers tw after onDestroyView dropped it, without stacking
        // a second copy beside the one added in onAttach.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
        return v;
    }

    @Override
    public void onNewIntent(Intent intent, String searchView) {
        // Only ACTION_SEARCH intents are handled. A submitted query skips the TextWatcher's length
        // check, so even a one-letter query refreshes.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchTerm = intent.getStringExtra(SearchManager.QUERY);
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onListItemClick(View v, BaseAdapter.ItemHolder holder, int position, final CuratedListItem listItem) {
        super.onListItemClick(v, holder, position, listItem);
        switch (v.getId()) {
            case R.id.list_card:
                Intent in = new Intent(getActivity(), CuratedListActivity.class);
                in.putExtra("data", listItem);
                // The tag here is "popular", the same value that FragmentCuratedListPopular sends.
                in.putExtra("from", "popular");
                startActivity(in);
                break;
        }
    }

    @Override
    public void getListData() {

        // With no user object, nothing is requested and the refresh state is left as it is.
        if (NounsApp.getUser() != null) {

            Bundle bundle = new Bundle();
            // The URL, the request type and, once complete, the JSON body all go into this Bundle,
            // which is handed to the loader through restartLoader.
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/users10");
            bundle.putString("request_type", "POST");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
                jsonObject.put("method", "searchCuratedList");
                jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                // userID is always the signed-in user's id here, with no guest or uid check as in
                // the other list fragments.
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                jsonObject.put("searchValue", searchTerm);
                jsonObject.put("city", NounsApp.getApp().getPreferences().getString("city", ""));
                jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
                jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
                bundle.putString("json_req_str", jsonObject.toString());
                // restartLoader drops any loader running under the same id and starts a new one
                // with this bundle, so a newer search replaces an older one still in progress;
                // this fragment receives the callbacks.
                if (getLoaderManager() != null)
                    getLoaderManager().restartLoader(R.id.GET_ALL_CUR_LIST_POPULAR, bundle, this);
                else {
                    // Without a loader manager, the request is dropped: the adapter is marked
                    // loaded, the refresh is finished and, on the first page, the no-data state is
                    // shown.
                    getAdapter().setLoaded();
                    finishRefresh();
                    if (getOffset() == 0)
                        setNoData();
                }
            } catch (JSONException e) {
                // If put throws, no loader is started and the refresh is not finished.
                e.printStackTrace();
            }
        }
    }
}
