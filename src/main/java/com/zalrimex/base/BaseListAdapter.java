/*
 * A RecyclerView adapter that lays headers, data items and footers out in one position space, in
 * that order. mViewTypeMap maps each view type to what onCreateViewHolder builds: header types
 * 1000+index map to the header View, footer types 2000+index map to the footer View, and data
 * types are the layout ids from getLayoutIdByData, mapped to themselves and registered lazily in
 * getItemViewType. Each data mutation changes mDataList, sends the matching notify call shifted by
 * the header count, and reports empty transitions through onDataEmptyState. BaseViewHolder caches
 * its findViewById results by id.
 */
package com.zalrimex.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层对于头的下标采用的是：HEADER_VIEW_TYPE_BASE+{下标}<br>
 * 底层对于数据的下标采用的是：{布局资源id}<br>
 * 底层对于尾的下标采用的是：FOOTER_VIEW_TYPE_BASE+{下标}<br>
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {
    /**
     * view类型上界 ,1000-1999用来表示header
     */
    private static final int HEADER_VIEW_TYPE_BASE = 1000;
    /**
     * view类型下界，2000-2999用来表示footer
     */
    private static final int FOOTER_VIEW_TYPE_BASE = 2000;
    /**
     * Owned list; getDataList exposes it live, and changes made through it send no notify calls.
     */
    private List<T> mDataList = new ArrayList<>();
    /**
     * Footers are kept only as mViewTypeMap entries; this counter gives how many there are.
     */
    private int mFooterCount = 0;
    /**
     * Values are Views for header and footer types and Integer layout ids for data types.
     */
    protected SparseArray<Object> mViewTypeMap = new SparseArray<>();
    protected List<View> mHeaderViewList = new ArrayList<>();

    /**
     * 按默认的添加方式，在前面添加header view，并及时通知数据更改事件，这样会保证添加节点的动画效果
     */
    public void addHeaderView(Context context, int resId) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        addHeaderView(view);
    }

    /**
     * 按默认的添加方式，在前面添加header view，并及时通知数据更改事件，这样会保证添加节点的动画效果
     */
    public void addHeaderView(View view) {
        // Adding a view that is already mapped, as a header or a footer, throws.
        if (mViewTypeMap.indexOfValue(view) >= 0) {
            throw new IllegalStateException("view type conflict");
        }
        // The type follows the current header count, e.g. the third header added gets 1002.
        int viewType = getHeaderTypeByPosition(mHeaderViewList.size());
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mViewTypeMap.put(viewType, view);
        // The new header sits after the existing headers and before the data, at position header
        // count.
        notifyItemInserted(mHeaderViewList.size());
        mHeaderViewList.add(view);
    }

    public void removeHeaderView(View header) {
        int index = mHeaderViewList.indexOf(header);
        if (index >= 0) {
            // Removes the entry by value, not by key.
            mViewTypeMap.removeAt(mViewTypeMap.indexOfValue(header));
            mHeaderViewList.remove(index);
            // Header types follow positions, so the headers after the removed one move down a type.
            for (int i = index; i < mHeaderViewList.size(); i++) {
                mViewTypeMap.put(getHeaderTypeByPosition(i), mHeaderViewList.get(i));
            }
            // After the shift the highest old key is stale: with headers A, B, C at 1000–1002,
            // removing B moves C to 1001 and removes 1002.
            mViewTypeMap.remove(getHeaderTypeByPosition(mHeaderViewList.size()));
            notifyItemRemoved(index);
        }
    }

    /**
     * 在下面添加footer view
     */
    public void addFooterView(View view) {
        // This evaluates to 2000 + current footer count, e.g. 2 headers, 5 items, 1 footer gives 8
        // - 2 - 5 + 2000 = 2001.
        int viewType = getFooterTypeByPosition(getItemCount());
        if (mViewTypeMap.indexOfKey(viewType) >= 0) {
            throw new IllegalStateException("view type conflict");
        }
        mViewTypeMap.put(viewType, view);
        // Called before the counter rises, so getItemCount() here is the new footer's position.
        notifyItemInserted(getItemCount());
        mFooterCount++;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewByType = getViewByType(parent, viewType);
        return new BaseViewHolder(viewByType);
    }

    /**
     * A View value is returned as is, so every holder of that header or footer type shares the
     * same View; an unknown type gets an empty View.
     */
    private View getViewByType(@NonNull ViewGroup parent, int viewType) {
        Object type = mViewTypeMap.get(viewType);
        if (type instanceof View) {
            return (View) type;
        } else if (type instanceof Integer) {
            @LayoutRes int layoutId = (int) type;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return view;
        } else {
            return new View(parent.getContext());
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Only data positions are bound; headers and footers are skipped. The callback gets the
        // list item but the adapter position.
        int pt = position - mHeaderViewList.size();
        if (pt >= 0 && pt < mDataList.size()) {
            onBindViewHolder(holder, mDataList.get(pt), position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, T data, int position);

    @Override
    public final int getItemViewType(int position) {
        // Positions below the header count are headers, those at or past headers plus data are
        // footers, and the rest are data.
        if (position < mHeaderViewList.size()) {
            return getHeaderTypeByPosition(position);
        } else if (position >= mDataList.size() + mHeaderViewList.size()) {
            return getFooterTypeByPosition(position);
        } else {
            position = position - mHeaderViewList.size();
            int type = getLayoutIdByData(mDataList.get(position));
            Object viewType = mViewTypeMap.get(type);
            // The layout id is stored on first use, so onCreateViewHolder can inflate it later.
            if (viewType == null) {
                mViewTypeMap.put(type, type);
            } else if (viewType instanceof Integer && ((int) viewType != type)) {
                throw new IllegalStateException("view type conflict");
            }
            return type;
        }
    }

    /**
     * 通过header的位置获取对应的类型
     *
     * @param addHeaderCount， 增加headerView的数量
     * @return 返回headerView位置对应的type(1000 ~ 1999)
     */
    private int getHeaderTypeByPosition(int addHeaderCount) {
        return HEADER_VIEW_TYPE_BASE + addHeaderCount;
    }

    private int getFooterTypeByPosition(int position) {
        // Converts an adapter position to 2000 + its index among footers, e.g. position 7 with 2
        // headers and 5 items gives 2000.
        return (position - mHeaderViewList.size() - mDataList.size() + FOOTER_VIEW_TYPE_BASE);

    }

    @Override
    public int getItemCount() {
        // Headers plus data plus footers.
        return mDataList.size() + mHeaderViewList.size() + mFooterCount;
    }

    /**
     * @return header类型的item
     */
    public int getHeaderCount() {
        return mHeaderViewList.size();
    }

    /**
     * @return footer类型的item
     */
    public int getFooterCount() {
        return mFooterCount;
    }

    /**
     * @return 数据个数
     */
    public int getDataCount() {
        return mDataList.size();
    }

    public boolean isEmpty() {
        // Counts headers and footers too, so it can be false while the data list is empty.
        return getItemCount() <= 0;
    }

    @LayoutRes
    public abstract int getLayoutIdByData(T data);

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * 绑定数据，并刷新列表。与之对应的是数据为空的回调方法onDataEmptyState()
     */
    public void bindData(List<T> data) {
        // onDataEmptyState fires if the list was empty before or is empty now. Empty to empty
        // reports true; non-empty to non-empty reports nothing.
        boolean lastEmpty = mDataList.isEmpty();
        mDataList.clear();
        // data must not be null.
        mDataList.addAll(data);
        notifyDataSetChanged();
        if (lastEmpty || mDataList.isEmpty()) {
            onDataEmptyState(mDataList.isEmpty());
        }
    }

    public void appendAll(List<T> latestPageList) {
        appendAll(mDataList.size(), latestPageList);
    }

    /**
     * index is in data-list terms; the notify position adds the header count. A null or empty list
     * changes nothing and notifies nothing.
     */
    public void appendAll(int index, List<T> latestPageList) {
        if (null == latestPageList || latestPageList.size() == 0) {
            return;
        }
        boolean lastEmpty = mDataList.isEmpty();
        mDataList.addAll(index, latestPageList);
        notifyItemRangeInserted(mHeaderViewList.size() + index, latestPageList.size());
        if (lastEmpty) {
            onDataEmptyState(false);
        }
    }

    /**
     * 在列表末尾添加
     */
    public void append(T d) {
        // The inserted position is headers plus the new last data index.
        boolean lastEmpty = mDataList.isEmpty();
        mDataList.add(d);
        notifyItemInserted(mHeaderViewList.size() + mDataList.size() - 1);
        if (lastEmpty) {
            onDataEmptyState(false);
        }

    }

    /**
     * 在index处添加
     *
     * @param index 要添加的index
     */
    public void insert(int index, T data) {
        // index must be within 0..data size, or ArrayList throws.
        boolean lastEmpty = mDataList.isEmpty();
        mDataList.add(index, data);
        notifyItemInserted(mHeaderViewList.size() + index);
        if (lastEmpty) {
            onDataEmptyState(false);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Reports empty every time, even if the list was already empty.
        mDataList.clear();
        notifyDataSetChanged();
        onDataEmptyState(true);
    }

    /**
     * Finds the item with equals and replaces it with the given object; silent if absent.
     */
    public void update(T data) {
        int index = mDataList.indexOf(data);
        if (index >= 0) {
            mDataList.set(index, data);
            notifyItemChanged(mHeaderViewList.size() + index);
        }
    }

    /**
     * Does nothing when the item is not found.
     */
    public void remove(T data) {
        int index = mDataList.indexOf(data);
        if (index < 0) {
            return;
        }

        remove(index);
    }

    /**
     * Throws on an index outside the data list, unlike remove(T).
     */
    public void remove(int index) {
        if (index < 0 || index >= mDataList.size()) {
            throw new IllegalArgumentException("index is out of bound");
        }

        mDataList.remove(index);
        notifyItemRemoved(mHeaderViewList.size() + index);

        if (mDataList.isEmpty()) {
            onDataEmptyState(true);
        }
    }

    /**
     * A len of 0 is allowed; e.g. startIndex 2, len 3 removes data items 2–4, which are adapter
     * positions headers+2 to headers+4.
     */
    public void remove(int startIndex, int len) {
        if (startIndex < 0 || len < 0 || startIndex + len > mDataList.size()) {
            throw new IllegalArgumentException("index is out of bound");
        }

        mDataList.subList(startIndex, startIndex + len).clear();
        notifyItemRangeRemoved(mHeaderViewList.size() + startIndex, len);
        if (mDataList.isEmpty()) {
            onDataEmptyState(true);
        }
    }

    public boolean contain(T data) {
        return mDataList.indexOf(data) >= 0;
    }

    /**
     * Returns null instead of throwing when the index is out of range.
     */
    public T getItem(int index) {
        if (mDataList.isEmpty() || index < 0 || index >= mDataList.size()) {
            return null;
        } else {
            return mDataList.get(index);
        }
    }

    /**
     * 调用bindData、clear、append、appendAll、insert、remove后可能触发该回调
     *
     * @param isEmpty true:列表中没有数据，false：列表中有数据了
     */
    public void onDataEmptyState(boolean isEmpty) {

    }

    /**
     * Holder that reads its child views by id through a per-holder cache.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * A stored null reads the same as a miss, so an id that is not found is searched again on
         * each call.
         */
        private SparseArray<View> mViewCache = new SparseArray<>();
        private View mRootView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setItemClickListener(View.OnClickListener listener) {
            mRootView.setOnClickListener(listener);
        }

        public void setText(int id, CharSequence text) {
            TextView textView = findView(id);
            textView.setText(text);
        }

        /**
         * With gone true the view hides when text is empty and shows otherwise; with gone false it
         * is always shown.
         */
        public void setText(int id, CharSequence text, boolean gone) {
            TextView view = findView(id);
            view.setText(text);
            if (gone) {
                if (TextUtils.isEmpty(text)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        public void setVisible(int id, int visibility) {
            View v = findView(id);
            v.setVisibility(visibility);
        }

        public ImageView findImageView(int id) {
            ImageView imageView = findView(id);
            return imageView;
        }

        /**
         * Unlike setText and setVisible, a missing view is skipped instead of failing.
         */
        public void setClickListener(int id, View.OnClickListener clickListener) {
            View v = findView(id);
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }

        /**
         * A missing id is logged with the call stack and returned as null; the cast is unchecked,
         * so asking for the wrong view type fails at the caller.
         */
        public <T extends View> T findView(int id) {
            View v = mViewCache.get(id);
            if (v == null) {
                v = mRootView.findViewById(id);
                mViewCache.put(id, v);
            }

            if (v == null) {
                LogUtil.w("Not found view by id=" + id);
                LogUtil.showCallStack();
            }

            return (T) v;
        }

        public Context getContext() {
            return mRootView.getContext();
        }
    }
}
