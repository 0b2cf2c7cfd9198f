// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): profile fields given at registration.
package cn.jpush.im.android.api.options;

import cn.jpush.im.android.api.model.UserInfo;

public class RegisterOptionalUserInfo {
    public String nickname;
    public String avatar;
    public UserInfo.Gender gender = UserInfo.Gender.unknown;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(UserInfo.Gender gender) {
        this.gender = gender;
    }
}
