/*
 * Holds the signed-in user's own profile and settings on top of the fields inherited from
 * UserInfo. Its getters fall back to defaults for an empty box name or salt. saveSettingState
 * copies the notification and privacy flags into the settings store, under keys unique to each
 * user.
 */
package cn.garbevan.smartask.login;

import android.text.TextUtils;

import app.common.PrefsRegistry;

public class SelfUserInfo extends UserInfo {

    public String boxName;
    public String userToken;
    public String salt = "YOUR_SALT";
    public String userSensitiveWordsTxt;
    public String mergeCode;
    public int isFirstTimeLogin;
    public int commentPush;
    public int questionPush;
    public int fabulousPush;
    public int wechatPush;
    public int userSensitiveWords;
    public int sysSensitiveWords;
    public int h5Question;
    public long cancelAccountTime;

    /**
     * The initial 0 matches none of the three STATE_BIND constants.
     */
    public int bindState = 0;
    public static final int STATE_BIND_NONE = 10;
    public static final int STATE_BIND_PHONE = 11;
    public static final int STATE_BIND_PHONE_ACCOUND = 12;

    public String getBoxName() {
        // An empty or null boxName yields the inherited nickName plus "的提问箱". For example,
        // nickName "A" gives "A的提问箱".
        if (TextUtils.isEmpty(boxName)) {
            return nickName + "的提问箱";
        } else {
            return boxName;
        }
    }

    public String getSalt() {
        // An empty or null salt returns the same default as the field initializer.
        if (TextUtils.isEmpty(salt)) {
            return "YOUR_SALT";
        }
        return salt;
    }

    public void saveSettingState() {
        // Each key ends with userId, so users sharing a device keep separate settings. Push flags
        // are stored as booleans, where only 1 maps to true.
        PrefsRegistry.getSettings().put(
                "setting_notify_question" + userId,
                questionPush == 1);
        PrefsRegistry.getSettings().put(
                "setting_notify_praise" + userId,
                fabulousPush == 1);
        PrefsRegistry.getSettings().put(
                "setting_notify_comment" + userId,
                commentPush == 1);
        // The inherited visitPermission and privateChat values are stored as they are, with no
        // conversion to boolean.
        PrefsRegistry.getSettings().put(
                "setting_timeline_authority" + userId,
                visitPermission);
        PrefsRegistry.getSettings().put(
                "setting_chat_permission" + userId,
                privateChat);
        PrefsRegistry.getSettings().put(
                "setting_notify_wechat" + userId,
                wechatPush == 1);
    }
}
