package app.weibo;

import app.main.core.ThirdPartyLoginInfo;

import cn.garbevan.smartask.weibo.WeiboLoginActivity;

import common.util.AppUtils;

import g.n.a.a.c.b;

import app.task.Threads;

/**
 * 微博登录回调处理
 */
public class WeiboLoginCallback implements b {
	public final WeiboLoginActivity activity;

	public WeiboLoginCallback(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(g.n.a.a.c.a result) {
		final ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
		info.accessToken = result.a;
		info.uid = result.c;
		info.type = 3;
		Threads.runOnMain(new Runnable() {
			@Override
			public void run() {
				AppUtils.openLoginPage(info);
			}
		});
		activity.finish();
	}

	@Override
	public void d() {
		activity.finish();
	}

	@Override
	public void a(g.n.a.a.f.a error) {
		activity.finish();
	}
}
