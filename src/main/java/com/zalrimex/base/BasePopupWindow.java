/*
 * Popup window base that tracks shown windows and their anchor views in static queues, so one
 * anchor view cannot back two shown windows at once. Each show call first goes through
 * checkPopupAnchor, which claims the anchor, and then records the window in mDialogStack. dismiss
 * undoes both, cancels any pending auto-dismiss and unregisters the activity callback. That
 * callback dismisses the window when the activity stored as its context is destroyed.
 * calculatePopWindowPos turns an anchor and a gravity into absolute screen coordinates for
 * showWindowAtLocation.
 */
package com.zalrimex.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalrimex.thread.Scheduler;
import app.common2.LifecycleCallbacks;
import app.common2.ActivityCallbackRegistry;
import app.common2.DeviceUtils;
import com.zalrimex.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BasePopupWindow extends PopupWindow {

    /**
     * Weak refs to shown windows, created on the first push; entries whose window was collected
     * are skipped, never pruned.
     */
    private static ConcurrentLinkedQueue<WeakReference<BasePopupWindow>> mDialogStack;
    /**
     * Anchor views currently claimed by any instance, shared by all windows and compared by
     * identity.
     */
    private static ConcurrentLinkedQueue<WeakReference<View>> mAnchorViewRefs = new ConcurrentLinkedQueue<>();
    /**
     * The entry this window added to mAnchorViewRefs, kept so that only its own claim is removed
     * on release.
     */
    private WeakReference<View> mAnchorRef;
    private Context mContext;
    private Runnable mDismissDelay;

    /**
     * Fires only when the destroyed activity equals the stored context; with any other context
     * this never dismisses.
     */
    private LifecycleCallbacks mActivityLifecycleCallbacks = new LifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isShowing() && activity.equals(getContext())) {
                dismiss();
            }
        }
    };

    public static BasePopupWindow newInstance(Context context) {
        return new BasePopupWindow(context);
    }

    /**
     * Takes its context from the view and sizes itself to wrap content.
     */
    public BasePopupWindow(View contentView) {
        super(contentView);
        mContext = contentView.getContext();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Registered here and again on each show, because dismiss unregisters it.
        ActivityCallbackRegistry.LOCK.register(mActivityLifecycleCallbacks);
        setFocusable(true);
        setBackgroundDrawable(null);
    }

    public BasePopupWindow setWindowElevation(float elevation) {
        super.setElevation(elevation);
        return this;
    }

    /**
     * Inflates with no parent, so the layout root's size attributes are ignored and the window is
     * forced to wrap content.
     */
    public BasePopupWindow setContentView(int layoutId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Shows at the computed coordinates plus the x and y offsets; TOP|LEFT makes those values
     * absolute from the screen's top-left corner.
     */
    public final void showWindowAtLocation(View anchorView, int gravity, int x, int y) {

        int[] pos = calculatePopWindowPos(anchorView, getContentView(), gravity);
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, pos[0] + x, pos[1] + y);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {

        // A true result means this window is already showing or another window holds this anchor,
        // so the call is dropped.
        if (checkPopupAnchor(parent)) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
            pushWindow(this);
            // Registered again because an earlier dismiss may have removed it.
            ActivityCallbackRegistry.LOCK.unregister(mActivityLifecycleCallbacks);
            ActivityCallbackRegistry.LOCK.register(mActivityLifecycleCallbacks);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            removePopupAnchor();
        }
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {

        // Same guard, bookkeeping and failure handling as showAtLocation.
        if (checkPopupAnchor(anchor)) {
            return;
        }
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            pushWindow(this);
            ActivityCallbackRegistry.LOCK.unregister(mActivityLifecycleCallbacks);
            ActivityCallbackRegistry.LOCK.register(mActivityLifecycleCallbacks);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            removePopupAnchor();
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A delay of zero or less only cancels any pending auto-dismiss; for example,
     * setAutoDismiss(3000) followed by setAutoDismiss(0) leaves the window open.
     */
    public void setAutoDismiss(long delayMillis) {

        cancelAutoDismiss();
        if (delayMillis > 0L) {
            mDismissDelay = new Runnable() {
                @Override
                public void run() {
                    // Clears its own reference first, so the later cancel inside dismiss finds
                    // nothing to remove.
                    BasePopupWindow.this.cancelAutoDismiss();
                    BasePopupWindow.this.dismiss();
                }
            };
            Scheduler.runOnMainThread(mDismissDelay, delayMillis);
        }
    }

    private void cancelAutoDismiss() {

        if (mDismissDelay != null) {
            Scheduler.removeCallbacks(mDismissDelay);
            mDismissDelay = null;
        }
    }

    @Override
    public final void dismiss() {
        LogUtil.v(getClass().getName());
        superDismiss();
        popWindow(this);
        cancelAutoDismiss();
        ActivityCallbackRegistry.LOCK.unregister(mActivityLifecycleCallbacks);
    }

    private void superDismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        removePopupAnchor();
    }

    /**
     * Null windows are ignored, but the queue is still created.
     */
    private static void pushWindow(BasePopupWindow popupWindow) {

        if (mDialogStack == null) {
            mDialogStack = new ConcurrentLinkedQueue<>();
        }
        if (popupWindow == null){
            return;
        }
        mDialogStack.add(new WeakReference<>(popupWindow));
    }

    /**
     * Removes only the first entry pointing at this window; entries for collected windows stay in
     * place.
     */
    private static void popWindow(BasePopupWindow popupWindow) {

        if (mDialogStack == null) {
            return;
        }

        Iterator<WeakReference<BasePopupWindow>> iterator = mDialogStack.iterator();
        while (iterator.hasNext()) {

            WeakReference<BasePopupWindow> popupRef = iterator.next();
            if (popupRef == null) {
                continue;
            }
            BasePopupWindow popup = popupRef.get();
            if (popup == popupWindow) {
                mDialogStack.remove(popupRef);
                return;
            }
        }
    }

    /**
     * Returns true to block a show; otherwise it claims the anchor for this window, so each false
     * result needs a matching removePopupAnchor on dismiss or failure.
     */
    private boolean checkPopupAnchor(View anchorView) {

        if (isShowing()) {
            return true;
        }
        Iterator<WeakReference<View>> iterator = mAnchorViewRefs.iterator();
        while (iterator.hasNext()) {

            WeakReference<View> item = iterator.next();
            if (item == null) {
                continue;
            }
            View view = item.get();
            // Anchors that were garbage collected no longer count as claimed.
            if (view == null) {
                continue;
            }
            if (view == anchorView) {
                LogUtil.w("anchor is already exist");
                return true;
            }
        }

        mAnchorRef = new WeakReference<>(anchorView);
        mAnchorViewRefs.add(mAnchorRef);
        return false;
    }

    /**
     * Drops null and cleared refs while scanning, and removes this window's own anchor entry,
     * matched by reference identity.
     */
    private void removePopupAnchor() {

        Iterator<WeakReference<View>> iterator = mAnchorViewRefs.iterator();
        while (iterator.hasNext()) {

            WeakReference<View> ref = iterator.next();
            if (ref == null || ref.get() == null) {
                iterator.remove();
                continue;
            }
            if (ref == mAnchorRef) {
                mAnchorViewRefs.remove(mAnchorRef);
                mAnchorRef = null;
            }
        }
    }

    /**
     * Returns the top-left screen position for contentView beside anchorView. The window goes
     * below the anchor unless the space below is smaller than the window; with TOP gravity it goes
     * above whenever the space above fits. Example: screen height 2000, anchor top 1800 and height
     * 100, window 300 tall; only 100 is free below, so y = 1500.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView, int gravity) {

        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        final int screenHeight = DeviceUtils.getDisplayMetrics(anchorView.getContext()).heightPixels;
        final int screenWidth = DeviceUtils.getScreenWidth();

        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measured unconstrained, so this is the view's preferred size even if it is larger than
        // the screen.
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            isNeedShowUp = anchorLoc[1] >= windowHeight;
        }
        int[] pos = new int[2];
        if (isNeedShowUp) {
            pos[1] = anchorLoc[1] - windowHeight;
        } else {
            pos[1] = anchorLoc[1] + anchorHeight;
        }
        // By default the window's right edge lines up with the screen's right edge. LEFT or START
        // puts it just left of the anchor if it fits there, else at x 0. RIGHT or END puts it just
        // right of the anchor if it fits, else keeps the default. Example: screen width 1080,
        // anchor x 100 and width 200, window 400 wide; LEFT gives 0 and RIGHT gives 300.
        pos[0] = screenWidth - windowWidth;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT ||
                (gravity & Gravity.START) == Gravity.START) {

            if (windowWidth <= anchorLoc[0]) {
                pos[0] = anchorLoc[0] - windowWidth;
            } else {
                pos[0] = 0;
            }
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT ||
                (gravity & Gravity.END) == Gravity.END) {

            if (windowWidth <= screenWidth - anchorLoc[0] - anchorWidth) {
                pos[0] = anchorLoc[0] + anchorWidth;
            }
        }
        return pos;
    }
}
