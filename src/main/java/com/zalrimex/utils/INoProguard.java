package com.zalrimex.utils;

/**
 * Marker for classes whose fields are filled by Gson and must keep their names.
 */
public interface INoProguard {
}
