/*
 * Ends an update download: on success it asks the system to install the downloaded package;
 * otherwise it shows a failure toast.
 */
package app.support.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.common2.AppContext;
import app.support.DownloadManager;
import common.util.AppUtils;

/**
 * 下载结束：成功时打开安装界面，否则提示失败
 */
public class DownloadCallback implements DownloadManager.DownloadListener2 {

    public void onDownloaded(int state, String path) {
        // Only state 2 is taken as success; every other state shows the failure toast.
        if (state == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file:// Uri may not leave the app: the installer reads the package through the app's FileProvider
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(AppContext.get(), AppContext.get().getPackageName() + ".fileprovider", new File(path))
                    : Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity starts from the application context; the
            // read grant lets the installer open the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppUtils.startActivitySafely(AppContext.get(), intent);
        } else {
            AppUtils.showToast("下载失败");
        }
    }
}
