// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): a logged-in device (no fields are read).
package cn.jpush.im.android.api.model;

public class DeviceInfo {
}
