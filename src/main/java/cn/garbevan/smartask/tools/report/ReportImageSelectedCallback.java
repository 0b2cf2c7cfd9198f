/*
 * Receives picked image paths for the report form. It keeps those of 10 MiB or less, appends them
 * to the activity's `selectedImages`, and then redraws the grid. One toast covers any oversized
 * files that were skipped.
 */
package cn.garbevan.smartask.tools.report;

import com.zalrimex.tools.pictureselector.PictureSelectActivity;

import common.util.AppUtils;

import app.common2.FileUtils;
import app.common2.Logger;

import java.util.List;

public class ReportImageSelectedCallback implements PictureSelectActivity.OnSelectedCallback {
    private final ReportActivity activity;

    public ReportImageSelectedCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<String> pictures) {
        boolean fileTooLarge = false;
        Logger.log((String) null, "selected="+pictures);
        for (String v : pictures) {
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A file exactly that size is kept.
            if (FileUtils.getFileLength(v) > 10 * 1024 * 1024) {
                fileTooLarge = true;
            } else {
                activity.selectedImages.add(v);
            }
        }
        if (fileTooLarge) {
            AppUtils.showToast("图片大小不能超过10M");
        }
        ReportActivity.refreshImages(activity);
    }
}
