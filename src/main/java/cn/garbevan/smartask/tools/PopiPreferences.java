/*
 * Keeps one MMKV-backed ISharedPreferences per name, so repeated lookups of a name return the same
 * object. getDefault, getAccount and getSetting are fixed names routed through get.
 */
package cn.garbevan.smartask.tools;

import com.zalrimex.repository.preference.ISharedPreferences;
import com.zalrimex.repository.preference.MMKVSharedPreferences;

import java.util.HashMap;

/**
 * 提供默认的SharedPreferences
 */
public class PopiPreferences {

    public static final String KEY_ACCOUNT_USER_INFO = "KEY_ACCOUNT_USER_INFO";

    /**
     * Entries are never removed, so each name keeps its instance for the life of the process.
     */
    private static HashMap<String, ISharedPreferences> sPreferences = new HashMap<>();

    public static ISharedPreferences get(String name) {
        ISharedPreferences preferences = sPreferences.get(name);
        if (preferences == null) {
            preferences = new MMKVSharedPreferences(name);
            sPreferences.put(name, preferences);
        }
        return preferences;
    }

    public static ISharedPreferences getDefault() {
        return get("PopiPrefercences");
    }

    public static ISharedPreferences getAccount() {
        return get("Account");
    }

    /**
     * 保存应用设置
     */
    public static ISharedPreferences getSetting() {
        return get("Setting");
    }
}
