// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): the images of a share.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
