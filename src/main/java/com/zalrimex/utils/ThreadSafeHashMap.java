package com.zalrimex.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that may be changed from several threads, and while it is being iterated.
 */
public class ThreadSafeHashMap<K, V> extends ConcurrentHashMap<K, V> {
}
