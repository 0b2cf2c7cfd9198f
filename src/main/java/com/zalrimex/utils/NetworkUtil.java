/*
 * Reports network state for the app: whether a connection is active, optionally of one
 * connectivity type, a coarse mobile generation label, the mobile APN extra info, a carrier label
 * from the SIM operator code, and the device's public IP. Each query reads the platform
 * ConnectivityManager or TelephonyManager afresh and swallows exceptions, falling back to a
 * default. The public IP is the one cached value. getNetIPAddress starts a single background
 * lookup through getNetIPAddressInfo on its first call and returns whatever has been stored so
 * far, so callers see an empty string until that lookup finishes.
 */
package com.zalrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalrimex.thread.Scheduler;

import app.common2.AppContext;
import app.common2.FileUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NetworkUtil {

	/**
	 * Public IP cache. Null means no lookup has started, empty means the lookup is pending or
	 * failed, and anything else is the parsed value. It is volatile because the background task
	 * writes it while callers read it through the synchronized getter.
	 */
	private static volatile String mNetIpAddress;
	
	/**
	 * 最近一次记录的网络连接状态
	 */
	private static boolean mLastConnectedState;
	/**
	 * 使用应用上下文获取是否有网络连接。
	 *
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(AppContext.get());
	}
	
	/**
	 * 返回当前的网络连接状态
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false if the service lookup or isConnected throws, so a failure reads as offline.
		boolean isCon = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// This early return skips the change check below, so mLastConnectedState is not
			// updated on this path.
			if (info == null) {
				return false;
			}
			isCon = info.isConnected();
		} catch (Throwable e) {
		}
		// Logs only when the result differs from the last recorded state, so repeated polling
		// doesn't flood the log. Because the field starts false, the first call logs only if it
		// finds a connection.
		if (mLastConnectedState != isCon) {
			LogUtil.d("Network isConnected=" + isCon);
			mLastConnectedState = isCon;
		}
		return isCon;
	}
	
	/**
	 * Like isNetworkAvailable(Context), but true only when the active network is connected and its
	 * getType() equals connectivityType, for example ConnectivityManager.TYPE_WIFI. It leaves the
	 * logged state alone.
	 */
	public static boolean isNetworkAvailable(Context context, int connectivityType) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == connectivityType) {
					result = true;
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static String getNetType(Context context) {
		// The telephony type is checked first: LTE gives 4G, four listed types give 3G and three
		// give 2G. Any other type falls through to the Wi-Fi check. If Wi-Fi isn't connected, or
		// anything throws, the raw type number is returned as text, so NETWORK_TYPE_UNKNOWN (0)
		// gives "0".
		int netType = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			netType = telephonyManager.getNetworkType();
			if (netType == TelephonyManager.NETWORK_TYPE_LTE) { 
				return "4G";
			} else if (netType == TelephonyManager.NETWORK_TYPE_UMTS 
					|| netType == TelephonyManager.NETWORK_TYPE_HSDPA 
							|| netType == TelephonyManager.NETWORK_TYPE_EVDO_A 
									|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
				return "3G";
			} else if (netType == TelephonyManager.NETWORK_TYPE_GPRS 
					|| netType == TelephonyManager.NETWORK_TYPE_EDGE 
							|| netType == TelephonyManager.NETWORK_TYPE_CDMA) {
				return "2G";
			} else {
				// Wi-Fi is consulted only here, so a device that reports LTE is labelled 4G even
				// while it is on Wi-Fi.
				NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return "wifi";
				}
			}
		} catch (Exception ex) {
		}
		return "" + netType;
	}
	
	/**
	 * 获取APN名称<br/>
	 * 通常WIFI为空，运营商网络会显示成 cmwap、cnwap、3gwap、uniwap、ctwap、cmnet、uninet、ctnet、3gnet 等
	 * 
	 * @param context
	 * @return
	 */
	public static String getAPNName(Context context) {
		try {
			// Any exception on the way, such as a missing service or NetworkInfo, yields an empty
			// string.
			return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
		} catch (Throwable e) {
			return "";
		}
	}
	
	/**
	 * 获取服务提供商名称<br/>
	 * ChinaMobile、ChinaUnicom、ChinaTelecom
	 *
	 * @param context
	 * @return
	 */
	public static String getSPName(Context context) {
		try {
			TelephonyManager telphonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM operator code is compared exactly against four fixed codes, two of which
			// share a label. An unlisted code, a null code or any exception gives UNKNOWN.
			String strNetworkOperator = telphonyManager.getSimOperator();
			if (strNetworkOperator != null) {
				if (strNetworkOperator.equals("46000") || strNetworkOperator.equals("46002")) {
					return "CMCC"; // 中国移动
				} else if (strNetworkOperator.equals("46001")) {
					return "CUNT"; // 中国联通
				} else if (strNetworkOperator.equals("46003")) {
					return "CTCC"; // 中国电信
				}
			}
		} catch (Exception ex) {
		}
		return "UNKNOWN";
	}
	
	/**
	 * 在后台异步获取外网IP，首次调用返回空串
	 */
	public static synchronized String getNetIPAddress() {
		// Storing the empty string before scheduling marks the lookup as started. Later calls are
		// serialized by synchronized and never schedule a second lookup, even if this one fails
		// and leaves the value empty.
		if (mNetIpAddress == null) {
			mNetIpAddress = "";
			Scheduler.runOnBackground(new Runnable() {
				@Override
				public void run() {
					try {
						// A response that is empty or not JSON throws here, and the cached value
						// stays empty. A missing cip key also leaves it empty.
						JSONObject jsonObject = new JSONObject(getNetIPAddressInfo());
						mNetIpAddress = jsonObject.optString("cip", "");
						LogUtil.i("NetworkUtil", "NetIpAddress:" + mNetIpAddress);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
		return mNetIpAddress;
	}
	
	/**
	 * Fetches the lookup page with 10-second connect and read timeouts. It returns a
	 * brace-delimited span of the body, or an empty string on a non-200 status or any failure.
	 */
	private static String getNetIPAddressInfo() {
		String result = "";
		InputStream inputStream = null;
		HttpURLConnection connect = null;
		try {
			URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
			connect = (HttpURLConnection) url.openConnection();
			connect.setConnectTimeout(10000);
			connect.setReadTimeout(10000);
			if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = connect.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
				StringBuilder response = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					response.append(line).append("\n");
				}
				// Cuts from the first '{' through the first '}', so the body may wrap the JSON in
				// other text. A body without braces throws here, and the result stays empty.
				result = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cleanup runs after the try on both success and failure; inputStream is still null here
		// when the status wasn't 200.
		FileUtils.closeQuietly(inputStream);
		if (connect != null) {
			connect.disconnect();
		}
		return result;
	}
	
}
