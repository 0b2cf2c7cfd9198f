/*
 * Reads typed query parameters from a Uri, falling back to a caller default when a key is absent
 * or cannot be parsed. It also converts between content URIs and file paths through MediaStore: it
 * looks up the file path behind a content URI, and inserts an image file to obtain a content URI.
 */
package com.zalrimex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class UriUtil {
	
	/**
	 * Checks names only, so a key given as "?key" or "?key=" still counts as present.
	 */
	public static boolean hasKey(Uri uri, String key){
		return uri.getQueryParameterNames().contains(key);
	}
    
    /**
     * Any Throwable, such as a null or opaque uri, yields defaultValue. An empty value is returned
     * as is and is not replaced by the default.
     */
    public static String getParam(Uri uri, String key, String defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
			if(value != null){
				return value;
			}
		} catch (Throwable e) { }
    	return defaultValue;
    }
    
    /**
     * A missing key gives null, which parsing rejects, so absent and malformed values both land on
     * defaultValue; for example "12" gives 12, while "1.5" gives the default.
     */
    public static long getParam(Uri uri, String key, long defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
			return Long.parseLong(value);
		} catch (Throwable e) { }
    	return defaultValue;
    }
    
    /**
     * Same fallback as the long overload; out-of-range text such as "3000000000" also falls back.
     */
    public static int getParam(Uri uri, String key, int defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
			return Integer.parseInt(value);
		} catch (Throwable e) { }
    	return defaultValue;
    }
    
    public static double getParam(Uri uri, String key, double defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
			return Double.parseDouble(value);
		} catch (Throwable e) { }
    	return defaultValue;
    }
    
    public static float getParam(Uri uri, String key, float defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
			return Float.parseFloat(value);
		} catch (Throwable e) { }
    	return defaultValue;
    }
    
    /**
     * Accepts numbers or words: "0" gives false, "2" or "-1" gives true, "true" in any case gives
     * true, and other text such as "yes" gives false, not the default. An empty or missing value
     * gives defaultValue.
     */
    public static boolean getParam(Uri uri, String key, boolean defaultValue){
    	try {
    		String value = uri.getQueryParameter(key);
    		if(TextUtils.isEmpty(value)){
    			return defaultValue;
    		}
			int intValue = 0;
			try {
				intValue = Integer.parseInt(value);
			} catch (Throwable e) {
				return Boolean.parseBoolean(value);
			}
			return intValue != 0;
		} catch (Throwable e) {
			// Maps the default to 1 or 0 and retries through the int overload; that overload falls
			// back to the same number, so the result equals defaultValue.
			return getParam(uri, key, defaultValue ? 1 : 0) != 0;
		}
    }
    
    /**
     * Reads the DATA column from the first row only. Returns "" when there is no cursor or no row,
     * and throws when the provider lacks that column.
     */
    public static String getRealPathFromUri(Context context,  Uri contentUri) {
        Cursor cursor = null;
        try { 
            String[] proj = {  MediaStore.Images.Media.DATA  };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if(cursor == null) {
            	return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
            if(!cursor.moveToFirst()) {
            	return "";
            }
            return cursor.getString(column_index); 
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public static Uri getImageContentUri(Context context, String filePath) {
    	if(TextUtils.isEmpty(filePath)){
    		return null;
    	}
    	Uri uri = null;
    	try {
    		// Title is the part after the last separator, so "/sdcard/a/b.png" gives "b.png". Any
    		// exception is printed and the method returns null.
    		String name = filePath.substring(filePath.lastIndexOf(File.separator)+1);
        	uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, name, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return uri; 
    }
    
}
