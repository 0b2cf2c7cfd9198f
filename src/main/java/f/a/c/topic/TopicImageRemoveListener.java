/*
 * Deletes a picked image from the topic editor. It removes the entry at the holder's position from
 * both the activity's selected list and its image adapter, then asks the activity, on the main
 * thread, to redraw the selected images. Any exception, such as an index out of range, is logged,
 * and the redraw is then skipped.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.topic.TopicImageAdapter;

import app.common2.Logger;

import app.task.Threads;

import app.text.StringHelper;

import ui.adapter.ListAdapter;

/**
 * 删除图片
 */
public class TopicImageRemoveListener implements View.OnClickListener {
    public final TopicImageAdapter owner;
    public final ListAdapter.ItemHolder holder;

    public TopicImageRemoveListener(TopicImageAdapter _adapter, ListAdapter.ItemHolder _holder) {
        owner = _adapter;
        holder = _holder;
    }

    @Override
    public void onClick(View v) {
        Logger.i(null, StringHelper.newBuilderOf("position=").append(holder.getPosition()).toString());
        try {
            // Both lists are indexed by the same position, so they must hold the images in the
            // same order.
            owner.activity.mSelectedImages.remove(holder.getPosition());
            owner.activity.mImageAdapter.removeAt(holder.getPosition());
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    owner.activity.showSelectedImage();
                }
            });
        }
        catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
