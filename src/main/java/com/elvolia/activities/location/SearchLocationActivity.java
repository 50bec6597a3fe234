/*
 * Lets the user pick a location and returns it to the calling screen as a JSON string extra
 * "myloc" with RESULT_OK. There are three paths. Typing three or more characters sends Places
 * autocomplete requests whose predictions fill the list, and tapping a prediction geocodes its
 * place_id. The current-location button checks permissions, starts a LocationTrackerImpl and
 * reverse-geocodes the fix it reports. The map button opens SearchLocationMapActivity for a result
 * and passes that result straight back. Requests run through the base activity's loader manager
 * keyed by resource IDs, and onLoadFinished dispatches on those IDs. Both geocoding paths use
 * GET_CENTRAL_LOCATION, so their responses end the screen the same way.
 */
package com.elvolia.activities.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.LocationAdapter;
import com.elvolia.fragments.search.PopularArea;
import com.elvolia.oldmodels.AddressComponent;
import com.elvolia.oldmodels.map.Place;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.LocationTrackerImpl;
import com.elvolia.util.Utils;
import com.elvolia.widget.MyCustomLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.quentinklein.slt.TrackerSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends OptionsBaseActivity implements View.OnClickListener, BaseAdapter.OnListItemClick<PredictionsItem, BaseAdapter.ItemHolder>, LocationTrackerImpl.OnLocation {
    public static boolean baseFrag;
    /**
     * Matched in onRequestPermissionsResult to recognise the location permission request made in
     * getLocation.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    private LocationAdapter adLocations;
    private ProgressDialog progressDialog;
    /**
     * Shared with adLocations, so it is cleared and refilled in place and never reassigned; the
     * adapter keeps seeing the same list.
     */
    private ArrayList<PredictionsItem> data = new ArrayList<>();
    private EditText editTextsearch;
    private final static String OUT_JSON = "/json";
    private final static String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private final static String TYPE_AUTOCOMPLETE = "/autocomplete";
    /**
     * Request code for the map picker; onActivityResult only forwards a result carrying this code.
     */
    private final static int LOCATION_RESULT = 1102;
    private RecyclerView rvLocations;
    private FrameLayout layout;
    private TextView currentLocation;
    private TextView ivMapLocator;
    private TrackerSettings trackerSettings;
    /**
     * Created lazily on the first permitted getLocation call and reused afterwards.
     */
    private LocationTrackerImpl tracker;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(SearchLocationActivity.this);
        // The dialog cannot be cancelled by the user; only onLocationFound or onTimeout dismiss
        // it.
        progressDialog.setCancelable(false);
        setContentView(R.layout.activity_search_location);
        findAllViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Uses GPS and network providers but not the passive one, with a timeout of 4000, updates
        // every 1500 and a minimum move of 1 meter.
        trackerSettings = new TrackerSettings()
                .setUseGPS(true)
                .setUseNetwork(true)
                .setUsePassive(false)
                .setTimeout(4000)
                .setTimeBetweenUpdates(1500)
                .setMetersBetweenUpdates(1);
        // Assigned after findAllViews, but the text watcher only reads it when text changes, by
        // which time it is set.
        layout = (FrameLayout) findViewById(R.id.fragment_holder);
        // Intent extras are handed to PopularArea, which fills fragment_holder while no
        // predictions are listed.
        replaceFragment(new PopularArea(), R.id.fragment_holder, getIntent().getExtras(), false);
    }


    @Override
    public void onLocationFound(Location location) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Uses the same loader ID as a tapped prediction, so the reverse-geocode response goes
        // through the same branch in onLoadFinished.
        getLocationByLatLng(R.id.GET_CENTRAL_LOCATION, location.getLatitude(), location.getLongitude());
    }


    @Override
    public void onTimeout() {
        // Closes the waiting dialog before handing over to the tracker's quickFix.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        tracker.quickFix();
    }


    /**
     * When neither fine nor coarse location is granted, the permissions are requested and the
     * result arrives in onRequestPermissionsResult. If no rationale is needed, an OK/Cancel dialog
     * appears first, and only its OK button makes the request. With permission granted, tracking
     * starts only when Utils.isProviderEnabled passes; otherwise the tap does nothing.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Utils.showMessageOKCancel(this, "You need to allow access to location", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(SearchLocationActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
                        dialog.dismiss();
                    }
                });
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);

            }
        } else {
            if (Utils.isProviderEnabled(SearchLocationActivity.this)) {
                progressDialog.setMessage(getString(R.string.getting_loc));
                progressDialog.show();
                // Reuses the existing tracker so repeated taps do not register extra listeners.
                if (tracker == null)
                    tracker = LocationTrackerImpl.getLocationTracker(SearchLocationActivity.this, trackerSettings, this);
                tracker.startListening();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stops location updates so the tracker no longer calls back into a destroyed activity.
        if (tracker != null)
            tracker.stopListening();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // getLocation runs again only when at least one location permission was granted.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        getLocation();
                        break;
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void findAllViews() {
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        ivMapLocator = (TextView) findViewById(R.id.go_to_map);
        rvLocations = (RecyclerView) findViewById(R.id.locationList);
        // Built over the shared data list; the item click handler is attached a few steps below.
        adLocations = new LocationAdapter(SearchLocationActivity.this, data, R.layout.place_list);
        editTextsearch = (EditText) findViewById(R.id.search);
        currentLocation = (TextView) findViewById(R.id.currentLocation);
        LinearLayoutManager layoutManager = new MyCustomLayoutManager(SearchLocationActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLocations.setLayoutManager(layoutManager);
        rvLocations.setAdapter(adLocations);

        currentLocation.setOnClickListener(this);
        ivMapLocator.setOnClickListener(this);
        adLocations.setOnListItemClick(SearchLocationActivity.this);

        editTextsearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Three characters is the minimum query. For example, "Ban" sends a request, while
                // deleting back to "Ba" empties the list and shows PopularArea again.
                if (s.length() > 2) {
                    // Each keystroke restarts the loader under the same ID, so the latest query's
                    // request replaces the earlier one.
                    getLocations(s.toString());
                } else {
                    data.clear();
                    adLocations.notifyDataSetChanged();
                    layout.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        editTextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on the search action; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }


    /**
     * Reverse-geocodes a coordinate pair; lang is the longitude. The optional "result_type" extra
     * is appended verbatim right after the key, so it must carry its own parameter syntax; a
     * missing extra becomes an empty string.
     */
    private void getLocationByLatLng(int id, double lat, double lang) {
        String rt = getIntent().getStringExtra("result_type");
        if (rt == null) rt = "";
        // The URL is sent to the Geocoding API unencoded, with latitude and longitude in Java's
        // default double format.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?key=" + getString(R.string.api_key) + rt + "&latlng=" + lat + "," + lang + "&sensor=false";

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, url);
        bundle.putString("request_type", "GET");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
        }
    }


    private void getLocations(String regx) {
        // The input is URI-encoded, and the components parameter restricts predictions to the
        // country code IN.
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?key=" + getString(R.string.api_key) + "&input=" + Uri.encode(regx) + "&components=country:IN";

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, url);
        bundle.putString("request_type", "GET");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(R.id.GET_PLACE_LOCATION, bundle, this);
        }
    }


    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // The superclass runs first; after that, only HTTP 200 responses are acted on, and other
        // codes leave the screen unchanged.
        super.onLoadFinished(id, rdata, msg);
        if (rdata.getResponseCode() == 200) {
            switch (id) {
                case R.id.GET_CENTRAL_LOCATION:
                    try {
                        JSONObject object = new JSONObject(rdata.getServerResponse());
                        // Only the first entry of "results" is used, both for the parsed component
                        // and for the returned "myloc" string.
                        if (object.getString("status").equals("OK")) {
                            JSONArray jsonarray = object.optJSONArray("results");
                            Gson gson = new Gson();
                            AddressComponent component = gson.fromJson(jsonarray.optJSONObject(0).toString(), AddressComponent.class);
                            // "save" defaults to true. Both branches return the first result as
                            // "myloc" with RESULT_OK.
                            boolean save = getIntent().getBooleanExtra("save", true);
                            if (save) {
                                // Look up the most specific area level available
                                if (Utils.getArea(component, "sublocality_level_2")) {
                                } else if (Utils.getArea(component, "sublocality_level_1")) {
                                } else if (Utils.getArea(component, "locality")) {
                                } else if (Utils.getArea(component, "administrative_area_level_2")) {
                                } else if (Utils.getArea(component, "administrative_area_level_1")) {
                                }

                                Intent intent = new Intent();
                                intent.putExtra("myloc", jsonarray.optJSONObject(0).toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("myloc", jsonarray.optJSONObject(0).toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged; the activity stays open and no
                        // result is set.
                        e.printStackTrace();
                    }
                    break;
                case R.id.GET_PLACE_LOCATION:
                    Gson gson = new Gson();
                    Place place = gson.fromJson(rdata.getServerResponse(), Place.class);
                    // "OK" swaps in the new predictions and hides PopularArea. Any other status,
                    // such as ZERO_RESULTS, empties the list and shows PopularArea again.
                    if (place.status.equals("OK")) {
                        data.clear();
                        data.addAll(place.predictions);
                        adLocations.notifyDataSetChanged();
                        layout.setVisibility(View.GONE);
                    } else {
                        data.clear();
                        adLocations.notifyDataSetChanged();
                        layout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == LOCATION_RESULT) {
            Gson gson = new Gson();
            AddressComponent component = gson.fromJson(data.getStringExtra("myloc"), AddressComponent.class);
            // Look up the most specific area level available
            if (Utils.getArea(component, "sublocality_level_2")) {
            } else if (Utils.getArea(component, "sublocality_level_1")) {
            } else if (Utils.getArea(component, "administrative_area_level_2")) {
            } else if (Utils.getArea(component, "administrative_area_level_1")) {
            }
            setResult(RESULT_OK, data);
            finish();

        }
        // Request code 100 calls getLocation again whatever the result code.
        if (requestCode == 100)
            getLocation();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button acts like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.currentLocation:
                getLocation();
                break;
            case R.id.go_to_map:
                // The map picker opens only when the GPS connectivity check passes; otherwise a
                // settings alert is shown.
                if (Utils.checkGPSConnectivity(this)) {
                    Intent mapIntent = new Intent(this, SearchLocationMapActivity.class);
                    startActivityForResult(mapIntent, LOCATION_RESULT);
                } else
                    Utils.showSettingsAlert(this);

                break;
        }
    }

    /**
     * Geocodes a place_id from a prediction; its response is handled under whatever loader ID the
     * caller passes.
     */
    private void getLocationByPlace(int id, String place_id) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?place_id=" + place_id + "&sensor=false&key=" + getString(R.string.api_key);
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, url);
        bundle.putString("request_type", "GET");
        if (getSupportLoaderManager() != null) {
            getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
        }
    }


    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, PredictionsItem holderObject) {
        // Passes GET_CENTRAL_LOCATION, so picking a prediction ends the screen with the first
        // geocode result as "myloc".
        getLocationByPlace(R.id.GET_CENTRAL_LOCATION, holderObject.place_id);
    }
}
