/*
 * Activity base class that offers each key press to the attached listeners before the framework
 * sees it, in attach order, stopping at the first listener that returns true. It also looks up
 * views by id to set a click listener or text, and skips ids that are absent or are not TextViews.
 * After finish it calls a hook for exit transitions, and it posts delayed tasks on the decor view.
 */
package com.zalrimex.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面基类: 按键先交给挂接的监听者 (如 Fragment), 提供按 id 设置点击与文字.
 */
public class BaseActivity extends AppCompatActivity {

    public interface OnKeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Copy-on-write, so a listener can detach itself from inside onKeyDown without breaking the
     * loop.
     */
    public final CopyOnWriteArrayList<OnKeyEventListener> keyEventListeners = new CopyOnWriteArrayList<>();

    public void attachOnKeyEventListener(OnKeyEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener is asked at most once per
        // key.
        if (listener != null && !keyEventListeners.contains(listener)) {
            keyEventListeners.add(listener);
        }
    }

    public void detachOnKeyEventListener(OnKeyEventListener listener) {
        keyEventListeners.remove(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (OnKeyEventListener listener : keyEventListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Reached only when no listener consumed the key.
        return super.onKeyDown(keyCode, event);
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that an override can set the closing transition right away.
        animExit();
    }

    /** 关闭页面时的转场动画, 子类可改写 */
    protected void animExit() {
    }

    /** Runs the task on the main thread after the delay (ms). */
    public void post(Runnable task, long delay) {
        getWindow().getDecorView().postDelayed(task, delay);
    }
}
