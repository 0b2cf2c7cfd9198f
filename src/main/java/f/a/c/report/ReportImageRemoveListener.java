/*
 * Removes one attachment when its delete button is tapped. It takes the same index out of the
 * activity's selected-image list and out of the adapter's rows, so the two stay aligned, then
 * refreshes the image area on the main thread.
 */
package f.a.c.report;

import android.view.View;

import cn.garbevan.smartask.tools.report.ReportActivity;

import app.common2.Logger;

import app.task.Threads;

import app.text.StringHelper;

import ui.adapter.ListAdapter;

/**
 * 删除图片
 */
public class ReportImageRemoveListener implements View.OnClickListener {
    public final ReportImageAdapter         adapter;
    public final ListAdapter.ItemHolder holder;

    public ReportImageRemoveListener(ReportImageAdapter _adapter, ListAdapter.ItemHolder _holder) {
        adapter = _adapter;
        holder = _holder;
    }

    @Override
    public void onClick(View v) {
        Logger.i(null, StringHelper.newBuilderOf("position=").append(holder.getPosition()).toString());
        try {
            // Both removals use the holder's position as read at click time. If either throws, the
            // exception is logged and swallowed, and the refresh below does not run.
            adapter.activity.selectedImages.remove(holder.getPosition());
            adapter.activity.imageAdapter.removeAt(holder.getPosition());

            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ReportActivity.refreshImages(adapter.activity);
                }
            });
        }
        catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
