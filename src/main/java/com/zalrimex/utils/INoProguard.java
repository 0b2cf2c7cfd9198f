package com.zalrimex.utils;

/**
 * Marker for beans filled by Gson that keep their names; they also travel in Intents as extras.
 */
public interface INoProguard extends java.io.Serializable {
}
