/*
 * Removes one picture from the reply screen when its remove control is clicked. The item's
 * position is used to drop the entry from the activity's path list and from its picture adapter.
 * The picture area is then refreshed on the main thread.
 */
package app.question.ui;

import android.view.View;

import app.common2.Logger;
import app.task.Threads;
import cn.garbevan.smartask.question.QuestionReplyActivity;
import cn.garbevan.smartask.question.ImageAdapter;

import ui.adapter.ListAdapter;

public class ItemRemoveClickListener implements View.OnClickListener {
    public final ImageAdapter holder;

    public final ListAdapter.ItemHolder item;

    public ItemRemoveClickListener(ImageAdapter holder, ListAdapter.ItemHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(null, "position=" + item.getPosition());

        try {
            // Both removals use the item's position so the path list and the adapter stay in step;
            // any exception from a bad position is logged instead of thrown.
            holder.activity.imagePaths.remove(item.getPosition());
            holder.activity.pictureAdapter.removeAt(item.getPosition());

            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    QuestionReplyActivity.refreshPictures(holder.activity);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
