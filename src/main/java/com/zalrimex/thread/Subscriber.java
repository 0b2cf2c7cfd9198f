package com.zalrimex.thread;

/**
 * accept() runs on the Handler from subscribeOn, or on the thread that ran call() if none is set.
 */
public interface Subscriber<T> {
    /**
     * receive the result of the observer's call()
     * @param result the value returned by call(), or null if it failed
     */
    void accept(T result);
}
