// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): makes the default footer of each new layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
