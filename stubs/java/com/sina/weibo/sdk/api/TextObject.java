// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
