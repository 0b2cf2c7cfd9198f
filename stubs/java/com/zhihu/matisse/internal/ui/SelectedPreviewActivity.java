// Stand-in for Matisse (com.zhihu.matisse, not served): the preview of the selected images, opened on the first; it hands the selection back like the album preview.
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;

import com.zhihu.matisse.internal.model.SelectedItemCollection;

public class SelectedPreviewActivity extends AlbumPreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectedItemCollection selected = new SelectedItemCollection(this);
        selected.onCreate(getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
        if (selected.count() > 0) {
            getIntent().putExtra(EXTRA_ITEM, selected.asList().get(0));
        }
        super.onCreate(savedInstanceState);
    }
}
