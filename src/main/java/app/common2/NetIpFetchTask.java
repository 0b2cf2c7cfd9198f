/*
 * Fetches the IP JSON through NetworkUtil.fetchIpInfo, stores its "cip" field (empty if absent) in
 * NetworkUtil.ipAddress, and logs it. An empty response keeps the old value, and any error is
 * logged.
 */
package app.common2;

import android.text.TextUtils;

import org.json.JSONObject;

public final class NetIpFetchTask implements Runnable {
  @Override public void run() {
    try {
      String ipInfo = NetworkUtil.fetchIpInfo();
      if (TextUtils.isEmpty(ipInfo)) return;

      JSONObject jsonObject = new JSONObject(ipInfo);
      Logger.debug("NetworkUtil", "jsonObject:" + jsonObject);
      NetworkUtil.ipAddress = jsonObject.optString("cip", "");
      Logger.info("NetworkUtil", "NetIpAddress:" + NetworkUtil.ipAddress);
    } catch (Throwable err) {
      Logger.error(err);
    }
  }
}
