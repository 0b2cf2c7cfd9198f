/*
 * A WebView tied to an Activity that hosts the app's pages and bridges them to native code.
 * create() must be called after construction: it builds the VoiceJsBridge, exposes it to scripts
 * as "xlliveBridge", and installs the view client, chrome client and download listener. The view
 * client keeps http and https pages on ApiConfig.webUrl's host inside the view and hands other
 * links to external activities, while page events and titles flow to OnPageLoadListener and
 * OnWebViewListener. File picking starts a chooser from the chrome client and completes in
 * onActivityResult, and both read the shared mValueCallback and mPhotoFile. destroy() detaches the
 * bridge and drops the activity and listeners.
 */
package com.zalrimex.views.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrimex.utils.NetworkUtil;

import app.common.ApiConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoiceWebView extends BaseWebView {
	private static final String TAG = "VoiceWebView";
	private static final int REQ_CODE_CHOOSE_FILE = 101;
	private Activity mActivity;
	private VoiceJsBridge mJsBridge;
	private WebChromeClientImpl mWebChromeClient;
	/**
	 * The page's pending file-choice callback; non-null means a chooser is open, and
	 * onActivityResult clears it.
	 */
	private ValueCallback<Uri> mValueCallback;
	/**
	 * Camera output target for the current chooser, read when the result intent carries no data.
	 */
	private File mPhotoFile;
	private File mCompressFile;
	private Bitmap mDefVideoPost;
	private OnPageLoadListener mOnPageLoadListener;
	private OnWebViewListener mOnWebViewListener;
	
	/**
	 * The methods are package-private no-ops, so a subclass overrides only those it needs, and
	 * only subclasses in this package can override them.
	 */
	public static abstract class OnWebViewListener {
		void setTitle(String title) {}
		void showRightButton(boolean modeAdd, Drawable drawable, final View.OnClickListener r) {}
		void showLeftButton(boolean modeVipSrv) {}	
		void showTitleBar(boolean show) {}
		void showStatusBar(boolean show) {}		
		void close(int flag, String data) {}		
		void openURL(VoiceWebView webview, String url, String data, int flag) {}
		void onProgressChanged(int progress) {}
	}
	
	public interface OnPageLoadListener {
		void onPageStart(WebView view, String url, Bitmap bitmap);
		void onPageFinish(WebView view, String url);
		void onReceivedError(WebView view, String url);
	}
	
	public VoiceWebView(Context context) {
		this(context, null);
	}

	public VoiceWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceWebView(Context context, AttributeSet attrs, int defStyle) {
		super(getFixedContext(context), attrs);
		// The check runs after super because Java requires super first; the view is built with the
		// possibly replaced context but keeps the original one as mActivity.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("context must be an activity");
		}
		mActivity = (Activity) context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public static Context getFixedContext(Context context) {
		// On API 21 and 22 only, the view gets a context created with an empty Configuration;
		// other versions use the given context.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context
				.createConfigurationContext(new Configuration()) : context;
	}
	
	public void create() {
		mJsBridge = new VoiceJsBridge(mActivity, this);
		mJsBridge.onCreate();
		// Passes on any listener set before create; later setOnWebViewListener calls update the
		// bridge directly.
		mJsBridge.setOnWebViewListener(mOnWebViewListener);
		addJavascriptInterface(mJsBridge, "xlliveBridge");
		setWebViewClient(mWebViewClient);
		mWebChromeClient = new WebChromeClientImpl();
		setWebChromeClient(mWebChromeClient);
		setDownloadListener(mDownloadListener);
	}
	
	@Override
	public void destroy() {
		// Removing the interface first stops page script from reaching the bridge during teardown.
		removeJavascriptInterface("xlliveBridge");
		if (null != mJsBridge) {
			mJsBridge.onDestroy();
		}
		mActivity = null;
		mOnPageLoadListener = null;
		mOnWebViewListener = null;
		super.destroy();
	}
	
	public void resume(){
		if (null != mJsBridge){
			// Before create, mJsBridge is null and this does nothing; a page without
			// window.onResume only gets an error logged in its console.
			mJsBridge.callJS("window.onResume", "{}");
		}
	}
	
	public void pause(){
		if (null != mJsBridge){
			mJsBridge.callJS("window.onPause", "{}");
		}
	}
	
	public void setOnPageLoadListener(OnPageLoadListener listener){
		mOnPageLoadListener = listener;
	}
	
	public void setOnWebViewListener(OnWebViewListener listener){
		mOnWebViewListener = listener;
		if (null != mJsBridge){
			mJsBridge.setOnWebViewListener(listener);
		}
	}
	
	public void setTitle(String title){
		if (null != mOnWebViewListener){
			mOnWebViewListener.setTitle(title);
		}
	}
	
	public void callJS(String function, String json) {
		if (null != mJsBridge) {
			mJsBridge.callJS(function, json);
		}
	}
	
	@Override
	public void loadUrl(String url) {
		// Errors are printed and swallowed, so callJS and other callers never see a loading
		// exception.
		try {
			super.loadUrl(url);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reload() {
		try {
			super.reload();
		} catch (Throwable e){
			e.printStackTrace();
		}
	}
	
	public void uploadFile(String uploadURL, String uploadName, String uploadCallback){
		if (null != mWebChromeClient){
			mWebChromeClient.uploadFile(uploadURL, uploadName, uploadCallback);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history while it can and consumes the key; only at the first
		// page does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resolution order: a file Uri gives its path, and a content Uri keeps its full string. A
		// missing Uri falls back to a "data" extra, and a null intent, as when the camera wrote to
		// EXTRA_OUTPUT, uses mPhotoFile if it exists.
		if (requestCode == REQ_CODE_CHOOSE_FILE) {
			if (null != mValueCallback) {
				String path = null;
				if (resultCode == Activity.RESULT_OK) {
					if (null != data) {
						Uri uri = data.getData();
						if (null != uri && uri.getScheme().equals("file")) {
							path = uri.getPath();
						} else if (null != uri && "content".equals(uri.getScheme())) {
							path = uri.toString();
						} else if (null == uri && data.hasExtra("data")) {
							path = data.getStringExtra("data");
						}
					} else if (null != mPhotoFile && mPhotoFile.exists()) {
						path = mPhotoFile.getAbsolutePath();
					}
				}
				if (null != path && path.length() > 0) {
					if (path.startsWith("file://") || path.startsWith("content://")) {
						mValueCallback.onReceiveValue(Uri.parse(path));
					} else {
						mValueCallback.onReceiveValue(Uri.parse("file://" + path));
					}
				} else {
					mValueCallback.onReceiveValue(null);
				}
			}
			// Cleared on every result for this request code, which lets openFileChooser accept the
			// next request.
			mValueCallback = null;
			mPhotoFile = null;
		}
	}
	
	private WebViewClient mWebViewClient = new WebViewClient(){
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
			// Delegates to the String overload so both API levels follow the same rules.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// An empty URL is consumed and nothing loads.
			if (TextUtils.isEmpty(url)){
				return true;
			}
			// Only the app's own pages load here, where the bridge is; other sites open outside.
			if ((url.startsWith("http://") || url.startsWith("https://"))
					&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ApiConfig.webUrl).getHost())) {
				return false;
			}
			// Other schemes and foreign hosts go to an external activity; if starting it throws,
			// returning false leaves the WebView to load the URL itself.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				view.getContext().startActivity(intent);
			} catch (Throwable e) {
				return false;
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap){
			if (null != mOnPageLoadListener){
				mOnPageLoadListener.onPageStart(view, url, bitmap);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url){
			// The title is pushed only when NetworkUtil reports a connection; offline, the current
			// title is left as it is.
			if (NetworkUtil.isNetworkAvailable(getContext())
					&& null != mOnWebViewListener) {
				mOnWebViewListener.setTitle(getTitle());
			}
			if (null != mOnPageLoadListener){
				mOnPageLoadListener.onPageFinish(view, url);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Above API Level 23, @see onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			if (null != mOnPageLoadListener)
				mOnPageLoadListener.onReceivedError(view, failingUrl);
		}
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
			super.onReceivedHttpError(view, request, errorResponse);		
		}
		
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
			// Passes on the request URL, which can belong to a subresource and not the page
			// itself.
			super.onReceivedError(view, request, error);
			if(null != mOnPageLoadListener){
				mOnPageLoadListener.onReceivedError(view, request.getUrl().toString());
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			// Any certificate error cancels that load.
			handler.cancel();
		}
	};
	
	private DownloadListener mDownloadListener = new DownloadListener(){
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				// Download links are handed to an external viewer as a new task; if nothing can
				// handle them, the error is only printed.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Also acts as its own ValueCallback, so uploadFile can open the chooser without a page
	 * request; the chosen Uri then arrives in onReceiveValue below.
	 */
	class WebChromeClientImpl extends WebChromeClient implements ValueCallback<Uri>{
		private String mUploadURL;
		private String mUploadName;
		private String mUploadCallback;
		
		@Override
		public void onReceiveValue(Uri uri) {
		}
		
		/**
		 * These overloads are not overrides of public WebChromeClient methods; each narrower one
		 * forwards to the three-argument form.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			openFileChooser(uploadMsg, "", "*");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			// Only one choice may be pending; a second request is answered with null at once, so
			// that page is not left waiting.
			if (null == mValueCallback) {
				mValueCallback = uploadMsg;
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat format = new SimpleDateFormat(
						"'IMG'_yyyyMMdd_HHmmss", Locale.US);
				// Both names come from the same timestamp, giving IMG_<date>_<time>.jpg and
				// IMG_<date>_<time>_min.jpg in the public DCIM folder.
				mPhotoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), format.format(date) + ".jpg");
				mCompressFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), format.format(date) + "_min.jpg");
				List<Intent> intentList = new ArrayList<Intent>();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent, 0);
				// Builds one explicit camera intent for each handling activity, each told to write
				// the photo to mPhotoFile; they appear beside the image picker in the chooser.
				for (ResolveInfo resInfo : resInfoList) {
					Intent i = new Intent(intent);
					i.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
					i.setPackage(resInfo.activityInfo.packageName);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
					intentList.add(i);
				}
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				i.addCategory(Intent.CATEGORY_OPENABLE);
				Intent chooser = Intent.createChooser(i, null);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
				// The result arrives in onActivityResult under REQ_CODE_CHOOSE_FILE.
				mActivity.startActivityForResult(chooser, REQ_CODE_CHOOSE_FILE);
			} else {
				uploadMsg.onReceiveValue(null);
			}
		}
		
		/**
		 * Stores the upload target and callback name, then opens the chooser with this object as
		 * receiver; if a choice is already pending, the null reply goes to onReceiveValue here.
		 */
		public void uploadFile(String uploadURL, String uploadName, String uploadCallback){
			mUploadURL = uploadURL;
			mUploadName = uploadName;
			mUploadCallback = uploadCallback;
			openFileChooser(this);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (null != mOnWebViewListener){
				mOnWebViewListener.onProgressChanged(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);		
			// Uses the same network condition as onPageFinished, so titles received offline do not
			// reach the listener.
			if (NetworkUtil
					.isNetworkAvailable(getContext())
					&& null != mOnWebViewListener) {
				mOnWebViewListener.setTitle(title);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Creates a 1 by 1 RGB_565 bitmap once, and only when the application package name
			// differs from the context's package name; otherwise the field stays null and null is
			// returned.
			if (null == mDefVideoPost
					&& !getContext().getApplicationInfo().packageName
							.equals(getContext().getPackageName())) {
				mDefVideoPost = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			}
			return mDefVideoPost;
		}
	}
}
