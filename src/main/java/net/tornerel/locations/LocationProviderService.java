/*
 * Android service that tracks the device location through the GPS or network provider and hands
 * fixes to bound clients. Each start refreshes gpsEnabled, networkEnabled and provider, then
 * requestLocation registers updates and seeds currentLocation from the better of the two
 * last-known fixes. Clients bind to get the instance through the local binder, may set a listener
 * for accepted updates, or call forceGetLocation for a snapshot. An update replaces
 * currentLocation only when isBetterLocation prefers it, and a service started with the invincible
 * flag, or with no intent, restarts itself when destroyed.
 */
package net.tornerel.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that will listen/provide user's location
 * when the service is required
 */
public class LocationProviderService extends Service implements LocationListener {
    /**
     * Intent extra key read in onStartCommand and written into the restart intent in onDestroy.
     */
    public static final String SERVICE_IS_INVINCIBLE = "is_invincible";
    /**
     * Window in milliseconds (120000) that isBetterLocation uses to call a fix significantly newer
     * or older.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2; // Two minutes

    /**
     * Minimum time between updates, two minutes, passed to every update request; being public and
     * static, a change affects later requests in every instance.
     */
    public static long MINIMUM_TIME = 1000 * 60 * 2;
    public static float MINIMUM_DISTANCE = 10;

