/*
 * Handles the delete entry of an action sheet: it logs an analytics event, asks for confirmation
 * in a dialog that passes the answer to DeleteConfirmListener, and dismisses the sheet.
 */
package question.actions;

import android.view.View;

import com.zalrimex.views.AlertDialog;
import common.util.AppUtils;

public class DeleteClickListener implements View.OnClickListener {
  public final ActionSheet sheet;
  public final ActionSheet.ActionTarget target;

  public DeleteClickListener(ActionSheet sheet, ActionSheet.ActionTarget target) {
    this.sheet = sheet;
    this.target = target;
  }

  @Override public void onClick(View v) {
    if (target != null) {
      // The target must be a TopicActionTarget, otherwise this cast throws ClassCastException.
      TopicActionTarget targetL = (TopicActionTarget) this.target;

      //数据统计
      AppUtils.trackCustomEvent("TOPIC_DELETE", "from", targetL.questionId);

      AlertDialog dialog =
          AlertDialog.createDialog(targetL.anchorView.getContext(), "确定删除该问答？");
      dialog.show(new DeleteConfirmListener(targetL));
    }
    // Runs even when target is null, so the sheet closes in both cases.
    sheet.dismiss();
  }
}
