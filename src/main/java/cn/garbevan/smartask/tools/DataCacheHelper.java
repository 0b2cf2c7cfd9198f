/*
 * A lazily created singleton that stores strings in one MMKV-backed preference file named
 * "popi_data", reached through the static save and get. get returns an empty string for a key that
 * was never saved.
 */
package cn.garbevan.smartask.tools;

import com.zalrimex.repository.preference.ISharedPreferences;
import com.zalrimex.repository.preference.MMKVSharedPreferences;

public class DataCacheHelper {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DataCacheHelper sInstance;

    private ISharedPreferences mPreferences;

    public static DataCacheHelper getInstance() {
        if (sInstance == null) {
            synchronized (DataCacheHelper.class) {
                if (sInstance == null) {
                    sInstance = new DataCacheHelper();
                }
            }
        }
        return sInstance;
    }

    private DataCacheHelper() {
        mPreferences = new MMKVSharedPreferences("popi_data");
    }

    public static void save(String key, String value) {
        getInstance().mPreferences.put(key, value);
    }

    public static String get(String key) {
        return getInstance().mPreferences.get(key, "");
    }
}
