/*
 * Key/value store backed by one named MMKV instance. The constructor initializes MMKV and opens
 * the store under the given name. Every getter and putter then forwards to that instance, and each
 * put writes through MMKV's typed encode overload.
 */
package app.storage;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.common2.AppContext;
import app.common2.Logger;

public class MmkvStore implements KeyValueStore {

    public MMKV mmkv;

    public MmkvStore(String name) {
        // MMKV.initialize runs on every construction, and its return value (the root directory) is
        // logged along with the store name. MMKV logging is then limited to errors.
        Logger.info(null, "rootDir=" + MMKV.initialize(AppContext.get())+"; name="+name);
        MMKV.setLogLevel(MMKV.logLevel2Int(MMKVLogLevel.LevelError));

        // rootDir is read after initialize, so this throws only when initialization left no root
        // directory.
        if (MMKV.rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }

        // Obtains a native handle for the store called name and wraps it in the MMKV object that
        // all methods below use.
        long handle = MMKV.getMMKVWithID(name, 1, null, null);
        this.mmkv = new MMKV(handle);
    }

    @Override
    public int getInt(String key, int defaultValue){
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value){
        mmkv.encode(key, value);
    }

    @Override
    public void remove(String key){
        mmkv.remove(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue){
        return mmkv.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value){
        mmkv.encode(key, value);
    }

    @Override
    public String getString(String key, @Nullable String defaultValue){
        return mmkv.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value){
        mmkv.encode(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue){
        return mmkv.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value){
        mmkv.encode(key, value);
    }
}
