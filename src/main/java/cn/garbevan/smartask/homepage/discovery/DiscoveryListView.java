/*
 * Provides the RecyclerView for discovery feeds. Every instance shares one recycled view pool
 * through a static soft reference, so several feeds reuse row holders. When scrolling becomes idle
 * or dragging it reports the visible range to a PositionCallback; when it settles it reports 0,0.
 * On touch down, up or cancel it lets a parent SmartRefreshLayout refresh only at the top and load
 * more only at the bottom. The code casts the layout manager to LinearLayoutManager throughout.
 */
package cn.garbevan.smartask.homepage.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common2.DeviceUtils;
import app.common2.Logger;
import app.common2.ResourceUtil;

import java.lang.ref.SoftReference;

public class DiscoveryListView extends BaseRecyclerView {

    /**
     * Static, so shared by all instances; the soft reference lets the garbage collector reclaim
     * the pool, after which the next constructor builds a new one.
     */
    private static SoftReference<RecyclerView.RecycledViewPool> sharedPool;

    public DiscoveryListView.PositionCallback positionCallback;
    public DiscoveryListView(Context context) {
        this(context, null, 0);
    }

    public DiscoveryListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DiscoveryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置相同Holder的回收池
        RecyclerView.RecycledViewPool recycledViewPool = sharedPool == null ? null : sharedPool.get();
        // A new pool is made when none exists yet or the soft reference was cleared.
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
            sharedPool = new SoftReference<>(recycledViewPool);
        }
        setRecycledViewPool(recycledViewPool);

        //增加分隔线
        addDivider(DeviceUtils.dpToPx(10), ResourceUtil.getDividerColor());

        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // In the settling state these stay 0, and the callback still fires with 0,0.
                int first = 0;
                int last = 0;
                if (newState == SCROLL_STATE_IDLE || newState == SCROLL_STATE_DRAGGING) {
                    first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                }

                if (positionCallback != null) {
                    positionCallback.onVisibleRangeChanged(first, last);
                }
            }
        });
    }

    public void setPositionCallback(DiscoveryListView.PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (getParent() instanceof SmartRefreshLayout) {
                ((SmartRefreshLayout) getParent()).setEnableRefresh(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() <= 0);
                ((SmartRefreshLayout) getParent()).setEnableLoadMore(getAdapter() == null || ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1);
            }
        }
        // An exception from the base touch handling is logged and the event reported as unhandled
        // instead of propagating.
        try {
            return super.onTouchEvent(event);
        } catch (Exception ex) {
            Logger.error(ex);
            return false;
        }
    }

    public interface PositionCallback {
        void onVisibleRangeChanged(int first, int last);
    }
}
