/*
 * Runs every HTTP call on one shared OkHttpClient and reports each raw reply to the RequestParams'
 * listener. The client has a disk cache, short timeouts and a RetryInterceptor. request() builds a
 * Call through getCall and keeps a weak reference to it by requestId so that cancel() can reach
 * it. It then runs the call in the background and passes the HTTP status and body, or -1 and the
 * exception message, to params.responseCallback. requestSyn() blocks and returns only the reply's
 * "content" field. getCall turns the method into a query string, a multipart body or a form body,
 * and logs the request with the session header masked.
 */
package com.zalrimex.repository.network;

import android.net.Uri;
import android.text.TextUtils;

import app.common2.AppContext;
import com.zalrimex.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpHelper {

	/**
	 * volatile keeps the double-checked locking in getInstance from handing out a partly built
	 * instance.
	 */
	private static volatile OkHttpHelper sInstance = null;

	private OkHttpClient mClient;
	private ConcurrentHashMap<Long, WeakReference<Call>> mCallRequestCache;

	public static OkHttpHelper getInstance() {
		if (sInstance == null) {
			synchronized (OkHttpHelper.class) {
				if (sInstance == null) {
					sInstance = new OkHttpHelper();
				}
			}
		}
		return sInstance;
	}

	private OkHttpHelper() {
		File cacheDir = new File(AppContext.get().getExternalCacheDir(), "network");
		// The cache is 10 * 1024 * 1024 = 10485760 bytes in the "network" folder of the external
		// cache directory.
		mClient = new OkHttpClient.Builder()
				.cache(new Cache(cacheDir, 10 * 1024 * 1024))
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.addInterceptor(new RetryInterceptor(2))
				.build();

		// Weak references stop this map from keeping finished calls alive; entries are also
		// removed when a call completes.
		mCallRequestCache = new ConcurrentHashMap<Long, WeakReference<Call>>();
	}

	public void request(String url, final RequestParams params) {
		// Recorded so the response log can show the elapsed time in milliseconds.
		params.mSendTimestamp = System.currentTimeMillis();
		final Call call = getCall(url, params);
		mCallRequestCache.put(params.requestId, new WeakReference<Call>(call));
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Removed first, so a cancel after completion finds nothing to cancel.
				mCallRequestCache.remove(params.requestId);
				LogUtil.printStackTrace(e);
				try {
					// -1 marks a transport failure; BaseRequest treats any non-200 code as failed
					// and passes the message on as the description.
					params.responseCallback.onResponse(-1, e.getMessage());
				} catch (Exception ex) {
					LogUtil.printStackTrace(ex);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				mCallRequestCache.remove(params.requestId);

				String data;
				try {
					// A body that cannot be read is routed to onFailure, so the listener still
					// gets -1 and the message.
					data = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				LogUtil.d("id=" + params.requestId + "; time=" + (System.currentTimeMillis() - params.mSendTimestamp) + "; response=" +
						response.toString() + "; content = " + data);
				try {
					// This is the HTTP status, not the "code" field inside the JSON.
					params.responseCallback.onResponse(response.code(), data);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}
		});
	}


	/**
	 * The call is not recorded in the cancel map, and any failure, bad JSON included, returns an
	 * empty string, as does a reply with no "content".
	 */
	public String requestSyn(String url, final RequestParams params) {
		Call call = getCall(url, params);
		Response response;
		try {
			response = call.execute();
			String data = response.body().string();
			JSONObject json = new JSONObject(data);
			String content = json.optString("content");

			LogUtil.d("response=" + response.toString() + "; data = " + data);
			return content;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return "";
		}
	}

	private Call getCall(String url, final RequestParams params) {
		Request.Builder requestBuilder = new Request.Builder();

		for (Map.Entry<String, String> entity : params.header.entrySet()) {
			requestBuilder.addHeader(entity.getKey(), entity.getValue());
		}

		if (params.method == HttpMethod.GET) {
			requestBuilder.get();

			// Example: url "/p" with params a=1 and b=2 gives "/p?a=1&b=2&" (a trailing "&" is
			// kept). Names and values are percent-encoded. Pair order follows map iteration and is
			// not fixed.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entity : params.params.entrySet()) {
				sb.append(Uri.encode(entity.getKey()));
				sb.append("=");
				sb.append(Uri.encode(entity.getValue()));
				sb.append("&");
			}
			if (url.contains("?")) {
				url = url + sb.toString();
			} else {
				url = url + "?" + sb.toString();
			}

		} else if (params.method == HttpMethod.FILE) {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			for (Map.Entry<String, String> entity : params.params.entrySet()) {
				builder.addFormDataPart(entity.getKey(), entity.getValue());
			}

			// The file goes in a part named "file", so uploadFilePath must be set before a FILE
			// request.
			builder.addFormDataPart("file", params.getUploadFileName(), params.getUploadRequestBody());
			requestBuilder.post(builder.build());
		} else if (params.method == HttpMethod.DELETE) {
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			for (Map.Entry<String, String> entity : params.params.entrySet()) {
				bodyBuilder.add(entity.getKey(), entity.getValue());
			}
			// DELETE sends its params as a form body, like POST.
			requestBuilder.delete(bodyBuilder.build());
		} else {
			// Any other method, a null one included, ends up as a form POST.
			FormBody.Builder bodyBuilder = new FormBody.Builder();
			for (Map.Entry<String, String> entity : params.params.entrySet()) {
				bodyBuilder.add(entity.getKey(), entity.getValue());
			}
			requestBuilder.post(bodyBuilder.build());
		}

		requestBuilder.url(url);

		Request request = requestBuilder.build();

		LogUtil.d("caller:" + getCallerInfo() + "; request=" + getRequestInfo(request));

		return mClient.newCall(request);
	}

	public void cancel(long requestId) {
		WeakReference<Call> weakCall = mCallRequestCache.get(requestId);
		// Only a call not yet collected can be cancelled; otherwise the entry is left in place.
		if (weakCall != null && weakCall.get() != null) {
			weakCall.get().cancel();
			mCallRequestCache.remove(requestId);
		}
	}


	private String getCallerInfo() {
		String ret = "";
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		// The first frame of this class is getCallerInfo; one above is getCall, two above is
		// request or requestSyn, and three above is their caller, such as BaseRequest.send.
		for (int i = 0; i < traces.length; i++) {
			if (TextUtils.equals(traces[i].getClassName(), OkHttpHelper.class.getName())) {
				ret = "(" + traces[i + 3].getFileName() + ":" + traces[i + 3].getLineNumber() + ")#"
						+ traces[i + 3].getMethodName();
				break;
			}
		}
		return ret;
	}

	private String getRequestInfo(Request request) {
		StringBuilder builder = new StringBuilder();
		builder.append("Request{");
		builder.append("method=");
		builder.append(request.method());
		builder.append(", url=");
		builder.append(request.url());
		if (request.tag() != null) {
			builder.append(", tags=");
			builder.append(request.tag());
		}
		builder.append(", headers=");
		// 会话ID不写入日志
		Headers headers = request.headers();
		for (int i = 0; i < headers.size(); i++) {
			String name = headers.name(i);
			builder.append(name);
			builder.append(": ");
			// Only a header named "sessionid", matched ignoring case, is masked; every other
			// header value is logged as is.
			builder.append("sessionid".equalsIgnoreCase(name) ? "***" : headers.value(i));
			builder.append('\n');
		}

		RequestBody body = request.body();
		// Only form bodies are listed; a multipart body is left out of the log.
		if (body instanceof FormBody) {
			FormBody formBody = (FormBody) body;
			if (formBody.size() > 0) {
				builder.append(", body=[");
				for (int i = 0; i < formBody.size(); ++i) {
					if (i > 0) {
						builder.append(", ");
					}
					builder.append(formBody.name(i));
					builder.append(':');
					builder.append(formBody.value(i));
				}
				builder.append(']');
			}
		}

		builder.append('}');
		return builder.toString();
	}
}
