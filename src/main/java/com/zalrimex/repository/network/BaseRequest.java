/*
 * Sends one API call and turns its JSON reply into callbacks or a return value. A subclass
 * supplies the path, extra headers and params, the HTTP method and the result class. send() copies
 * the global headers, the subclass's headers and params, and the callback into a RequestParams,
 * then hands it to OkHttpHelper. The raw reply comes back through onResponse(int, String), which
 * reads the "code", "message" and "content" fields, parses "content" and posts the callbacks to
 * the main thread. requestSyn() does the same blocking and returns text, and global headers set
 * before a send are included in it.
 */
package com.zalrimex.repository.network;

import android.content.Intent;

import com.zalrimex.thread.Scheduler;
import com.zalrimex.utils.AppManager;
import com.zalrimex.utils.JsonWrapper;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.ThreadSafeHashMap;

import app.common2.GsonFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest implements RequestParams.OnRequestResultCallback {

	private static final String TAG = "BaseRequest";
	/**
	 * Every method is empty, so a subclass overrides only what it needs; for a reply, onResponse
	 * is called first, then onSuccess or onFailed.
	 */
	public abstract static class ObjectCallBack<T> {
		/**
		 * Response回调（会在MainThread线程中回调）
		 *
		 * @param code 状态码
		 * @param desc 状态描述
		 * @param dataInfo 返回的json字符串转成的对象
		 */
		public void onResponse(int code, String desc, T dataInfo) {
		}

		/**
		 * 请求成功回调
		 *
		 * @param data 返回的json字符串转成的对象
		 */
		public void onSuccess(Object data) {
		}
		/**
		 * 请求失败事件回调
		 * @param code 状态码
		 * @param desc 状态描述
		 */
		public void onFailed(int code, String desc) {
		}

		/**
		 * 请求错误异常回调
		 *
		 * @param code        状态码
		 * @param message     异常信息
		 **/
		public void onError(int code, String message) {
		}
	}

	/**
	 * The callback of the newer callers: onResponse hands on to onResult, so a subclass overrides
	 * either one.
	 */
	public abstract static class HttpResponseCallback<T> extends ObjectCallBack<T> {
		@Override
		public void onResponse(int code, String message, T data) {
			// Hands on the typed data as an Object, so onResult may be overridden instead of
			// onResponse.
			onResult(code, message, data);
		}

		public void onResult(int code, String message, Object data) {
		}
	}

	/**
	 * How a request is sent and which class its content is parsed into (null: a JsonWrapper).
	 */
	public static class RequestConfig {
		/**
		 * getCall treats any method other than GET, FILE and DELETE, POST included, as a
		 * form-encoded POST.
		 */
		public HttpMethod method = HttpMethod.POST;
		public Class<?> responseClass;
	}

	/**
	 * 返回成功
	 */
	public static final int RET_OK = 200;
	public static final int REQUEST_PAGE_START_INDEX = 1;

	/**
	 * Counter shared by all instances; each construction increments it, and mId takes the new
	 * value.
	 */
	private static long sRequestId = 0;

	/**
	 * 请求参数
	 */
	private RequestParams mRequestParams;

	protected HashMap<String, String> mRequestKVs;

	/**
	 * One map under three names; a put through any of them, or through mRequestKVs and addParams,
	 * is seen by all.
	 */
	public final HashMap<String, String> params = new HashMap<>(), data = params, formFields = params;

	/**
	 * One config object under five names, so setting method or responseClass through any of them
	 * changes the same fields.
	 */
	public final RequestConfig config = new RequestConfig(), options = config, requestConfig = config,
			requestInfo = config, responseConfig = config;

	/**
	 * The content of the last reply, parsed.
	 */
	private Object mResult;

	/**
	 * 请求ID
	 */
	private long mId =++sRequestId;

	/**
	 * Shared by every request and copied into each request's headers by initRequest, so a change
	 * affects only requests sent afterwards.
	 */
	private static Map<String, String> sGlobalHeaders = new ThreadSafeHashMap<>();

	public static final Map<String, String> headers = sGlobalHeaders;

	private static String sSalt;

	public BaseRequest() {
		mRequestParams = new RequestParams();
		// Field initializers run before this body, so requestId gets the counter value just taken
		// by mId; OkHttpHelper uses it as the key for cancel.
		mRequestParams.requestId = sRequestId;
		mRequestKVs = params;
	}

	/**
	 * 添加请求参数
	 */
	protected void addParams(String key, String value) {
		// A later value for the same key replaces the earlier one.
		mRequestKVs.put(key, value);
	}

	protected void setUploadFilePath(String uploadFilePath){
		// Read only when the method is FILE, where getCall sends the file as the "file" part.
		mRequestParams.uploadFilePath = uploadFilePath;
	}

	public static void setSalt(String salt) {
		sSalt = salt;
	}

	public static void addGlobalCookie(String key, String value){
		// The pair goes into the global header map, so it is sent as an HTTP header named by key,
		// not inside a Cookie header.
		sGlobalHeaders.put(key, value);
	}

	public static void setLoginParam(String userId, String sessionId, int accountAppId){
		addGlobalCookie("userid", userId);
		addGlobalCookie("sessionid", sessionId);
		addGlobalCookie("account_appid", String.valueOf(accountAppId));
	}

	/**
	 * 发送异步请求
	 *
	 * @param callback 回调
	 */
	public void send(ObjectCallBack callback) {
		// An exception while building or queuing the request is only printed, and the callback is
		// then never called.
		try {
			initRequest(callback);
			OkHttpHelper.getInstance().request(onGetURL(), mRequestParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void send(HttpResponseCallback callback) {
		buildBody(callback);
	}

	public void execute(HttpResponseCallback callback) {
		send(callback);
	}

	public void submit(HttpResponseCallback callback) {
		send(callback);
	}

	public void request(HttpResponseCallback callback) {
		send(callback);
	}

	/**
	 * Sends on the one path of send(ObjectCallBack); a subclass may add params first.
	 */
	public void buildBody(HttpResponseCallback callback) {
		// The cast selects send(ObjectCallBack); without it, send(HttpResponseCallback) would call
		// buildBody again and recurse without end.
		send((ObjectCallBack) callback);
	}

	public Object getResult() {
		return mResult;
	}

	/**
	 * 发送同步请求 返回请求结果 error会返回空字符串
	 */
	public String requestSyn() {
		// Parses the "content" like send and returns getResult() as text (without a result class,
		// the content's JSON). Any failure yields an empty string, the same as empty content.
		String response;
		try {
			initRequest(null);
			response = OkHttpHelper.getInstance().requestSyn(onGetURL(), mRequestParams);
			mResult = parseContent(response);
			Object result = getResult();
			response = result == null ? "" : result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			response = "";
		}
		return response;
	}

	private void initRequest(ObjectCallBack callback){
		// Global headers go in first so that getRequestHeaders can override any of them by key.
		mRequestParams.header.putAll(sGlobalHeaders);

		Map<String, String> m1 = getRequestHeaders(new HashMap<String, String>());
		if (m1 != null && !m1.isEmpty()) {
			mRequestParams.header.putAll(m1);
		}
		Map<String, String> params = getRequestParams(new HashMap<String, String>());
		// Values from addParams and the params map overwrite those from getRequestParams: if the
		// subclass returns page=1 and addParams set page=2, page=2 is sent.
		params.putAll(mRequestKVs);
		if (params != null && !params.isEmpty()) {
			mRequestParams.params.putAll(params);
		}

		mRequestParams.responseCallback = this;
		if (callback != null) {
			// A soft reference lets the callback be reclaimed under memory pressure, and
			// onResponse then drops the reply.
			mRequestParams.resultCallbackRef = new SoftReference<ObjectCallBack>(callback);
		}
		mRequestParams.method = getRequestMethod();
	}

	public void setRequestMethod(HttpMethod method){
		config.method = method;
	}

	/**
	 * The method comes from getRequestMethod, then getMethod, then config.method, so a subclass
	 * can override any link in that chain.
	 */
	public HttpMethod getRequestMethod() {
		return getMethod();
	}

	public HttpMethod getMethod() {
		return config.method;
	}

	protected Class<?> onGetObjectClass() {
		return getResponseClass();
	}

	public Class<?> getResponseClass() {
		return getResultClass();
	}

	public Class<?> getResultClass() {
		return config.responseClass;
	}

	/**
	 * The URL comes from onGetURL, then getUrl, then getPath; the base getPath returns null, so a
	 * subclass must override one of them.
	 */
	protected String onGetURL() {
		return getUrl();
	}

	public String getUrl() {
		return getPath();
	}

	public String getPath() {
		return null;
	}

	/**
	 * @return map header
	 */
	public Map<String, String> getRequestHeaders(Map<String, String> params) {
		return params;
	}

	/**
	 * @return map params
	 */
	public Map<String, String> getRequestParams(Map<String, String> params) {
		return params;
	}

	/**
	 * 取消自身
	 */
	public void cancel() {
		// Clearing the callback also makes onResponse drop a reply that arrives after the cancel.
		OkHttpHelper.getInstance().cancel(mRequestParams.requestId);
		if (mRequestParams != null) {
			mRequestParams.resultCallbackRef = null;
		}
	}

	@Override
	public void onResponse(final int code, final String data) {
		// With no live callback the reply is ignored entirely and mResult keeps its old value.
		if (mRequestParams == null || mRequestParams.resultCallbackRef == null || mRequestParams.resultCallbackRef.get() == null) {
			LogUtil.d("There is no need to calllback");
			return;
		}

		try {
			// code is the HTTP status, or -1 when OkHttpHelper reports a transport failure;
			// success of the call itself is judged by the reply's own "code" against RET_OK.
			if (code == 200) {
				JSONObject json = new JSONObject(data);
				final int retCode = json.optInt("code");
				final String message = json.optString("message");
				String content = json.optString("content");
				try {
					final Object result = parseContent(content);
					mResult = result;
					// The callback is checked again on the main thread because cancel or garbage
					// collection may clear it before the Runnable runs.
					Scheduler.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// 回调对象可能已被回收，先判空
							if (mRequestParams.resultCallbackRef != null && mRequestParams.resultCallbackRef.get() != null) {
								mRequestParams.resultCallbackRef.get().onResponse(retCode, message, result);
								if (retCode == RET_OK) {
									mRequestParams.resultCallbackRef.get().onSuccess(result);
								} else {
									mRequestParams.resultCallbackRef.get().onFailed(retCode, message);
								}
							}
							// A reply code of 1001, 1002 or 1003 starts the login action even when
							// no callback is left to receive the reply.
							if (needLogin(retCode)) {
								Intent intent = new Intent();
								intent.setAction("cn.garbevan.smartask.Login");
								MethodCompat.startActivity(AppManager.getInstance().getAvailableActivity(), intent);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
					Scheduler.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (mRequestParams.resultCallbackRef != null && mRequestParams.resultCallbackRef.get() != null) {
								// A "content" that cannot be parsed into the result class is
								// reported as code -1 with "parse error".
								mRequestParams.resultCallbackRef.get().onResponse(-1, "parse error", null);
								mRequestParams.resultCallbackRef.get().onFailed(-1, "parse error");
							}
						}
					});
				}
			} else {
				Scheduler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mRequestParams.resultCallbackRef != null && mRequestParams.resultCallbackRef.get() != null) {
							// For a non-200 status, the raw body or the failure message is passed
							// as the description.
							mRequestParams.resultCallbackRef.get().onResponse(code, data, null);
							mRequestParams.resultCallbackRef.get().onFailed(code, data);
						}
					}
				});
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			Scheduler.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (mRequestParams.resultCallbackRef != null && mRequestParams.resultCallbackRef.get() != null) {
						mRequestParams.resultCallbackRef.get().onResponse(-1, "parse error", null);
						mRequestParams.resultCallbackRef.get().onFailed(-1, "parse error");
					}
				}
			});
		}
	}

	private Object parseContent(String content) {
		// 数组内容包装成 {"list": [...]} 再解析
		if (content.startsWith("[")) {
			content = String.format("{\"list\":%s}", content);
		}
		Class<?> cls = onGetObjectClass();
		// Without a result class the content is wrapped in a JsonWrapper; otherwise Gson builds an
		// instance of that class.
		return cls == null ? new JsonWrapper(content) : GsonFactory.getGson().fromJson(content, cls);
	}

	/**
	 * 返回码表示需要重新登录
	 */
	private boolean needLogin(int code) {
		return code == 1001 || code == 1002 || code == 1003;
	}

}
