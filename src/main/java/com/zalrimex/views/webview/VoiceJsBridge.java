/*
 * Lets page JavaScript call into Java and receive answers back. Each callMessage call is handed to
 * the web view's thread with post, and the calling thread blocks until the handler has run and
 * left its return value. A handler is looked up first by name in a static registry shared by every
 * bridge instance, then as a JSInvoke field of this class found by reflection. Asynchronous
 * results go back through callJS, which evaluates a named global JavaScript function with a JSON
 * string.
 */
package com.zalrimex.views.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.SimpleEvent;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class VoiceJsBridge implements SimpleEvent.OnEventListener {
	private static final String TAG = "VoiceWebView";
	private String mChatCallback;
	/**
	 * Static, so entries added through addExtendedJSInvoke are visible to every bridge and stay
	 * until removed.
	 */
	private static HashMap<String, ExtendedJSInvoke> mExtendedJSInvokeMap = new HashMap<String, ExtendedJSInvoke>();
	public abstract class JSInvoke {
		public abstract String invoke(String json, String callback);

		public boolean action() {
			return false;
		}
	}
	
	private Activity mContext;
	private VoiceWebView mWebView;
	private VoiceWebView.OnWebViewListener mOnWebViewListener;

	public VoiceJsBridge(Activity context, VoiceWebView webView) {
		super();
		mContext = context;
		mWebView = webView;
	}

	public void setOnWebViewListener(VoiceWebView.OnWebViewListener listener) {
		mOnWebViewListener = listener;
	}

	public void onCreate() {
		SimpleEvent.getInstance(mContext).subscribe(this);
	}

	public void onDestroy() {
		SimpleEvent.getInstance(mContext).unsubscribe(this);
	}

	@Override
	public boolean onEvent(String name, Bundle data) {
		return false;
	}

	@JavascriptInterface
	public void setTitle(String title) {
		if (null != mOnWebViewListener) {
			mOnWebViewListener.setTitle(title);
		}
	}

	@JavascriptInterface
	public void close(int flag, String data) {
		if (null != mOnWebViewListener) {
			mOnWebViewListener.close(flag, data);
		}
	}

	@JavascriptInterface
	public String callMessage(String function) {
		return callMessage(function, null, null);
	}

	@JavascriptInterface
	public String callMessage(String function, String params) {
		return callMessage(function, params, null);
	}

	@JavascriptInterface
	public String callMessage(String function, String params, String callback) {
		// Builds a fresh call object each time, so separate script calls do not share fields.
		return new JSInvokeCall().invoke(function, params, callback);
	}

	/**
	 * Found by reflection under its field name, so the page must pass exactly "getAPPInfo";
	 * renaming the field breaks that call. It sends "{}" to the callback and returns null.
	 */
	public JSInvoke getAPPInfo = new JSInvoke() {

		@Override
		public String invoke(String json, String callback) {
			JSONObject jsonObj = new JSONObject();
			callJS(callback, jsonObj.toString());
			return null;
		}
	};

	public JSInvoke showLogin = new JSInvoke() {
		@Override
		public String invoke(String json, String callback) {
			return null;
		}
	};


	//Callback
	public static interface ExtendedJSCallback {

		public void callback(String data);

	}
	public static interface ExtendedJSInvoke {
		public String invoke(String data, ExtendedJSCallback callback);
	}

	public static void addExtendedJSInvoke(String key, ExtendedJSInvoke ej) {
		mExtendedJSInvokeMap.put(key, ej);
	}

	public static void removeExtendedJSInvoke(String key) {
		mExtendedJSInvokeMap.remove(key);
	}

	class JSInvokeCall implements Runnable {

		String mFunction;
		String mParams;
		String mCallback;
		String mReturn;
		Semaphore mWaiter;

		public String invoke(String function, String params, String callback) {
			mFunction = function;
			mParams = params;
			mCallback = callback;
			mWaiter = new Semaphore(0);
			mWebView.post(this);
			try {
				// Waits until run releases the semaphore; this must not be called on the thread
				// that runs posted tasks, or run could never execute.
				mWaiter.acquire();
			} catch (Exception e) {
			}
			return mReturn;
		}

		@Override
		public void run() {
			try {
				// Registry entries win over same-named fields. Any throwable, such as no field of
				// that name or a field that is not a JSInvoke, is logged and leaves mReturn null.
				ExtendedJSInvoke extendedJSInvoke = mExtendedJSInvokeMap
						.get(mFunction);
				if (null != extendedJSInvoke) {// Callback function
					mReturn = extendedJSInvoke.invoke(mParams,
							new ExtendedJSCallback() {
								@Override
								public void callback(String data) {
									callJS(mCallback, data);
								}
							});
				} else {
					mReturn = ((JSInvoke) VoiceJsBridge.class
							.getDeclaredField(mFunction).get(
									VoiceJsBridge.this)).invoke(mParams,
							mCallback);
				}
			} catch (Throwable e) {
				LogUtil.e(TAG, "callMessage error", e);
			}
			// Released after the catch, so invoke returns even when the handler throws.
			mWaiter.release();
		}
	}

	public void callJS(String function, String json) {
		if (null != function && function.length() > 0) {
			// A null or empty payload becomes "{}", so the function gets an object literal string
			// rather than nothing.
			if (TextUtils.isEmpty(json)) {
				json = "{}";
			}
			// escape the payload so it stays inside the single-quoted JS string literal
			json = json.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			try {
				// For function "cb" and json {"a":1} this loads
				// javascript:void(function(){try{cb('{"a":1}');}catch(e){console.error(...)}}()),
				// so a missing or throwing function only logs in the page console.
				mWebView.loadUrl("javascript:void(" + "function(){try{"
						+ function + "('" + json + "');"
						+ "}catch(e){console.error('callJS error, function:"
						+ function.replace("\\", "\\\\").replace("'", "\\'")
						+ ", msg:' + e.toString());}}())");
			} catch (Throwable e) {
			}
		}
	}
}
