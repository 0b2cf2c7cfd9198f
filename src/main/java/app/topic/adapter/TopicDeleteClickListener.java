/*
 * Click handler for the delete option. It records a tracking event, then opens a confirmation
 * dialog whose handler sends the delete request.
 */
package app.topic.adapter;

import android.view.View;

import app.common2.Logger;

import com.zalrimex.views.AlertDialog;

import common.util.AppUtils;

public class TopicDeleteClickListener implements View.OnClickListener {
    // 删除动态弹出框
    public final TopicOptionsDialog dialog;
    public final TopicOptionsDialog.TopicOptionItem item;

    public TopicDeleteClickListener(TopicOptionsDialog dialog, TopicOptionsDialog.TopicOptionItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override public void onClick(View v) {
        TopicOptionsDialog.TopicOptionItem item = this.item;
        if (item != null) {
            // The item must be a delete action. Any other item type throws a ClassCastException
            // here.
            TopicDeleteAction action = (TopicDeleteAction) item;
            AppUtils.trackCustomEvent("TOPIC_DELETE", "from", action.visitCode);
            Logger.log((String) null, "show alert dialog to confirm");
            AlertDialog.createDialog(action.view.getContext(), "确定删除该动态？")
                    .show(new DeleteConfirmListener(action));
        }
        // The options popup closes on every click, even when no item is set.
        dialog.dismiss();
    }
}
