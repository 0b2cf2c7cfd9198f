// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): login hands back a token and uid made from the device; a share is only logged.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context ctx, AuthInfo info) {
                authInfo = info;
            }

            // Unlike the SDK, which sends the user to the Weibo app or a web page to log in, this
            // returns a token and uid derived from a SHA-1 of the device id and app key, so one
            // device and key keep getting the same pair.
            @Override
            public void authorize(Activity activity, final WbAuthListener listener) {
                Handler handler = new Handler(Looper.getMainLooper());
                if (authInfo == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-1, "registerApp first", null));
                        }
                    });
                    return;
                }
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String seed = (deviceId != null ? deviceId : Build.FINGERPRINT) + "/" + authInfo.getAppKey();
                long uid;
                StringBuilder token = new StringBuilder("2.00");
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
                    uid = 1000000000L + ((digest[0] & 0x7fL) << 24 | (digest[1] & 0xffL) << 16 | (digest[2] & 0xffL) << 8 | (digest[3] & 0xffL)) % 9000000000L;
                    for (byte b : digest) {
                        token.append(String.format("%02x", b));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                final Oauth2AccessToken result = new Oauth2AccessToken(token.toString(), String.valueOf(uid));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Log.i("WBAPI", "share text=" + (message.textObject != null ? message.textObject.text : null)
                        + "; image=" + (message.imageObject != null) + "; images=" + (message.multiImageObject != null)
                        + "; video=" + (message.videoSourceObject != null) + "; app=" + authInfo);
            }
        };
    }
}
