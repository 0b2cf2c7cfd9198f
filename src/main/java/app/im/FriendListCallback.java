/*
 * Handles the result of an IM auto login: success is forwarded to the optional loginCallback,
 * while failure starts a fresh login. That login first asks the server for a signature. If that
 * fails, it falls back to a signature stored under "sign" in the userInfo MMKV store.
 */
package app.im;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.common2.AppContext;
import app.common2.Logger;
import com.zalrimex.repository.network.BaseRequest;
import chat.model.MessageInfo;
import chat.model.ResultCallback;
import cn.garbevan.im.IMSignRequest;
import im.kit.IMSdkHelper;

public class FriendListCallback implements TIMCallBack {
    public final IMManager manager;
    public final ResultCallback loginCallback;
    public final MessageInfo profile;
    
    public FriendListCallback(IMManager manager, ResultCallback loginCallback, MessageInfo profile) {
        this.manager = manager;
        this.loginCallback = loginCallback;
        this.profile = profile;
    }
    
    @Override
    public void onError(int code, String desc) {
        Logger.error("IMManager", "getFriendList failed! code: " + code + " desc: " + desc);
        new IMSignRequest().request(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int responseCode, String msg, Object result) {
                IMSignRequest.Resp resp = (IMSignRequest.Resp) result;
                // Short-circuiting keeps resp unread unless the status is 200; a 200 with an empty
                // sig also takes the fallback path.
                if (responseCode == 200 && !TextUtils.isEmpty(resp.sig)) {
                    IMSdkHelper.login(
                            profile.title,
                            resp.sig,
                            new LoginCallbackImpl(manager, resp.sig, profile, loginCallback)
                    );
                } else {
                    Logger.info((String) null, "rootDir=" + MMKV.initialize(AppContext.getContext()) + "; name=userInfo");
                    
                    // 设置日志输出级别
                    MMKV.setLogLevel(MMKV.logLevel2Int(MMKVLogLevel.LevelError));
                    // MMKV.initialize must have set rootDir before any store is opened; otherwise
                    // this throws instead of reading the saved sig.
                    if (MMKV.rootDir == null) {
                        throw new IllegalStateException("You should Call MMKV.initialize() first.");
                    }
                    
                    long getID = MMKV.getMMKVWithID("userInfo", 1, null, null);
                    MMKV auto_login = new MMKV(getID);
                    String sign = auto_login.getString("sign", "");
                    // With no stored sig there is nothing left to try, so the error goes to
                    // loginCallback with code -1.
                    if (TextUtils.isEmpty(sign)) {
                        if (loginCallback != null) {
                            loginCallback.onError(-1, "私信校验码获取失败");
                        }
                    } else {
                        // The stored sig is cleared before it is used, so a second failure finds
                        // it empty and reports the error instead of retrying it.
                        auto_login.encode("sign", "");
                        IMSdkHelper.login(
                                profile.title,
                                sign,
                                new LoginCallbackImpl(manager, sign, profile, loginCallback)
                        );
                    }
                }
            }
        });
    }
    
    @Override
    public void onSuccess() {
        if (loginCallback != null) {
            loginCallback.onSuccess();
        }
    }
}
