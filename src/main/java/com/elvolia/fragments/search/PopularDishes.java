/*
 * Shows popular dish recommendations as a wrap of tappable tags and reloads them when the search
 * text changes or the user swipes to refresh. The activity's search box feeds searchTerm through
 * the text watcher, onRefresh switches the views to the loading state, and getData posts a JSON
 * request through the loader identified by GET_POPULAR_RECS. onLoadFinished parses the reply with
 * Gson into listItems, and fillData rebuilds one tag view per item, each opening a detail screen
 * for its dish.
 */
package com.elvolia.fragments.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.CCDActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.interfaces.ISearch;
import com.elvolia.models.Locality;
import com.elvolia.models.Recommendation;
import com.elvolia.models.responcewraper.RecommendationWrapper;
import com.elvolia.viewholders.LocalityViewHolder;
import com.elvolia.widget.TwoWayLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularDishes extends BaseFragment implements BaseAdapter.OnListItemClick<Locality, LocalityViewHolder>, SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page index of the load; while it is 0, onLoadFinished clears listItems before adding, so
     * each successful load replaces the shown dishes.
     */
    private int page = 0;
    protected ArrayList<Recommendation> listItems = new ArrayList<>();
    /**
     * Page count derived from the server's totalRecords at ten records per page; it starts at 1
     * before any reply.
     */
    private int totalpage = 1;
    TwoWayLayout twDishe;
    private TextView emptyView;
    private ImageView emptyImage;
    private View lodingMore;
    /**
     * Value sent as searchValue; null until the watcher first fires, and an empty string once the
     * field is cleared.
     */
    private String searchTerm;
    /**
     * Set when a load is started from the initial post or onRefresh and cleared again by
     * finishRefresh.
     */
    protected boolean refresh = false;
    /**
     * Handed to the host activity through ISearch, so typing in the activity's search box drives
     * reloads here.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // search only once at least 3 characters are typed, or when the field is cleared
            if (editable.length() >= 3 || editable.length() <= 0) {
                searchTerm = editable.toString();
                onRefresh();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The watcher is registered as soon as the fragment joins an ISearch activity, and it is
        // removed again in both onDestroyView and onDetach.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
    }

    /**
     * Factory that stores the bundle as the fragment's arguments; newInstance below does the same.
     */
    public static PopularDishes getInstance(Bundle bundle) {
        PopularDishes fragment = new PopularDishes();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, the watcher is removed so text changes stop calling onRefresh, which
        // works on this view's widgets; onCreateView registers it again.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
        }
    }


    public static PopularDishes newInstance(Bundle args) {
        PopularDishes fragment = new PopularDishes();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dishes, container, false);
        // findAllViews must run before getData, because getData's no-network branch calls
        // finishRefresh and setError, which use the widgets found there.
        findAllViews(v);
        getData();
        // Removing before adding restores the watcher taken away in onDestroyView when the view is
        // rebuilt.
        if (getActivity() instanceof ISearch) {
            ((ISearch) getActivity()).removeTextWatcher(tw);
            ((ISearch) getActivity()).addTextWatcher(tw);
        }
        return v;
    }

    @Override
    protected void findAllViews(View v) {
        twDishe = (TwoWayLayout) v.findViewById(R.id.twDishe);
        emptyImage = (ImageView) v.findViewById(R.id.empty_imageview);
        emptyView = (TextView) v.findViewById(R.id.emptyView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        lodingMore = v.findViewById(R.id.bottom);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        emptyView.setText(getResources().getString(R.string.please_wait));
        // Posting defers the work until the refresh layout is attached, so the spinner set by
        // setLoadingData shows; the getData it runs restarts the same loader id as the call in
        // onCreateView, replacing that request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                setLoadingData();
                refresh = true;
                getData();
            }
        });

    }

    public void finishRefresh() {
        // Stops the pull-to-refresh spinner and hides the bottom loading view when the layout has
        // one.
        mSwipeRefreshLayout.setRefreshing(false);
        refresh = false;

        if (lodingMore != null) {
            lodingMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    /**
     * Builds a POST for getPopularRecommendation with the user's registration type, token, device
     * id and user id, plus the lat, lng and city saved in preferences, which are empty strings
     * when unset. Because JSONObject.put with a null value removes the key, searchValue is left
     * out until searchTerm has been set.
     */
    private void getData() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registrationType", NounsApp.getUser().getUserData().getRegType());
            jsonObject.put("method", "getPopularRecommendation");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat",""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng",""));
            jsonObject.put("city",NounsApp.getApp().getPreferences().getString("city",""));
            jsonObject.put("searchValue", searchTerm);
            bundle.putString("json_req_str", jsonObject.toString());
            // The loader reports back through onLoadFinished with this id; without a LoaderManager
            // no request is made and the no-network message is shown instead.
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.GET_POPULAR_RECS, bundle, this);
            } else {
                finishRefresh();

                setError(getString(R.string.no_network));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds every tag view from listItems on each call, so the layout matches the list
     * afterwards. Each view carries its Recommendation as its tag, so the click handler reads the
     * dish back from the clicked view rather than from the loop index.
     */
    private void fillData() {
        twDishe.removeAllViews();
        for (int i = 0; i < listItems.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.itm_recom, null);
            v.setTag(listItems.get(i));
            TextView name = ((TextView) v.findViewById(R.id.name));
            // The name gets a leading plus sign and the count is padded with three spaces, so a
            // dish named Soup with uCount 12 reads +Soup and 12 followed by spaces.
            name.setText("+" + listItems.get(i).getName());
            final TextView count = ((TextView) v.findViewById(R.id.count));
            count.setText(listItems.get(i).getuCount() + "   ");
            TwoWayLayout.LayoutParams params = new TwoWayLayout.LayoutParams(TwoWayLayout.LayoutParams.WRAP_CONTENT,
                    TwoWayLayout.LayoutParams.WRAP_CONTENT);
            // The tag margin comes from the _5dp dimension, which getDimension returns in pixels.
            params.setTagMargin(getResources().getDimension(R.dimen._5dp));
            twDishe.addView(v, params);
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Recommendation data = (Recommendation) v.getTag();
                    // The detail screen receives type dish and the Recommendation itself as the
                    // data extra.
                    Intent intent = new Intent(getActivity(), CCDActivity.class);
                    intent.putExtra("type", "dish");
                    intent.putExtra("data", data);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Shows the tag layout and hides the empty image and message; setLoadingData and setError are
     * the other two view states.
     */
    public void setSuccess() {
        twDishe.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the results and shows the spinner with the please-wait text; the image is unselected
     * here and selected in setError, so its selected state tells loading from error.
     */
    public void setLoadingData() {
        twDishe.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(getResources().getString(R.string.please_wait));
        emptyImage.setSelected(false);
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // finishRefresh runs first, so the spinner stops for success, server error and failure
        // alike.
        finishRefresh();

        Gson gson = new Gson();
        switch (id) {
            case R.id.GET_POPULAR_RECS:
                // Only HTTP 200 is parsed; an errorCode of 0 inside the body marks success, and
                // any other code shows the server's errstr.
                if (rdata.getResponseCode() == 200) {
                    RecommendationWrapper recommendations =
                            gson.fromJson(rdata.getServerResponse(), RecommendationWrapper.class);
                    if (recommendations.errorCode == 0) {
                        setSuccess();
                        // Ceiling division into ten-record pages: 25 records give (25 + 9) / 10 =
                        // 3 pages, 30 records give 3, and 0 give 0.
                        totalpage = (recommendations.totalRecords + 9) / 10;
                        if (page == 0) {
                            listItems.clear();
                        }
                        listItems.addAll(recommendations.data);
                        fillData();
                    } else {
                        setError(recommendations.errstr);
                    }
                } else {
                    // A non-200 response without an exception shows the no-network message.
                    if (rdata.getException() != null) {
                        // An exception from the loader shows its localized message.
                        setError(rdata.getException().getLocalizedMessage());
                    } else {
                        setError(getString(R.string.no_network));
                    }
                }
                break;
        }
    }

    @Override
    public void onListItemClick(View view, LocalityViewHolder holder, int position, Locality data) {
        // Picking the last position opens AllCityArea with the place's name as city and its id;
        // any other position saves the place as area, lat, lng and zipCode in preferences and
        // closes the activity with RESULT_OK. The lat and lng saved here are the same keys that
        // getData reads for its location.
        if(position==listItems.size()-1){
            Bundle bundle = new Bundle();
            bundle.putString("city", data.getName());
            bundle.putString("id", data.getId());
            ((BaseActivity)getActivity()).replaceFragment(new AllCityArea(),R.id.fragment_holder,bundle,false);
        }else{
            // Each putString is committed on its own, so the four values are written synchronously
            // one after another.
            NounsApp.getApp().getEditor().putString("area", data.getName()).commit();
            NounsApp.getApp().getEditor().putString("lat", data.getLat()).commit();
            NounsApp.getApp().getEditor().putString("lng", data.getLng()).commit();
            NounsApp.getApp().getEditor().putString("zipCode", data.getZipCode()).commit();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override public void onRefresh() {
        // Shared by swipe-to-refresh and the text watcher; the loading state is set before
        // getData, so the no-network branch's finishRefresh and setError can replace it.
        refresh = true;
        setLoadingData();
        getData();

    }

    public void setError(String s) {
        // Shows the message s with the image in its selected state and hides the results; stopping
        // the spinner is left to finishRefresh.
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setSelected(true);
        emptyView.setText(s);
        twDishe.setVisibility(View.GONE);


    }
}
