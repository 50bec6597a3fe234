/*
 * Shows one user's points, split by activity, and their progress through the current level, inside
 * a dialog with a transparent background. onCreateView inflates the layout, lets findViews wire
 * the views from the arguments, and queues the points request before it parses the "minRange" and
 * "maxRange" arguments into minR and maxR. The response callback fills arrayList, which the
 * adapter shares, with seven fixed activity rows merged with the server's rows and summed per
 * activity. After 100 ms it sets the LevelView progress from the user's points and those range
 * bounds.
 */
package com.elvolia.fragments.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.adapter.PointListAdapter;
import com.elvolia.oldmodels.UserPointListItem;
import com.elvolia.oldmodels.UserPointsModel;
import com.elvolia.util.Network;
import com.elvolia.util.NetworkRequest;
import com.elvolia.util.Utils;
import com.elvolia.widget.LevelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLeaderBoardDailogFragment extends BaseDialogFrag {

    RecyclerView rclView;
    PointListAdapter adapter;
    ArrayList<UserPointListItem> arrayList = new ArrayList<>();
    TextView tvDismiss, tvName, tvTotalPoint;
    LevelView levelView;
    ImageView imageview;
    /**
     * Lower and upper point bounds of the user's current level. Each stays 0 when its argument is
     * missing or empty, and maxR also stays 0 when maxRange is "1000+".
     */
    int minR, maxR;
    /**
     * Per-activity sums that onResponse adds each row's totalCount into. Any activity other than
     * the six named ones, "Bonus Points" included, goes into bonusPoints.
     */
    int spotsDiscovered, spotsEdited,
            spotsReviews, spotsPhotos,
            spotsRecommend, invitedUsers,bonusPoints;
    String minRange = "", maxRange = "";
    /**
     * Activity keys for the placeholder rows, in display order. onResponse indexes array[0] to
     * array[6], so it must hold at least seven entries.
     */
    String[] array = {"discover", "editFoodspot", "rate", "addPhoto", "recommend", "invite", "Bonus Points"};
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_user_leader_board_dailog, container, false);
        findViews(v);
        // The request is queued before minR, maxR and maxRange are set below; only the response
        // callback reads them.
        getUserPoint();
        minRange = getArguments().getString("minRange");
        maxRange = getArguments().getString("maxRange");
        // minR is parsed only from a non-empty value; Integer.parseInt throws
        // NumberFormatException on non-numeric text.
        if (minRange != null && !minRange.equalsIgnoreCase("")) {
            minR = Integer.parseInt(minRange);
        }
        // "1000+" marks the open-ended top level, which has no numeric upper bound. The progress
        // runnable checks for it and never uses maxR in that case.
        if (maxRange != null && !maxRange.equalsIgnoreCase("1000+") && !maxRange.equalsIgnoreCase(""))
            maxR = Integer.parseInt(maxRange);
        // The transparent window background means only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return v;
    }

    private void createList() {

    }

    /**
     * The arguments must hold "userName" and "userImage" (empty is allowed). equalsIgnoreCase is
     * called on the "userImage" value directly, so a missing key throws.
     */
    private void findViews(View v) {
        levelView = (LevelView) v.findViewById(R.id.my_custom_progress_view);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        imageview = (ImageView) v.findViewById(R.id.imageview);
        rclView = (RecyclerView) v.findViewById(R.id.rcl_view);
        tvTotalPoint = (TextView) v.findViewById(R.id.tv_total_points);
        tvDismiss = (TextView) v.findViewById(R.id.tv_dismiss);
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rclView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter holds this same arrayList instance; onResponse clears and refills it in
        // place, so the field must never be reassigned.
        adapter = new PointListAdapter(getActivity(), arrayList, R.layout.point_list_item);
        rclView.setAdapter(adapter);
        tvName.setText(getArguments().getString("userName"));
        if (!getArguments().getString("userImage").equalsIgnoreCase("")) {
            // The image is loaded only for a non-empty URL. Utils.setImage also gets the first
            // character of the name, so the name must be non-empty, and a random float in [0,
            // 360).
            Utils.setImage(imageview, getArguments().getString("userImage"), getArguments().getString("userName").charAt(0), new Random().nextFloat() * 360);
        }

    }

    /**
     * No arguments are set here. The caller must call setArguments before the dialog is shown,
     * because onCreateView and findViews read getArguments() without a null check.
     */
    public static UserLeaderBoardDailogFragment newInstance() {
        UserLeaderBoardDailogFragment fragment = new UserLeaderBoardDailogFragment();
        return fragment;
    }

    private void getUserPoint() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getUserPointsInGroup");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            // "otherUserID" is sent only when an "id" argument exists. Without it, the request
            // carries only the signed-in user's own ids.
            if (getArguments() != null && getArguments().getString("id") != null)
                jsonObject.put("otherUserID", getArguments().getString("id"));

            NetworkRequest<UserPointsModel> gsonRequest = new NetworkRequest<UserPointsModel>
                    ("https://www.app-host.example/users10", null, jsonObject, new Response.Listener<UserPointsModel>() {
                        @Override
                        public void onResponse(final UserPointsModel userPointsModel) {
                            // Only success == 1 builds the merged list; any other value falls
                            // through to the placeholder-only branch.
                            if (userPointsModel.success == 1) {
                                arrayList.clear();
                                UserPointListItem model;
                                if (userPointsModel.userData != null)
                                    tvTotalPoint.setText(userPointsModel.userData.points);
                                // The seven placeholder rows make every activity appear even when
                                // the server leaves it out.
                                for (int i = 0; i < 7; i++) {
                                    model = new UserPointListItem();
                                    model.activity = array[i];
                                    arrayList.add(model);
                                }
                                arrayList.addAll(userPointsModel.result);

                                // Keep one entry per activity, in first-seen order
                                Map<String, UserPointListItem> map = new LinkedHashMap<>();
                                // LinkedHashMap.put on an existing key replaces the value but
                                // keeps its first position. For example, a server row for "rate"
                                // takes the placeholder's third slot, and a server row with a new
                                // activity name lands after the seven.
                                for (UserPointListItem t : arrayList) {
                                    map.put(t.activity, t);
                                }
                                arrayList.clear();
                                arrayList.addAll(map.values());
                                // Keys are matched exactly in the map but case-insensitively here.
                                // So if rows "rate" (2) and "Rate" (3) both survive, the second
                                // one shows the running sum 5. TextUtils.isEmpty treats null as
                                // empty, so placeholder rows without a count are skipped.
                                for (UserPointListItem data : arrayList) {
                                    if (data.activity.equalsIgnoreCase("discover")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            spotsDiscovered += Integer.parseInt(data.totalCount);
                                            data.totalCount = spotsDiscovered + "";
                                        }
                                    } else if (data.activity.equalsIgnoreCase("editFoodspot")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            spotsEdited += Integer.parseInt(data.totalCount);
                                            data.totalCount = spotsEdited + "";
                                        }
                                    } else if (data.activity.equalsIgnoreCase("rate")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            spotsReviews += Integer.parseInt(data.totalCount);
                                            data.totalCount = spotsReviews + "";
                                        }
                                    } else if (data.activity.equalsIgnoreCase("addPhoto")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            spotsPhotos += Integer.parseInt(data.totalCount);
                                            data.totalCount = spotsPhotos + "";
                                        }
                                    } else if (data.activity.equalsIgnoreCase("recommend")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            spotsRecommend += Integer.parseInt(data.totalCount);
                                            data.totalCount = spotsRecommend + "";
                                        }
                                    } else if (data.activity.equalsIgnoreCase("invite")) {
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            invitedUsers += Integer.parseInt(data.totalCount);
                                            data.totalCount = invitedUsers + "";
                                        }
                                    }else{
                                        if (!TextUtils.isEmpty(data.totalCount) && !data.totalCount.equalsIgnoreCase("-")) {
                                            bonusPoints += Integer.parseInt(data.totalCount);
                                            data.totalCount = bonusPoints + "";
                                        }
                                    }
                                }


                                adapter.setLoaded();
                                // The list is only redrawn when the total-points text is
                                // non-empty.
                                if (!TextUtils.isEmpty(userPointsModel.userData.points))
                                    adapter.notifyDataSetChanged();

                                final Handler handler = new Handler();
                                // The level view is updated 100 ms after the list, on a Handler
                                // created in the callback's thread.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        levelView.postInvalidate();
                                        int total;

                                        float percent;
                                        if (!maxRange.equalsIgnoreCase("1000+")) {
                                            int userPoints;
                                            // Example: 150 points with minR 100 and maxR 200 gives
                                            // 50 / 100 * 100 = 50 percent. Text that is not a
                                            // number throws NumberFormatException.
                                            userPoints = (Integer.parseInt(userPointsModel.userData.points) - minR);
                                            total = (maxR - minR);
                                            percent = ((float) userPoints / (float) total) * 100;
                                        } else {
                                            // The open-ended "1000+" level has no upper bound to
                                            // divide by, so it is drawn at a fixed 97 percent.
                                            percent = 97.0f;
                                        }
                                        // The server's level is 1-based, so "3" becomes index 2.
                                        // The percent is truncated to an int, so 49.9 becomes 49.
                                        levelView.setProgress(Integer.parseInt(userPointsModel.userData.level) - 1, (int) percent);
                                        levelView.postInvalidate();
                                    }
                                }, 100);

                            } else {
                                // On failure, only the seven empty placeholder rows are shown and
                                // the total-points text is left unchanged.
                                arrayList.clear();
                                UserPointListItem model;
                                for (int i = 0; i < 7; i++) {
                                    model = new UserPointListItem();
                                    model.activity = array[i];
                                    arrayList.add(model);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A toast appears only while the fragment is attached and the error has a
                    // non-empty message; any other error is dropped silently.
                    if (getActivity() != null && error.getMessage() != null && !error.getMessage().equals("")) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, UserPointsModel.class);

            // When online, the cached response for this request is removed so the server is asked
            // again. When offline, the cache entry is kept and may answer the request.
            if (Utils.isOnLine(getActivity())) {
                Network.getInstance(getActivity()).getRequestQueue().getCache().remove(gsonRequest.getCacheKey());
            }
            Network.getInstance(getActivity()).addToRequestQueue(gsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
