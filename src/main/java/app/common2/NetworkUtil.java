/*
 * Reports network state: a coarse label for the connection type, whether any network is connected
 * (logging only changes), and a one-shot HTTP fetch of IP info whose JSON object text
 * NetIpFetchTask parses. Failures never propagate; each method returns a fallback instead.
 */
package app.common2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtil {
  /**
   * Last connected state seen, so isNetworkConnected logs only when it flips.
   */
  public static boolean lastNetworkConnected;
  public static String ipAddress;
  /**
   * Cellular types are checked before Wi-Fi, so an LTE device on connected Wi-Fi still returns
   * "4G". An unlisted type, such as HSPA, falls through to the Wi-Fi check and otherwise returns
   * its numeric code as text.
   */
  public static String getNetworkType(Context paramContext) {
    int networkType = 0;
    try {
      TelephonyManager localTelephonyManager = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE));
      if (localTelephonyManager == null) {
        return "0";
      }

      networkType = localTelephonyManager.getNetworkType();
      if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
        return "4G";
      }
      if ((networkType == TelephonyManager.NETWORK_TYPE_UMTS)
          || (networkType == TelephonyManager.NETWORK_TYPE_HSDPA)
          || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0)
          || (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
        return "3G";
      }
      if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS)
          || (networkType == TelephonyManager.NETWORK_TYPE_EDGE)
          || (networkType == TelephonyManager.NETWORK_TYPE_CDMA)) {
        return "2G";
      }

      ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (localConnectivityManager == null) {
        return "" + networkType;
      }
      NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (localNetworkInfo == null) {
        return "" + networkType;
      }
      if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
        return "wifi";
      }
    }
    catch (Exception localException2) {
      ;
    }

    // Reached on disconnected Wi-Fi or after an exception; returns the code read so far, which is
    // "0" if the failure came first.
    return "" + networkType;
  }

  public static boolean isNetworkConnected(Context paramContext) {
    boolean isConnected = false;
    try {
      ConnectivityManager manager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A null manager or active network returns false early and skips the change log below.
      if (manager == null) return false;

      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) return false;

      isConnected = info.isConnected();
    } catch (Throwable e) {
    }

    if (lastNetworkConnected != isConnected) {
      Logger.log(null, "Network isConnected=" + isConnected);
      lastNetworkConnected = isConnected;
    }

    return isConnected;
  }

  public static String ipInfoUrl = "http://pv.sohu.com/cityjson?ie=utf-8";

  public static String fetchIpInfo() {
    final String BASE_URL = ipInfoUrl;

    String content = "";
    InputStream is = null;
    HttpURLConnection connection = null;
    try {
      URL url = new URL(BASE_URL);
      connection = (HttpURLConnection) url.openConnection();
      // Both connect and read time out after 10 seconds.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        is = connection.getInputStream();

        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder strBer = new StringBuilder();
        String str;
        while ((str = reader.readLine()) != null) {
          strBer.append(str).append("\n");
        }
        Logger.debug("NetworkUtil", "strber:" + strBer);
        // Keeps text from the first "{" through the first "}", so a reply like var x = {"a":1};
        // becomes {"a":1}. A reply without braces throws here, and the method returns the empty
        // string.
        str = strBer.substring(strBer.indexOf("{"), strBer.indexOf("}") + 1);
        content = str;
      }
    } catch (Throwable e) {
      Logger.error(e);
    }

    // Closing runs on success and failure alike; a non-200 reply returns the empty string.
    if (is != null) try { is.close(); } catch (Throwable e) {};
    if (connection != null) connection.disconnect();
    return content;
  }
}
