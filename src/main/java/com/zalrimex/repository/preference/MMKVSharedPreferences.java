/*
 * Gives the same typed preference interface as the SharedPreferences version, but backed by MMKV.
 * The constructor initializes MMKV with the application context, logs the root directory it
 * returns, and opens the instance whose ID is the constructor argument. Reads use MMKV's
 * SharedPreferences-style getters, and writes call encode directly, with no editor or apply step.
 */
package com.zalrimex.repository.preference;

import app.common2.AppContext;
import com.zalrimex.utils.LogUtil;
import com.tencent.mmkv.MMKV;

import java.util.Map;

public class MMKVSharedPreferences implements ISharedPreferences {

    private MMKV mPreference;

    public MMKVSharedPreferences(String prefImpl) {
        // This runs on every construction, not once per process, so each new instance initializes
        // MMKV again before opening its ID.
        String rootDir = MMKV.initialize(AppContext.get());
        LogUtil.d("rootDir=" + rootDir);
        mPreference = MMKV.mmkvWithID(prefImpl);
    }

    @Override
    public Map<String, ?> getAll() {
        return mPreference.getAll();
    }

    @Override
    public int get(String key, int defaultValue) {
        return mPreference.getInt(key, defaultValue);
    }

    @Override
    public long get(String key, long defaultValue) {
        return mPreference.getLong(key, defaultValue);
    }

    @Override
    public float get(String key, float defaultValue) {
        return mPreference.getFloat(key, defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return mPreference.getBoolean(key, defaultValue);
    }

    @Override
    public String get(String key, String defaultValue) {
        return mPreference.getString(key, defaultValue);
    }

    @Override
    public void put(String key, int value) {
        // Every put overload only passes its value to encode, and the overload chosen by the
        // value's Java type sets the stored type.
        mPreference.encode(key, value);
    }

    @Override
    public void put(String key, long value) {
        mPreference.encode(key, value);
    }

    @Override
    public void put(String key, float value) {
        mPreference.encode(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        mPreference.encode(key, value);
    }

    @Override
    public void put(String key, String value) {
        mPreference.encode(key, value);
    }
}
