/*
 * Wraps either a JSONObject or a JSONArray parsed from text, and falls back to an empty object
 * when parsing fails or the text is null. On an array wrapper, key lookups act on a throwaway
 * empty object, so reads return their defaults and puts are lost. Nested arrays and objects come
 * back as new wrappers, or as null when absent.
 */
package com.zalrimex.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object or array without checked exceptions; a missing key gives the default.
 */
public class JsonWrapper {

	private final Object json;

	public JsonWrapper(String text) {
		Object value;
		try {
			String s = text == null ? "" : text.trim();
			// Only a leading [ after trimming selects array parsing; anything else is parsed as an
			// object.
			value = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
		} catch (JSONException e) {
			value = new JSONObject();
		}
		json = value;
	}

	private JsonWrapper(Object json) {
		this.json = json;
	}

	private JSONObject object() {
		return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
	}

	public int getInt(String key, int def) {
		return object().optInt(key, def);
	}

	public String getString(String key, String def) {
		return object().optString(key, def);
	}

	public void putInt(String key, int value) {
		try {
			object().put(key, value);
		} catch (JSONException e) {
			// key is never null here
		}
	}

	public JsonWrapper getArray(String key) {
		JSONArray arr = object().optJSONArray(key);
		return arr == null ? null : new JsonWrapper(arr);
	}

	public JsonWrapper getObject(String key) {
		JSONObject obj = object().optJSONObject(key);
		return obj == null ? null : new JsonWrapper(obj);
	}

	/**
	 * Indexed access works only on an array wrapper; an index out of range or an element that is
	 * not an object gives null.
	 */
	public JsonWrapper getObject(int index) {
		if (!(json instanceof JSONArray)) {
			return null;
		}
		JSONObject obj = ((JSONArray) json).optJSONObject(index);
		return obj == null ? null : new JsonWrapper(obj);
	}

	public int getLength() {
		if (json instanceof JSONArray) {
			return ((JSONArray) json).length();
		}
		// For an object wrapper this is its number of keys.
		return object().length();
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
