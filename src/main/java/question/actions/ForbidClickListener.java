/*
 * Handles the forbid entry of an action sheet. If the question's user may currently ask, it asks
 * for confirmation first; otherwise it sends an allow request at once. The sheet is dismissed
 * afterwards.
 */
package question.actions;

import android.view.View;

import app.question.request.ForbidQuestionRequest;
import cn.garbevan.smartask.question.beans.Question;
import com.zalrimex.views.AlertDialog;
import common.util.AppUtils;

public class ForbidClickListener implements View.OnClickListener {
  public final ActionSheet sheet;
  public final ActionSheet.ActionTarget target;

  public ForbidClickListener(ActionSheet sheet, ActionSheet.ActionTarget target) {
    this.sheet = sheet;
    this.target = target;
  }

  @Override public void onClick(View v) {
    if (target != null) {
      TopicActionTarget targetL = (TopicActionTarget) this.target;

      //数据统计
      AppUtils.trackCustomEvent("TOPIC_DELETE", "from", targetL.questionId);

      Question question = targetL.question;
      // canUserQuestion 1 means asking is allowed, so only forbidding goes through the dialog; a
      // value of 0, or any value other than 1, skips the dialog and re-allows.
      if (question.canUserQuestion == 1) {
        AlertDialog dialog =
            AlertDialog.createDialog(targetL.anchorView.getContext(), "确定禁\u2f4c对\u2f45提问？");
        dialog.show(new ForbidConfirmListener(targetL));
      } else {
        // forbid false restores asking, and ForbidStateCallback then sets canUserQuestion to 1 on
        // success.
        ForbidQuestionRequest request = new ForbidQuestionRequest(question.questionId, false);
        request.execute(new ForbidStateCallback(question, false));
      }
    }
    sheet.dismiss();
  }
}
