// Stand-in for Matisse (com.zhihu.matisse, not served): the picked items, in the order picked, with the rules of what may be picked.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedItemCollection {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0x00;
    public static final int COLLECTION_IMAGE = 0x01;
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final Context mContext;
    private Set<Item> mItems = new LinkedHashSet<>();
    private int mCollectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new LinkedHashSet<>();
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // When the Bundle holds no saved list, this stub starts with an empty selection.
            // Matisse builds the set straight from the list and throws.
            mItems = saved == null ? new LinkedHashSet<Item>() : new LinkedHashSet<>(saved);
            mCollectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        outState.putInt(STATE_COLLECTION_TYPE, mCollectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        if (typeConflict(item)) {
            throw new IllegalArgumentException("Can't select images and videos at the same time.");
        }
        boolean added = mItems.add(item);
        if (added) {
            int type = item.isImage() ? COLLECTION_IMAGE : item.isVideo() ? COLLECTION_VIDEO : COLLECTION_UNDEFINED;
            mCollectionType = mCollectionType == COLLECTION_UNDEFINED ? type : mCollectionType | type;
        }
        return added;
    }

    public boolean remove(Item item) {
        boolean removed = mItems.remove(item);
        if (removed) {
            mCollectionType = COLLECTION_UNDEFINED;
            for (Item left : mItems) {
                mCollectionType |= left.isImage() ? COLLECTION_IMAGE : left.isVideo() ? COLLECTION_VIDEO : COLLECTION_UNDEFINED;
            }
        }
        return removed;
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        // This stub treats a null list as an empty one and clears the selection. Matisse reads the
        // list's size first and throws.
        mCollectionType = items == null || items.isEmpty() ? COLLECTION_UNDEFINED : collectionType;
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public List<Item> asList() {
        return new ArrayList<>(mItems);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            paths.add(PathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    /** Why the item cannot be added now (the maximum is reached, its type conflicts or is not allowed, or a filter refuses it), or null. */
    public IncapableCause isAcceptable(Item item) {
        if (maxSelectableReached()) {
            // Matisse takes this message and the next two from its string resources, so they
            // follow the device language. In this stub they are fixed text.
            return new IncapableCause(String.format("最多只能选择%d张", currentMaxSelectable()));
        }
        if (typeConflict(item)) {
            return new IncapableCause("不能同时选择图片和视频");
        }
        SelectionSpec spec = SelectionSpec.getInstance();
        // Matisse accepts an item only when MimeType.checkType matches its content Uri, and it
        // walks the set without a null case. Here an item also passes when its stored MIME name
        // equals a type's name, and a null set allows any type.
        if (spec.mimeTypeSet != null) {
            boolean allowed = false;
            for (MimeType type : spec.mimeTypeSet) {
                allowed |= type.toString().equals(item.mimeType) || type.checkType(mContext.getContentResolver(), item.getContentUri());
            }
            if (!allowed) {
                return new IncapableCause("不支持的文件类型");
            }
        }
        if (spec.filters != null) {
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(mContext, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    public boolean maxSelectableReached() {
        return mItems.size() == currentMaxSelectable();
    }

    private int currentMaxSelectable() {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.maxSelectable > 0) {
            return spec.maxSelectable;
        } else if (mCollectionType == COLLECTION_IMAGE) {
            return spec.maxImageSelectable;
        } else if (mCollectionType == COLLECTION_VIDEO) {
            return spec.maxVideoSelectable;
        }
        return spec.maxSelectable;
    }

    private boolean typeConflict(Item item) {
        return SelectionSpec.getInstance().mediaTypeExclusive
                && ((item.isImage() && (mCollectionType & COLLECTION_VIDEO) != 0)
                || (item.isVideo() && (mCollectionType & COLLECTION_IMAGE) != 0));
    }

    public int count() {
        return mItems.size();
    }

    /** The 1-based place of the item in the selection, or UNCHECKED. */
    public int checkedNumOf(Item item) {
        int index = new ArrayList<>(mItems).indexOf(item);
        return index == -1 ? UNCHECKED : index + 1;
    }
}
