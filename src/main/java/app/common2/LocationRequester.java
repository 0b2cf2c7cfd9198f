/*
 * Permission request whose onCancel path looks up the device location and reports a LocationInfo
 * to the callback, which must be a TopicPublishActivity.LocationReceiver. It picks the first
 * enabled provider in the order network, GPS, passive, and passes any last known fix to
 * AppUtils.reverseGeocodeLocal. It then asks for one fresh update on the main looper, with an
 * ActionSheet as the listener. If location services are missing, no provider is enabled, or the
 * update request fails, a fallback LocationInfo is sent instead.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.garbevan.smartask.topic.TopicPublishActivity;

import com.tencent.bugly.crashreport.CrashReport;

import common.util.AppUtils;

import java.util.List;

public final class LocationRequester extends PermissionHelper.PermissionRequest {

    public final Activity activity;
    public final OnLocationCallback callback;

    public LocationRequester(Activity activity, OnLocationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCancel() {
        final Activity activity = this.activity;
        final OnLocationCallback callback = this.callback;

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            if (callback != null) {
                // 不支持地理位置服务
                final LocationInfo l = LocationInfo.DEFAULT;
                ((TopicPublishActivity.LocationReceiver) callback).onLocationReceived(l);
            }
            return;
        }

        // getProviders(true) lists only enabled providers.
        List<String> providers = lm.getProviders(true);
        Logger.log(null, "providers=" + providers);
        String provider;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 网络定位
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // GPS定位
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            // 被动定位
            provider = LocationManager.PASSIVE_PROVIDER;
        } else {
            if (callback != null) {
                // 已关闭地理位置服务
                final LocationInfo l = LocationInfo.DEFAULT;
                ((TopicPublishActivity.LocationReceiver) callback).onLocationReceived(l);
            }
            return;
        }
        Location lastLocation = lm.getLastKnownLocation(provider);
        Logger.log(null, "provider=" + provider + "; lastLocation=" + lastLocation);
        // A cached fix is used immediately while the fresh update is still pending. With no cached
        // fix, only the update path remains.
        if (lastLocation != null) {
            AppUtils.reverseGeocodeLocal(activity, lastLocation, callback);
        }

        try {
            // requestSingleUpdate delivers one location and then stops listening. Passing the main
            // looper makes the listener run on the UI thread.
            lm.requestSingleUpdate(provider, new ActionSheet(activity, callback), Looper.getMainLooper());
        } catch (Exception e) {
            // The exception is reported to Bugly, and the callback gets a fixed description with
            // coordinates 0, 0.
            CrashReport.postCatchedException(e);
            if (callback != null) {
                // 获取地理位置失败
                final String desc = "Popi星球";
                final LocationInfo l = new LocationInfo(desc, 0, 0);
                ((TopicPublishActivity.LocationReceiver) callback).onLocationReceived(l);
            }
        }
    }
}
