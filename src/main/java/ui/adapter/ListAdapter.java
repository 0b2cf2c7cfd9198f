/*
 * A RecyclerView adapter that lays out positions as header views, then data items, then
 * footerCount footers. It maps each position to a view type kept in viewTypes: headers use 1000
 * plus index, footers 2000 plus index, and items whatever the subclass's itemType returns.
 * viewTypes maps a type either to a prebuilt View (headers, footers) or to an Integer layout id,
 * which onCreateViewHolder inflates. Mutators change items, fire the matching notify call offset
 * by the header count, and switch the optional stateView between its empty and normal states.
 * ItemHolder caches findViewById results per id.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.views.PageStateView;

import common.util.AppUtils;

import app.common2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter supporting header and footer views.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<ListAdapter.ItemHolder> {
	/**
	 * Optional; updateEmptyState does nothing while it is null.
	 */
	public PageStateView stateView;
	public List<T> items = new ArrayList<T>();
	/**
	 * Only a count; the footer views themselves live in viewTypes under keys 2000 and up.
	 */
	public int footerCount;
	public SparseArray<Object> viewTypes = new SparseArray<>();	// view type: View or Integer(Layout Id)
	public List<View> headers = new ArrayList<>();

	@Override
	public final int getItemViewType(int position) {
		int typeID;
		// Example with 2 headers, 5 items and 1 footer: positions 0 and 1 give 1000 and 1001,
		// positions 2 to 6 use itemType, and position 7 gives 2000.
		if (position < headers.size()) typeID = position + 1000;
		else if (position >= headers.size() + items.size()) typeID = position- headers.size()- items.size() + 2000;	//footer
		else {
			T t = items.get(position - headers.size());
			typeID = itemType(t);
			Object viewType = viewTypes.get(typeID);
			// The first time an item type is seen, it is registered as an Integer equal to itself,
			// so onCreateViewHolder inflates it as a layout id. If the key already holds a View,
			// that View is used unchanged.
			if (viewType == null) viewTypes.put(typeID, typeID);
			else if (viewType instanceof Integer && (int)viewType != typeID)
				throw new IllegalStateException("view type conflict");
		}
		return typeID;
	}

	/**
	 * The returned value is used directly as a layout resource id. A value equal to a header or
	 * footer key would resolve to that View instead.
	 */
	public abstract int itemType(T entity);

	@SuppressWarnings({ "ResourceType", "unused" })
	@NonNull
    @Override
	public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v;
		Object viewTypeObj = viewTypes.get(viewType);
		// Headers and footers reuse their stored View, item types are inflated, and an unknown
		// type gets an empty placeholder View.
		if (viewTypeObj instanceof View) {
			v = (View) viewTypeObj;
		}else if (viewTypeObj instanceof Integer) {
			v = LayoutInflater.from(parent.getContext()).inflate((int)viewTypeObj, parent, false);
		}else {
			v = new View(parent.getContext());
		}

		//whether remove view from parent
		//noinspection ConstantConditions
		if (v.getParent() !=null) {
			AppUtils.removeFromParent(v);
		}

		return new ItemHolder( v);
	}

	/**
	 * With override true, the caller's list becomes items itself, so later adapter changes modify
	 * it. With false, its elements are copied into the existing list. A null or empty list just
	 * leaves items cleared.
	 */
	public void setItems(List<T> list, boolean override) {
		boolean isEmptyBefore = items.isEmpty();
		items.clear();
		if (list != null && !list.isEmpty()) {
			if (override) items = list;
			else items.addAll(list);
		}
		
		notifyDataSetChanged();
		// The empty state is refreshed only when it can have changed: the list was empty before or
		// is empty now.
		if (isEmptyBefore || items.isEmpty()) updateEmptyState(items.isEmpty());
	}

    public void add(T o) {
        boolean isEmpty = items.isEmpty();
        items.add(o);
        // Adapter positions come after the headers, so the new last item sits at header count plus
        // data size minus 1.
        notifyItemInserted(headers.size() + items.size() - 1);
		if (isEmpty) updateEmptyState(false);
    }

    public void add(int index, T o) {
		boolean isEmpty = items.isEmpty();
        items.add(index, o);
        notifyItemInserted(index+headers.size());
		if (isEmpty) updateEmptyState(false);
    }

    public void add(List<T> list) {
        int pos = items.size();

        if (list != null && list.size()!=0) {
			boolean hasItemBefore = !items.isEmpty();
            items.addAll(pos, list);
            notifyItemRangeInserted(pos+headers.size(), list.size());
			if (!hasItemBefore) updateEmptyState(false);
        }
    }

    public void addItem(T o) {
        add(o);
    }

    public void addItems(List<T> list) {
        add(list);
    }

    public void insertItem(int index, T o) {
        add(index, o);
    }

    public void setData(List<T> list, boolean override) {
        setItems(list, override);
    }

    public void update(T o) {
        // Looks up by equals, so this replaces the first equal element with o.
        int index = items.indexOf(o);

        if (index >= 0) {
            items.set(index, o);
            notifyItemChanged(index+headers.size());
        }
    }

    public void remove(T o) {
        // Uses equals, unlike indexOfItem, which uses identity.
        int index = items.indexOf(o);
        if (index < 0) return;
        removeAt(index);
    }
	public void removeAt(int index) {
		// An out-of-range index is logged and ignored rather than thrown.
		if (index <0 || index >=items.size()) {
			Logger.e(null,"index is out of bound");
			return;
		}
		items.remove(index);
		notifyItemRemoved(getHeaderCount() + index);
		if (items.isEmpty()) updateEmptyState(true);
	}
	public void updateEmptyState(boolean isEmpty){
		if (stateView!=null){
			if (isEmpty) stateView.setState(11);
			else stateView.setState(0);
		}
	}

	@Override
	public int getItemCount() {
		return headers.size() + items.size() + footerCount;
	}

	public T getItem(@IntRange(from=0) int index) {
		// Returns null for an empty list or an out-of-range index instead of throwing.
		if (items.isEmpty() || index<0 || index >= items.size()) return null;
		
		return items.get(index);
	}

	/**
	 *
	 * @return index or -1 if not found.
	 */
    public int indexOfItem(T o){
		int index = -1;
		for(int i=0,size = items.size(); i<size;i++) {
			// Matches by identity (==), not equals.
			if (items.get(i)==o) {
				index = i;
				break;
			}
		}
        return index;
    }

	public static class ItemHolder extends RecyclerView.ViewHolder {
		public View itemView;
		/**
		 * A null lookup result is cached as null too, so a missing id is searched and logged again
		 * on every call.
		 */
		public SparseArray<View> views = new SparseArray<>();
		
		public ItemHolder(@NonNull View itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		public <T extends View> T findView(@IdRes int id) {
			View view = views.get(id);
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			if (view ==null) {
				Logger.e(null, "Not found view by id="+id);
				Logger.trace();
			}
			//noinspection unchecked
			return (T) view;
		}
		public Context getContext() {
			return itemView.getContext();
		}
		public void setClickListener(@IdRes int id, View.OnClickListener listener) {
			View view = findView(id);
			if (view !=null) {
				view.setOnClickListener(listener);
			}
		}

		public ImageView getImageView(@IdRes int id) {
			return (ImageView) findView(id);
		}

		public void setText2(int id, CharSequence text) {
			((TextView)findView(id)).setText(text);
		}

		public void setVisibility2(int id, int visibility) {
			this.findView(id).setVisibility(visibility);
		}
	}
	
	
	/**
	 * Get how many header views.
	 */
	public int getHeaderCount() {
		return headers.size();
	}

	/**
	 * Adds a footer view.
	 */
	public void addFooter(View view) {
		// getItemCount minus headers and items equals footerCount, so the new footer's key is 2000
		// plus the current footer count.
		int viewId = getItemCount()- headers.size() - items.size() + 2000;
        if (viewTypes.indexOfKey(viewId)<0) {
            if (view.getLayoutParams() == null)
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewTypes.put(viewId, view);
        } else throw new IllegalStateException("view type conflict");
        // Notified before footerCount++, so the position is the old item count, which is the new
        // footer's index. Example: 2 headers, 5 items, no footers gives position 7.
        notifyItemInserted(getItemCount());
        footerCount++;
	}

	/**
	 * Add header to list.
     */
	public void addHeader(@NonNull View view) {
		int viewId = 1000+headers.size();
        // A conflict here means the same View is already registered, not that the key is taken.
        if (viewTypes.indexOfValue(view)<0) {
            if (view.getLayoutParams() == null)
            	view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewTypes.put(viewId, view);
        } else throw new IllegalStateException("view type conflict");

		// Notified before the list grows, so headers.size() is the new header's position at the
		// end of the header block.
		notifyItemInserted(headers.size());
		headers.add(view);
	}
	/**
	 * Called from {@link ListAdapter#onViewAttachedToWindow(ItemHolder)}.
     */
	public void onHolderReady(@NonNull ItemHolder holder) {}
	/**
	 * position is the adapter position including headers, not the index into items.
	 */
	public abstract void bindItem(@NonNull ItemHolder holder, T item, int position);

	public void clearItems() {
		// Headers and footers are kept; only the data is cleared.
		items.clear();
		notifyDataSetChanged();
		this.updateEmptyState(true);
	}

	public void clearAll() {
		headers.clear();
		items.clear();
		footerCount = 0;
		// Clearing viewTypes also drops the item layout registrations; getItemViewType adds them
		// again when next asked.
		viewTypes.clear();
		notifyDataSetChanged();
		this.updateEmptyState(true);
	}

	public int getDataCount() {
		return items.size();
	}

	public boolean isEmpty() {
		// Counts headers and footers as well, so this can be false while getDataCount is 0.
		return getItemCount() <=0;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

	}

	@Override
	public void onViewRecycled(@NonNull ItemHolder holder) {
	}

	@Override
	public void onBindViewHolder(@NonNull ItemHolder holder, int index) {
		int posInData = index - headers.size();
		// Header and footer positions fall outside this range and are never bound.
		if (posInData >=0 && posInData < items.size()) {
			bindItem(holder, items.get(posInData), index);
		}
	}

	@Override
	public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
		// Runs on every attach, so it can run several times for the same holder.
		onHolderReady(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull ItemHolder viewHolder) {
	}

}
