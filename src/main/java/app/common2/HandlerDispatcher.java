/*
 * Holds an optional Handler and a single-method callback type; dispatch accepts a callback and
 * arguments but has an empty body.
 */
package app.common2;

import android.os.Handler;

public class HandlerDispatcher<T> {
    public Handler handler = null;

    public synchronized void dispatch(Callback<T> callback, Object... args) {
    }

    public interface Callback<T> {
        void callback(T item);
    }
}
