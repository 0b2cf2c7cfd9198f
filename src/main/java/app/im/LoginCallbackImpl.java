/*
 * Handles the result of an IM login. On failure it shows a toast, reports one specific error code
 * with the user's title, and passes the code and message to the listener, all on the main thread.
 * On success it saves the auto-login flag and sign in an MMKV store named userInfo, pushes the
 * user's profile through the session and notifies the listener. It then requests the friend list,
 * whose outcome is only logged.
 */
package app.im;

import app.common2.AppContext;
import app.common2.Logger;
import chat.model.MessageInfo;
import chat.model.ResultCallback;
import app.task.Threads;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.stat.StatService;

import common.util.AppUtils;

import im.kit.callback.IMCallback;

public class LoginCallbackImpl implements IMCallback {
    public final IMManager session;
    public final String sign;
    public final MessageInfo userInfo;
    public final ResultCallback listener;

    public LoginCallbackImpl(IMManager session, String sign, MessageInfo userInfo, ResultCallback listener) {
        this.session = session;
        this.sign = sign;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    public void onError(String str, final int i, final String str2) {
        Threads.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.warn("IMManager", "imLogin errorCode = " + i + ", errorInfo = " + str2);
                // Code 70014 gets its own toast and a StatService error report carrying the user's
                // title; any other code gets a toast showing the raw code and message.
                if (i == 70014) {
                    AppUtils.showToast("登录失败, 私信安全码错误");
                    String format = "userId:" + LoginCallbackImpl.this.userInfo.title;
                    StatService.reportError(AppUtils.appContext, format);
                } else {
                    AppUtils.showToast("登录失败, errCode = " + i + ", errInfo = " + str2);
                }
                ResultCallback resultCallback = LoginCallbackImpl.this.listener;
                if (resultCallback != null) {
                    resultCallback.onError(i, str2);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        // MMKV must be initialized before any store is opened, and the rootDir check turns a
        // failed initialization into an IllegalStateException.
        Logger.debug(null, "rootDir=" + MMKV.initialize(AppContext.get()) + "; name=userInfo");
        MMKV.setLogLevel(MMKV.logLevel2Int(MMKVLogLevel.LevelError));
        if (MMKV.rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        long mmkvWithID = MMKV.getMMKVWithID("userInfo", 1, null, null);
        MMKV mmkv = new MMKV(mmkvWithID);
        // Both values are written before the listener hears of success, so its handlers already
        // find them stored.
        mmkv.encode("auto_login", true);
        mmkv.encode("sign", this.sign);
        this.session.updateSelfProfile(this.userInfo);
        ResultCallback resultCallback = this.listener;
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
        // The friend list is requested after the listener is notified, and its result is only
        // logged, so a failure here does not undo the login.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack() {
            @Override
            public void onError(int i, String str) {
                Logger.error("IMManager", "getFriendList failed! code: " + i + " desc: " + str);
            }

            @Override
            public void onSuccess(Object list) {
                Logger.debug("IMManager", "getFriendList onSuccess!");
            }
        });
    }
}
