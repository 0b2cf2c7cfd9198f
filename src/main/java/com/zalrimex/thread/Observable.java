/*
 * Runs an Observer's call() and hands its result to a Subscriber, each on a thread the caller
 * picks. Scheduler.schedule builds it, then observerOn and subscribeOn set the threads, and
 * subscribe starts the work. With no executor, call() runs at once on the thread that calls
 * subscribe. With no handler, accept() runs right after call() on that same thread.
 */
package com.zalrimex.thread;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class Observable implements Runnable {

    private Observer mObserver;
    private Handler mSubscribeOn;     // tell me where the subscriber's accept() method will be called
    private Executor mObserverOn;     // tell me where my call() method will be called
    private Subscriber mSubscriber;
    private Object mResult;

    private Runnable mSubscriberAction = new Runnable() {
        @Override
        public void run() {
            try {
                // Exceptions from accept() are printed and swallowed, so a failing subscriber
                // cannot kill the handler's thread or the pool thread.
                mSubscriber.accept(mResult);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    Observable(Observer observer) {
        mObserver = observer;
    }

    public Observable observerOn(Executor exec) {
        mObserverOn = exec;
        return this;
    }

    public Observable subscribeOn(Handler handler) {
        mSubscribeOn = handler;
        return this;
    }

    public <T> void subscribe(Subscriber<T> subscriber) {
        mSubscriber = subscriber;
        if (mObserverOn == null) {
            run();
        } else {
            // run mObserver.call()
            mObserverOn.execute(this);
        }
    }

    @Override
    public final void run() {
        try {
            // If call() throws, mResult keeps its earlier value, which is null on first use, and
            // the subscriber is still called below.
            mResult = mObserver.call();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // run mSubscriber.accept()
        if (mSubscribeOn == null) {
            mSubscriberAction.run();
        } else {
            // Posting runs accept() later on the handler's looper thread, after run() has already
            // returned.
            mSubscribeOn.post(mSubscriberAction);
        }
    }
}
