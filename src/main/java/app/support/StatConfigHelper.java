/*
 * Thin layer over StatConfig. init starts it, and getProperty reads a custom property with a
 * default. isWhiteListed checks a host against a list loaded lazily from the manager_list
 * property.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import app.common2.Logger;

import com.tencent.stat.StatConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StatConfigHelper {

    private static List<String> mSearchList = new ArrayList<>();

    public static List<String> mWhiteList = new ArrayList<>();


    public static void init(Context context){
        StatConfig.init(context);
    }

    public static String getProperty(String key, String defauValue){
        return StatConfig.getCustomProperty(key, defauValue);
    }


    public static boolean isWhiteListed(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            // Loaded only while the list is empty. If the property is [] or fails to parse, it is
            // fetched and parsed again on the next call.
            if (mWhiteList.isEmpty()) {
                String managerSwitch = StatConfig.getCustomProperty("manager_list", "[]");
                Logger.info("OnlineConfig", "json=" + managerSwitch);
                try {
                    JSONArray ja = new JSONArray(managerSwitch);
                    // Entries are collected in a local list first, so a parse error partway
                    // through leaves mWhiteList empty instead of half filled.
                    List<String> searchList = new ArrayList<>();
                    for (int i = 0; i < ja.length(); ++i) {
                        searchList.add(ja.getString(i));
                    }
                    mWhiteList.addAll(searchList);
                    Logger.info("OnlineConfig", "mWhiteListHost=" + mWhiteList.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The match is exact: a.example.com does not match an entry example.com.
            return mWhiteList.contains(host);
        }
    }
}
