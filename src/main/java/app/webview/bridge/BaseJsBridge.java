/*
 * Connects a BaseWebView page to native code in both directions: callJs runs a named page
 * function, and @JavascriptInterface methods let the page set the title, finish the activity,
 * toast, share and call named methods. Those calls arrive off the UI thread, so UI work is posted
 * to the web view. callMessage posts a CallMessageTask and blocks until it has run; the task looks
 * the name up in the shared handlers map first, then among JsMethod fields.
 */
package app.webview.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.router.Router;
import app.common2.Logger;

import com.zalrimex.utils.SimpleEvent;
import com.zalrimex.views.webview.BaseWebView;
import com.zalrimex.views.webview.WebViewFragment;

import common.util.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class BaseJsBridge implements SimpleEvent.OnEventListener
{
    public BaseWebView.TitleListener owner;
    public BaseWebView webView;
    public Activity activity;

    /**
     * Static, so every bridge instance sees the same handlers, keyed by the method name JavaScript
     * passes to callMessage.
     */
    public static HashMap<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    public BaseJsBridge(Activity activity, BaseWebView view)
    {
        this.activity = activity;
        this.webView = view;
    }

    public void callJs(String function, String data)
    {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // Null or empty data becomes an empty JSON object, so the function still gets a string
        // argument.
        if (TextUtils.isEmpty(data)) {
            data = "{}";
        }
        try {
            // Backslashes are doubled before quotes are escaped, so data a'b reaches the page as
            // 'a\'b'; the opposite order would double the backslash added for the quote. Errors
            // thrown in the page are caught in the script and logged to the console with the
            // function name.
            webView.loadUrl("javascript:void(function(){try{" + function + "('"
                    + data.replace("\\", "\\\\").replace("'", "\\'")
                    + "');}catch(e){console.error('callJS error, function:"
                    + function.replace("\\", "\\\\").replace("'", "\\'")
                    + ", msg:' + e.toString());}}())");
        }
        catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void setTitle(final String title)
    {
        // Posted because interface calls run off the UI thread, and the title bar must be changed
        // on it.
        webView.post(new Runnable() {
            @Override
            public void run()
            {
                if (owner != null) {
                    ((WebViewFragment.WebViewListener) owner).fragment.titleBar.setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void close(int statusCode, String message)
    {
        if (owner != null) {
            ((WebViewFragment.WebViewListener) owner).fragment.getActivity().finish();
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showToast(String toastMessage)
    {
        if (!TextUtils.isEmpty(toastMessage))
            AppUtils.showToast(activity, toastMessage, 0);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void share(int shareType, String title, String description, String iconUrl, String targetUrl)
    {
        Router.openShare(shareType, iconUrl, targetUrl, title, description);
    }

    @Override
    public boolean onEvent(String eventName, Bundle data)
    {
        return false;
    }

    @JavascriptInterface
    public String callMessage(String method) {
        return callMessage(method, null, null);
    }

    @JavascriptInterface
    public String callMessage(String method, String param) {
        return callMessage(method, param, null);
    }

    // Runs the call on the web view's thread and blocks until it has finished.
    @JavascriptInterface
    public String callMessage(String method, String param, String callback) {
        CallMessageTask task = new CallMessageTask();
        task.methodName = method;
        task.param = param;
        task.extra = callback;
        // The semaphore starts with zero permits, so acquire waits until the task's run releases
        // one.
        task.semaphore = new Semaphore(0);
        webView.post(task);
        try {
            // If the wait is interrupted, the current result is returned, which is null when the
            // task has not run yet.
            task.semaphore.acquire();
        }
        catch (Exception e) {
        }
        return task.result;
    }

    public class CallMessageTask implements Runnable
    {
        public String methodName, param, extra;
        public String result;

        public Semaphore semaphore;

        @Override
        public void run()
        {
            try {
                // A registered handler wins over a field of the same name; the handler gets an
                // empty JsCallback and never sees extra.
                JsHandler handler = handlers.get(methodName);
                if (handler != null) {
                    result = handler.handle(param, new JsCallback() {});
                } else {
                    // Without a registered handler, use the JsMethod field of that name.
                    Field method = BaseJsBridge.class.getDeclaredField(methodName);
                    // A missing field, a value that is not a JsMethod, or a null value throws
                    // here; the catch logs it and result stays null.
                    result = ((JsMethod) method.get(BaseJsBridge.this)).invoke(param, extra);
                }
            } catch (Throwable e) {
                Logger.printLog(Log.ERROR, "BaseJsBridge", "callMessage error", e);
            }
            // Released outside the try, so the waiting callMessage is unblocked even after an
            // exception.
            semaphore.release();
        }
    }

    public abstract class JsMethod
    {
        public abstract String invoke(String param, String extra);
    }

    public interface JsCallback {}

    public interface JsHandler
    {
        String handle(String param, JsCallback callback);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void sendMessage(String function, String target, String data) {
        Logger.log((String) null, "function=" + function
                + "; function=" + function
                + "; callback=" + data);
    }


}
