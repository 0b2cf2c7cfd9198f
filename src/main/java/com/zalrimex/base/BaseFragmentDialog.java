/*
 * A DialogFragment base that builds an AppCompatDialog from settings held in fields (theme, cancel
 * flags, dim amount, listeners) and shows the subclass layout from getLayoutId() in a centred,
 * wrap-content window. The setters write both the field and, once a Dialog exists, the live
 * dialog, so they work before and after showing. The show variants need a FragmentActivity
 * context, can schedule an auto-dismiss on the main thread, and record the instance in a static
 * weak-reference queue that the dismiss paths remove it from. A lifecycle callback registered in
 * onCreate and unregistered in onDestroy calls onCovered when another activity resumes, and
 * dismisses the dialog when its owner activity is destroyed.
 */
package com.zalrimex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrimex.thread.Scheduler;
import app.common2.LifecycleCallbacks;
import app.common2.ActivityCallbackRegistry;
import com.zalrimex.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 提供返回键、点击对话框外部不关闭的功能<br>
 * 使用时FragmentDialog尽量放在顶层FragmentActivity中弹出
 * 如果需要在FragmentDialog中直接调用Activity中的方法和获取Activity相关实例，只需要调用getActivity()即可，
 * <b>但也要注意空指针(Fragment在未加入Activity时getActivity会返回null)</b>
 * <p>
 * BaseFragmentDialog在Activity中弹出至少能从那个Activity获取到context
 * <p>
 * 在onCreateWindowLayoutParams也能设置宽高，但这种方式比较受限，不如layout中设置灵活
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    /**
     * Shown instances, created lazily by pushDialog; entries are added only after a successful
     * show and removed on dismiss, and getDialogCount skips entries whose referent has been
     * cleared.
     */
    private static ConcurrentLinkedQueue<WeakReference<BaseFragmentDialog>> mDialogStack;

    /**
     * Fallback context, set by the constructor, setContext or show(Context); show() and
     * getContext() rely on it when the fragment itself has none.
     */
    private Context mContext;
    /**
     * These defaults are copied into the dialog only in onCreateDialog; later changes reach an
     * existing dialog through the setters.
     */
    private int mThemeResId = R.style.BaseDialogStyle;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private float mDimAmount = 0.5f;
    /**
     * Called from onDismiss after the instance has left the static queue.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnClickListener mOnClickListener;
    /**
     * Pending auto-dismiss task, or null when none is scheduled; cancelAutoDismiss removes it from
     * the scheduler and clears it.
     */
    private Runnable mDismissDelay;
    private LifecycleCallbacks mActivityLifecycleCallbacks = new LifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // onCovered runs only while the dialog exists and is visible, and only when the
            // resumed activity is not the dialog's owner.
            if (getDialog() != null && !activity.equals(getDialog().getOwnerActivity()) && isVisible()) {
                onCovered();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dismissing goes through dismissAllowingStateLoss, so it does not throw once the
            // activity has saved its state.
            if (getDialog() != null && activity.equals(getDialog().getOwnerActivity())) {
                dismiss();
            }
        }
    };

    /**
     * Leaves mContext null, so a bare show() only logs a warning until setContext or show(Context)
     * supplies an activity; the framework also uses this constructor to recreate the fragment.
     */
    public BaseFragmentDialog() {
    }

    public BaseFragmentDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    /**
     * themeResId takes effect only when onCreateDialog builds the dialog.
     */
    public BaseFragmentDialog(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.v(getClass().getName());
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the callback is only live between the
        // two.
        ActivityCallbackRegistry.LOCK.register(mActivityLifecycleCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.v(getClass().getName());
        // attachToRoot is false because the DialogFragment adds the view to the dialog itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.v(getClass().getName());
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.v(getClass().getName());
        // getContext() is overridden below to fall back to the activity, the view or mContext.
        final AppCompatDialog dialog = new AppCompatDialog(getContext(), mThemeResId);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        dialog.setOnShowListener(mOnShowListener);
        dialog.setOnCancelListener(mOnCancelListener);
        dialog.setOnDismissListener(mOnDismissListener);
        // Only the back key's ACTION_UP goes to onBackPressed; returning true consumes it, so by
        // default a non-cancelable dialog ignores back.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPressed();
                }
                return false;
            }
        });
        // Centred with no offset and sized to content, so the layout's own sizes decide the dialog
        // size.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setWindowAnimations(R.style.CenterDialogAnimation);
        layoutParams.dimAmount = mDimAmount;
        // A value below 1.0 dims behind at that amount (0.5 is half-dark); 1.0 or more clears the
        // flag, so there is no dimming at all rather than full black.
        if (mDimAmount < 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Runs after the defaults and before setAttributes, so a subclass's changes to wmlp
        // override them.
        onCreateWindowLayoutParams(dialog, layoutParams);
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * 返回布局资源id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards the cancel to the listener stored by setOnCancelListener.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Leaves the static queue before the caller's listener runs, so getDialogCount inside that
        // listener no longer counts this dialog.
        popDialog(this);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Hook to change the window's layout params; anything changed here is applied in the same
     * setAttributes call.
     */
    protected void onCreateWindowLayoutParams(Dialog dialog, WindowManager.LayoutParams wmlp) {
    }

    /**
     * Default only logs; subclasses override it to react when another activity comes in front.
     */
    protected void onCovered() {
        LogUtil.v(getClass().getName());
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replaces any earlier cancel listener, so a cancel reaches the click listener as
     * fireClickEvent(0, "").
     */
    public void show(DialogInterface.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fireClickEvent(0, "");
            }
        });
        show();
    }

    /**
     * 弹出对话框
     */
    public void show() {
        // A duration of 0 schedules no auto-dismiss.
        show(0);
    }

    /**
     * 弹出对话框，并在指定时间后自动关闭
     *
     * @param showDuration 对话框保持显示的时间，单位ms
     */
    public void show(int showDuration) {
        // Requires mContext to be a FragmentActivity; otherwise it only logs. The auto-dismiss is
        // scheduled first so that a failed show can cancel it in the catch block below.
        if (mContext instanceof FragmentActivity) {
            autoDismiss(showDuration);
            FragmentActivity fragmentActivity = (FragmentActivity) mContext;
            show(fragmentActivity.getSupportFragmentManager(), getDefaultTag());
        } else {
            LogUtil.w("mContext=" + mContext);
        }
    }

    /**
     * 采用默认的Tag在指定context中显示对话框
     *
     * @param context 需为FragmentActivity
     */
    public void show(Context context) {
        // Stores the context so the getContext fallback and a later show() use this activity.
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) context;
            mContext = context;
            autoDismiss(0);
            show(fragmentActivity.getSupportFragmentManager(), getDefaultTag());
        } else {
            LogUtil.w("context=" + context);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            // A failed transaction, for example after the activity saved its state, is logged and
            // its pending auto-dismiss cancelled, and nothing is queued.
            pushDialog(this);//在调用super.show()成功后才入栈
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            cancelAutoDismiss();
        }
    }

    /**
     * Turning cancelable off also turns off cancel-on-touch-outside; turning it back on leaves
     * that flag as it is.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }
        mCancelable = cancelable;
        if (!cancelable) {
            mCancelableOnTouchOutside = false;
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
        mCancelableOnTouchOutside = cancel;
    }

    public void setOnShowListener(DialogInterface.OnShowListener l) {
        mOnShowListener = l;
        if (getDialog() != null) {
            getDialog().setOnShowListener(l);
        }
    }

    /**
     * Sets the fragment itself, not the given listener, on the dialog, so onDismiss still pops the
     * queue before forwarding to the listener.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
        if (getDialog() != null) {
            getDialog().setOnDismissListener(this);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        mOnCancelListener = l;
        if (getDialog() != null) {
            getDialog().setOnCancelListener(l);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.v(getClass().getName());
        super.onDestroy();
        // Stops the activity callbacks; after this onCovered and the auto-dismiss on owner
        // destruction no longer fire.
        ActivityCallbackRegistry.LOCK.unregister(mActivityLifecycleCallbacks);
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant, which also removes the instance from
        // the queue.
        dismissAllowingStateLoss();
    }

    /**
     * Same as dismiss: the cancel listener is not called.
     */
    public void cancel() {
        dismiss();
    }

    /**
     * True consumes the back key; a cancelable dialog returns false and the dialog cancels itself
     * as usual.
     */
    public boolean onBackPressed() {
        return !mCancelable;
    }

    /**
     * 以灰度背景显示
     */
    public void setDimBehind() {
        setDimBehind(0.5f);
    }

    /**
     * 在指定透明度下设置遮罩
     */
    public void setDimBehind(float dimAmount) {
        // With a live window only that window changes and mDimAmount keeps its earlier value; with
        // no dialog yet the value is stored for onCreateDialog. The same 1.0 threshold as in
        // onCreateDialog turns dimming off.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            try {
                if (dimAmount < 1.0f) {
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.dimAmount = dimAmount;
                    dialog.getWindow().setAttributes(layoutParams);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            } catch (Throwable e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            mDimAmount = dimAmount;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Pops only when super succeeds; any throwable is logged and swallowed.
        try {
            super.dismissAllowingStateLoss();
            popDialog(this);
        } catch (Throwable throwable) {
            LogUtil.printStackTrace(throwable);
        }
    }

    @Override
    public Context getContext() {
        // Tries, in order, the fragment's context, its activity, its view's context, then
        // mContext; it can still return null if none is set.
        Context context = super.getContext();
        if (context == null) {
            context = getActivity();
        }
        if (context == null && getView() != null) {
            context = getView().getContext();
        }
        if (context == null) {
            context = mContext;
        }
        return context;
    }

    public final <T extends View> T findViewById(int id) {
        View view = getView();
        // With no view, the lookup goes to the host activity's views instead.
        if (view == null) {
            /*
             * FragmentDialog被隐藏时Activity想获取控件，去父Activity中拿看看呢
             */
            return (T) getActivity().findViewById(id);
        }
        return (T) view.findViewById(id);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public boolean hasClickListener() {
        return mOnClickListener != null;
    }

    /**
     * 通知调用者对话框事件
     *
     * @param which 和对话框相关的操作：DialogInterface.BUTTON_POSITIVE、DialogInterface.BUTTON_NEGATIVE等
     */
    public boolean fireClickEvent(int which) {
        return fireClickEvent(which, null);
    }

    /**
     * A listener implementing the nested OnClickListener also gets tag; a plain
     * DialogInterface.OnClickListener gets only which. The result is true whenever a listener is
     * set, even if it threw.
     */
    public boolean fireClickEvent(int which, Object tag) {
        if (hasClickListener()) {
            try {
                if (mOnClickListener instanceof OnClickListener) {
                    ((OnClickListener) mOnClickListener).onClick(getDialog(), which, tag);
                } else {
                    mOnClickListener.onClick(getDialog(), which);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * The class name plus this instance's hash in hex, so two instances of the same class get
     * different fragment tags.
     */
    private String getDefaultTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Any earlier timer is cancelled first. A positive value, say 3000, dismisses about 3 s after
     * show; 0 or less only cancels.
     */
    private void autoDismiss(long showDuration) {
        cancelAutoDismiss();
        if (showDuration > 0) {
            mDismissDelay = new Runnable() {
                @Override
                public void run() {
                    // Clears its own reference before dismissing, so a later cancelAutoDismiss has
                    // nothing to remove.
                    cancelAutoDismiss();
                    dismiss();
                }
            };
            Scheduler.runOnMainThread(mDismissDelay, showDuration);
        }
    }

    private void cancelAutoDismiss() {
        if (mDismissDelay != null) {
            Scheduler.removeCallbacks(mDismissDelay);
            mDismissDelay = null;
        }
    }

    /**
     * The queue is created on first push; a null dialog is ignored.
     */
    private static void pushDialog(BaseFragmentDialog dialog) {
        if (mDialogStack == null) {
            mDialogStack = new ConcurrentLinkedQueue<>();
        }
        if (dialog != null) {
            mDialogStack.add(new WeakReference<>(dialog));
        }
    }

    /**
     * Removes only the first entry whose referent is this same instance, by identity; no-op when
     * the queue is missing or has no match.
     */
    private static void popDialog(BaseFragmentDialog dialog) {
        if (mDialogStack != null) {
            for (WeakReference<BaseFragmentDialog> dialogWeakReference : mDialogStack) {
                if (dialogWeakReference != null && dialogWeakReference.get() == dialog) {
                    mDialogStack.remove(dialogWeakReference);
                    break;
                }
            }
        }
    }

    /**
     * Counts only entries whose referent is still reachable, and logs each one it counts.
     */
    public static int getDialogCount() {
        if (mDialogStack == null) {
            return 0;
        } else {
            int count = 0;
            for (WeakReference<BaseFragmentDialog> fragmentDialogWeakReference : mDialogStack) {
                if (fragmentDialogWeakReference != null && fragmentDialogWeakReference.get() != null) {
                    count++;
                    LogUtil.d("dialog=" + fragmentDialogWeakReference.get());
                }
            }
            return count;
        }
    }

    /**
     * Variant of DialogInterface.OnClickListener whose onClick also carries a business parameter;
     * fireClickEvent checks for it with instanceof.
     */
    public interface OnClickListener {
        /**
         * @param dialog 对话框本身
         * @param which  对应DialogInterface.Button_xxx
         * @param param  业务相关参数
         */
        void onClick(DialogInterface dialog, int which, Object param);
    }
}
