/*
 * Mutable holder for share content that ShareHelper reads. Its fields are public, and
 * ShareHelper's share routines write scene, title and thumbData back into it.
 */
package cn.garbevan.smartask.share;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class ShareParams {

    public int scene;                   // 分享到微信/朋友圈
    public String title;
    public String description;
    public String otherContent;         // 其他内容

    public String targetUrl;            // 跳转地址
    public String imageUrl;
    public Bitmap bitmap;               // 分享图片
    public ArrayList<Uri> imageList;    // 分享图片列表
    public Bitmap thumbData;            // 分享图片缩略图
    public Uri videoPath;
}
