/*
 * A LocationListener that passes each location fix, together with the activity and
 * OnLocationCallback given at construction, to AppUtils.reverseGeocodeLocal. Status and provider
 * changes are ignored.
 */
package app.common2;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import common.util.AppUtils;

/** Receives the one location update that LocationRequester asks for and hands it to the reverse geocoder. */
public class ActionSheet implements LocationListener {
    public final Activity activity;
    public final OnLocationCallback callback;

    public ActionSheet(Activity activity, OnLocationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reverse geocoding and delivery to the callback happen inside AppUtils; this class keeps
        // no state of its own.
        AppUtils.reverseGeocodeLocal(activity, location, callback);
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
