package ui.adapter;

/**
 * Adapter whose items all use a single view type.
 */
public abstract class SingleTypeAdapter<T> extends ListAdapter<T> {
	@Override
	public int itemType(T entity) {
		return getViewType();
	}
	public abstract int getViewType();
}
