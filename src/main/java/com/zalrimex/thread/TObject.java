/*
 * Holds a varargs array so callers can read values by position with an unchecked cast.
 */
package com.zalrimex.thread;

public final class TObject {

    private Object[] mParams;

    public static TObject wrap(Object... params) {
        return new TObject(params);
    }

    private TObject(Object... params) {
        mParams = params;
    }

    public <T> T get(int index) {
        // A null or empty array, or an index out of range, gives null; for example wrap("a",
        // 2).get(2) is null.
        if (mParams == null || mParams.length <= 0
                || index < 0 || index >= mParams.length) {
            return null;
        }
        return (T) mParams[index];
    }
}
