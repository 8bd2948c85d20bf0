/*
 * A mutable holder for derived Coordinates and the Android Location behind them. Both start null
 * and have separate setters, so nothing keeps the two in step.
 */
package net.tornerel.locations;

import android.location.Location;

/**
 * What LocationProviderService hands out: the coordinates and the fix they came from (null when
 * no fix is known).
 */
public class LocationData {
    private Coordinates coordinates;
    private Location location;

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
