// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): message send states.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    created, send_going, send_success, send_fail, receive_success
}
