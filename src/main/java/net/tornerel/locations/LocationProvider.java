/*
 * Listens for passive location updates from the Android location manager and forwards each fix,
 * and each provider enable or disable event, to an optional registered listener. A caller starts
 * updates with requestLocation, which also returns the last known passive fix, and ends them with
 * stopLocationProvider. The listener is held in a plain field and may be set before or after
 * updates start; with none set, events are only logged.
 */
package net.tornerel.locations;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationProvider implements LocationListener {

    public interface LocationProviderListener {
        void onLocationReceived(Coordinates coordinates);
        void onGPSEnabled();
        void onGPSDisabled();
    }

    private LocationProviderListener locationProviderListener = null;
    private boolean isGPSOnly = true;

    public LocationProvider() {
    }

    public Location requestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passive updates arrive only when something else on the device requests location; the
        // 1000 ms interval and 0 m distance are the registration limits. The returned last-known
        // fix may be null.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, this);
        return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location loc) {
        Log.e("Location", loc.getLatitude() + ", " + loc.getLongitude());

        if(locationProviderListener != null) {
            locationProviderListener.onLocationReceived(new Coordinates(loc.getLatitude(), loc.getLongitude()));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e("onProviderDisabled", "YEAH!");
        if(locationProviderListener != null) {
            Log.e("onProviderDisabled", "is not null");
            locationProviderListener.onGPSDisabled();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e("onProviderEnabled", "YEAH!");
        if(locationProviderListener != null) {
            Log.e("onProviderDisabled", "is not null");
            locationProviderListener.onGPSEnabled();
        }

    }

    public void stopLocationProvider(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e("onStatusChanged", "YEAH!");
    }

    public boolean isGPSOnly() {
        return isGPSOnly;
    }

    public void setGPSOnly(boolean GPSOnly) {
        isGPSOnly = GPSOnly;
    }

    public LocationProviderListener getLocationProviderListener() {
        return locationProviderListener;
    }

    public void setLocationProviderListener(LocationProviderListener locationProviderListener) {
        this.locationProviderListener = locationProviderListener;
    }
}
