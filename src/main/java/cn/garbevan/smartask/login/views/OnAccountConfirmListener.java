/*
 * Callback that AccountBindDialog calls when the user taps OK.
 */
package cn.garbevan.smartask.login.views;

public interface OnAccountConfirmListener {
    void onConfirm();
}
