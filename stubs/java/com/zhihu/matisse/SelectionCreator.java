// Stand-in for Matisse (com.zhihu.matisse, not served): fills the selection spec from a clean one, then starts the picker for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final SelectionSpec mSelectionSpec = SelectionSpec.getInstance();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        SelectionSpec spec = mSelectionSpec;
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = true;
        spec.showSingleMediaType = false;
        spec.themeId = R.style.Matisse_Zhihu;
        spec.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        spec.countable = false;
        spec.maxSelectable = 1;
        spec.maxImageSelectable = 0;
        spec.maxVideoSelectable = 0;
        spec.filters = null;
        spec.capture = false;
        spec.captureStrategy = null;
        spec.spanCount = 3;
        spec.gridExpectedSize = 0;
        spec.thumbnailScale = 0.5f;
        // Null here, whereas Matisse's reset sets a Glide engine by default.
        spec.imageEngine = null;
        spec.onSelectedListener = null;
        spec.originalable = false;
        spec.autoHideToobar = false;
        spec.originalMaxSize = Integer.MAX_VALUE;
        spec.onCheckedListener = null;
        spec.showPreview = true;
        spec.hasInited = true;
    }

    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        if (mSelectionSpec.filters == null) {
            mSelectionSpec.filters = new ArrayList<>();
        }
        mSelectionSpec.filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mSelectionSpec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSelectionSpec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mSelectionSpec.themeId = themeId;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSelectionSpec.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
        }
    }
}
