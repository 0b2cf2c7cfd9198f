/*
 * Handles the report entry of an action sheet: it logs an analytics event, opens a report dialog
 * for the target's question when one is present, and dismisses the sheet.
 */
package question.actions;

import android.content.Context;
import android.view.View;

import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.tools.report.QuestionReportDialog;
import common.util.AppUtils;

public class ReportClickListener implements View.OnClickListener {
  public final ActionSheet sheet;
  public final ActionSheet.ActionTarget target;

  public ReportClickListener(ActionSheet sheet, ActionSheet.ActionTarget target) {
    this.sheet = sheet;
    this.target = target;
  }

  @Override public void onClick(View v) {
    if (target != null) {
      TopicActionTarget targetL = (TopicActionTarget) this.target;

      //数据统计
      AppUtils.trackCustomEvent("TOPIC_REPORT", "from", targetL.questionId);

      // The report dialog is attached to the anchor view's context and given the question id as
      // visitCode; a null question skips the dialog without error.
      Context context = targetL.anchorView.getContext();
      Question question = targetL.question;
      if (question != null) {
        QuestionReportDialog dialog = new QuestionReportDialog();
        dialog.visitCode = question.questionId;
        dialog.attachContext(context);
      }
    }

    sheet.dismiss();
  }
}
