/*
 * Typed key/value persistence contract, implemented by MmkvStore. The get and put overloads pick a
 * typed method by argument type and only forward to it. There is no get overload for boolean or
 * long and no put overload for long, so those values need getBoolean, getLong and putLong
 * directly.
 */
package app.storage;

import androidx.annotation.Nullable;

public interface KeyValueStore {

    int getInt(String key, int defaultValue);

    String getString(String key, @Nullable String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void remove(String key);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    default String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    default int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    default void put(String key, String value) {
        putString(key, value);
    }

    default void put(String key, int value) {
        putInt(key, value);
    }

    default void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
