/*
 * Shows a paged feed of posts in a RecyclerView and handles every action a user can take on a post
 * card. getData picks a server method from the search text or the "from" argument, asks for ten
 * posts at a time through a Volley request, and either replaces or extends listItems depending on
 * page; onLoadMore and totalpage decide when another page is fetched. Card taps arrive in
 * onListItemClick, and overflow-popup choices arrive in onClick. Most actions put a JSON body into
 * a Bundle and start a loader; onLoadFinished matches the loader id and uses the bundled position
 * to update and redraw the same listItems entry. Image likes and vendor shortlisting change the
 * model before the server answers, and onLoadFinished undoes the change when the reply reports
 * failure.
 */
package com.elvolia.fragments.user;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.like.LikeButton;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.CuratedListActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.ActivityComments;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.ActivityNewStory;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.ReportPostDialog;
import com.elvolia.fragments.dialogs.UserListLikeFrag;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.interfaces.IPost;
import com.elvolia.interfaces.OnNewIntent;
import com.elvolia.models.CCDItem;
import com.elvolia.models.Comment;
import com.elvolia.models.CuratedListItem;
import com.elvolia.models.ImageItem;
import com.elvolia.models.Post;
import com.elvolia.models.responcewraper.CuratedListWrapper;
import com.elvolia.models.responcewraper.PostResponseWrapper;
import com.elvolia.models.responcewraper.VendorsWrapper;
import com.elvolia.models.user.FullUser;
import com.elvolia.models.user.TinyUser;
import com.elvolia.models.vendor.Vendor;
import com.elvolia.oldmodels.DishesWrapper;
import com.elvolia.oldmodels.PopularCats;
import com.elvolia.oldmodels.post.PopularCatLists;
import com.elvolia.oldmodels.post.PopularEateLists;
import com.elvolia.oldmodels.post.PopularRecommendationsLists;
import com.elvolia.oldmodels.post.PopularVendorLists;
import com.elvolia.util.Constants;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.PostViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own adapter click and load-more listener, as the parent profile's refresh
 * callback, as the receiver of search intents and messenger messages, and as the click listener
 * for popup options. Each of these entry points ends in getData or in one of the loader requests
 * below.
 */
public class FragUserPostList extends BaseFragment implements FragUserProfile.OnRefreshData, BaseAdapter.OnListItemClick<Object, PostViewHolder>, OnNewIntent, View.OnClickListener, IMessenger, BaseAdapter.OnLoadMoreListener {

    /**
     * Created in findAllViews over listItems itself, so it renders whatever this fragment puts in
     * that list.
     */
    protected PostAdapter adapter;
    /**
     * The adapter holds this same list object, so every add, remove or clear here must be followed
     * by a notify call on adapter. Entries are IPost; the loader handlers cast the entry at the
     * bundled position to Post.
     */
    protected ArrayList<IPost> listItems = new ArrayList<>();
    /**
     * Shown while an online refresh request is in flight; both Volley callbacks hide it again.
     */
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Zero-based page index. getData sends offset page * 10, so page 3 asks for items 30 to 39.
     */
    private int page = 0;
    /**
     * onLoadMore fetches the next page only while page is below this value. It starts at 1, each
     * successful reply adds 1, and an error reply sets it to page, so after a failed page 2 no
     * further page is requested.
     */
    private int totalpage = 1;
    /**
     * When true and the device is online, getData evicts the cached reply before sending, so the
     * server is asked again instead of the stored copy being served.
     */
    private boolean refresh = true;
    /**
     * The overflow popup last opened by morePopup; onClick dismisses it before acting on the
     * chosen option.
     */
    PopupWindow pw;
    /**
     * Empty means no search; any other value makes getData use searchPost. Set by onNewIntent and
     * reused by load-more, refresh and messenger reloads, so paging stays within the same search.
     */
    String searchString = "";
    /**
     * Placeholder over the list, used for the loading text on the first page and for error or
     * empty-result text.
     */
    private View emptyView;
    private TextView tvEmpty;


