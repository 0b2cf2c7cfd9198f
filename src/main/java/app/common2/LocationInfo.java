/*
 * Plain holder for a city name and its coordinates.
 */
package app.common2;

/**
 * 定位结果: 城市名与经纬度.
 */
public class LocationInfo {
    /**
     * Fallback with a placeholder city at 0,0; its fields are public and mutable, so changing them
     * alters this shared instance.
     */
    public static final LocationInfo DEFAULT = new LocationInfo("Popi星球", 0, 0);

    public String city;
    public double latitude;
    public double longitude;

    public LocationInfo(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
