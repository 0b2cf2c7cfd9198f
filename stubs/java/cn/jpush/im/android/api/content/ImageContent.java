// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): image content, kept as the local file.
package cn.jpush.im.android.api.content;

import java.io.File;

public class ImageContent extends MessageContent {
    private final String localPath;

    public ImageContent(File file) {
        this.localPath = file.getAbsolutePath();
    }

    public String getImg_link() {
        return "file://" + localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }
}
