/*
 * Stores typed key-value preferences in an Android SharedPreferences file whose name is passed to
 * the constructor, opened in private mode from the application context held by AppContext. Each
 * getter returns the stored value or the caller's default. Each put opens its own editor, writes
 * one key and calls apply(), so the change shows in memory at once and reaches disk
 * asynchronously.
 */
package com.zalrimex.repository.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.common2.AppContext;

import java.util.Map;

public class BaseSharedPreferences implements ISharedPreferences {

    private SharedPreferences mPreference;

    public BaseSharedPreferences(String prefImpl) {
        // Android hands back the same SharedPreferences object for the same name, so two instances
        // built with one name share their data.
        mPreference = AppContext.get().getSharedPreferences(prefImpl, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return mPreference.getAll();
    }

    @Override
    public int get(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, for example
        // a String read through this int getter.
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
        // Each put applies separately, so writing three keys means three editors and three
        // asynchronous disk writes.
        mPreference.edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        mPreference.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, float value) {
        mPreference.edit().putFloat(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        mPreference.edit().putBoolean(key, value).apply();
    }

    @Override
    public void put(String key, String value) {
        mPreference.edit().putString(key, value).apply();
    }
}
