/*
 * Network response callback that, whatever the response, hands the stored coordinates to the
 * location receiver as a LocationInfo with an empty description.
 */
package app.common2;

import android.location.Location;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import cn.garbevan.smartask.topic.TopicPublishActivity;

public final class LocationCallback extends HttpResponseCallback {

    public final OnLocationCallback callback;
    public final Location location;

    public LocationCallback(OnLocationCallback callback, Location location) {
        this.callback = callback;
        this.location = location;
    }

    @Override
    public void onResult(int code, String msg, Object data) {
        // The callback must be a TopicPublishActivity.LocationReceiver, and location must be
        // non-null whenever a callback is set.
        if (callback != null) {
            final LocationInfo l = new LocationInfo("", location.getLatitude(), location.getLongitude());
            ((TopicPublishActivity.LocationReceiver) callback).onLocationReceived(l);
        }
    }
}
