package com.zalrimex.tools.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrimex.base.R;
import com.zalrimex.views.webview.WebViewActivity;

import common.util.AppUtils;

import app.base.BaseDialog;
import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.FileUtils;
import app.common2.Logger;
import app.support.DownloadManager;
import app.support.FileDownloader;
import app.support.upgrade.DownloadCallback;
import app.support.upgrade.UpgradeManager;
import app.task.Threads;

import java.io.File;

public class UpdateDialog extends BaseDialog {

    /**
     * Reset to null whenever dismissSafely runs.
     */
    public static UpdateDialog instance;

    /**
     * Must be set before the view is created; if it is null, onViewCreated dismisses the dialog.
     */
    public UpdateInfo updateInfo;

    public TextView titleView, contentView, cancelButton, okButton, versionView;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_upgrade_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        UpdateInfo latestInfo = UpgradeManager.updateInfo;
        // Checked again on every start. Example: with a latest version code of 120 and 120
        // installed, the dialog dismisses itself.
        if (!(latestInfo != null && latestInfo.versionCode > AppInfoUtil.getVersionCode(context))) {
            dismissSafely();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelableFlag(false);

        titleView = (TextView) findView(R.id.upgrade_title);
        versionView = (TextView) findView(R.id.upgrade_version);
        contentView = (TextView) findView(R.id.upgrade_content);
        cancelButton = (TextView) findView(R.id.upgrade_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissSafely();
            }
        });
        okButton = (TextView) findView(R.id.upgrade_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UpdateDialog.this.onClick();
                // Dialogs for optional upgrades close after the action, while forced ones
                // (TYPE_FORCE) stay shown.
                if(updateInfo.upgradeType != UpdateInfo.TYPE_FORCE) UpdateDialog.this.dismissSafely();
            }
        });

        if (updateInfo == null) {
            dismissSafely();
            return;
        }

        if (updateInfo.upgradeType == UpdateInfo.TYPE_FORCE) {
            cancelButton.setVisibility(View.GONE);
            findView(R.id.divider1).setVisibility(View.GONE);
        }

        Context context = getContext();
        UpdateInfo latestInfo = UpgradeManager.updateInfo;
        // The text shown comes from the updateInfo field, but the version check uses the shared
        // UpgradeManager.updateInfo, so both must be present for the dialog to stay.
        if(updateInfo != null && latestInfo != null && latestInfo.versionCode > AppInfoUtil.getVersionCode(context)) {
            if(!TextUtils.isEmpty(updateInfo.title))  {
                titleView.setText(updateInfo.title);
            }

            if(!TextUtils.isEmpty(updateInfo.changeLog)) {
                // A literal backslash followed by n becomes a real line break, so the change log
                // "Fixes\\nSpeedup" shows on two lines.
                contentView.setText(updateInfo.changeLog.replace("\\n","\n"));
            }
            versionView.setText("v" + updateInfo.versionName);
            if(updateInfo.upgradeType == UpdateInfo.TYPE_FORCE)  {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        } else {
            dismissSafely();
        }
    }

    void onClick() {
        if (updateInfo.apkUrl.startsWith("market://")) {
            try {
               Uri uri = Uri.parse(updateInfo.apkUrl);
               Intent intent = new Intent (Intent.ACTION_VIEW, uri);
               AppUtils.startActivitySafely(getContext(), intent);
            } catch (ActivityNotFoundException e) {
               Logger.logException(e);
            }
        }  else if (updateInfo.apkUrl.endsWith(".apk")) {
            String rootDir = FileUtils.getTmpDir(AppContext.get()).getAbsolutePath();
            // Every download uses the same file name in the temp directory, so a new download
            // replaces any earlier file.
            String apkPath = rootDir + File.separator + "popi.apk";
            DownloadManager downloader = DownloadManager.getInstance();
            String apkUrl = updateInfo.apkUrl;
            DownloadCallback callback = new DownloadCallback();
            Logger.debug("FileDownloader", "url=" + apkUrl + "; path=" + apkPath);
            // Download tasks are keyed by URL. An existing task in any state other than 3 is kept,
            // and it gets this callback only when it is in state 2 and the file exists. A state-3
            // task or a null entry is removed and replaced.
            if (downloader.tasks.containsKey(apkUrl)) {
                DownloadManager.DownloadTask existingTask = downloader.tasks.get(apkUrl);
                if (existingTask != null) {
                    int state = existingTask.state;
                    // an existing task is reused unless it is in state 3
                    if (state != 3) {
                        if (state == 2 && FileUtils.isFileExists(apkPath)) {
                            downloader.attachCallback(downloader.tasks.get(apkUrl), callback);
                        }
                        return;
                    }
                }
                downloader.tasks.remove(apkUrl);
            }
            DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(apkUrl, apkPath);
            downloader.attachCallback(task, callback);
            downloader.tasks.put(apkUrl, task);
            // The task starts in state 1. If the file on disk already parses as an apk with the
            // wanted version code, it moves to state 2 and nothing is downloaded. Otherwise the
            // old file is deleted and FileDownloader runs on a background thread.
            task.state = 1;
            if (FileUtils.isFileExists(apkPath) && isApkOfVersion(apkPath, updateInfo.versionCode)) {
                task.state = 2;
                downloader.attachCallback(task, callback);
            } else {
                new File(apkPath).delete();
                Threads.runInBackground(new FileDownloader(downloader, task, callback));
            }
        } else {
            WebViewActivity.start(getContext(), updateInfo.apkUrl, "");
        }
    }

    /**
     * getPackageArchiveInfo returns null for a missing or unreadable archive, and that counts as a
     * mismatch.
     */
    private static boolean isApkOfVersion(String path, long versionCode) {
        PackageInfo info = AppContext.get().getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null && info.versionCode == versionCode;
    }

    /**
     * Every dismissal made through this method also clears the static instance.
     */
    @Override
    public void dismissSafely() {
        super.dismissSafely();
        instance = null;
    }
}