    private boolean isInvincible = false;
    private Location currentLocation = null;
    private LocationProviderServiceListener locationProviderServiceListener = null;
    private IBinder locationProviderLocalBinder = new LocationProviderLocalBinder();

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private boolean isLocationAvailable = false;
    /**
     * Starts at 0,0 and holds the coordinates of the last nonnull fix from requestLocation;
     * onLocationChanged does not refresh it, so getCoordinates can lag behind currentLocation.
     */
    private Coordinates coordinates = new Coordinates(0.0, 0.0);
    private Provider provider = Provider.NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        isLocationAvailable = checkLocationSettingsStatus();
        Log.e("LocationProviderService", "created!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Provider flags must be refreshed first because requestLocation picks which provider to
        // register from gpsEnabled and networkEnabled.
        isLocationAvailable = checkLocationSettingsStatus();
        currentLocation = requestLocation(this);
        if (currentLocation != null)
            coordinates = new Coordinates(currentLocation.getLatitude(), currentLocation.getLongitude());

        // A sticky restart after the process is killed can deliver a null intent; the resulting
        // NullPointerException is taken as a request to stay invincible.
        try {
            isInvincible = intent.getBooleanExtra(SERVICE_IS_INVINCIBLE, false);
        } catch (NullPointerException e) {
            isInvincible = true;
        }

        Log.e("LocationProviderService", "starting service! " + (isLocationAvailable) + " Invincible=" + isInvincible);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("LocationProviderService", "destroying service!");
        // The updates that onStartCommand or forceGetLocation registered end with this instance.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

        // With the flag set the service starts a fresh copy of itself and passes the flag on, so
        // destroying it does not end tracking.
        if (isInvincible) {
            Intent restart = new Intent(this, LocationProviderService.class);
            restart.putExtra(SERVICE_IS_INVINCIBLE, isInvincible);
            startService(restart);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return locationProviderLocalBinder;
    }

    /**
     * Registers updates again using the current provider flags, which are not re-read here, and
     * returns a snapshot; with no last-known fix the location is null and the coordinates are the
     * previous ones or 0,0.
     */
    public LocationData forceGetLocation() {
        currentLocation = requestLocation(this);
        if (currentLocation != null)
            coordinates = new Coordinates(currentLocation.getLatitude(), currentLocation.getLongitude());

        LocationData locationData = new LocationData();
        locationData.setCoordinates(coordinates);
        locationData.setLocation(currentLocation);

        return locationData;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("onLocationChanged", "Location is changed");
        // Example: a fix three minutes newer than the current one always replaces it, and one
        // three minutes older is dropped. Either way the listener receives currentLocation, not
        // necessarily the incoming fix.
        if (isBetterLocation(location, currentLocation)) {
            currentLocation = location;
        }
        Log.e("onLocationChanged", "Location is: lat = " + currentLocation.getLatitude() + " | long = " + currentLocation.getLongitude());

        if (locationProviderServiceListener != null) {
            LocationData locationData = new LocationData();
            locationData.setCoordinates(new Coordinates(currentLocation.getLatitude(), currentLocation.getLongitude()));
            locationData.setLocation(currentLocation);
            locationProviderServiceListener.onLocationReceived(locationData);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Any provider change re-reads both flags so isLocationAvailable and provider stay
        // current; the registered update source is not switched.
        isLocationAvailable = checkLocationSettingsStatus();
    }

    @Override
    public void onProviderEnabled(String provider) {
        isLocationAvailable = checkLocationSettingsStatus();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        isLocationAvailable = checkLocationSettingsStatus();
    }

    /**
     * Returned from onBind so a client in the same process can call the service's methods
     * directly.
     */
    public class LocationProviderLocalBinder extends Binder {
        public LocationProviderService getServiceInstance() {
            return LocationProviderService.this;
        }
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    public boolean isLocationAvailable() {
        return isLocationAvailable;
    }

    public void setLocationAvailable(boolean isLocationAvailable) {
        this.isLocationAvailable = isLocationAvailable;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public LocationProviderServiceListener getLocationProviderServiceListener() {
        return locationProviderServiceListener;
    }

    public void setLocationProviderServiceListener(LocationProviderServiceListener locationProviderServiceListener) {
        this.locationProviderServiceListener = locationProviderServiceListener;
    }

    /**
     * Reads both providers' enabled state, treating any exception as disabled, and derives
     * provider with later checks overriding earlier ones: network only gives NETWORK, GPS only
     * gives GPS, both give BOTH. With neither enabled, provider keeps its previous value instead
     * of becoming NONE; the result is true when at least one is enabled.
     */
    protected boolean checkLocationSettingsStatus() {
        boolean locationEnabled = false;
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            gpsEnabled = false;
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            networkEnabled = false;
        }

        if (networkEnabled) {
            provider = Provider.NETWORK;
            Log.e("networkEnabled", "yeah");
        }

        if (gpsEnabled) {
            provider = Provider.GPS;
            Log.e("gpsEnabled", "yeah");
        }

        if (networkEnabled && gpsEnabled) {
            provider = Provider.BOTH;
            Log.e("network & gps Enabled", "yeah");
        }

        if (!gpsEnabled && !networkEnabled)
            locationEnabled = false;
        else
            locationEnabled = true;

        return locationEnabled;
    }

    /**
     * Registers only one provider, preferring GPS over network; with neither enabled nothing is
     * registered but last-known fixes are still read. The result is the network fix unless the GPS
     * fix is nonnull and judged better, and null when both are absent.
     */
    protected Location requestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE, this);
            Log.e("GPS", "Started");

        } else if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MINIMUM_TIME, MINIMUM_DISTANCE, this);
            Log.e("Network", "Started");
        }

        Log.e("LocationProviderService", "requestLocation!");

        Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLoc != null && isBetterLocation(gpsLoc, netLoc)) {
            netLoc = gpsLoc;
        }

        return netLoc;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetterLocation;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetterLocation = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isBetterLocation = true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                isBetterLocation = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                // The accuracy difference is truncated to whole meters, so gaps under one meter
                // count as equal. Example: new fix 60 s newer at 50 m versus 20 m gives delta 30,
                // newer but less accurate and not by over 200, so it wins only when both share a
                // provider.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetterLocation = true;
                } else {
                    isBetterLocation = false;
                }
            }
        }
        return isBetterLocation;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names count as the same; one null and one nonnull do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * Implemented by bound clients; called on each update with the data of currentLocation after
     * the better-fix comparison.
     */
    public interface LocationProviderServiceListener {
        void onLocationReceived(LocationData locationData);
    }
}
