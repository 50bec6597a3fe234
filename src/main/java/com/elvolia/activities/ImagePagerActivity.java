/*
 * Shows a swipeable gallery of ImageItem objects passed in the "images" extra and opens with a
 * shared-element transition from the tapped view. As the user nears the end of the loaded images,
 * the page listener asks for the next batch of 10 through a loader. onLoadFinished appends that
 * batch to the list the adapter reads and records the server's total count. The loading flag,
 * offset and totalCount are state shared between the listener and the loader callback, so only one
 * page request runs at a time.
 */
package com.elvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.adapter.ImagePagerAdapter;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.ImagesWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerActivity extends BaseActivity {
    public static final String TAG = "GalleryActivity";
    /**
     * Shared-element transition name; the source view and the pager, named in onCreate, must use
     * the same value for the animation to match.
     */
    private static final String EXTRA_IMAGE = "com.elvolia.activities.extraImage";
    public static final String EXTRA_NAME = "images";
    private ArrayList<ImageItem> images;
    ViewPager pager;
    private ImagePagerAdapter adapter;
    String relationId;
    String relation;
    String filterId;
    String filter;

    boolean loading = false;
    int offset = 0;

    /**
     * Acts as an effectively unlimited total until the first successful reply replaces it with
     * totalRecords, so paging may start before the real size is known.
     */
    int totalCount = Integer.MAX_VALUE/2;

    public static void navigate(Activity activity, View transitionImage, ArrayList<ImageItem> viewModel,
                                int position) {
        // Starts at offset 0 with empty relation and id strings; no navigate overload sets the
        // filter extras, so they read as null in findAllViews.
        navigate(activity, transitionImage, viewModel, 0, position, "", "");
    }

    public static void navigate(Activity activity, View transitionImage, ArrayList<ImageItem> viewModel,
                                int offset, int position, String relation, String id) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra(EXTRA_NAME, viewModel);
        intent.putExtra("position", position);
        intent.putExtra("offset", offset);
        intent.putExtra("relation", relation);
        intent.putExtra("relationID", id);
        navigate(activity, transitionImage, intent);
    }

    public static void navigate(Activity activity, View transitionImage, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, transitionImage, EXTRA_IMAGE);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void findAllViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built on this same list instance, so later addAll and remove calls on
        // images are what the pager shows after notifyDataSetChanged.
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_NAME);
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(6);
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        offset = getIntent().getIntExtra("offset", 0);
        relation = getIntent().getStringExtra("relation");
        relationId = getIntent().getStringExtra("relationID");
        filter = getIntent().getStringExtra("filter");
        filterId = getIntent().getStringExtra("filterID");

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Load the next page of 10 once the user is within 3 items of the loaded end
                int last = (offset + 10);
                // Example: with offset 0, last is 10, so selecting position 8 requests offset 10;
                // the next trigger is then position 18. loading stays true until onLoadFinished,
                // which blocks repeat requests while swiping.
                if (!loading && last < totalCount && position > last - 3) {
                    loading = true;
                    offset += 10;
                    getData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void getData() {
        JSONObject checkUser = new JSONObject();

        try {
            checkUser.put("method", "getAllImages");
            checkUser.put("service_key", NounsApp.getUser().getUserData().getToken());
            checkUser.put("deviceToken", NounsApp.getApp().getDeviceId());
            checkUser.put("userID", NounsApp.getUser().getUserData().getId());
            checkUser.put("relationID", relationId);
            checkUser.put("relation", relation);
            checkUser.put("filterID", filterId);
            checkUser.put("filter", filter);
            // limit matches the step of 10 that onPageSelected adds to offset.
            checkUser.put("limit", 10);
            checkUser.put("offset", offset);
            checkUser.put("registrationType", NounsApp.getUser().getUserData().getRegType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/users10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", checkUser.toString());

        // restartLoader under a fixed id replaces any earlier request with that id; the reply
        // comes back to onLoadFinished with the same id.
        if (getSupportLoaderManager() != null)
            getSupportLoaderManager().restartLoader(R.id.GET_VENDOR_IMAGE, bundle, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_images);


        findAllViews();
        ViewCompat.setTransitionName(pager, EXTRA_IMAGE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.images_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Removes the shown image from the shared list, then moves to the previous page, or closes the
     * gallery when the current index is 0.
     */
    public void notifyCurrentItemRemoved() {
        images.remove(pager.getCurrentItem());
        adapter.notifyDataSetChanged();
        pager.invalidate();
        int previous = pager.getCurrentItem() - 1;
        if (previous >= 0) {
            pager.setCurrentItem(previous);
        } else {
            finish();
        }
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        // Cleared before parsing, so a failed or non-200 reply still allows the next page request.
        loading = false;
        try {
            Gson gson = new Gson();
            if (rdata.getResponseCode() == 200) {
                switch (id) {
                    case R.id.GET_VENDOR_IMAGE:
                        ImagesWrapper addImageResponse = gson.fromJson(rdata.getServerResponse(), ImagesWrapper.class);
                        if (addImageResponse.errorCode == 0) {
                            // The server's total replaces the placeholder, so onPageSelected stops
                            // requesting once offset + 10 reaches it. Items are appended, so
                            // earlier positions stay valid.
                            totalCount = addImageResponse.totalRecords;
                            images.addAll(addImageResponse.getVendorImages());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or appending is shown as a long toast instead of ending
            // the activity.
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

        }
        getLoaderManager().destroyLoader(id);

    }
}
