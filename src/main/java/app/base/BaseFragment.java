/*
 * Logs each lifecycle callback with the subclass name, reports page begin and end to StatService
 * in onResume and onPause, and registers as a key-event listener on a hosting BaseActivity from
 * onAttach until onDetach. The root view is cached in onViewCreated and used by the view lookup
 * helpers. getContext falls back through several sources, ending with the application context.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrimex.base.BaseActivity;
import com.tencent.stat.StatService;

import app.common2.AppContext;
import app.common2.Logger;
import app.text.StringHelper;

import common.util.AppUtils;

public class BaseFragment extends Fragment implements BaseActivity.OnKeyEventListener {

    /**
     * Set in onViewCreated, or lazily on the first findView call.
     */
    public View rootView;

    /**
     * Requires the fragment view to exist; with both rootView and getView null, the findViewById
     * call has no view to run on and throws.
     */
    public <T extends View> T findView(@IdRes int id) {
        View view = rootView;
        if (view == null) {
            view = rootView = getView();
        }
        return (T) view.findViewById(id);
    }

    /**
     * When host, activity and view give no context, asks the LayoutInflater (only while added) and
     * finally AppContext.get().
     */
    @Override
    public @NonNull Context getContext() {
        Context context = super.getContext();
        if(context == null) context = getActivity();
        if(context == null && getView() != null) context = getView().getContext();
        if(context == null) {
            // !!! 使用当前 Fragment 对应的 Context 获取 LayoutInflater, 再通过这个 Inflater 获取 Context
            if(isAdded()) context = getLayoutInflater().getContext();
        }
        return context == null ? AppContext.get() : context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(null, StringHelper.newBuilderOf("onActivityCreated:").append(getClass().getName()).toString());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.d(null, StringHelper.newBuilderOf("onAttach:").append(getClass().getName()).toString());
        // Only BaseActivity hosts forward key events; other hosts never call onKeyDown.
        if(context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.attachOnKeyEventListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(null, StringHelper.newBuilderOf("onCreate:").append(getClass().getName()).toString());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(null, StringHelper.newBuilderOf("onCreateView:").append(getClass().getName()).toString());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(null, StringHelper.newBuilderOf("onDestroy").append(getClass().getName()).toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(null, StringHelper.newBuilderOf("onDestroyView:").append(getClass().getName()).toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FragmentActivity context = getActivity();
        // Mirrors the registration in onAttach so the activity no longer forwards key events here.
        if(context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.detachOnKeyEventListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(null, StringHelper.newBuilderOf("onPause:").append(getClass().getName()).toString());

        // Uses the same class-name key as trackBeginPage in onResume, so each resumed span is
        // closed here.
        StatService.trackEndPage(AppUtils.appContext, this.getClass().getName());
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(null, StringHelper.newBuilderOf("onDestroy").append(getClass().getName()).toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(null, StringHelper.newBuilderOf("onResume:").append(getClass().getName()).toString());

        StatService.trackBeginPage(AppUtils.appContext, this.getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(null, StringHelper.newBuilderOf("onStart:").append(getClass().getName()).toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(null, StringHelper.newBuilderOf("onStop:").append(getClass().getName()).toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = getView();
        Logger.d(null, StringHelper.newBuilderOf("onViewCreated:").append(getClass().getName()).toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(null, StringHelper.newBuilderOf("setUserVisibleHint:").append(getClass().getName()).toString());
    }

    /**
     * 按键事件, 默认不处理
     * @param keyCode keyCode
     * @param event event
     * @return true 表示消费了这个事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the event unconsumed; subclasses override and return true to
        // consume it.
        return false;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return findView(id);
    }

    /**
     * Delegates to Threads.runOnMainDelayed, so the runnable runs on the main thread after
     * delayMillis.
     */
    public void post(Runnable runnable, long delayMillis) {
        app.task.Threads.runOnMainDelayed(runnable, delayMillis);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        setClickListenerById(id, listener);
    }

    /**
     * A missing view is ignored silently in release; in debug builds it shows a toast and dumps
     * the stack.
     */
    public void setClickListenerById(@IdRes int id, View.OnClickListener listener) {
        View view = findView(id);
        if(view != null) {
            view.setOnClickListener(listener);
        } else if(Logger.isDebug()) {
            AppUtils.showToast((CharSequence) "can't find view");
            Logger.dumpStack();
        }
    }

}
