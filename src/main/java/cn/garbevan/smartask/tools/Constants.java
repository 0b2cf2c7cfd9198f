/*
 * Holds the API base URLs with a switchable current host, integer codes for timeline visibility,
 * and preference keys for notification, stranger-chat and timeline settings. HOST_POPI starts as
 * the release host, and only switchHost changes it.
 */
package cn.garbevan.smartask.tools;

public class Constants {

    public static final String HOST_POPI_RELEASE = "https://api.release.example";
    public static final String HOST_POPI_TEST = "http://api.test.example";

    /**
     * This field is not final. Code that reads it before switchHost sees the release host, and a
     * value copied out earlier keeps the old host.
     */
    public static String HOST_POPI = HOST_POPI_RELEASE;

    /**
     * 切换接口环境，默认是线上
     */
    public static void switchHost(boolean isTestHost) {
        if (isTestHost) {
            HOST_POPI = HOST_POPI_TEST;
        } else {
            HOST_POPI = HOST_POPI_RELEASE;
        }
    }

    /**
     * Codes 1 to 3 stored for the timeline visibility setting: ALL, FOLLOWING and SLEF.
     */
    public static final int TIMELINE_AUTHORITY_ALL = 1;
    public static final int TIMELINE_AUTHORITY_FOLLOWING = 2;
    public static final int TIMELINE_AUTHORITY_SLEF = 3;


    /**
     * 通知设置（聊天，提问，回答，赞同，评论，关注）
     */
    public static final String SETTING_NOTIFY_KEY_CHAT = "setting_notify_chat";
    public static final String SETTING_NOTIFY_KEY_QUESTION = "setting_notify_question";
    public static final String SETTING_NOTIFY_KEY_ANSWER = "setting_notify_answer";
    public static final String SETTING_NOTIFY_KEY_PRAISE = "setting_notify_praise";
    public static final String SETTING_NOTIFY_KEY_COMMENT = "setting_notify_comment";
    public static final String SETTING_NOTIFY_KEY_FANS = "setting_notify_fans";

    public static final String SETTING_CHAT_STRANGER = "setting_chat_stranger";

    public static final String SETTING_TIMELINE_AUTHORITY = "setting_timeline_authority";
}
