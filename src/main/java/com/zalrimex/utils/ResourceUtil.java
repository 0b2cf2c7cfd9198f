/*
 * Gives static access to the application's Resources, with shorthand getters for common resource
 * kinds and URI prefixes for package resources, raw resources and assets. The Resources object is
 * taken from AppContext on first use and reused afterwards.
 */
package com.zalrimex.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.common2.AppContext;

import java.io.File;

public class ResourceUtil {
    private static Resources sResources;
    /**
     * These prefixes are computed when the class initializes, so AppContext must already hold the
     * application context before any member here is first touched.
     */
    public static final String RES_PREFIX = "android.resource://" + AppContext.get().getPackageName() + File.separator;
    public static final String RAW_PREFIX = "android.resource://" + AppContext.get().getPackageName() + "/raw/";
    public static final String ASSET_PREFIX = "file:///android_asset/";
    public static Resources getResources() {
        // Double-checked lazy init: the lock is taken only while no Resources object has been
        // cached.
        if (sResources == null) {
            synchronized (ResourceUtil.class) {
                if (sResources == null) {
                    sResources = AppContext.get().getResources();
                }
            }
        }
        return sResources;
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... param) {
        return getResources().getString(id, param);
    }

    public static int getColor(int id) {
        // Resources.getColor(int) applies no theme, so theme-dependent color values are not
        // resolved from the current theme.
        return getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public static int getDimensionI(int id){
        // The cast truncates, so 10.7 px gives 10, whereas Resources.getDimensionPixelSize rounds.
        return (int) getDimension(id);
    }

    public static boolean getBoolean(int id) {
        return getResources().getBoolean(id);
    }


}
