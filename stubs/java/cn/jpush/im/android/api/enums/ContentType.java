// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): message content kinds.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, video, file, custom, eventNotification, prompt, unknown
}
