package app.storage;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.common2.AppContext;
import app.common2.Logger;

public class MmkvStore implements KeyValueStore {

    public MMKV mmkv;

    public MmkvStore(String name) {
        Logger.info(null, "rootDir=" + MMKV.a(AppContext.get())+"; name="+name);
        MMKV.setLogLevel(MMKV.a(MMKVLogLevel.LevelError));

        if (MMKV.d == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }

        long handle = MMKV.getMMKVWithID(name, 1, null, null);
        this.mmkv = new MMKV(handle);
    }

    @Override
    public int getInt(String key, int defaultValue){
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value){
        mmkv.a(key, value);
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
        mmkv.a(key, value);
    }

    @Override
    public String getString(String key, @Nullable String defaultValue){
        return mmkv.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value){
        mmkv.a(key, value);
    }
}
