package app.common;

import app.storage.KeyValueStore;
import app.storage.MmkvStore;

import java.util.HashMap;

public class PrefsRegistry {

    public static HashMap<String, KeyValueStore> prefsByName = new HashMap<>();

    public static KeyValueStore getPrefs(String name) {
        KeyValueStore store = prefsByName.get(name);
        if (store != null) {
            return store;
        }
        MmkvStore newStore = new MmkvStore(name);
        prefsByName.put(name, newStore);
        return newStore;
    }

    public static KeyValueStore getPreferences() {
        return getPrefs("PopiPrefercences");
    }

    public static KeyValueStore getSettings() {
        return getPrefs("Setting");
    }

    public static KeyValueStore getAccount() {
        return getPrefs("Account");
    }
}
