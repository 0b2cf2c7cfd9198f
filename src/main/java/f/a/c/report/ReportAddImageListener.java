/*
 * Opens the picture selector when an image cell in the report form is tapped. The user may pick
 * only as many images as still fit under a cap of nine, and the picks go to a callback bound to
 * the report activity.
 */
package f.a.c.report;

import android.view.View;

import cn.garbevan.smartask.tools.report.ReportActivity;
import cn.garbevan.smartask.tools.report.ReportImageSelectedCallback;

import com.zalrimex.tools.pictureselector.PictureSelectActivity;

/**
 * 添加图片
 */
public class ReportAddImageListener implements View.OnClickListener {
    public final ReportImageAdapter adapter;

    public ReportAddImageListener(ReportImageAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onClick(View v) {
        final ReportActivity activity = adapter.activity;
        // Remaining slots: with 3 images selected, max is 6. At 9 or more, max is 0 or negative,
        // and the tap does nothing.
        final int max = 9 - activity.selectedImages.size();
        if (max > 0) {
            PictureSelectActivity.start(activity.getContext(), max, null, new ReportImageSelectedCallback(activity));
        }
    }
}
