/*
 * Lets the user pick a place on a map and hands its address, coordinates and raw geocoding result
 * back to the calling activity. onCreate builds the dialog, tracker and views; findAllViews seeds
 * selectedLatLng from the intent extras or GPSTracker and asks for the map. onMapReady then either
 * centers on that point or gets permission and a device fix through getLocation and the tracker.
 * Every camera move and every autocomplete pick starts a geocoding load whose answer, in
 * onLoadFinished, refills the search field and myLoc. Done returns those values with the camera's
 * selectedLatLng as RESULT_OK.
 */
package com.elvolia.activities.location;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.ChooseLocationAdapter;
import com.elvolia.fragments.MySupportMapFragment;
import com.elvolia.location.GPSTracker;
import com.elvolia.oldmodels.map.PredictionsItem;
import com.elvolia.util.Utils;
import com.elvolia.widget.TouchableLayout;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocoding answers arrive in onLoadFinished, told apart by the loader id given to restartLoader.
 */
public class SearchLocationMapActivity extends OptionsBaseActivity
		implements TouchableLayout.UpdateMapAfterUserInterection, OnMapReadyCallback, View.OnClickListener {
	private GoogleMap map;
	private SupportMapFragment mapFragment;
	private LatLng selectedLatLng;
	/**
	 * Zoom used for every zoomed camera move here.
	 */
	private final int ZOME_LEVEL = 17;
	private String address = "";
	private boolean isMapReady = false;
	private TextView tvTooltip;
	ChooseLocationAdapter adAutoLocation;
	private AutoCompleteTextView edLocation;
	private ImageView ivCancelLocation;
	/**
	 * The two request codes pick which flow onRequestPermissionsResult resumes: this one re-runs
	 * getLocation, the next one re-runs initTracker.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 1019;
	private final int REQUEST_CODE_ASK_PERMISSIONS_INIT = 1020;
	private GPSTracker mGPSTracker;
	LocationTracker tracker;
	private ProgressDialog progressDialog;
	/**
	 * JSON text of the first geocoding result, returned under "myloc"; stays null until a load
	 * with status OK arrives.
	 */
	String myLoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGPSTracker = new GPSTracker(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		setContentView(R.layout.createchooselocation_new);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Runs after the ProgressDialog exists because the tracker callbacks dismiss it, and
		// before findAllViews and the map callback that may call getLocation.
		initTracker();
		findAllViews();
	}

	/**
	 * With neither location permission it only asks for them under the INIT code and builds no
	 * tracker; with one it builds the tracker but does not start it, which getLocation does.
	 */
	private void initTracker() {
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			// When no rationale is due, an OK/Cancel prompt comes first and the request is sent
			// only from its OK button; otherwise the request is sent at once.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					SearchLocationMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

				Utils.showMessageOKCancel(SearchLocationMapActivity.this, "You need to allow access to location",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(SearchLocationMapActivity.this,
										new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
												Manifest.permission.ACCESS_FINE_LOCATION},
										REQUEST_CODE_ASK_PERMISSIONS_INIT);
								dialog.dismiss();
							}
						});
				return;
			}

			ActivityCompat.requestPermissions(SearchLocationMapActivity.this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_ASK_PERMISSIONS_INIT);
		} else {
			// Uses GPS and network providers, no passive one, gives up after 8000 ms and reports
			// at most every 1500 ms or 20 metres.
			tracker = new LocationTracker(this, new TrackerSettings().setUseGPS(true)
					.setUseNetwork(true)
					.setUsePassive(false).setTimeout(8000).setTimeBetweenUpdates(1500).setMetersBetweenUpdates(20)) {
				@Override
				public void onLocationFound(Location location) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Listening stops on the first fix, so each getLocation call yields one camera
					// move.
					stopListening();
					getSnackBar(findViewById(R.id.coordinator), getString(R.string.location_success),
							Snackbar.LENGTH_LONG).show();
					if (map != null) {
						map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
								location.getLongitude())));
						if (ActivityCompat.checkSelfPermission(SearchLocationMapActivity.this,
								android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								|| ActivityCompat.checkSelfPermission(SearchLocationMapActivity.this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							// The zoomed move, to ZOME_LEVEL, and the my-location layer happen
							// only while a location permission is held.
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
									location.getLongitude()), ZOME_LEVEL));
							map.setMyLocationEnabled(true);
						}
					}
				}

				@Override
				public void onTimeout() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(SearchLocationMapActivity.this, getString(R.string.no_locatio),
							Toast.LENGTH_SHORT)
							.show();

					if (map != null) {
						// Falls back to the "lat" and "lng" strings in the app preferences; when
						// they are absent the "0.0" defaults put the camera at latitude 0,
						// longitude 0.
						map.animateCamera((CameraUpdateFactory.newLatLngZoom(new LatLng(
								Double.parseDouble(NounsApp.getApp().getPreferences().getString("lat", "0.0")),
								Double.parseDouble(NounsApp.getApp().getPreferences().getString("lng", "0.0"))),
								ZOME_LEVEL)));
						if (ActivityCompat.checkSelfPermission(SearchLocationMapActivity.this,
								android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								|| ActivityCompat.checkSelfPermission(SearchLocationMapActivity.this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							map.setMyLocationEnabled(true);
						}
					}
				}
			};

		}

	}

	/**
	 * Same permission flow as initTracker but under REQUEST_CODE_ASK_PERMISSIONS, so a grant
	 * re-enters this method. With permission it acts only when Utils.isProviderEnabled is true;
	 * otherwise nothing is shown and no tracker starts.
	 */
	private void getLocation() {

		Log.d("Location ", "Location");
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					SearchLocationMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

				Utils.showMessageOKCancel(SearchLocationMapActivity.this, "You need to allow access to location",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(SearchLocationMapActivity.this,
										new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
												Manifest.permission.ACCESS_FINE_LOCATION},
										REQUEST_CODE_ASK_PERMISSIONS);
								dialog.dismiss();
							}
						});
				return;
			}

			ActivityCompat.requestPermissions(SearchLocationMapActivity.this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_ASK_PERMISSIONS);

		} else {

			if (Utils.isProviderEnabled(this)) {
				progressDialog.setMessage(getString(R.string.getting_loc));
				// The tracker's onLocationFound or onTimeout dismisses this dialog.
				progressDialog.show();
				// initTracker builds no tracker while the permission is missing.
				if (tracker == null)
					initTracker();
				tracker.startListening();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mapmenu, menu);//Menu Resource, Menu
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Detaching the adapter while the text is set keeps code-written text from filtering the
	 * autocomplete list; it is then re-attached for typing.
	 */
	private void setLocatenText(String address) {
		edLocation.setAdapter(null);
		edLocation.setText(address);
		edLocation.setAdapter(adAutoLocation);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setLocatenText("");
				// Up/home leaves with RESULT_CANCELED and no extras.
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			case R.id.done:
				// Done is ignored while the text is empty or no position is set yet, by the
				// extras, a picked place or a camera change.
				if (!edLocation.getText().toString().equalsIgnoreCase("") && selectedLatLng != null) {
					Intent mapIntent = new Intent();
					// The extras are "address", "lng", "lat" and "myloc".
					mapIntent.putExtra("address", edLocation.getText().toString());
					mapIntent.putExtra("lng", selectedLatLng.longitude);
					mapIntent.putExtra("lat", selectedLatLng.latitude);
					mapIntent.putExtra("myloc", myLoc);
					setResult(Activity.RESULT_OK, mapIntent);
					finish();
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	Snackbar snackbar;

	/**
	 * Dismisses the previous snackbar from this helper first, so at most one of them is on screen.
	 */
	private Snackbar getSnackBar(View v, String msg, int time) {
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
		}
		snackbar = Snackbar.make(v, msg, time);
		return snackbar;
	}

	@Override
	protected void findAllViews() {
		Bundle bundl = getIntent().getExtras();
		if (bundl != null) {
			address = bundl.getString("address");
			// Bundle.getDouble gives 0.0 for a missing key, so any extras bundle yields a non-null
			// selectedLatLng and onMapReady then skips the device fix.
			selectedLatLng = new LatLng(bundl.getDouble("lat"), bundl.getDouble("lng"));
		} else {
			// When GPSTracker cannot give a location, selectedLatLng stays null and onMapReady
			// asks for a fix instead.
			mGPSTracker.getLocation();
			if (mGPSTracker.canGetLocation()) {
				selectedLatLng = new LatLng(mGPSTracker.getLatitude(), mGPSTracker.getLongitude());
			}
		}
		mapFragment = ((MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		mapFragment.getMapAsync(this);
		tvTooltip = findViewById(R.id.tv_tooltip);
		edLocation = findViewById(R.id.edt_search_loc);
		ivCancelLocation = findViewById(R.id.ivClearLocation);
		ivCancelLocation.setOnClickListener(this);
		adAutoLocation = new ChooseLocationAdapter(this, R.layout.place_list);
		edLocation.setAdapter(adAutoLocation);
		edLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A picked suggestion fills the field with its description and asks for its
				// coordinates by place_id under GET_PLACE_LOCATION.
				PredictionsItem prediction = (PredictionsItem) parent.getItemAtPosition(position);
				setLocatenText(prediction.description);
				Utils.hideKeyBoard(SearchLocationMapActivity.this);
				getLocationByPlace(R.id.GET_PLACE_LOCATION, prediction.place_id);
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap map1) {
		this.map = map1;
		// Without a seeded point the map waits for a device fix; with one it centers there and no
		// fix is requested.
		if (selectedLatLng == null) {
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				// When a rationale is due, nothing is requested here: getLocation shows its own
				// prompt. Otherwise the request's answer calls getLocation.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
					getLocation();
				} else {

					ActivityCompat.requestPermissions(this, new String[]{
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION},
							REQUEST_CODE_ASK_PERMISSIONS);
				}

			} else {
				// The my-location layer is enabled only on this branch, where a location
				// permission is already held.
				map.setMyLocationEnabled(true);
				getLocation();
			}

		} else {
			setLocatenText(address);
			map.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
			// moveCamera jumps to the point first, then animateCamera zooms in to ZOME_LEVEL.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, ZOME_LEVEL));
		}
		isMapReady = true;
		// Fires for every camera change, including the moves this code makes, so selectedLatLng
		// always follows the map center. After a picked place moves the camera, the field is
		// refilled with the reverse-geocoded address of the new center.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				tvTooltip.setVisibility(View.GONE);
				selectedLatLng = cameraPosition.target;
				getLocationByLatLng(R.id.GET_CENTRAL_LOCATION, selectedLatLng.latitude, selectedLatLng.longitude);
			}
		});
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
	}

	private void getLocationByPlace(int id, String place) {
		// Forward geocoding by place_id, with the key read from string resources.
		String url = "https://maps.googleapis.com/maps/api/geocode/json?" + "place_id=" + place + "&sensor=false" + "&key=" + getString(R.string.api_key);
		Bundle bundle = new Bundle();
		bundle.putString(NetworkLoader.URL_PARAM, url);
		bundle.putString("request_type", "GET");
		// restartLoader replaces any earlier loader with the same id, so rapid camera moves reuse
		// one GET_CENTRAL_LOCATION loader.
		if (getSupportLoaderManager() != null)
			getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
	}

	private void getLocationByLatLng(int id, double lat, double lng) {
		// Reverse geocoding of the coordinates, sent without a key.
		String url = "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" + lat + "," + lng + "&sensor=false";
		Bundle bundle = new Bundle();
		bundle.putString(NetworkLoader.URL_PARAM, url);
		bundle.putString("request_type", "GET");
		if (getSupportLoaderManager() != null)
			getSupportLoaderManager(progressBar).restartLoader(id, bundle, this);
	}

	@Override
	protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
		super.onLoadFinished(id, rdata, msg);
		// Both ids read only the first result, and only when status is "OK". For example
		// {"status":"OK","results":[{"formatted_address":"A"}]} sets the field to "A" and myLoc to
		// that result's JSON text. Any other status leaves both unchanged.
		switch (id) {
			case R.id.CURRENT_LOCATION:
			case R.id.GET_CENTRAL_LOCATION:
				try {
					if (rdata.getServerResponse() != null) {
						JSONObject object = new JSONObject(rdata.getServerResponse());
						if (object.getString("status").equals("OK")) {
							JSONArray jsonarray = object.optJSONArray("results");
							setLocatenText(jsonarray.optJSONObject((0)).optString("formatted_address"));
							myLoc = jsonarray.optJSONObject((0)).toString();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.GET_PLACE_LOCATION:
				try {
					if (rdata.getServerResponse() != null) {
						JSONObject object = new JSONObject(rdata.getServerResponse());
						// A missing "status" or geometry key throws JSONException, which is only
						// logged, leaving the field and camera as they were.
						if (object.getString("status").equals("OK")) {
							JSONArray result = object.optJSONArray("results");
							object = result.optJSONObject((0));
							setLocatenText(object.optString("formatted_address"));
							object = object.getJSONObject("geometry").getJSONObject("location");
							myLoc = result.optJSONObject((0)).toString();
							// Coordinates come from geometry.location of the first result; the
							// camera moves there without changing zoom, which then triggers the
							// camera listener.
							selectedLatLng = new LatLng(object.getDouble("lat"), object.getDouble("lng"));
							map.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivClearLocation) {
			// Emptying the field makes Done do nothing until new text arrives.
			setLocatenText("");
		}
	}

	@Override
	protected void onDestroy() {
		// The tracker exists only when initTracker ran with permission, hence the null check.
		if (tracker != null)
			tracker.stopListening();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Each request code re-runs the flow that asked, only when a location permission was granted.
		boolean granted = false;
		// Counts as granted when any returned entry is granted; an empty grantResults array, as
		// from a cancelled request, leaves it false.
		for (int result : grantResults)
			granted |= result == PackageManager.PERMISSION_GRANTED;
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				if (granted)
					getLocation();
				break;
			case REQUEST_CODE_ASK_PERMISSIONS_INIT:
				if (granted)
					initTracker();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