    /**
     * Inflates the list layout and wires it, which also starts the first load through
     * findAllViews. When the parent is a FragUserProfile, it then calls the parent's setChips with
     * an empty string and two nulls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_post_list, container, false);
        findAllViews(view);
        Fragment fragment = getParentFragment();
        if (fragment instanceof FragUserProfile) {
            ((FragUserProfile) fragment).setChips("", null, null);
        }
        return view;
    }

    /**
     * Builds the adapter over listItems, registers this fragment for item clicks and load-more,
     * and starts loading page 0 with the current searchString. Nested scrolling is turned off so
     * the list moves with its enclosing scroll container instead of scrolling on its own.
     */
    @Override
    protected void findAllViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // R.layout.post_card is the row layout, and the RecyclerView is handed over so the adapter
        // can work with the list it is attached to.
        adapter = new PostAdapter(getActivity(), listItems, R.layout.post_card, recyclerView);
        adapter.setOnListItemClick(this);
        adapter.setOnLoadMoreListeners(this);
        RecyclerView.LayoutManager photomanager = new LinearLayoutManager(getActivity());
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen._2dp);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(photomanager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Reset before the first request so a recreated view starts from offset 0. The page 0
        // reply then replaces whatever listItems still holds from before.
        page = 0;
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.emptyView);
        tvEmpty = (TextView) view.findViewById(R.id.emptyTextView);
        getData(searchString);

    }

    /**
     * Sends one page request for the current page. Nothing is sent unless both the lat and lng
     * preferences are non-empty; otherwise a toast asks for a location. The body carries the
     * user's credentials, the chosen method, the stored coordinates, and offset page * 10 with
     * limit 10, so page 2 gives offset 20.
     */
    protected void getData(String search) {

        // Coordinates come from shared preferences, not from a live location, so they must have
        // been stored by earlier code before any list can load.
        if (!NounsApp.getApp().getPreferences().getString("lat", "").equals("") &&
                !NounsApp.getApp().getPreferences().getString("lng", "").equals("")
                ) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
                jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
                jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
                jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
                // A search takes priority over the from argument. With no search, the from values
                // vendor, otherUser, myProfile or hashtag choose the request. Any other value,
                // including missing arguments, falls back to getPostDetails with an empty type.
                if (!search.equals("")) {
                    jsonObject.put("method", "searchPost");
                    jsonObject.put("searchValue", search);
                } else if (getArguments() != null && getArguments().getString("from", "no").equals("vendor")) {
                    jsonObject.put("method", "getUserVendorRelatedPost");
                    jsonObject.put("id", getArguments().getString("id", "no"));
                    jsonObject.put("otherUserID", getArguments().getString("otherUserID", ""));
                    jsonObject.put("relatedTo", "vendor");
                    jsonObject.put("type", "vendorActivity");
                } else if (getArguments() != null && getArguments().getString("from", "no").equals("otherUser")) {
                    jsonObject.put("method", "getUserVendorRelatedPost");
                    jsonObject.put("otherUserID", getArguments().getString("otherUserID", ""));
                    jsonObject.put("relatedTo", "user");
                    jsonObject.put("type", "vendorActivity");
                } else if (getArguments() != null && getArguments().getString("from", "no").equals("myProfile")) {
                    jsonObject.put("method", "getUserVendorRelatedPost");
                    jsonObject.put("otherUserID", getArguments().getString("otherUserID", ""));
                    jsonObject.put("relatedTo", "user");
                } else if (getArguments() != null && getArguments().getString("from", "no").equals("hashtag")) {
                    jsonObject.put("method", "getStoryByHashtag");
                    jsonObject.put("hashTag", getArguments().getString("hashtag", ""));
                } else {
                    jsonObject.put("method", "getPostDetails");
                    jsonObject.put("type", "");
                }
                // The same stored coordinates checked above are sent with every page, whatever the
                // method.
                jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
                jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
                jsonObject.put("offset", page * 10);
                jsonObject.put("limit", 10);

                // Only the first page shows the please-wait placeholder; later pages load below
                // the rows already shown.
                if (page * 10 == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getString(R.string.please_wait));

                }

                // The reply is parsed straight into PostResponseWrapper, and both listeners run on
                // the main thread, where they change views and listItems.
                NetworkRequest<PostResponseWrapper> gsonRequest = new NetworkRequest<PostResponseWrapper>("https://www.app-backend.example/post10", null, jsonObject, new Response.Listener<PostResponseWrapper>() {
                    @Override
                    public void onResponse(PostResponseWrapper posts) {
                        progressBar.setVisibility(View.GONE);
                        // errorCode 0 means success. On page 0 the list is cleared first, so a
                        // refresh or a new search replaces rows instead of appending to them.
                        if (posts.errorCode == 0) {
                            if (page == 0)
                                listItems.clear();
                            listItems.addAll(posts.getResult());
                            adapter.setLoaded();
                            adapter.notifyDataSetChanged();
                            // Raising totalpage by one lets onLoadMore ask for the next page:
                            // after page 0 succeeds it becomes 2, so page 1 is allowed.
                            totalpage++;
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // Any non-zero errorCode ends paging at this page. Rows already loaded
                            // for earlier pages stay; only a failed first page empties the list
                            // and shows the server's errstr.
                            totalpage = page;
                            adapter.setLoaded();
                            if (page == 0) {
                                listItems.clear();
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.VISIBLE);
                                tvEmpty.setText(posts.errstr);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a Volley error, the placeholder shows the error message if there is
                        // one on the first page, and the text Error otherwise.
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getString(R.string.no_data_available));

                        if (page == 0 && error.getMessage() != null) {
                            tvEmpty.setText(error.getMessage());
                        } else {
                            tvEmpty.setText("Error");
                        }
                        // When the message is non-empty it is parsed as the server's JSON
                        // Response. If success is not 1, errstr is toasted; otherwise the raw
                        // message is toasted. In both cases the placeholder ends with the raw
                        // message. A parse failure is caught and leaves the earlier text in place.
                        try {
                            if (error.getMessage() != null && !error.getMessage().equals("")) {
                                Gson gson = new Gson();
                                com.elvolia.models.responcewraper.Response response = gson.fromJson(error.getMessage(), com.elvolia.models.responcewraper.Response.class);
                                if (response.success != 1) {
                                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_SHORT).show();
                                    tvEmpty.setText(response.errstr);
                                } else {
                                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                tvEmpty.setText(error.getMessage());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, PostResponseWrapper.class);
                // When online with refresh set, the spinner shows and any cached reply under this
                // request's cache key is removed, so the call goes to the server. When offline,
                // the cached reply stays and Volley can answer from it.
                if (Utils.isOnLine(getActivity()) && refresh) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (Network.getInstance(getActivity()).getRequestQueue() != null)
                        Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
                }
                // Caching stays on so each fresh reply is stored and can serve a later offline
                // load of the same request.
                gsonRequest.setShouldCache(true);
                Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getActivity(), getString(R.string.select_loc), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the overflow popup for one post. It is half the device width wide and shifted left of
     * the tapped view by that width: a 1080 px wide device gives a 540 px popup moved 540 px left.
     * Which options appear depends on ownership and tags. Each option view carries the Post and
     * its adapter position so onClick can act on it. Any exception while building the popup is
     * logged.
     */
    private void morePopup(View v, Post data, final int position) {
        try {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int w = getDeviceWidth(getActivity());
            View layout = inflater.inflate(R.layout.story_popup, null);
            // Shifting right by one halves the width.
            int width = w >> 1;

            pw = new PopupWindow(layout,
                    width, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            // The vertical offset is the anchor's top minus its height, measured from the anchor's
            // bottom edge.
            pw.showAsDropDown(v, -width, v.getTop() - v.getHeight());

            TextView report = (TextView) layout.findViewById(R.id.report);
            TextView edit = (TextView) layout.findViewById(R.id.edit);
            TextView removeTag = (TextView) layout.findViewById(R.id.remove_tag);
            TextView delete = (TextView) layout.findViewById(R.id.delete);

            // canEdit posts offer only edit and delete. Other posts offer report, plus remove-tag
            // only when the current user's id is among the tagged users; the loop stops at the
            // first match.
            if (data.canEdit) {
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                report.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                edit.setOnClickListener(this);
                delete.setOnClickListener(this);
            } else {
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                if (data.getTaggedUsers() != null) {
                    for (int i = 0; i < data.getTaggedUsers().size(); i++) {
                        TinyUser u = data.getTaggedUsers().get(i);
                        if (NounsApp.getUser().getUserData().getId().equals(u.getId())) {
                            removeTag.setVisibility(View.VISIBLE);
                            removeTag.setOnClickListener(this);
                            break;
                        }
                    }
                }
                report.setVisibility(View.VISIBLE);
                report.setOnClickListener(this);

            }
            // When the list belongs to the current user, report is hidden even on posts without
            // canEdit.
            if (NounsApp.getUser().getUserData().getId().equals(getArguments().getString("otherUserID", ""))) {
                report.setVisibility(View.GONE);
            }

            // Both tags are set on every option, including hidden ones. Whichever option fires has
            // its Post under the default tag and its position under R.id.POSITION.
            report.setTag(data);
            edit.setTag(data);
            removeTag.setTag(data);
            delete.setTag(data);

            report.setTag(R.id.POSITION, position);
            edit.setTag(R.id.POSITION, position);
            removeTag.setTag(R.id.POSITION, position);
            delete.setTag(R.id.POSITION, position);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to add or remove a follow of followeeID with the given status. The position
     * is stored under EXTRA_POSITION. The ADD_REMOVE_FOLLOWERS handler only shows the reply's
     * errstr, so a button change made by the caller is not reverted.
     */
    void onFollow(String followeeID, int status, int position) {

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putInt("EXTRA_POSITION", position);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());

            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", status);
            bundle.putString("json_req_str", jsonObject.toString());
            // restartLoader drops any earlier loader with this id, so each tap sends a new request
            // with this bundle.
            if(getLoaderManager()!=null)
            getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Handles the popup options and any other view whose tag is a Post. Clicks on other views
     * reach only the BaseFragment handler. The popup is dismissed first, then the option is chosen
     * by view id, using the Post and position stored by morePopup.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle = new Bundle();

        if (view.getTag() instanceof Post) {
            final Post d = (Post) view.getTag();
            // The position tag must be set whenever the Post tag is, because the unboxing cast
            // fails on a missing value.
            final int position = (int) view.getTag(R.id.POSITION);

            if (pw != null && pw.isShowing())
                pw.dismiss();
            switch (view.getId()) {
                case R.id.share: {
                    // Sharing writes an image file, so write-storage permission is needed. Without
                    // it, the permission is requested directly unless a rationale should be shown;
                    // in that case a dialog explains why and sends the user to the app's settings
                    // screen. With permission, the card is captured and shared.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1339);
                        } else {
                            Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(), Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Utils.startInstalledAppDetailsActivity(getActivity());

                                        }
                                    });
                        }
                    } else {
                        getDefaultShareIntent(position);
                    }
                }
                break;
                case R.id.delete:
                    // Deletion runs only after the user confirms in the Yes/No dialog; the row is
                    // removed later in onLoadFinished, once the server agrees.
                    Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePost(String.valueOf(d.getpID()), position);
                        }
                    }, null, "Yes", "No");
                    break;
                case R.id.edit: {

                    // Opens the story editor with no extras, so no post data is passed to it from
                    // here.
                    Intent intent = new Intent(getActivity(), ActivityNewStory.class);
                    startActivity(intent);
                }
                break;
                // Guest users get a sign-in snackbar instead of an in-app share.
                case R.id.shareInApp:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    } else
                        sharePost(d.getpID(), position);
                    break;
                case R.id.report:
                    if (NounsApp.isGuestUser()) {
                        ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    } else {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        DialogFragment dialogFrag = ReportPostDialog.newInstance();
                        // The report dialog gets the post id as a string under postId.
                        bundle.putString("postId", "" + d.getpID());
                        dialogFrag.setArguments(bundle);
                        dialogFrag.show(ft, "dialog");
                    }
                    break;
                case R.id.remove_tag:
                    // Removing the current user from the post's tags also waits for a Yes in the
                    // confirmation dialog.
                    Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeFromTag(String.valueOf(d.getpID()), position);
                        }
                    }, null, "Yes", "No");
                    break;
            }
        }
    }

    /**
     * Requests removePost for one post. The position travels in the bundle so the DELETE_POST
     * handler knows which row to drop. Nothing changes locally until the server reports success.
     */
    private void deletePost(String postID, final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("postID", postID);

            Bundle bundle = new Bundle();

            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if(getLoaderManager()!=null)
            getLoaderManager().restartLoader(R.id.DELETE_POST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests removal of the current user from the post's tags, sending the post id as storyID.
     * On errorCode 0, the REMOVE_FROM_POST handler removes that user from the local tagged list.
     */
    private void removeFromTag(String postID, final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removeTagUser");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("storyID", postID);


            Bundle bundle = new Bundle();

            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if(getLoaderManager()!=null)
            getLoaderManager().restartLoader(R.id.REMOVE_FROM_POST, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes an in-app share. A JSON failure is only logged, and the request is still sent with
     * whatever fields were set. On errorCode 0, the UNSHARE_POST handler lowers the share count by
     * one and clears the shared flag.
     */
    private void unSharePost(long pid, int posi) {

        JSONObject object = new JSONObject();
        try {
            object.put("method", "unsharePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", "" + NounsApp.getUser().getUserData().getId());
            object.put("postID", pid);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
        bundle.putInt("position", posi);
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());

        if (getLoaderManager() != null)
            getLoaderManager().initLoader(R.id.UNSHARE_POST, bundle, this);

    }

    /**
     * Shares a post inside the app. On errorCode 0, the SHARE_POST handler raises the share count
     * by one and sets the shared flag. As in unSharePost, a JSON failure is only logged before
     * sending.
     */
    private void sharePost(long pid, final int posi) {
        JSONObject object = new JSONObject();
        try {

            object.put("method", "sharePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("userID", "" + NounsApp.getUser().getUserData().getId());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("postID", pid);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
        bundle.putInt("position", posi);

        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());

        if (getLoaderManager() != null)
            getLoaderManager().initLoader(R.id.SHARE_POST, bundle, this);

    }

    /**
     * Builds the share image from a capture of the card, drawn on white. The top hr rows are cut
     * off, and a bottom banner scaled to the card's width is drawn over the lower edge. hr is the
     * actionPan height, plus twice the card elevation on Lollipop and later; with no actionPan,
     * nothing is cut.
     */
    private Bitmap craeteShateBitmap(Bitmap original, View photoLayout) {
        View vt = photoLayout.findViewById(R.id.actionPan);
        int hr = 0;
        if (vt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hr = (int) (vt.getHeight() + (photoLayout.getElevation() * 2));
            } else {
                hr = vt.getHeight();
            }

        }
        Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
        // Integer arithmetic runs before the float conversion: a 720x100 banner on a 1080-wide
        // card gives 100 * 1080 / 720 = 150 rows.
        float bottomH = bottom.getHeight() * original.getWidth() / bottom.getWidth();
        // The result is the card height minus hr, for example 900 - 120 = 780. Drawing the card at
        // y = -hr therefore keeps exactly its lower 780 rows.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), (original.getHeight() - hr), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        mCanvas.drawColor(Color.WHITE);
        mCanvas.drawBitmap(original, 0, -hr, null);
        // The destination spans the full width and the last bottomH rows; with the numbers above,
        // that is rows 630 to 780.
        Rect src = new Rect(0, 0, bottom.getWidth() - 1, bottom.getHeight());
        Rect dest = new Rect(0, (int) (result.getHeight() - bottomH), result.getWidth(), result.getHeight());

        mCanvas.drawBitmap(bottom, src, dest, null);

        return result;
    }


    /**
     * Captures the on-screen card at the adapter position and saves it as a JPEG in a nouns folder
     * under the public Pictures directory. It then opens a share chooser with the file and a text
     * message. The card must currently be laid out for findViewByPosition to return it. I/O
     * failures are logged, and the intent is returned without its type or extras.
     */
    private Intent getDefaultShareIntent(int position) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            View photoLayout = recyclerView.getLayoutManager().findViewByPosition(position);
            // The drawing cache is enabled only for the capture. It is copied with createBitmap
            // before being turned off, so the composed image does not depend on the cache once it
            // is released.
            photoLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = craeteShateBitmap(Bitmap.createBitmap(photoLayout.getDrawingCache())
                    , photoLayout);
            photoLayout.setDrawingCacheEnabled(false);


            String dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/nouns/";
            File fdir = new File(dir);
            // mkdir creates only the last folder, which works because the Pictures directory is
            // its parent.
            if (!fdir.exists()) {
                fdir.mkdir();
            }
            // A millisecond timestamp in the name keeps successive shares from overwriting one
            // another.
            String name = "nouns" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            file.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole image is compressed into memory at quality 100 first, and then written to
            // the file in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            // The stream is closed in finally, so it is released even when the write fails.
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_image_share));
            // The image is attached as a file Uri pointing at the saved JPEG.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Receives taps from the adapter's cards. data is the row's model and position its adapter
     * position, except for image likes: there position is the image index and the view's tag holds
     * the row position. Guests get a sign-in snackbar instead of a request for likes, follows,
     * shares, shortlisting, curated lists and the overflow menu.
     */
    @Override
    public void onListItemClick(View view, PostViewHolder holder, int position, Object data) {
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.listItem: {
                Vendor x = (Vendor) data;
                Intent ii = new Intent(getActivity(), VendorProfileActivity.class);
                ii.putExtra("vendor", x);
                startActivity(ii);
            }
            break;
            // Rows, ratings and vendor frames open the vendor profile only when the post has
            // vendor data.
            case R.id.rec_pan:
            case R.id.ratingPan:
            case R.id.frm_vendor: {

                Intent vndr = new Intent(getActivity(), VendorProfileActivity.class);
                if (((Post) data).getVendorData() != null) {
                    vndr.putExtra("vendor", ((Post) data).getVendorData());
                    startActivity(vndr);
                }
            }
            break;
            // An image like is applied locally first: the like flag flips and the count moves by
            // one, so an unliked image with 4 likes becomes liked with 5. likeImage sends the new
            // state, and LIKE_VIMAGE restores the old state if the server rejects it.
            case R.id.like:
                if (NounsApp.isGuestUser()) {
                    ((LikeButton) view).setLiked(false);
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    if (data instanceof Post) {
                        Post dat = (Post) data;
                        dat.getAddImage().get(position).setLike(!dat.getAddImage().get(position).isLike());
                        if (dat.getAddImage().get(position).isLike()) {
                            dat.getAddImage().get(position).setLikeCount(dat.getAddImage().get(position).getLikeCount() + 1);
                        } else {
                            dat.getAddImage().get(position).setLikeCount(dat.getAddImage().get(position).getLikeCount() - 1);
                        }
                        likeImage(dat.getAddImage().get(position), (int) view.getTag(), position);
                        view.setSelected(dat.getAddImage().get(position).isLike());
                        view.invalidate();
                    }
                }
                break;

            case R.id.view_all_list:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // Shows the user's own curated lists: the messenger replaces the fragment with
                    // FRAG_CUR_MINE, opened at pager position 1.
                    bundle.putInt(CuratedListPagerFragment.POSITION, 1);
                    if (iMessenger != null)
                        iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CUR_MINE, "", bundle, null);
                }
                break;
            case R.id.view_all_vendors:
                ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
                break;
            case R.id.view_all_cats:
                // An empty filterType plus fromHome goes to the category filter screen through the
                // messenger.
                bundle.putString("filterType", "");
                bundle.putBoolean("fromHome", true);
                if (iMessenger != null)
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CATEGORY_FILTER, "", bundle, null);
                break;
            // Shortlisting toggles locally before the reply. A vendor not yet shortlisted is added
            // to the user's list0; otherwise it is removed from it. The flag and the selected
            // state flip at once, and the ADD_TO_CUR_LIST and DELETE_CUR_LIST_VENDOR handlers undo
            // the flag on failure.
            case R.id.imgAddVendor:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else if (data instanceof Post) {
                    Post d = (Post) data;
                    if (!((Post) data).getVendorData().isShortlist()) {
                        addToSrtList(position, NounsApp.getUser().getUserData().getList0(), d.getVendorData().getId());
                    } else {
                        OnDeleteVendorFromCuratedList(position, NounsApp.getUser().getUserData().getList0(), d.getVendorData().getId());
                    }
                    ((Post) data).getVendorData().setShortlist(!((Post) data).getVendorData().isShortlist());
                    view.setSelected(((Post) data).getVendorData().isShortlist());
                    view.invalidate();
                }
                break;
            // Opens the author's profile, passing the user name as both uName and name.
            case R.id.userPan: {
                Intent prof = new Intent(getActivity(), UserProfile.class);
                prof.putExtra("id", ((Post) data).getUserData().getId());
                prof.putExtra("uName", ((Post) data).getUserData().getUName());
                prof.putExtra("name", ((Post) data).getUserData().getUName());
                startActivity(prof);
            }
            break;
            case R.id.btnUserFollow: {
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    // The button shows Following right away. The reply to onFollow is only
                    // toasted, so the label stays even if the request fails.
                    onFollow(((Post) data).getUserData().getId(), Constants.FOLLOW, position);
                    view.setSelected(true);
                    ((TextView) view).setText("Following");
                }
            }
            break;
            case R.id.comment:
            // Both comment views open the comments screen with the current count as a string and
            // the post id.
            case R.id.commentOn: {
                if (data instanceof Post) {
                    Post x = (Post) data;
                    Intent ci = new Intent(getActivity(), ActivityComments.class);
                    ci.putExtra("commentCount", "" + x.getComCount());
                    ci.putExtra("postId", x.getpID());
                    startActivity(ci);
                }
            }
            break;
            // A post like sends the opposite of the current liked flag and leaves the model alone.
            // POST_LIKE flips the flag and count only after a success reply.
            case R.id.likeButton:
                if (NounsApp.isGuestUser()) {
                    ((LikeButton) view).setLiked(false);
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else
                    likePost(!((Post) data).isLiked(), "" + ((Post) data).getpID(), position);
                break;
            // The likers dialog opens only when the post has at least one like; the view is marked
            // selected either way.
            case R.id.tvLikePost:
            view.setSelected(true);
                if (data instanceof Post) {
                    Post dt = (Post) data;
                    if (dt.getLikeCount() > 0) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle bndl = new Bundle();
                        bndl.putInt("count", dt.getLikeCount());
                        bndl.putLong("id", dt.getpID());
                        bndl.putString("for", "like");
                        DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                        dialogFrag.setArguments(bndl);
                        dialogFrag.show(ft, "dialog");
                    }
                }
                break;
            // Toggles the in-app share: shared posts are unshared, and all others are shared.
            case R.id.shareInApp:
                if (NounsApp.isGuestUser()) {
                    ((LikeButton) view).setLiked(false);
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    Post di = (Post) data;
                    if (di.isShared()) {
                        unSharePost(di.getpID(), position);
                    } else {
                        sharePost(di.getpID(), position);
                    }
                }
                break;
            // With at least one share, the dialog lists who shared. With none, the tap opens the
            // vendor profile when vendor data exists.
            case R.id.shareCount:
                if (data instanceof Post) {
                    Post di = (Post) data;
                    if (di.getShareCount() > 0) {
                        view.setSelected(true);
                        {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Bundle bndl = new Bundle();
                            bndl.putInt("count", di.getShareCount());
                            bndl.putString("for", "share");
                            bndl.putLong("id", di.getpID());
                            DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                            dialogFrag.setArguments(bndl);
                            dialogFrag.show(ft, "dialog");
                        }
                    } else {
                        Intent vndr = new Intent(getActivity(), VendorProfileActivity.class);
                        if (di.getVendorData() != null) {
                            vndr.putExtra("vendor", di.getVendorData());
                            startActivity(vndr);
                        }
                    }
                }
                break;
            // The overflow menu is built from the tapped post and its position; guests never see
            // it.
            case R.id.imgMore:
                if (NounsApp.isGuestUser()) {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {

                    Post d = (Post) data;
                    morePopup(view, d, position);
                }
                break;
            // Unmatched views fall back on the data type. A category item opens the popular list
            // filtered by it, with filterType such as {"category":{"catID":[{"id":"7"}]}} for id
            // 7. A curated list item opens its list screen, marked as coming from popular.
            default:
                if (data instanceof CCDItem) {
                    JSONArray catIDs = new JSONArray();
                    JSONObject categories = new JSONObject();
                    JSONObject filterType = new JSONObject();

                    JSONObject cat = new JSONObject();
                    try {
                        // JSONObject.put returns the same object, so cat itself, already holding
                        // the id, is what goes into the array.
                        catIDs.put(cat.put("id", "" + ((CCDItem) data).getId()));
                        categories.put("catID", catIDs);
                        filterType.put("category", categories);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bundle.putString("filterType", filterType.toString());
                    ((BaseActivity) getActivity()).replaceFragment(R.id.FRAG_POPULAR, R.id.fragment_holder, bundle);
                } else if (data instanceof CuratedListItem) {
                    Intent i = new Intent(getActivity(), CuratedListActivity.class);
                    i.putExtra("data", ((CuratedListItem) data));
                    i.putExtra("from", "popular");
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Sends the image's like state, already toggled by the caller. The bundle keeps the row
     * position, the image index and the sent state, so LIKE_VIMAGE can find the image and reverse
     * exactly this change.
     */
    private void likeImage(ImageItem item, int parent, int position) {

        JSONObject object = new JSONObject();
        try {
            object.put("method", "likeImage");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("imageID", item.getId());
            object.put("likeStatus", item.isLike());
            object.put("type", item.getRelation());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/users10");
        bundle.putInt("position", parent);
        bundle.putInt("sub_position", position);
        bundle.putBoolean("isLike", item.isLike());
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if(getLoaderManager()!=null)
        getLoaderManager().initLoader(R.id.LIKE_VIMAGE, bundle, this);
    }

    /**
     * Any message reloads the current page with the current search, whatever its ids or payload,
     * and reports false.
     */
    @Override
    public boolean onMessege(int from, int dest, String message, Bundle data, Object object) {
        getData(searchString);
        return false;
    }

    /**
     * Handles every loader reply started above, keyed by loader id, after the base class has seen
     * it. Only HTTP 200 replies reach the switch; others leave the list as it was. Handlers that
     * work on one row read its position back from the request bundle, so the row must still be at
     * that index.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {
                case R.id.ADD_REMOVE_FOLLOWERS: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                }
                break;
                // On success, the liked flag and count flip together: liked with 10 likes becomes
                // unliked with 9. The row is redrawn either way so the button matches the model,
                // and errstr is toasted.
                case R.id.POST_LIKE: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Post dataItem = (Post) listItems.get(rdata.getBundle().getInt("position"));

                    if (response.success == 1) {
                        if (dataItem.isLiked()) {
                            dataItem.setLikeCount(dataItem.getLikeCount() - 1);
                        } else {
                            dataItem.setLikeCount(dataItem.getLikeCount() + 1);
                        }
                        dataItem.setLiked(!dataItem.isLiked());
                    }

                    adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();

                }

                break;
                // Only a successful delete removes the row and notifies the removal at that index.
                // When hosted in FragUserProfile, the parent's profile data is reloaded too.
                case R.id.DELETE_POST: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (response.success == 1) {
                        listItems.remove(rdata.getBundle().getInt("position"));
                        adapter.notifyItemRemoved(rdata.getBundle().getInt("position"));
                        if (getParentFragment() instanceof FragUserProfile)
                            ((FragUserProfile) getParentFragment()).getUserProfileData();
                    } else {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    }
                }

                break;
                // errorCode 0 removes the current user's first matching entry from the post's
                // tags. The row is redrawn in every case.
                case R.id.REMOVE_FROM_POST: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Post data = (Post) listItems.get(rdata.getBundle().getInt("position"));
                    if (response.errorCode == 0 && data.getTaggedUsers() != null) {
                        for (int i = 0; i < data.getTaggedUsers().size(); i++) {
                            if (data.getTaggedUsers().get(i).getId().equals(NounsApp.getUser().getUserData().getId())) {
                                ((Post) listItems.get(rdata.getBundle().getInt("position"))).getTaggedUsers().remove(i);
                                break;
                            }
                        }
                    }

                    adapter.notifyItemChanged(rdata.getBundle().getInt("position"));

                }
                break;
                // A failure restores the sent state. If true was sent, like goes back to false and
                // the count drops by one; if false was sent, the reverse happens. errstr is
                // toasted either way.
                case R.id.LIKE_VIMAGE: {

                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (response.success != 1) {
                        ImageItem failedItem = ((Post) listItems.get(rdata.getBundle().getInt("position"))).getAddImage().get(rdata.getBundle().getInt("sub_position"));
                        failedItem.setLike(!rdata.getBundle().getBoolean("isLike"));
                        failedItem.setLikeCount(failedItem.getLikeCount() + (rdata.getBundle().getBoolean("isLike") ? -1 : 1));
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                    }
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                }
                break;
                // The popular sections are each appended as a single row at the end of listItems,
                // built with its own first argument near Integer.MAX_VALUE, and only when the
                // reply has at least one entry. For all four, errorCode 6 restarts at the welcome
                // screen on a new, cleared task.
                case R.id.GET_ALL_CUR_LIST_POPULAR:
                    CuratedListWrapper curatedListModel = gson.fromJson(rdata.getServerResponse(), CuratedListWrapper.class);
                    if (curatedListModel.success == 1) {
                        if (curatedListModel.listData != null && curatedListModel.listData.size() > 0) {
                            PopularEateLists e = new PopularEateLists(Integer.MAX_VALUE, curatedListModel.listData);
                            listItems.add(e);
                            adapter.notifyItemInserted(listItems.size() - 1);

                        }

                    } else if (curatedListModel.errorCode == 6) {
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;
                // Recommendations are appended when result has entries, and then the last position
                // is notified as changed.
                case R.id.GET_POPULAR_RECS:

                    DishesWrapper recommenditions = gson.fromJson(rdata.getServerResponse(), DishesWrapper.class);

                    if (recommenditions.success == 1) {
                        if (recommenditions.result.size() > 0) {
                            PopularRecommendationsLists b = new PopularRecommendationsLists(Integer.MAX_VALUE - 3, recommenditions.result);

                            listItems.add(b);
                            adapter.notifyItemChanged(listItems.size() - 1);
                        }
                    } else if (recommenditions.errorCode == 6) {
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    break;
                case R.id.GET_POPULAR_CATS:
                    PopularCats popularCats = gson.fromJson(rdata.getServerResponse(), PopularCats.class);
                    if (popularCats.success == 1) {
                        if (popularCats.result != null && popularCats.result.size() > 0) {
                            PopularCatLists e = new PopularCatLists(Integer.MAX_VALUE - 2, popularCats.result);
                            listItems.add(e);
                            adapter.notifyItemChanged(listItems.size() - 1);
                        }
                    } else if (popularCats.errorCode == 6) {
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;
                case R.id.VENDOR_LIST:
                    VendorsWrapper allVendor = gson.fromJson(rdata.getServerResponse(), VendorsWrapper.class);
                    if (allVendor.success == 1) {
                        if (allVendor.getVendorData() != null && allVendor.getVendorData().size() > 0) {
                            PopularVendorLists e = new PopularVendorLists(Integer.MAX_VALUE - 1, allVendor.getVendorData());
                            listItems.add(e);
                            adapter.notifyItemChanged(listItems.size() - 1);

                        }
                    } else if (allVendor.errorCode == 6) {
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;
                // A successful comment raises the count by one. It also sets the post's shown
                // comment to one built from the current user's image, name and id, with the text
                // sent as msg.
                case R.id.SEND_COMMENT: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Post dataItem = (Post) listItems.get(rdata.getBundle().getInt("position"));
                    if (response.success == 1) {
                        dataItem.setComCount(dataItem.getComCount() + 1);
                        TinyUser userData = new TinyUser(NounsApp.getUser().getUserData().getImage(), NounsApp.getUser().getUserData().getName(), NounsApp.getUser().getUserData().getId());
                        Comment comment = new Comment(userData, rdata.getBundle().getString("msg"));
                        dataItem.setPostComment(comment);
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                    }
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();

                }
                break;
                // errorCode 0 counts the share and marks the post shared; any other code only
                // shows errstr.
                case R.id.SHARE_POST: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Post pst = (Post) listItems.get(rdata.getBundle().getInt("position"));
                    if (response.errorCode == 0) {
                        pst.setShareCount(pst.getShareCount() + 1);
                        pst.setShared(true);
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                    } else {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    }
                }
                break;
                // errorCode 0 lowers the share count and clears the shared flag; any other code
                // only shows errstr.
                case R.id.UNSHARE_POST: {
                    com.elvolia.models.responcewraper.Response response = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    Post pst = (Post) listItems.get(rdata.getBundle().getInt("position"));
                    if (response.errorCode == 0) {
                        pst.setShareCount(pst.getShareCount() - 1);
                        pst.setShared(false);
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                    } else {
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    }

                }
                break;
                // errorCode 1 clears the shortlist flag and shows errstr. Any other code shows a
                // snackbar whose action also clears the flag and opens AddToCList with the vendor
                // and list ids from the request bundle, after removing any fragment already tagged
                // dialog.
                case R.id.ADD_TO_CUR_LIST:
                    com.elvolia.models.responcewraper.Response addResponse = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (addResponse.errorCode == 1) {
                        ((Post) listItems.get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(false);
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                        Toast.makeText(getActivity(), addResponse.errstr, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar mySnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                        mySnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Post) listItems.get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(false);
                                adapter.notifyItemChanged(rdata.getBundle().getInt("position"));
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                // The dialog transaction is added to the back stack, so back
                                // returns from the dialog.
                                ft.addToBackStack(null);

                                Bundle bundle = new Bundle();
                                DialogFragment dialogFrag = AddToCList.newInstance();
                                bundle.putString("id", rdata.getBundle().getString("spot_id"));
                                bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));

                                dialogFrag.setArguments(bundle);
                                dialogFrag.show(ft, "dialog");
                            }
                        });
                        mySnackbar.show();
                    }

                    break;
                // A failed removal sets the shortlist flag back to true; errstr is toasted either
                // way.
                case R.id.DELETE_CUR_LIST_VENDOR:
                    com.elvolia.models.responcewraper.Response removeResponse = gson.fromJson(rdata.getServerResponse(), com.elvolia.models.responcewraper.Response.class);
                    if (removeResponse.success != 1) {
                        ((Post) listItems.get(rdata.getBundle().getInt("position"))).getVendorData().setShortlist(true);
                        adapter.notifyItemChanged(rdata.getBundle().getInt("position"));

                    }
                    Toast.makeText(getActivity(), removeResponse.errstr, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Adds one vendor to a curated list. vendorIDs is sent as a bracketed string, so vendor 42
     * goes as "[42]" rather than as a JSON array. spot_id and switch_to_id are kept in the bundle
     * for the snackbar action in the ADD_TO_CUR_LIST handler.
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            if(getLoaderManager()!=null)
            getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one vendor from a curated list. Unlike addToSrtList, a JSON failure here is logged
     * and the request still goes out.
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
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());
        if(getLoaderManager()!=null)
        getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);
    }


    /**
     * Called by the adapter for more rows. It advances page and loads it only while page is below
     * totalpage: with totalpage 2 after the first success, page moves from 0 to 1 and the request
     * asks for offset 10.
     */
    @Override
    public void onLoadMore() {
        if (page < totalpage) {
            page++;
            getData(searchString);
        }
    }

    /**
     * Posts a comment along with the stored coordinates. The bundle keeps the text as msg so
     * SEND_COMMENT can show it on the post without a reload.
     */
    private void sendComment(String comment, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "savePostComments");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", postID);
            jsonObject.put("comment", comment);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("msg", comment);
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if(getLoaderManager()!=null)
            getLoaderManager().restartLoader(R.id.SEND_COMMENT, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * status is the liked state being asked for, not the current one; POST_LIKE applies it locally
     * only after success.
     */
    private void likePost(boolean status, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "likePost");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("postID", postID);
            jsonObject.put("likeStatus", status);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));

            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-backend.example/post10");
            bundle.putInt("position", position);
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if(getLoaderManager()!=null)
            getLoaderManager().restartLoader(R.id.POST_LIKE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only search intents act. The query becomes searchString and page returns to 0, so the reply
     * replaces the list and later pages keep the same query.
     */
    @Override
    public void onNewIntent(Intent intent, String tag) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchString = intent.getStringExtra(SearchManager.QUERY);
            page = 0;
            getData(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    /**
     * Creates the list with its arguments. from, id, otherUserID and hashtag select the request in
     * getData, and otherUserID also decides whether report is offered in morePopup.
     */
    public static Fragment getInstance(Bundle b) {
        FragUserPostList postListFrag = new FragUserPostList();
        postListFrag.setArguments(b);
        return postListFrag;
    }

    /**
     * Called by the parent profile. The user data passed in is not read; the first page of the
     * current query is fetched again and replaces the list.
     */
    @Override
    public void onRefresh(FullUser data) {
        page = 0;
        getData(searchString);
    }
}
