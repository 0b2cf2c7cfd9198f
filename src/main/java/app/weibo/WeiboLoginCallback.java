/*
 * Receives Weibo SDK authorisation results for WeiboLoginActivity. On success it packs the access
 * token and uid into a ThirdPartyLoginInfo of type 3 and opens the login page on the main thread.
 * In all three outcomes the activity is finished.
 */
package app.weibo;

import app.main.core.ThirdPartyLoginInfo;

import cn.garbevan.smartask.weibo.WeiboLoginActivity;

import common.util.AppUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import app.task.Threads;

/**
 * 微博登录回调处理
 */
public class WeiboLoginCallback implements WbAuthListener {
	public final WeiboLoginActivity activity;

	public WeiboLoginCallback(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Oauth2AccessToken result) {
		final ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
		info.accessToken = result.getAccessToken();
		info.uid = result.getUid();
		info.type = 3;
		// The info is final so the runnable can capture it; finish runs right after posting,
		// without waiting for the login page to open.
		Threads.runOnMain(new Runnable() {
			@Override
			public void run() {
				AppUtils.openLoginPage(info);
			}
		});
		activity.finish();
	}

	@Override
	public void onCancel() {
		activity.finish();
	}

	@Override
	public void onError(UiError error) {
		activity.finish();
	}
}
