package com.zalrimex.thread;

/**
 * call() runs on the executor given to observerOn, or on the subscribing thread if none is set.
 */
public interface Observer<I> {
    /**
     * do time-consuming operations
     * @return the result passed to the subscriber
     */
    I call();
}
