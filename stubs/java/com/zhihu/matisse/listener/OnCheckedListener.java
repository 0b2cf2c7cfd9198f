// Stand-in for Matisse (com.zhihu.matisse, not served): told when "original" is checked.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
