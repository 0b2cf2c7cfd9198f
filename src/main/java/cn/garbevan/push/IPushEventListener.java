/*
 * Callbacks that PushManager uses to report a notification being shown, opened or dismissed.
 */
package cn.garbevan.push;

public interface IPushEventListener {
    void onMessageArrive(PushMessage message);

    void onMessageClick(PushMessage message);

    void onMessageDismiss(PushMessage message);
}
