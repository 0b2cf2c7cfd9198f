/*
 * Loads secondary dex files through MultiDex for the given context.
 */
package common.dex;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * 安装次级 dex.
 */
public class DexInstaller {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
