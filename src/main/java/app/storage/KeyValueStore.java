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
}
