/*
 * List adapter that picks each item's layout by asking the item bean for its layout id.
 */
package com.zalrimex.base;

public abstract class MultiTypeAdapter<T extends MultiTypeAdapter.IAdapterBean>
        extends BaseListAdapter<T> {

    public interface IAdapterBean {

        int getBindLayoutId();
    }

    @Override
    public int getLayoutIdByData(T t) {
        return t.getBindLayoutId();
    }
}
