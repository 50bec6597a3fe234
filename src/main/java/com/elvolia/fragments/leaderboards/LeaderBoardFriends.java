/*
 * Shows a leaderboard of users for one tab, fetched from the server, and reports the current
 * user's rank and points to a parent fragment or activity. The view is inflated and wired once,
 * after which a network check leads to networkFound, which posts the request through the loader.
 * onLoadFinished replaces the shared leaderBoardListItems list that the adapter draws from.
 * Pull-to-refresh on either the list or its empty view repeats the same request. Tapping a row
 * opens that user's profile.
 */
package com.elvolia.fragments.leaderboards;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LeaderBoardAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.oldmodels.LeaderBoardListItem;
import com.elvolia.widget.EmptyRecyclerView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFriends extends BaseFragment implements BaseAdapter.OnListItemClick<LeaderBoardListItem.User, LeaderBoardAdapter.CustomViewHolder>, View.OnClickListener {
    /**
     * Page counter reset by refresh and advanced by load-more; load-more only moves it while it is
     * below totalpage.
     */
    private int page = 1;
    private int totalpage;

    private SwipeRefreshLayout mSwipeRefreshLayout, swipeRefreshLayoutEmptyView;
    private EmptyRecyclerView peopleView;
    ProgressBar mProgressBar;
    LeaderBoardAdapter adapter;
    View view;
    /**
     * Leaderboard tab name sent as "tab" in each request; set through setType.
     */
    String title;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<LeaderBoardListItem.User> leaderBoardListItems = new ArrayList<>();

    public LeaderBoardFriends() {
        // Required empty public constructor
    }

    IMessenger parentMsngr;
    public static LeaderBoardFriends getInstance(Bundle b) {
        LeaderBoardFriends leaderBoardFriends = new LeaderBoardFriends();
        leaderBoardFriends.setArguments(b);
        return leaderBoardFriends;
    }

    public void setType(String t) {
        title = t;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentMsngr = (IMessenger) this.getParentFragment();
        if (parentMsngr == null)
            parentMsngr = (IMessenger) this.getActivity();

        // The inflated view is kept in a field and reused, so views, listeners and the network
        // check are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_leader_board_friends, container, false);
            findAllViews(view);
            init(view);
            checkInternet((ViewGroup) view);
        }


        return view;
    }

    @Override
    protected void networkFound(View v) {
        super.networkFound(v);
        onCallingPeopleAPI("");

    }

    /**
     * Builds a POST whose JSON body carries the method name, the user's token, device id, user id
     * and the tab. The argument is not used.
     */
    void onCallingPeopleAPI(String s) {

        Bundle b1 = new Bundle();
        b1.putString(NetworkLoader.URL_PARAM, "https://www.server.example/users10");
        b1.putString("request_type", "POST");
        JSONObject jObj = new JSONObject();


        try {
            jObj.put("method", "getLeaderboardDetails");
            jObj.put("service_key", NounsApp.getUser().getUserData().getToken());
            jObj.put("deviceToken", NounsApp.getApp().getDeviceId());
            jObj.put("userID", NounsApp.getUser().getUserData().getId());
            // org.json drops a key whose value is null, so the tab is omitted if setType was never
            // called.
            jObj.put("tab", title);
            b1.putString("json_req_str", jObj.toString());
            if (getLoaderManager() != null)
                getLoaderManager(mProgressBar).restartLoader(R.id.GET_LEADER_DATA, b1, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    int generalRank;
    int userPoints;

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        try {
            if (id == R.id.GET_LEADER_DATA) {
                Gson gson = new Gson();
                // The list is emptied before the response code is checked, so a failed load leaves
                // an empty list.
                leaderBoardListItems.clear();
                adapter.notifyDataSetChanged();
                if (rdata != null && rdata.getResponseCode() == 200) {
                    LeaderBoardListItem listItem = gson.fromJson(rdata.getServerResponse(), LeaderBoardListItem.class);
                    leaderBoardListItems.addAll(listItem.getUsers());
                    adapter.notifyDataSetChanged();
                    for (LeaderBoardListItem.User user : listItem.getUsers()) {
                        // Finds the current user's entry by comparing ids as strings, ignoring
                        // case. If no entry matches, rank and points keep the values from the last
                        // load that had one.
                        if (user.getUserID().equalsIgnoreCase(String.valueOf(NounsApp.getUser().getUserData().getId()))) {
                            generalRank = user.getRank();
                            userPoints = user.getPoints();
                            break;
                        }

                    }
                    if (parentMsngr != null) {
                        Bundle b = new Bundle();
                        b.putString("points", String.valueOf(userPoints));
                        // Rank is sent as the message text and points in the bundle, both as
                        // strings.
                        parentMsngr.onMessege(R.id.NOTIFY_LEADER_BOARD_RANK, R.id.FIND_FRIEND_LIST, String.valueOf(generalRank), b, this);
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void findAllViews(View v) {
        // Reads from the view field, not the parameter; onCreateView assigns that field before
        // calling here.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_list);
        swipeRefreshLayoutEmptyView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
        mProgressBar = (SmoothProgressBar) view.findViewById(R.id.progressBar);
        peopleView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);


    }


    private void init(View view) {
        peopleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new LeaderBoardAdapter(getActivity(), leaderBoardListItems, R.layout.leader_board_listitem, peopleView);
        adapter.setOnListItemClick(this);
        peopleView.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                onCallingPeopleAPI("");
                // The swipe spinner is stopped at once; request progress is shown by mProgressBar
                // instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        swipeRefreshLayoutEmptyView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                page = 1;
                onCallingPeopleAPI("");
                swipeRefreshLayoutEmptyView.setRefreshing(false);

            }
        });

        // The second swipe layout is registered as the list's empty view, so a refresh is still
        // possible when no users are shown.
        peopleView.setEmptyView(swipeRefreshLayoutEmptyView, ((TextView) view.findViewById(R.id.emptyView)));
        adapter.setOnLoadMoreListeners(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A further request is made only while page is below totalpage.
                if (page < totalpage) {
                    page = page + 1;
                    onCallingPeopleAPI("");
                }


            }
        });

    }


    @Override
    public void onListItemClick(View view, LeaderBoardAdapter.CustomViewHolder holder, int position, LeaderBoardListItem.User x) {
        Intent intent = new Intent(getActivity(), UserProfile.class);
        // The profile screen receives the row's user id and name as extras.
        intent.putExtra("id", x.getUserID());
        intent.putExtra("name", x.getName());
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
