// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): an IM user as registered on this machine.
package cn.jpush.im.android.api.model;

public class UserInfo {
    public enum Gender { male, female, unknown }

    private static long sNextId = 1;

    private final long userId;
    private final String userName;
    String nickname;
    String avatar;
    Gender gender = Gender.unknown;

    public UserInfo(String userName) {
        synchronized (UserInfo.class) {
            this.userId = sNextId++;
        }
        this.userName = userName;
        this.nickname = userName;
    }

    public long getUserID() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public Gender getGender() {
        return gender;
    }
}
