/*
 * Robolectric tests of the app's web page screens. The first two tests start WebViewActivity
 * through its start helper and take the launched intent from the shadow application. They then
 * drive the BaseWebView through its shadow, checking that the title bar follows the given title
 * and then the page's title, that the bridge's close finishes the activity, and that a picker
 * result reaches the web view's file callback. The third test builds a VoiceWebView in a plain
 * activity and checks its bridge title listener, its URL filtering and its file picker round trip.
 */
package com.zalrimex.views.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zalrimex.base.R;
import com.zalrimex.views.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webview.bridge.BaseJsBridge;

/** The web page screen shows the given title, then the page's own, and the page can close it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageTitleAndBridgeClose() {
        Application app = RuntimeEnvironment.getApplication();
        // start only sends an intent through the application, which Robolectric records instead of
        // opening, so the next line can fetch it.
        WebViewActivity.start(app, "http://127.0.0.1:1/x", "T");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        TitleBar titleBar = activity.findViewById(R.id.titlebar);
        BaseWebView webView = activity.findViewById(R.id.web_view);
        assertEquals("T", titleBar.titleView.getText().toString());
        // the page is told that it is shown
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.onResume"));

        // Robolectric's web view loads no page, so the test calls the chrome client's title
        // callback itself.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("Page", titleBar.titleView.getText().toString());

        // The bridge is looked up by the JavaScript name the screen registered it under.
        BaseJsBridge bridge = (BaseJsBridge) shadowOf(webView).getJavascriptInterface("PopiJSWebViewBridge");
        bridge.close(0, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChosenByThePickerReachesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "http://127.0.0.1:1/x", "T");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BaseWebView webView = activity.findViewById(R.id.web_view);
        Uri[] chosen = new Uri[1];
        webView.fileChooserCallback = uri -> chosen[0] = uri;
        Uri file = Uri.parse("content://media/external/images/media/7");
        // 101 is the picker's request code and -1 is Activity.RESULT_OK; the reply goes to the
        // first attached fragment.
        activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(101, -1, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }

    @Test
    public void voiceWebViewKeepsOtherSitesOutAndHandsAPickedFileToThePage() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VoiceWebView view = new VoiceWebView(activity);
        String[] title = new String[1];
        view.setOnWebViewListener(new VoiceWebView.OnWebViewListener() { // set before create(), as a page's host may
            @Override
            void setTitle(String text) {
                title[0] = text;
            }
        });
        view.create();
        ((VoiceJsBridge) shadowOf(view).getJavascriptInterface("xlliveBridge")).setTitle("页面");
        assertEquals("页面", title[0]);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // A page under ApiConfig.webUrl, which TestServer points at the test server, is not
        // overridden and stays in the view.
        assertTrue(!client.shouldOverrideUrlLoading(view, app.common.ApiConfig.webUrl + "page.html"));
        // Any other host is overridden, and the next started activity carries that URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/page.html"));
        assertEquals(Uri.parse("https://elsewhere.example/page.html"), shadowOf(activity).getNextStartedActivity().getData());

        Uri[] chosen = new Uri[1];
        ((VoiceWebView.WebChromeClientImpl) shadowOf(view).getWebChromeClient()).openFileChooser(uri -> chosen[0] = uri);
        // The picker is started for a result with request code 101, the same code the test answers
        // with below.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://media/external/images/media/7");
        view.onActivityResult(101, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }
}
