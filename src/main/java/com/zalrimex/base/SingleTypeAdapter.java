/*
 * List adapter that uses one layout, from getItemLayout, for every item whatever its data.
 */
package com.zalrimex.base;

public abstract class SingleTypeAdapter<T> extends BaseListAdapter<T> {


    @Override
    public int getLayoutIdByData(T t) {
        return getItemLayout();
    }

    protected abstract int getItemLayout();
}
