package app.common2;

/**
 * 定位结果的接收者 (标记接口).
 */
public interface OnLocationCallback {
}
