package app.share;

import android.graphics.Bitmap;

/**
 * What a share sends: channel is the target page url, linkUrl the thumbnail image url,
 * imageUrl the plain text message (the callers' names), qrImage an optional poster image.
 */
public class ShareData {
    public String channel;
    public String title;
    public String description;
    public String linkUrl;
    public String imageUrl;
    public String content;
    public Bitmap qrImage;
}
