/*
 * Declares a typed key-value store, implemented here over SharedPreferences and MMKV. The Java
 * type of the default or value decides which overload is picked and which stored type is read or
 * written: get(k, 0) reads an int, while get(k, 0L) reads a long.
 */
package com.zalrimex.repository.preference;

import java.util.Map;

public interface ISharedPreferences {

    Map<String, ?> getAll();

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    float get(String key, float defaultValue);

    boolean get(String key, boolean defaultValue);

    String get(String key, String defaultValue);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void put(String key, boolean value);

    void put(String key, String value);
}
