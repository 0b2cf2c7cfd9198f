/*
 * Shows a web page in a fragment: onViewCreated reads the title and url arguments, wires
 * BaseWebView's clients, a JS bridge and listeners, then loads the url. Progress and title
 * callbacks drive the ProgressBar and TitleBar, and page-load callbacks also go to an optional
 * external listener. File-chooser results reach the web view's pending callback, lifecycle events
 * call page JavaScript, and onDestroy unsubscribes the bridge and destroys the web view.
 */
package com.zalrimex.views.webview;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrimex.base.R;
import com.zalrimex.utils.SimpleEvent;
import com.zalrimex.views.TitleBar;

import app.base.BaseFragment;
import app.common2.NetworkUtil;
import app.webview.bridge.BaseJsBridge;
import app.webview.bridge.HideProgressRunnable;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

public class WebViewFragment extends BaseFragment {
    /** Hears the page's title and loading progress for this fragment. */
    public class WebViewListener implements BaseWebView.TitleListener {
        public WebViewFragment fragment = WebViewFragment.this;
        /**
         * Non-null means a hide task is already posted, so repeated 100% callbacks do not post a
         * second one.
         */
        public Runnable hideProgressTask;

        @Override
        public void onTitleReceived(String title) {
        }

        public void onProgressChanged(int progress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            // Example: progress 100 posts the task for 300 ms later; if a new load reports 20
            // before it runs, the task is removed and cleared, so the bar stays visible.
            if (progress < 100 && hideProgressTask != null) {
                progressBar.removeCallbacks(hideProgressTask);
                hideProgressTask = null;
            } else if (progress >= 100 && hideProgressTask == null) {
                hideProgressTask = new HideProgressRunnable(this);
                progressBar.postDelayed(hideProgressTask, 300);
            }
        }
    }

    public TitleBar titleBar;
    public BaseWebView webView = null;
    public ProgressBar progressBar = null;
    public BaseWebView.PageListener externalPageListener = null;
    /**
     * Passed to the web view and to the bridge as owner; it keeps the inherited progress handling
     * and also copies each received title into the title bar.
     */
    public BaseWebView.TitleListener titleChangeListener = new WebViewListener() {
        public int count = 0;
        public Runnable pendingRunnable = null;

        @Override
        public void onTitleReceived(String title) {
            titleBar.setTitleText(title);
        }
    };
    /**
     * Each callback first forwards to externalPageListener when it is set, and the fragment's own
     * handling runs after that.
     */
    public BaseWebView.PageListener pageLoadListener = new BaseWebView.PageListener(){
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if(externalPageListener != null) {
                externalPageListener.onPageStarted(webView, url,favicon);
            }
        }

        @Override
        public void onPageCommitVisible(WebView webView, String url) {
            if(externalPageListener != null){
                externalPageListener.onPageCommitVisible(webView, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(externalPageListener != null){
                externalPageListener.onPageFinished(view, url);
            }
            // 设置标题
            if (NetworkUtil.isNetworkConnected(getContext())) {
                // The document title replaces the shown title only while the network is connected;
                // offline, the earlier title stays.
                titleBar.setTitleText(webView.getTitle());
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BaseWebView view = webView;
        // result of the file chooser started by the web page
        if (requestCode == 101) {
            // Without a pending callback there is nothing to answer, but the stored state is still
            // cleared below.
            if (view.fileChooserCallback != null) {
                String path;
                // -1 is Activity.RESULT_OK; any other result code gives a null path.
                if (resultCode == -1) {
                    if (intent != null) {
                        Uri data = intent.getData();
                        // A file Uri gives its raw path, a content Uri is kept whole as a string,
                        // and with no Uri a string extra named data is used.
                        if (data != null && data.getScheme().equals("file")) {
                            path = data.getPath();
                        } else if (data != null && "content".equals(data.getScheme())) {
                            path = data.toString();
                        } else if (data == null && intent.hasExtra("data")) {
                            path = intent.getStringExtra("data");
                        } else {
                            path = null;
                        }
                    } else {
                        // no intent data: fall back to the captured file, if any
                        File captureFile = view.captureFile;
                        if (captureFile != null && captureFile.exists()) {
                            path = view.captureFile.getAbsolutePath();
                        } else {
                            path = null;
                        }
                    }
                } else {
                    path = null;
                }
                if (path != null && path.length() > 0) {
                    if (path.startsWith("file://") || path.startsWith("content://")) {
                        view.fileChooserCallback.onReceiveValue(Uri.parse(path));
                    } else {
                        view.fileChooserCallback.onReceiveValue(Uri.parse("file://" + path));
                    }
                } else {
                    view.fileChooserCallback.onReceiveValue(null);
                }
            }
            // Clearing both after every request-101 result keeps a later result from reaching an
            // old callback or capture file.
            view.fileChooserCallback = null;
            view.captureFile = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = (TitleBar) findView(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // init progress bar
        progressBar = (ProgressBar) findView(R.id.webview_progress);

        // getArguments() must be non-null here; a missing key gives a null title or url.
        String title = getArguments().getString("title");
        titleBar.setTitleText(title);

        String url = getArguments().getString("url");

        // init web view
        webView = (BaseWebView) findView(R.id.web_view);
        // With a null or empty url, no clients, bridge or listeners are attached here.
        if(!TextUtils.isEmpty(url)) {
            webView.setWebChromeClient(webView.chromeClient = new BaseWebView.BaseChromeClient(webView));
            webView.setDownloadListener(webView.downloadListener);
            webView.setWebViewClient(webView.webViewClient);
            BaseJsBridge bridge = new BaseJsBridge(webView.context, webView);
            // The bridge becomes eventListener, which the lifecycle methods below use to call into
            // the page.
            bridge.owner = titleChangeListener;
            webView.eventListener = bridge;
            // register the bridge for broadcast events, registering the receiver on first use
            SimpleEvent event = SimpleEvent.getInstance(bridge.activity);
            // Because listeners is created lazily, the local broadcast receiver is registered only
            // once per SimpleEvent instance.
            if (event.listeners == null) {
                event.listeners = new CopyOnWriteArraySet<>();
                LocalBroadcastManager.getInstance(event.context).registerReceiver(event, new IntentFilter("com.zalrimex.utils.RxEventSimple.ACTION_EVENT"));
            }
            event.listeners.add(bridge);
            // The interface is added before loadUrl because WebView exposes a newly added
            // interface only from the next page load on.
            webView.addJavascriptInterface(webView.eventListener, "PopiJSWebViewBridge");
            webView.setOnWebViewListener(titleChangeListener);
            webView.setOnPageLoadListener(pageLoadListener);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // eventListener is set only when onViewCreated found a url; the page's window.onResume
        // then gets an empty JSON object.
        if(webView.eventListener != null){
            webView.eventListener.callJs("window.onResume", "{}");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView.eventListener != null){
            webView.eventListener.callJs("window.onPause", "{}");
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The bridge is unsubscribed before destroy(), and the web view must not be used after
        // that call.
        if (webView.eventListener != null) {
            SimpleEvent.getInstance(webView.context).unsubscribe(webView.eventListener);
        }
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode and event are ignored: a synthesized back-key down event always goes to the web
        // view, and its result is returned.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        return webView.onKeyDown(KeyEvent.KEYCODE_BACK,keyEvent);
    }

}
