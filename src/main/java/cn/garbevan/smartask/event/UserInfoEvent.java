/*
 * Posts an event when the user's self-description changes.
 */
package cn.garbevan.smartask.event;

import cn.garbevan.smartask.login.UserInfo;

import app.account.AccountManager;

import common.util.AppUtils;

public class UserInfoEvent extends BaseEvent {
    public static final int TYPE_INTRODUCE = 1;
    public int type;
    public UserInfo userInfo;

    public static void setIntroduce(String introduce) {
        UserInfoEvent event = new UserInfoEvent();
        // The event shares the account's UserInfo object, so the new description is written into
        // the account info itself. That object must be non-null.
        event.userInfo = AccountManager.instance.userInfo;
        event.userInfo.selfDescription = introduce;
        event.type = 1;
        AppUtils.postBaseEvent(event);
    }

}
