/*
 * Shows a user's profile and lets the viewer follow, unfollow or edit it. The target user comes
 * from the "id" argument, and comparing it with the signed-in user's id decides several things:
 * whether data is read locally or fetched with a "getUserDetails" POST, whether the bio can be
 * added, and whether the top button reads Edit Profile or Follow/Unfollow. Network work runs
 * through the loader manager, and results come back in onLoadFinished keyed by USER_DETAILS or
 * ADD_REMOVE_FOLLOWERS. fillData then writes counts, level range, progress and bio into the views
 * that findAllViews looked up once. A child fragment in the frame container shows eat lists, posts
 * or photos, and it gets fresh user data through OnRefreshData and the parent's scroll through
 * OnParentScroll.
 */
package com.elvolia.fragments.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.Space;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.SingleImageActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.ActivityEditProfie;
import com.elvolia.activities.userstory.StoryListActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.dialogs.UserLeaderBoardDailogFragment;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.OnHideLocationPicker;
import com.elvolia.models.Chip;
import com.elvolia.models.NotificationActionData;
import com.elvolia.models.responcewraper.FullUserWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.user.FullUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.VhChip;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FragUserProfile extends BaseFragment implements IMessenger {

    /**
     * Request codes for startActivityForResult. onActivityResult reloads profile data for both of
     * them, whatever the result code.
     */
    private static final int RESULT_STORY =1001 ;
    private static final int UPDATE_PROFILE_REQUEST = 10001;
    private NestedScrollView scrollView;
    private RecyclerView rvChips;
    private Space tabSpace;
    private TextView tvMinRange, tvMaxRange, tvAddBio, tvEatList, tvPhotos, tvReview;
    private LinearLayout llFollower, tabs, llDiscoveries, llPost;

    private ImageView userProfile;
    private TextView tvLevel, tvFollowerCount, tvDiscoveryCount, tvPostCount, tvPoints;
    private TextView tvMore, tvEdit;
    private ProgressBar progressBr;
    private ChipsAdapter chipsAdapter;
    /**
     * Cached root view. onCreateView inflates only while this is null, so findAllViews and its
     * listeners run once per fragment instance, even when the view is requested again.
     */
    private View v;
    /**
     * Stays null until local data or a server response is applied. The click handlers that need
     * profile fields check it first and ignore the tap until then.
     */
    private FullUser userData;
    /**
     * Id of the profile being shown. It stays empty when no arguments are given, and then it never
     * equals the signed-in id, so the profile is fetched from the server.
     */
    private String id = "";
    /**
     * Min/max strings of the level range. They are kept across fillData calls, so a later empty
     * range reuses the previous pair.
     */
    String[] range;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).setTitle("", "");
        }
    }

    @Override
    public void onAttach(Activity context) {
        // Hides the host's search menu when the host supports it.
        super.onAttach(context);
        if (context instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) context).hideSearchMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if(bundle != null){
            // A notification payload with action "tvFollow" sends a follow request (status FOLLOW) at
            // once, before the view exists. getAction() must be non-null here.
            if(bundle.getString("action",null) != null){
                Gson gson = new Gson();
                NotificationActionData actionData = gson.fromJson(bundle.getString("action",""),NotificationActionData.class);
                if(actionData.getAction().equals("tvFollow")){
                    onFollow(actionData.getId(),Constants.FOLLOW);
                }
            }
            // Read after any follow action is handled. The notification follow uses the payload's
            // own id, not this field.
            id = bundle.getString("id", "");

        }

        // The "editProfile" flag is removed once used, so the editor opens only once.
        if (bundle != null && bundle.getBoolean("editProfile", false)) {
            bundle.remove("editProfile");
            startActivityForResult(new Intent(getActivity(), ActivityEditProfie.class), UPDATE_PROFILE_REQUEST);
        }
        // Reuses the first inflated hierarchy, so views and loaded data survive when the
        // fragment's view is recreated.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_user_profile, container, false);
            findAllViews(v);
        }

        return v;
    }

    /**
     * Builds the getUserDetails request from the signed-in user's token, device id, user id and
     * registration type. otherUserID is added only when the shown id differs from the signed-in
     * id.
     */
    public void getUserProfileData() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("method", "getUserDetails");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());


            if (!id.equals(NounsApp.getUser().getUserData().getId()))
                jsonObject.put("otherUserID", id);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            // restartLoader starts a fresh request each time instead of returning an earlier
            // result for the same loader id. Swipe refresh and returning activities can therefore
            // reload. This fragment acts as the callbacks.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.USER_DETAILS, bundle, this);

        } catch (JSONException e) {
            // On a JSON error no request is sent, and a refresh spinner started by the caller is
            // left for onPause or a later result to clear.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null check because onPause can run for an instance whose view was never built.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message loaderMsg) {
        super.onLoadFinished(id, rdata, loaderMsg);
        refreshLayout.setRefreshing(false);
        Gson gson = new Gson();
        if (rdata.getResponseCode() == 200) {
            switch (id) {
                case R.id.ADD_REMOVE_FOLLOWERS:
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.success == 1) {
                        // Flips the current label instead of reading state from the server. A
                        // selected button marks the Follow state, matching what fillData sets.
                        if (tvEdit.getText().toString().equals("Follow")) {
                            tvEdit.setText("Unfollow");
                            tvEdit.setSelected(false);
                        } else {
                            tvEdit.setText("Follow");
                            tvEdit.setSelected(true);
                        }
                    } else {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.USER_DETAILS:
                    FullUserWrapper userprofile = gson.fromJson(rdata.getServerResponse(), FullUserWrapper.class);
                    if (userprofile.success == 1) {
                        // Only for the signed-in user's own profile is the raw response stored as
                        // the current user. Later local reads, such as in onActivityResult, then
                        // see the fresh data.
                        if (this.id.equals(NounsApp.getUser().getUserData().getId()))
                            NounsApp.setUser(rdata.getServerResponse());
                        userData = userprofile.getUserData();
                        fillData();
                    } else {
                        // Error code 6 clears the task, opens the welcome screen and wipes the
                        // stored user. Any other failure leaves this screen through the host's
                        // back handling.
                        if (userprofile.errorCode == 6) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            NounsApp.setUser("");
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                    break;
            }
        } else {
            if (rdata.getException() != null) {
                Toast.makeText(getActivity(), rdata.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates a new ChipsAdapter over chips on each call and wires listner to item clicks. rvChips
     * must already exist, so call this only after findAllViews.
     */
    public void setChips(String frag, ArrayList<Chip> chips, BaseAdapter.OnListItemClick<Chip, VhChip> listner) {
        chipsAdapter = new ChipsAdapter(getActivity(), chips, R.layout.layout_chip);
        rvChips.setAdapter(chipsAdapter);
        chipsAdapter.setOnListItemClick(listner);
        chipsAdapter.notifyDataSetChanged();

    }

    @Override
    protected void findAllViews(View v) {
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);
        rvChips = (RecyclerView) v.findViewById(R.id.rvChips);
        // Chips scroll horizontally in a single row.
        rvChips.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tabSpace = (Space) v.findViewById(R.id.tabSpace);
        tvMinRange = (TextView) v.findViewById(R.id.tv_minlimit);
        tvMaxRange = (TextView) v.findViewById(R.id.tv_maxlimit);
        tvAddBio = (TextView) v.findViewById(R.id.tv_add_bio);
        llFollower = (LinearLayout) v.findViewById(R.id.ll_follower);
        tabs = (LinearLayout) v.findViewById(R.id.tabs);
        llDiscoveries = (LinearLayout) v.findViewById(R.id.llDiscoveries);
        llPost = (LinearLayout) v.findViewById(R.id.ll_post);

        userProfile = (ImageView) v.findViewById(R.id.iv_user);
        tvPoints = (TextView) v.findViewById(R.id.tv_point);
        tvEdit = (TextView) v.findViewById(R.id.tv_edit);
        tvPhotos = (TextView) v.findViewById(R.id.tv_photos);
        tvEatList = (TextView) v.findViewById(R.id.tv_eatlist);
        tvReview = (TextView) v.findViewById(R.id.tv_review);
        tvFollowerCount = (TextView) v.findViewById(R.id.tv_follower_count);
        tvDiscoveryCount = (TextView) v.findViewById(R.id.tv_discovery_count);
        tvPostCount = (TextView) v.findViewById(R.id.tv_post_count);
        tvLevel = (TextView) v.findViewById(R.id.tv_level);
        progressBr = (ProgressBar) v.findViewById(R.id.progress);
        tvMore = (TextView) v.findViewById(R.id.more);
        tvEdit.setOnClickListener(this);
        llFollower.setOnClickListener(this);
        tvPhotos.setOnClickListener(this);
        llPost.setOnClickListener(this);
        llDiscoveries.setOnClickListener(this);
        userProfile.setOnClickListener(this);
        tvEatList.setOnClickListener(this);
        tvReview.setOnClickListener(this);

        // Opens the leaderboard dialog with the range text as currently shown, so it passes
        // whatever fillData last wrote, or the layout's defaults before that.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userData != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();

                    // Removes an existing dialog with the same tag before showing the new one, and
                    // adds the transaction to the back stack so Back dismisses it.
                    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // Create and show the dialog.
                    Bundle bundle = new Bundle();
                    bundle.putString("minRange", tvMinRange.getText().toString());
                    bundle.putString("maxRange", tvMaxRange.getText().toString());
                    bundle.putString("id", id + "");
                    bundle.putString("userName", userData.getName());
                    bundle.putString("userImage", userData.getImage());
                    DialogFragment dialogFrag = UserLeaderBoardDailogFragment.newInstance();
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(ft, "dialog");

                }
            }
        });


        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
        // Posted so the first load runs after the view is attached, once onCreateView has
        // returned. The own profile is filled from local data with no request; any other profile
        // is fetched with the spinner shown.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {

                if (id.equals(NounsApp.getUser().getUserData().getId())) {
                    userData = NounsApp.getUser().getUserData();
                    fillData();
                } else {
                    refreshLayout.setRefreshing(true);
                    getUserProfileData();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always goes to the server, even for the signed-in user's own
                // profile.
                getUserProfileData();
            }
        });

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // At the top of the scroll, relayout re-pins the tab strip to the top of its
                // placeholder space, because its Y is set by hand below.
                if (FragUserProfile.this.scrollView.getScrollY() == 0) {
                    tabs.setY(tabSpace.getTop());
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Makes the tabs sticky. With the tabSpace top at 600 and scrollY at 200, the tabs
                // sit at 400. Once scrollY reaches 600 or more they stay at 0, pinned to the top.
                if (scrollY < tabSpace.getTop()) tabs.setY(tabSpace.getTop() - scrollY);
                else tabs.setY(0);

                // Passes each scroll to the child tab fragment when it implements OnParentScroll.
                Fragment f = getChildFragmentManager().findFragmentById(R.id.frame);
                if (f instanceof OnParentScroll) {
                    OnParentScroll frag = (OnParentScroll) f;
                    frag.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });


    }


    private void fillData() {
        // Falls back to the name's first character on a random hue from 0 to 360, picked again on
        // each call. The name must be non-empty for charAt(0).
        Utils.setImage(userProfile, userData.getImage(), userData.getName().charAt(0), new Random().nextFloat() * 360f);
        tvPostCount.setText(userData.getPostCount() + "");
        tvDiscoveryCount.setText(userData.getDiscoveredCount() + "");
        tvFollowerCount.setText(userData.getFollowers() + "");
        if (getActivity() instanceof OnHideLocationPicker) {
            ((OnHideLocationPicker) getActivity()).setTitle(userData.getName(), userData.getUName());
        }
        tvLevel.setText("Level " + userData.getLevel().level);

        // "a-b" gives min a and max b. A value with no dash becomes max, with min "1000". An empty
        // range keeps the array from the previous call; before any, no range or progress shows.
        if (!userData.getLevel().range.equalsIgnoreCase("")) {
            if (userData.getLevel().range.contains("-")) {
                range = (userData.getLevel().range.split("-"));
            } else {
                range = new String[]{"1000", userData.getLevel().range};
            }
        }
        // Max of 100 makes the progress value a percentage of the level range.
        progressBr.setMax(100);
        if (range != null) {
            tvMaxRange.setText(range[1]);
            tvMinRange.setText(range[0]);
        }
        if (range != null && !TextUtils.isEmpty(userData.getLevel().points)) {
            // Integer arithmetic runs before the cast to float. For example, range "0-500" with
            // points "120" gives 12000 / 500 = 24, and "1000-2000" with "250" gives 25000 / 1000 =
            // 25.
            float p = (Integer.parseInt(userData.getLevel().points) * 100) / (Integer.parseInt(range[1]) - Integer.parseInt(range[0]));
            progressBr.setProgress((int) p);
        } else {
            progressBr.setProgress(0);
        }

        // A bio that is empty or the literal text "null" counts as missing. Once the view is
        // hidden for another user's profile, nothing here makes it visible again.
        if (userData.getBio().equals("") || userData.getBio().equalsIgnoreCase("null")) {
            if (NounsApp.getUser().getUserData().getId().equals(userData.getId())) {
                tvAddBio.setOnClickListener(this);
                tvAddBio.setText("Add Bio");
            } else {
                tvAddBio.setVisibility(View.GONE);
            }

        } else {
            tvAddBio.setText(userData.getBio());
        }

        // Any fragment placed in frame must implement OnRefreshData for this cast. On the first
        // fill the frame is empty, so the eat-lists tab is installed and marked selected as the
        // default.
        OnRefreshData frag = (OnRefreshData) getChildFragmentManager().findFragmentById(R.id.frame);
        if (frag != null) {
            frag.onRefresh(userData);
        } else {
            Bundle args = new Bundle();
            args.putParcelable("user", userData);
            replaceFragment(new FragmentMyEateLists(), R.id.frame, args, false);
            clearSelection();
            tvEatList.setSelected(true);
        }
        // The label set here drives onClick. "Edit Profile" opens the editor; "Follow" and
        // "Unfollow" send status FOLLOW and UNFOLLOW.
        if (!userData.getId().equals(NounsApp.getUser().getUserData().getId())) {
            if (AppConstants.checkType(userData.getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                tvEdit.setText("Unfollow");
                tvEdit.setSelected(false);
            } else {
                tvEdit.setText("Follow");
                tvEdit.setSelected(true);
            }
        } else {
            tvEdit.setText("Edit Profile");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks position 4 in the dashboard's navigation when hosted there.
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).setNavPosition(4);
        }


        // Restores the title that setMenuVisibility clears, but only once data has loaded.
        if (getActivity() instanceof OnHideLocationPicker && userData != null) {
            ((OnHideLocationPicker) getActivity()).setTitle(userData.getName(), userData.getUName());
        }
    }

    /**
     * Deselects all three tab labels so that exactly one can be marked by the caller.
     */
    private void clearSelection() {
        tvEatList.setSelected(false);
        tvPhotos.setSelected(false);
        tvReview.setSelected(false);
    }

    @Override
    public boolean onMessege(int what1, int what2, String type, Bundle data, Object extra) {

        return false;
    }

    /**
     * status Constants.FOLLOW follows and Constants.UNFOLLOW unfollows, matching the labels in onClick. The response toggles the
     * label in onLoadFinished.
     */
    void onFollow(String followeeID, int status) {
        // Uses the same endpoint as getUserProfileData but a different method and loader id, so a
        // follow request does not cancel a profile load.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", status);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Every navigation branch except the tab switches and Edit/Follow returns early while
        // userData is null.
        switch (view.getId()) {
            case R.id.ll_follower:
                if (userData == null) break;
                // Passes the follower and following counts plus the shown id to the
                // follower/following list screen.
                intent = new Intent(view.getContext(), MiscellaneousSearchActivity.class);
                intent.putExtra("followerCount", userData.getFollowers());
                intent.putExtra("followingCount", userData.getFollowing());

                intent.putExtra("frag", R.id.FRAG_FOLLOW_FOLLOWINGS);
                intent.putExtra("userID", id);
                view.getContext().startActivity(intent);
                break;
            case R.id.llDiscoveries:
                if (userData == null) break;
                intent = new Intent(getActivity(), CuratedListActivity.class);
                intent.putExtra("id", userData.getList3());
                intent.putExtra("title", userData.getName() + "'s Discovered Places");
                startActivity(intent);
                break;

            case R.id.ll_post:
                if (userData == null) break;
                intent = new Intent(view.getContext(), StoryListActivity.class);
                intent.putExtra("from", "myProfile");
                intent.putExtra("title", userData.getName() + "'s Stories");
                intent.putExtra("uname", userData.getUName());
                intent.putExtra("otherUserID", id);
                // Started for a result so that returning from the stories list reloads the profile
                // and its counts.
                startActivityForResult(intent,RESULT_STORY);
                break;

            case R.id.tv_add_bio:
            case R.id.tv_edit:
                // Both views share this branch. The bio view is clickable only on the own profile,
                // where the label reads "Edit Profile", so it always opens the editor.
                if (tvEdit.getText().toString().contains("Edit")) {
                    startActivityForResult(new Intent(getActivity(), ActivityEditProfie.class), UPDATE_PROFILE_REQUEST);
                } else {
                    // Guests cannot follow; they get a snackbar whose action leads to sign-in
                    // instead.
                    if (!NounsApp.isGuestUser()) {
                        if (tvEdit.getText().toString().equals("Follow")) {
                            onFollow(id, Constants.FOLLOW);
                        } else {
                            onFollow(id, Constants.UNFOLLOW);
                        }
                    } else {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    }
                }
                break;

            case R.id.tv_eatlist:
                // Each tab replaces the frame only when a fragment of a different type is showing,
                // so tapping the active tab does not reload it.
                if (!(getChildFragmentManager().findFragmentById(R.id.frame) instanceof FragmentMyEateLists)) {
                    Bundle args = new Bundle();
                    args.putParcelable("user", userData);
                    replaceFragment(new FragmentMyEateLists(), R.id.frame, args, false);
                    clearSelection();
                    tvEatList.setSelected(true);
                }
                break;
            case R.id.tv_review:
                if (!(getChildFragmentManager().findFragmentById(R.id.frame) instanceof FragUserPostList)) {
                    Bundle args = new Bundle();
                    // Unlike the eat-lists tab, the posts and photos tabs get only the id as a
                    // string, not the parsed user.
                    args.putString("from", "otherUser");
                    args.putString("otherUserID", (id + ""));
                    replaceFragment(new FragUserPostList(), R.id.frame, args, false);

                    clearSelection();
                    tvReview.setSelected(true);
                }
                break;
            case R.id.tv_photos:
                if (!(getChildFragmentManager().findFragmentById(R.id.frame) instanceof ImageFragment)) {
                    Bundle args = new Bundle();
                    args.putString("otherUserID", (id + ""));
                    replaceFragment(new ImageFragment(), R.id.frame, args, false);
                    clearSelection();
                    tvPhotos.setSelected(true);
                }
                break;
        }

        // Handled outside the switch. The photo opens only when an image URL exists, and userData
        // must already be loaded, otherwise the tap is ignored.
        if (view.getId() == R.id.iv_user && userData != null && !TextUtils.isEmpty(userData.getImage())) {
            SingleImageActivity.navigate(getActivity(), userProfile, userData.getImage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so cancelling the editor still refreshes. The own profile is
        // re-read locally, while others and the stories return are fetched again.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UPDATE_PROFILE_REQUEST:
                if (id.equals(NounsApp.getUser().getUserData().getId())) {
                    userData = NounsApp.getUser().getUserData();
                    fillData();
                } else
                    getUserProfileData();
                break;
            case RESULT_STORY:
                getUserProfileData();
                break;

        }
    }

    /**
     * Implemented by tab fragments in the frame. fillData calls it with each newly applied user
     * instead of replacing the fragment.
     */
    public interface OnRefreshData {
        public void onRefresh(FullUser userData);
    }

    /**
     * Implemented by tab fragments that react to the outer scroll view, for example to page more
     * items. Each scroll event is forwarded unchanged.
     */
    public interface OnParentScroll {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
