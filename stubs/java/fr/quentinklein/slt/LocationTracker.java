// Stand-in for Simple Location Tracker's LocationTracker, over Android's LocationManager: startListening asks
// the chosen providers for updates and calls onLocationFound for each fix, calling onTimeout once if no fix
// comes within the timeout; stopListening removes the updates; quickFix delivers the most recent last known
// location of the chosen providers. Written from the app's calls.
package fr.quentinklein.slt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationTracker implements LocationListener {

    private final LocationManager locationManager;
    private final TrackerSettings settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;
    private boolean locationFound;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listening && !locationFound) {
                onTimeout();
            }
        }
    };

    public LocationTracker(@NonNull Context context, @NonNull TrackerSettings settings) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.settings = settings;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (settings.useGPS) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (settings.useNetwork) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (settings.usePassive) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        return providers;
    }

    @SuppressLint("MissingPermission")
    public final void startListening() {
        if (listening) {
            return;
        }
        listening = true;
        locationFound = false;
        for (String provider : providers()) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, settings.timeBetweenUpdates,
                        settings.metersBetweenUpdates, this, Looper.getMainLooper());
            }
        }
        if (settings.timeout != -1) {
            handler.postDelayed(timeoutTask, settings.timeout);
        }
    }

    public final void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        locationManager.removeUpdates(this);
        handler.removeCallbacks(timeoutTask);
    }

    @SuppressLint("MissingPermission")
    public final void quickFix() {
        Location best = null;
        for (String provider : providers()) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (best != null) {
            onLocationFound(best);
        }
    }

    public abstract void onLocationFound(@NonNull Location location);

    public abstract void onTimeout();

    @Override
    public void onLocationChanged(Location location) {
        locationFound = true;
        handler.removeCallbacks(timeoutTask);
        onLocationFound(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
