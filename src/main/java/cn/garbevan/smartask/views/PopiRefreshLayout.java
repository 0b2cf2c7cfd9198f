/*
 * Pull-to-refresh layout whose static block registers process-wide SmartRefreshLayout defaults: a
 * no-op initializer plus factories that give layouts without their own header or footer a classic
 * one. The block runs once, when the class first loads, so later SmartRefreshLayout instances of
 * any subclass see these defaults too.
 */
package cn.garbevan.smartask.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class PopiRefreshLayout extends SmartRefreshLayout {

    static {
        //全局设置默认的初始化器
        setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            // Does nothing, so each layout keeps the library's own settings.
            @Override
            public void initialize(Context context, RefreshLayout layout) {
            }
        });
        //全局设置默认的 Header
        setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // A fresh header is built for each layout, because one view can have only one
                // parent.
                return new ClassicsHeader(context);
            }
        });
        //全局设置默认的 Footer
        setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });

    }

    public PopiRefreshLayout(Context context) {
        // Passes null attributes so layouts created in code take the same path as inflated ones.
        this(context, null);
    }

    public PopiRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
