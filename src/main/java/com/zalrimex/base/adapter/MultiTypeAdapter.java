package com.zalrimex.base.adapter;

import android.view.View;

import ui.adapter.ListAdapter;

/**
 * List adapter whose items name their own layout (IAdapterBean); the layout id is the view type.
 */
public abstract class MultiTypeAdapter<T> extends ListAdapter<T> {

    public interface IAdapterBean {
        int getBindLayoutId();
    }

    @Override
    public int itemType(T entity) {
        return ((IAdapterBean) entity).getBindLayoutId();
    }

    public void addHeaderView(View view) {
        addHeader(view);
    }

    public void addFooterView(View view) {
        addFooter(view);
    }
}
