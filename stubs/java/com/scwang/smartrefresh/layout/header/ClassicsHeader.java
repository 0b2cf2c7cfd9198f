// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the classic header, a line of text telling the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A plain TextView, without the library header's arrow, progress image or last-update time.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(0xff666666);
        setText("下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            case None:
                // Shows the finished text whatever success was passed; the library header shows a
                // failure text too.
                if (oldState == RefreshState.Refreshing) {
                    setText("刷新完成");
                    break;
                }
            default:
                setText("下拉可以刷新");
        }
    }
}
