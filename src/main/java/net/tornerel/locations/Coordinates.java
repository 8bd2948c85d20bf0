/*
 * The value cannot change once built, because only the constructor sets the fields. No range is
 * checked, so any double is accepted.
 */
package net.tornerel.locations;

/**
 * A latitude and longitude pair in degrees.
 */
public class Coordinates {
    private double latitude;
    private double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
