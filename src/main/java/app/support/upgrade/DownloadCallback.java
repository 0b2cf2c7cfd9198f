package app.support.upgrade;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.common2.AppContext;
import app.support.DownloadManager;
import common.util.AppUtils;

/**
 * 下载结束：成功时打开安装界面，否则提示失败
 */
public class DownloadCallback implements DownloadManager.DownloadListener2 {

    public void onDownloaded(int state, String path) {
        if (state == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppUtils.startActivitySafely(AppContext.get(), intent);
        } else {
            AppUtils.showToast("下载失败");
        }
    }
}
