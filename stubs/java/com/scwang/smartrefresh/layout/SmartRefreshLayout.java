// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): hosts one content view, pulls a header down to refresh and a footer up to load more, and calls the listeners.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshInitializer sRefreshInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mManualLoadMore = false;
    protected boolean mFooterNoMoreData = false;
    protected RefreshState mState = RefreshState.None;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected int mSpinner;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected float mDragRate = 0.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private float mTouchY;
    private boolean mIsBeingDragged;
    private RecyclerView mScrollableList;

    private final RecyclerView.OnScrollListener mAutoLoadMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (60 * density);
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
        mRefreshHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        mRefreshFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(mRefreshHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        addView(mRefreshFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    /** The first child that is neither the header nor the footer. */
    protected View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshHeader.getView() && child != mRefreshFooter.getView()) {
                return child;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int horizontal = getPaddingLeft() + getPaddingRight();
        int vertical = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidth = getChildMeasureSpec(widthMeasureSpec, horizontal, lp.width);
            int childHeight;
            if (child == mRefreshHeader.getView()) {
                childHeight = MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY);
            } else if (child == mRefreshFooter.getView()) {
                childHeight = MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY);
            } else {
                childHeight = getChildMeasureSpec(heightMeasureSpec, vertical, lp.height);
                child.measure(childWidth, childHeight);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
                continue;
            }
            child.measure(childWidth, childHeight);
        }
        setMeasuredDimension(resolveSize(Math.max(width + horizontal, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height + vertical, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mSpinner;
        View content = getContentView();
        int contentBottom = top;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = top + content.getMeasuredHeight();
            RecyclerView list = findList(content);
            if (list != mScrollableList) {
                if (mScrollableList != null) {
                    mScrollableList.removeOnScrollListener(mAutoLoadMoreListener);
                }
                mScrollableList = list;
                if (list != null) {
                    list.addOnScrollListener(mAutoLoadMoreListener);
                }
            }
        }
        View header = mRefreshHeader.getView();
        header.layout(left, top - mHeaderHeight, left + header.getMeasuredWidth(), top);
        View footer = mRefreshFooter.getView();
        footer.layout(left, contentBottom, left + footer.getMeasuredWidth(), contentBottom + mFooterHeight);
    }

    private boolean canScroll(int direction) {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        RecyclerView list = findList(content);
        return (list != null ? list : content).canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    /** Starts a drag once the finger has moved past the slop towards an edge the content cannot scroll past. */
    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        if (!mIsBeingDragged && mState == RefreshState.None && Math.abs(dy) > mTouchSlop) {
            if (dy > 0 && mEnableRefresh && !canScroll(-1)) {
                mIsBeingDragged = true;
            } else if (dy < 0 && mEnableLoadMore && !mFooterNoMoreData && !canScroll(1)) {
                mIsBeingDragged = true;
            }
            if (mIsBeingDragged) {
                mTouchY = ev.getY();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                if (mIsBeingDragged) {
                    // The offset is a plain fraction of the finger's travel; the library damps it
                    // more and more as the pull grows past the header height.
                    int spinner = (int) ((event.getY() - mTouchY) * mDragRate);
                    if (spinner > 0 && mEnableRefresh) {
                        moveSpinner(spinner, spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (spinner < 0 && mEnableLoadMore && !mFooterNoMoreData) {
                        moveSpinner(spinner, -spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    } else {
                        moveSpinner(0, RefreshState.None);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (mState == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        moveSpinner(0, RefreshState.None);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The offset jumps straight to its new value; the library animates the header or footer to
     * each new offset.
     */
    private void moveSpinner(int spinner, RefreshState state) {
        mSpinner = spinner;
        setState(state);
        requestLayout();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        mRefreshHeader.onStateChanged(this, old, state);
        mRefreshFooter.onStateChanged(this, old, state);
    }

    private void startRefresh() {
        moveSpinner(mHeaderHeight, RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadMore() {
        moveSpinner(-mFooterHeight, RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoadMore(true);
                }
            }, 2000);
        }
    }

    private void finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh(true);
            }
        }, delayed);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        mRefreshFooter.setNoMoreData(noMoreData);
        if (noMoreData && mState == RefreshState.Loading) {
            moveSpinner(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // Goes straight back to None; the library first passes through RefreshFinish, calls the
        // header's onFinish and waits the delay it returns before closing.
        if (mState == RefreshState.Refreshing || mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
            moveSpinner(0, RefreshState.None);
        }
        if (success) {
            setNoMoreData(false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // Likewise there is no LoadFinish state and no footer onFinish delay here; the footer
        // closes at once.
        if (mState == RefreshState.Loading || mState == RefreshState.PullUpToLoad || mState == RefreshState.ReleaseToLoad) {
            moveSpinner(0, RefreshState.None);
        }
        return this;
    }

    /** Shows the header and calls the refresh listener on the next turn of the main looper. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        moveSpinner(mHeaderHeight, RefreshState.ReleaseToRefresh);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    /** Shows the footer and calls the load-more listener, when loading more is enabled and data remains. */
    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mFooterNoMoreData) {
            return false;
        }
        startLoadMore();
        return true;
    }
}
