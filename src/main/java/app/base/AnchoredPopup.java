/*
 * A PopupWindow that refuses to open a second popup on an anchor view that one already holds, and
 * tracks shown popups in static weak-reference queues. Every show goes through tryRegisterAnchor,
 * which claims the anchor in anchorViews. A successful show then records the instance in
 * allInstances, while a failed one releases the anchor again. dismiss undoes this: it unregisters
 * the activity-destroyed callback added in the constructor, prunes cleared references, drops this
 * popup's anchor and instance entry, and cancels any pending dismissTask. showAtAnchor computes an
 * absolute screen position around the anchor and routes it through showAtLocation.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.common2.ActivityCallbackRegistry;
import app.common2.AppContext;
import app.common2.DeviceUtils;
import app.common2.LifecycleCallbacks;
import app.common2.Logger;
import app.task.Threads;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnchoredPopup extends PopupWindow {
	/**
	 * Shared by all instances: the anchors currently claimed by a showing popup. Weak references
	 * let a destroyed view be collected while it is still listed.
	 */
	public static ConcurrentLinkedQueue<WeakReference<View>> anchorViews = new ConcurrentLinkedQueue<>();
	/**
	 * Created lazily by registerInstance, so it stays null until the first successful show;
	 * dismiss checks for that.
	 */
	public static ConcurrentLinkedQueue<WeakReference<AnchoredPopup>> allInstances;

	public Context context;
	/**
	 * The exact WeakReference object that tryRegisterAnchor added to anchorViews. dismiss finds it
	 * by reference identity, so it must stay that same object.
	 */
	public WeakReference<View> anchorRef;
	/**
	 * Dismisses only when this popup is showing and the destroyed activity is the context it was
	 * built with.
	 */
	public LifecycleCallbacks lifecycleCallback = new LifecycleCallbacks(){
		@Override
		public void onActivityDestroyed(Activity activiy) {
			if (isShowing()){
				if (activiy.equals(AnchoredPopup.this.context))
				dismiss();
			}
		}
	};

	public AnchoredPopup(@NonNull Context context) {
		super(context);
		this.context = context;
		// Unregistered only in dismiss.
		ActivityCallbackRegistry.LOCK.register(lifecycleCallback);

		setFocusable(true);
		// Together with setFocusable(true), a touch outside the popup closes it through
		// PopupWindow's own dismiss handling.
		setOutsideTouchable(true);
		setBackgroundDrawable(null);
	}

	public AnchoredPopup withElevation(float v) {
		super.setElevation(v);
		return this;
	}

	public AnchoredPopup inflateContent(int layoutId) {
		// Inflated with a null root, so the layout's own root size is not applied; the next two
		// lines set wrap-content explicitly.
		setContentView(LayoutInflater.from(context).inflate(layoutId, null));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	@Override
	public final void dismiss() {
		Logger.d(null, this.getClass().getName());

		ActivityCallbackRegistry.LOCK.unregister(lifecycleCallback);
		// Exceptions from the platform dismiss are printed and swallowed, so the anchor and
		// instance bookkeeping below still runs.
		try {
			super.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// ConcurrentLinkedQueue iterators are weakly consistent, so removing entries during the
		// walk does not throw ConcurrentModificationException.
		Iterator<WeakReference<View>> iterator = anchorViews.iterator();
		while(iterator.hasNext()) {
			WeakReference<View> weakReference = iterator.next();
			// remove null weak reference.
			if (weakReference == null || weakReference.get() == null) iterator.remove();
			else if (weakReference == anchorRef) {
				anchorViews.remove(anchorRef);
				anchorRef = null;
			}
		}
		
		//allinstance
		if(allInstances != null) {
			// Matches by identity of the referenced popup and removes only the first matching
			// entry.
			for(WeakReference<AnchoredPopup> ref: allInstances) {
				if (ref!=null && ref.get()==this) {
					allInstances.remove(ref);
					break;
				}
			}
		}
		// Nothing in this class assigns dismissTask; when it is set, it is handed to
		// Threads.cancel and cleared.
		if(dismissTask != null) {
			Threads.cancel(dismissTask);
			dismissTask = null;
		}
	}

	@Override
	public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// If another popup already holds this anchor, the call returns without showing anything.
		if (tryRegisterAnchor( anchor)) return;
		
		try {
			super.showAsDropDown(anchor, xoff, yoff, gravity);
			// The instance is registered only after the platform show succeeded.
			registerInstance(this);
		} catch(Exception ex) {
			// Releases the claim so a later show on the same anchor is not blocked.
			anchorViews.remove(anchorRef);
			anchorRef = null;
			Logger.logException(ex);
		}
	}

	@Override
	public final void showAtLocation(View parent, int gravity, int x, int y) {
		// The anchor claimed here is the parent view, so showAtAnchor's placement on an anchor
		// also blocks another popup on that view.
		if (tryRegisterAnchor(parent)) return;
		
		try {
			super.showAtLocation(parent, gravity, x, y);
			registerInstance(this);
		} catch(Exception ex) {
			anchorViews.remove(anchorRef);
			anchorRef = null;
			Logger.logException(ex);
		}
	}

	/**
	 * 显示在某个view的上或者下。
	 */
	public final void showAtAnchor(View anchor, int gravity, int xOff, int yOff) {
		// Example: screen 1920 high, anchor top at 1700 with height 100, content 300 high: 1920 -
		// 1700 - 100 = 120 is less than 300, so the popup opens above at y = 1400.
		final View contentView2 = this.getContentView();
		 
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取anchor坐标
        anchor.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchor.getHeight();
        final int anchorWidth = anchor.getWidth();
 
        // 获取屏幕的高宽
        if (DeviceUtils.screenHeight<=0) DeviceUtils.screenHeight= DeviceUtils.getDisplayMetrics(AppContext.get()).heightPixels;
        final int screenHeight = DeviceUtils.screenHeight;
        final int screenWidth = DeviceUtils.getScreenWidth();
        // unspecified measure specs
        contentView2.measure(0, 0);
        // 计算contentView的高宽
        final int contentHeight = contentView2.getMeasuredHeight();
        final int contentWidth = contentView2.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < contentHeight);        
        // TOP gravity overrides the space check: the popup goes above whenever the space above the
        // anchor fits the content, otherwise below.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            isNeedShowUp = (anchorLoc[1] >= contentHeight);
        } 
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - contentHeight;            
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        
        Logger.log(null, "anchorLoc[1]=" + anchorLoc[1] + "; anchorHeight" + anchorHeight);

        //left or right.
		windowPos[0] = screenWidth - contentWidth;
		// LEFT or Start
		if((gravity & Gravity.LEFT) == Gravity.LEFT ||
				(gravity & Gravity.START) == Gravity.START) {
			// For LEFT/START, the popup ends at the anchor's left edge if it fits. Example: anchor
			// x = 500, content 200 gives x = 300; with content 600 it falls back to x = 0.
			if(contentWidth <= anchorLoc[0])
				windowPos[0] = anchorLoc[0] - contentWidth;
			else windowPos[0] = 0;		// align left
		} else if((gravity & Gravity.RIGHT) == Gravity.RIGHT ||
				(gravity & Gravity.END) == Gravity.END) {
			// For RIGHT/END, the popup starts at the anchor's right edge if the remaining width
			// fits, otherwise it is aligned to the right screen edge.
			if(contentWidth <= screenWidth - anchorLoc[0] - anchorWidth)
				// right
				windowPos[0] = anchorLoc[0] + anchorWidth;
			else {
				//align right.
				windowPos[0] = screenWidth - contentWidth;
			}
		}

		Logger.log(null, "windowPos[0]=" + windowPos[0] + "; windowPos[1]" + windowPos[1]);
        // LEFT|TOP makes the coordinates absolute from the screen's top-left corner; the offsets
        // are applied after placement.
        this.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, windowPos[0] + xOff, windowPos[1] + yOff);
	}

	@SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T)getContentView().findViewById(viewId);
    }
	
	public static void registerInstance(AnchoredPopup ins) {
		// The queue is created even when ins is null.
		if(allInstances == null) allInstances = new ConcurrentLinkedQueue<>();
		if(ins == null) return;
		
		allInstances.add(new WeakReference<AnchoredPopup>(ins));
	}
	
	/**
	 * Check if anchor has been taken and if not, take it.
	 * 
	 * @return true if anchor was already taken
	 */
	public final boolean tryRegisterAnchor(View anchor) {
		for(WeakReference<View> weakAnchor : anchorViews) {
			// Compares by identity. Cleared references are skipped here and removed only during
			// dismiss.
			if(weakAnchor != null && weakAnchor.get() != null && weakAnchor.get() == anchor) {
				Logger.e(null, "anchor is already exist");
				return true;
			}
		}
		
		// Claims the anchor and keeps the same reference object in anchorRef for later removal.
		anchorRef = new WeakReference<>(anchor);
		anchorViews.add(anchorRef);
		return false;
	}
	
	
	public Runnable dismissTask;
}
