/*
 * Lets the user pick up to 20 users to tag, from a server list that is paged and searchable, and
 * returns the picks to the calling activity. Users tagged earlier arrive in the "tagedUser"
 * argument and start out selected. Each response either replaces the list (offset 0) or extends
 * it, and the selection state is carried onto the newly loaded user objects. The save menu item
 * sends selectedUsers back as the result and closes the activity.
 */
package com.elvolia.fragments.post;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.UserStoryAdapter.TagFoodiesAdapter;
import com.elvolia.fragments.RecyclerFragment;
import com.elvolia.interfaces.OnLoadMoreListener;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.responcewraper.TinyUserWrapper;
import com.elvolia.models.user.TinyUser;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TagFrandFragment extends RecyclerFragment implements OnNewIntent, BaseAdapter.OnListItemClick<TinyUser, BaseAdapter.ItemHolder>, OnLoadMoreListener {

    SmoothProgressBar progressBar;
    RecyclerView rclTagFoodiesList;
    SwipeRefreshLayout swipeRefreshLayout;
    TagFoodiesAdapter tagFoodiesAdapter;
    ArrayList<TinyUser> userListItems = new ArrayList<>();
    /**
     * Users tagged before this screen opened; matched against each loaded page to mark them as
     * selected.
     */
    ArrayList<TinyUser> alreadyTagged = new ArrayList<>();

    /**
     * Current picks, seeded from alreadyTagged and returned on save.
     */
    ArrayList<TinyUser> selectedUsers = new ArrayList<>();
    /**
     * Zero-based page; each request asks for 10 users at offset page * 10.
     */
    private int page = 0;
    int totalPages = 1;
    /**
     * Last search query, reused by refresh and load-more so paging stays within the search
     * results.
     */
    private String searchString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tag_friends_fragment, container, false);
        findAllViews(view);
        if (getArguments() != null) {
            alreadyTagged = getArguments().getParcelableArrayList("tagedUser");
            selectedUsers.addAll(alreadyTagged);
        }
        getFoodiesList(searchString);
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            Intent intent = new Intent();
            // Returns the picks under the same "tagedUser" key used for the incoming argument.
            intent.putParcelableArrayListExtra("tagedUser", selectedUsers);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void findAllViews(View v) {
        super.findAllViews(v);
        rclTagFoodiesList = (RecyclerView) v.findViewById(R.id.recycler_view);
        progressBar = (SmoothProgressBar) v.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_list);
        swipeRefreshLayout.setOnRefreshListener(this);
        rclTagFoodiesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tagFoodiesAdapter = new TagFoodiesAdapter(getActivity(), userListItems, R.layout.tag_foodie_list_item, rclTagFoodiesList);
        tagFoodiesAdapter.setOnListItemClick(this);
        tagFoodiesAdapter.setOnLoadMoreListeners(this);
        rclTagFoodiesList.setAdapter(tagFoodiesAdapter);


    }

    @Override
    public void getListData() {

    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, TinyUser visibleUsers) {
        // Taps on the name or photo open the profile; a tap anywhere else toggles selection.
        if (view.getId() == R.id.tv_name || view.getId() == R.id.profile_pic) {
            Intent intent = new Intent(getActivity(), UserProfile.class);
            intent.putExtra("name", visibleUsers.getName());
            intent.putExtra("id", visibleUsers.getId());
            startActivity(intent);
        } else {
            if (visibleUsers.isSelected) {
                selectedUsers.remove(visibleUsers);
                visibleUsers.isSelected = !visibleUsers.isSelected;
            } else {
                // Selection is limited to 20 users; beyond that a toast is shown and nothing
                // changes.
                if (selectedUsers.size() < 20) {
                    selectedUsers.add(visibleUsers);
                    visibleUsers.isSelected = !visibleUsers.isSelected;
                } else {
                    Toast.makeText(getActivity(), "You can't select more than 20 foodies!", Toast.LENGTH_SHORT).show();
                }
            }
            // Only the tapped row is redrawn to show its new selection state.
            tagFoodiesAdapter.notifyItemChanged(position);

        }

    }

    @Override
    public void onRefresh() {
        // Page 0 gives offset 0, which makes onLoadFinished replace the list rather than append to
        // it.
        page = 0;
        getFoodiesList(searchString);
    }

    @Override
    public void onLoadMore() {

        // The page is advanced before the check, and a request is sent only while it does not
        // exceed totalPages.
        page++;
        if (totalPages >= page) {
            getFoodiesList(searchString);
        }
    }


    private void getFoodiesList(String search) {


        Bundle b = new Bundle();
        b.putString(NetworkLoader.URL_PARAM, "https://www.server.example/users10");
        b.putString("request_type", "POST");
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("method", "getTagFriendList");
            jObj.put("service_key", NounsApp.getUser().getUserData().getToken());
            jObj.put("deviceToken", NounsApp.getApp().getDeviceId());
            jObj.put("userID", NounsApp.getUser().getUserData().getId());
            jObj.put("limit", 10);
            jObj.put("offset", page * 10);
            jObj.put("searchValue", search);
            b.putString("json_req_str", jObj.toString());

            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.GET_ALL_USERS, b, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the user-list loader. The adapter's loading flag and the swipe spinner are
     * cleared before the response is examined.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        tagFoodiesAdapter.setLoaded();
        swipeRefreshLayout.setRefreshing(false);
        if (rdata.getResponseCode() == 200) {
            tagFoodiesAdapter.setLoaded();
            Gson gson = new Gson();
            switch (id) {


                case R.id.GET_ALL_USERS:

                    TinyUserWrapper usersWrapper = gson.fromJson(rdata.getServerResponse(), TinyUserWrapper.class);
                    if (usersWrapper.errorCode == 0) {

                        // An offset of 0 means a first page, a refresh or a new search, so old
                        // rows are dropped.
                        if (usersWrapper.offset == 0) {
                            userListItems.clear();
                        }

                        // Rounds up by adding 0.9 before truncating: 25 records give 2.5 + 0.9 =
                        // 3.4, so 3 pages; 20 give 2.9, so 2; 21 give 3.0, so 3.
                        totalPages = (int) ((usersWrapper.totalRecords / 10.0f) + 0.9f);

                        tagFoodiesAdapter.notifyDataSetChanged();
                        // Each earlier-tagged user that appears in this page is swapped in
                        // selectedUsers for the freshly loaded object, which is marked selected. A
                        // later tap's remove then finds the same instance that the row shows.
                        for (TinyUser currentUser : alreadyTagged) {
                            for (TinyUser temp : usersWrapper.userData) {
                                if (temp.getId().equals(currentUser.getId())) {
                                    selectedUsers.remove(currentUser);
                                    temp.isSelected = true;
                                    selectedUsers.add(temp);
                                    break;
                                }
                            }

                        }

                        userListItems.addAll(usersWrapper.userData);
                        tagFoodiesAdapter.notifyDataSetChanged();
                    }


                    break;

            }
        }
    }


    @Override
    public void onNewIntent(Intent intent, String searchView) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The query is stored so that later refreshes and page loads keep searching for it,
            // and page is reset so results start at offset 0.
            searchString = intent.getStringExtra(SearchManager.QUERY);
            page = 0;
            getFoodiesList(intent.getStringExtra(SearchManager.QUERY));
        }
    }
}
