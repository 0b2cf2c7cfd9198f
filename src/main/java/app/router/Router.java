package app.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common2.AppContext;
import app.common2.Logger;

import com.zalrimex.utils.AppManager;
import com.zalrimex.views.webview.WebViewActivity;

import common.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Router {

//    可外部通过Router.route(),路由跳转
    public static HashMap<String, UriHandler> handlers = new HashMap<>();

    /**
     * A second registration for the same prefix is logged and ignored, so the first handler stays.
     */
    public static void register(String prefix, UriHandler handler){
        if(handlers.containsKey(prefix)){
            Logger.e(null, "already registered : "+ prefix);
        }else{
            handlers.put(prefix, handler);
        }
    }

    public static void openUserSettings(@NonNull String userId, String from) {
        String uri = String.format("popi://userSetting?userId=%s&from=%s", userId, from);
        route(uri);
    }

    public static void openProfile(@NonNull String id, String from) {
        String uri = String.format("popi://profile?id=%s&from=%s", id, from);
        route(uri);
    }

    public static void openReport(@NonNull String id, String from) {
        String uri = String.format("popi://report?type=user&id=%s&from=%s", id, from);
        route(uri);
    }

    /**
     * 路由跳转<p>
     * 如果uri中有url参数，则还会用这个url跳转，同在外部单独再调用route一次<p>
     * 如下：uri=http://www.site.example/download?url=taobao://goods<p>
     * 1. 先跳转到http://www.site.example/download<p>
     * 2. 再跳转到taobao://goods<p>
     * @param uri 要跳转的uri
     * @return 是否已处理；有url参数时为该url的跳转结果
     */
    public static boolean route(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        AppUtils.trackCustomEvent("ROUTER_URI", "uri", uri);
        Logger.info(null, "uri=" + uri);

        boolean result = false;
        // Every handler whose prefix the uri starts with is tried until one returns 1; any other
        // return value lets the next match run.
        for (Map.Entry<String, UriHandler> entry : handlers.entrySet()) {
            if(uri.startsWith(entry.getKey())){
                int state = entry.getValue().handle(uri);

                if(state == 1){
                    result = true;
                    break;
                }
            }
        }

        // No handler accepted the uri, so the current activity is used as the context.
        if (!result) {
            Context context = AppManager.getInstance().getCurrentActivity();
            // Any uri starting with http, https included, opens in WebViewActivity and counts as
            // handled; the application context is used when no activity is current.
            if (!(uri.startsWith("http") || uri.startsWith("https"))) {
                // 无法处理的uri，启动应用首页
                try {
                    // Other unmatched uris start the app's launch intent. Any failure here,
                    // including having no current activity, is logged and result stays false.
                    Intent intent = context.getPackageManager().
                            getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                Context c = context != null ? context : AppContext.get();
                WebViewActivity.start(c, uri, "");
                result = true;
            }
        }

        String nextUrl = AppUtils.getQueryParam(Uri.parse(uri), "url", "");
        if (!TextUtils.isEmpty(nextUrl) && !uri.startsWith("popi://webview")) {
            try {
                // UTF-8 is always available, so this decode does not hit the encoding exception in
                // practice; if it did, the raw value would be routed.
                nextUrl = URLDecoder.decode(nextUrl, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return route(nextUrl);
        }

        return result;
    }

    /**
     * Each text argument passes through Uri.encode, so characters like & or = inside a title or
     * url stay inside their own parameter; plat is written as a plain number.
     */
    public static void openShare(int plat, String imageUrl, String shareUrl, String title,
                                 String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("popi://share?");
        sb.append("plat=");
        sb.append(plat);
        sb.append("&imageUrl=");
        sb.append(Uri.encode(imageUrl));
        sb.append("&shareUrl=");
        sb.append(Uri.encode(shareUrl));
        sb.append("&title=");
        sb.append(Uri.encode(title));
        sb.append("&text=");
        sb.append(Uri.encode(text));
        route(sb.toString());
    }

}
