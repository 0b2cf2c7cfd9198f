package com.zalrimex.views.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import app.common2.AppContext;
import app.router.Router;
import app.webview.bridge.BaseJsBridge;

/**
 * The app's WebView: JavaScript on, page and title events handed to listeners, popi:// links
 * routed in the app, downloads opened outside, the back key going back in history.
 */
public class BaseWebView extends WebView {

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    public interface PageListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageCommitVisible(WebView webView, String url);

        void onPageFinished(WebView webView, String url);
    }

    public static class BaseChromeClient extends WebChromeClient {
        public final BaseWebView webView;

        public BaseChromeClient(BaseWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles reach any TitleListener, unlike progress and file choosing below.
            if (webView.titleListener != null) {
                webView.titleListener.onTitleReceived(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView.titleListener instanceof WebViewFragment.WebViewListener) {
                ((WebViewFragment.WebViewListener) webView.titleListener).onProgressChanged(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // Returning false means this client will not call filePathCallback.
            if (!(webView.titleListener instanceof WebViewFragment.WebViewListener)) {
                return false;
            }
            // WebViewFragment.onActivityResult answers request 101 through fileChooserCallback
            webView.fileChooserCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    // Adapts the single picked Uri to the array the page expects; null reports the
                    // choice as cancelled.
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            // Asks for one openable image through any app that handles GET_CONTENT.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            ((WebViewFragment.WebViewListener) webView.titleListener).fragment.startActivityForResult(intent, 101);
            // Returning true promises that filePathCallback will be called, which happens only
            // when fileChooserCallback is answered.
            return true;
        }
    }

    public Activity context;
    public TitleListener titleListener;
    public PageListener pageListener;
    public BaseChromeClient chromeClient;
    public BaseJsBridge eventListener;
    public ValueCallback<Uri> fileChooserCallback;
    public File captureFile;

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Hands the URL to whatever app views it. Any exception, such as no app for the link,
            // is swallowed, so the download does nothing instead of failing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the start work when getContext() is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    };

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("popi://")) {
                Router.route(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page callback runs the base class first, then pageListener if it is set.
            if (pageListener != null) pageListener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (pageListener != null) pageListener.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageListener != null) pageListener.onPageFinished(view, url);
        }
    };

    public BaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the Activity that AppContext finds for the given context.
        this.context = AppContext.getActivity(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** The pages' cache is WebView's own; nothing to set up. */
    public static void initCacheInterceptor(Context context) {
    }

    public void setOnWebViewListener(TitleListener listener) {
        this.titleListener = listener;
    }

    public void setOnPageLoadListener(PageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history, false lets the back key go on to the host, for example to close the
            // screen.
            if (!canGoBack()) return false;
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
