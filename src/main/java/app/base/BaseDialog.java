/*
 * Builds an AppCompatDialog from public config fields (theme, cancelability, dim amount,
 * listeners) and inflates the subclass layout from getLayoutResId. Showing goes through showDialog
 * or attachContext, which pick a FragmentActivity context, cancel any pending dismiss task and
 * call show; show commits an add transaction and records a weak reference in the static sInstances
 * queue, while showDialog also records the class in activeClasses. dismissSafely undoes both
 * records and dismisses allowing state loss. A lifecycle callback registered in onCreate and
 * removed in onDestroy dismisses the dialog when its owner activity is destroyed. Config fields
 * are read once in onCreateDialog, so the setter methods also push changes to an existing dialog.
 */
package app.base;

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
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrimex.base.R;
import com.zalrimex.utils.AppManager;

import app.common2.ActivityCallbackRegistry;
import app.common2.AppInfoUtil;
import app.common2.LifecycleCallbacks;
import app.common2.Logger;
import app.task.Threads;
import app.text.StringHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Separate from DialogInterface.OnClickListener; handleButtonClick calls onButtonClick only
     * when the object stored in clickListener implements both interfaces.
     */
    public interface ButtonClickListener {
        void onButtonClick(DialogInterface dialog, int which, Object item);
    }

    /**
     * Passed to the AppCompatDialog constructor in onCreateDialog; changing it afterwards does not
     * restyle a dialog already created.
     */
    public int themeRes = R.style.BaseDialogStyle;
    /**
     * Receives the button category passed to handleButtonClick, with the current dialog as the
     * DialogInterface argument.
     */
    public DialogInterface.OnClickListener clickListener;

    /**
     * 是否可取消
     */
    public boolean cancelable = true;
    /**
     * Forced to false by setCancelableFlag(false); setting cancelable back to true does not
     * restore it.
     */
    public boolean canceledOnTouchOutside = true;
    public float dimAmount = 0.5f;
    public DialogInterface.OnShowListener showListener;
    /**
     * Installed on the dialog in onCreateDialog and also invoked directly from onDismiss after the
     * super call.
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Registered in onCreate and unregistered in onDestroy, so callbacks only arrive while the
     * fragment exists.
     */
    public LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // getDialog is null before onCreateDialog has run, in which case a destroyed activity
            // is ignored.
            if(getDialog() != null) {
                Activity owner = getDialog().getOwnerActivity();
                if(activity.equals(owner)) {
                    dismissSafely();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if(getDialog() != null) {
                Activity owner = getDialog().getOwnerActivity();
                // Only logs: another activity resumed while this dialog is still visible over its
                // owner.
                if(!activity.equals(owner) && isVisible()) {
                    Logger.d(null, BaseDialog.this.getClass().getName());
                }
            }
        }
    };


    /**
     * Lazily created in show; weak references let dialogs be collected even if dismissSafely never
     * removes their entry. ConcurrentLinkedQueue iterators are weakly consistent, so removing
     * during the loop in dismissSafely does not throw.
     */
    public static ConcurrentLinkedQueue<WeakReference<BaseDialog>> sInstances;
    /**
     * Keyed by class, so two live instances of one dialog class share one entry and dismissing
     * either removes it. Filled in showDialog, cleared in dismissSafely and onDestroy.
     */
    public static HashSet<Class> activeClasses = new HashSet<>();

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Uses commit, so the fragment is added asynchronously; an exception such as the
        // IllegalStateException from committing after state is saved is logged and swallowed, and
        // any pending dismiss task is cancelled.
        try {
            Logger.log((String) null, "show dialog: beginTransaction");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();

            // Reached only when commit did not throw, so failed shows are never tracked in the
            // queue.
            if(sInstances == null) sInstances = new ConcurrentLinkedQueue<>();
            sInstances.add(new WeakReference<>(this));

            Logger.log((String) null, "show dialog: finished");
        } catch (Exception e) {
            Logger.log((String) null, "show dialog: failed");
            Logger.logThrowable(e);
            cancelDismissTask();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Updates both the live dialog, if any, and the field read by a later onCreateDialog.
     */
    public void setCanceledOnTouch(boolean canceledOnTouch) {
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouch);
        }
        this.canceledOnTouchOutside = canceledOnTouch;
    }

    /**
     * Clears the field after cancelling so repeated calls are no-ops.
     */
    public final void cancelDismissTask() {
        if(dismissTask != null) {
            Threads.cancel(dismissTask);
            dismissTask = null;
        }
    }

    /**
     * Does nothing on cancel and does not call super; Dialog.cancel still leads to dismiss, so
     * onDismiss runs.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {

    }

    /**
     * Last-resort context for getContext and the host chosen by showDialog or attachContext.
     */
    public Context mContext;
    @Override
    public @Nullable Context getContext() {
        // Falls back from the host context to the activity, then the view's context, then
        // mContext; before attach it returns mContext, which may be null.
        Context context = super.getContext();
        if(context == null) context = getActivity();
        if(context == null && getView() != null) context = getView().getContext();
        if(context == null) context = mContext;
        return context;
    }

    /**
     * 创建 Dialog 并设置窗口属性
     * @return 返回自定义的 Dialog
     */
    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.d(null, getClass().getName());
        // getContext here may resolve to mContext when the dialog is built before the fragment has
        // a host.
        Dialog dialog = new AppCompatDialog(getContext(), themeRes);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnShowListener(showListener);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(dismissListener);
        // Reads cancelable at key time, so later setCancelableFlag calls take effect; only
        // ACTION_UP of the back key is checked, and returning false leaves normal handling in
        // place.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 按返回按钮的时候, 不可取消则消费掉这个事件
                    return !cancelable;
                }
                return false;
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();

        attrs.x = 0; // 窗口位置
        attrs.y = 0;
        // WRAP_CONTENT with CENTER gravity and zero offsets centres a content-sized window;
        // subclasses change this in onConfigureWindow.
        attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.CENTER;

        // 设置动画效果
        window.setWindowAnimations(R.style.CenterDialogAnimation);

        // Example: the default 0.5 adds FLAG_DIM_BEHIND; 1 or more clears the flag.
        attrs.dimAmount = dimAmount;
        if(attrs.dimAmount < 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Runs before setAttributes so whatever a subclass writes into attrs is applied; calling
        // it after would discard those edits.
        onConfigureWindow(dialog, attrs);
        window.setAttributes(attrs);
        return dialog;
    }

    /**
     * 子类复写这个方法进行个性化的窗口设置
     */
    public void onConfigureWindow(Dialog dialog, WindowManager.LayoutParams attrs) {

    }

    /**
     * @return layout res
     */
    public abstract int getLayoutResId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d(null, getClass().getName());
        super.onCreate(savedInstanceState);
        ActivityCallbackRegistry.LOCK.register(lifecycleCallbacks);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(null, getClass().getName());
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the class entry even when the dialog was closed without dismissSafely.
        activeClasses.remove(this.getClass());
        Logger.d(null, getClass().getName());
        ActivityCallbackRegistry.LOCK.unregister(lifecycleCallbacks);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismiss handling in super.
        if(dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(null, getClass().getName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d(null, getClass().getName());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Before the fragment view exists, looks the id up in the activity's hierarchy instead; the
     * cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    public final <T extends View> T findView(@IdRes int id) {
        View view = getView();
        if(view == null) {
            view = getActivity().findViewById(id);
            return (T) view;
        }
        return (T) view.findViewById(id);
    }

    public void setClickListenerById(@IdRes int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void setTextById(@IdRes int id, CharSequence text) {
        TextView tv = findView(id);
        boolean debuggable = AppInfoUtil.isDebuggable(getContext());
        if(debuggable || tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Class name plus hex identity hash, e.g. "app.x.MyDialog@1b6d3586", so separate instances of
     * one class normally get separate tags.
     */
    public final String dialogTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Pending DismissTask posted to the main thread, or null; cleared by cancelDismissTask.
     */
    public Runnable dismissTask;
    /**
     * dismissAllowingStateLoss lets this run after onSaveInstanceState; any throwable is logged
     * rather than propagated.
     */
    public void dismissSafely() {
        try {
            activeClasses.remove(this.getClass());

            dismissAllowingStateLoss();

            ConcurrentLinkedQueue<WeakReference<BaseDialog>> queue = sInstances;
            if(queue != null) {
                // Compares referents by identity and stops at the first match, so only this
                // instance's entry is removed.
                for(WeakReference<BaseDialog> ref : queue) {
                    if(ref != null && ref.get() == this) {
                        sInstances.remove(ref);
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Shows on the given FragmentActivity; any other context is logged and nothing is shown.
     * Unlike showDialog, it does not add the class to activeClasses.
     */
    public void attachContext(Context context) {
        if(context instanceof FragmentActivity) {
            this.mContext = context;
            cancelDismissTask();
            FragmentActivity activity = (FragmentActivity) mContext;
            this.show(activity.getSupportFragmentManager(), dialogTag());
        } else {
            Logger.e(null, "context=" + context);
        }
    }

    /**
     * When mContext is not a FragmentActivity, the top activity from AppManager is used instead;
     * if that fails too, it returns without showing.
     */
    public void showDialog() {
        Logger.log((String) null, "show dialog: check context first");
        if(!(mContext instanceof FragmentActivity)) {
            Logger.e(null, StringHelper.newBuilderOf("mContext=").append(mContext).toString());
            // 使用前台的 Activity 代替
            Context context = AppManager.getInstance().getTopActivity();
            mContext = context;
            if(!(mContext instanceof FragmentActivity)) {
                Logger.e(null, "context=" + context);
                return;
            }
        }
        // A positive timeout would post a DismissTask to close the dialog after that delay; with 0
        // only the cancel of an earlier task takes effect.
        long timeout = 0;

        // 预先取消之前没有执行的任务
        cancelDismissTask();
        if(timeout > 0) {
            dismissTask = new DismissTask(this);
            Threads.runOnMainDelayed(dismissTask, timeout);
        }

        FragmentActivity activity = (FragmentActivity) mContext;
        this.show(activity.getSupportFragmentManager(), dialogTag());
        // Runs after show returns; show catches its own exceptions, so this line is reached either
        // way.
        activeClasses.add(this.getClass());
    }

    /**
     * Passing false also disables cancel on touch outside, both on the live dialog and for later
     * creation.
     */
    public void setCancelableFlag(boolean cancelable) {
        if(getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }
        this.cancelable = cancelable;
        if(!cancelable) {
            canceledOnTouchOutside = false;
            if(getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * 按钮点击, 交给 clickListener 处理
     * @param category 按钮
     * @return 是否进行了处理, false 表示未进行处理事件
     */
    public boolean handleButtonClick(int category) {
        // Returns true whenever a listener is set, even if it threw; getDialog may be null if
        // called before the dialog exists.
        boolean handled = false;
        //if we have a listener, call it
        if(this.clickListener != null){
            try {
                if(this.clickListener instanceof ButtonClickListener) {
                    ButtonClickListener buttonListener = (ButtonClickListener) this.clickListener;
                    buttonListener.onButtonClick(getDialog(), category, null);
                } else {
                    this.clickListener.onClick(getDialog(), category);
                }
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
            handled = true;
        }
        return handled;
    }
}
