package app.common;

import app.storage.KeyValueStore;
import app.storage.MmkvStore;

public class DataStore {
    public static CharSequence emptyText = "";
    public static volatile DataStore instance;
    public KeyValueStore prefs = new MmkvStore("popi_data");

    public static DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    public static void put(String key, String value) {
        DataStore.getInstance().prefs.putString(key, value);
    }

    public static String get(String key) {
        return DataStore.getInstance().prefs.getString(key, "");
    }
}
