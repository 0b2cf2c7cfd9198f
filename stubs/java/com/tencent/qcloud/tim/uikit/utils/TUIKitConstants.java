// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the keys the selection screen takes.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    public static class Selection {
        public static final String TITLE = "title";
        public static final String LIST = "list";
        public static final String DEFAULT_SELECT_ITEM_INDEX = "default_select_item_index";
    }
}
