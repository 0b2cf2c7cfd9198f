/*
 * Handles the confirmation dialog of a forbid button. When which equals 1 it sends a request to
 * forbid or allow the question's user from asking, with ForbidResultCallback updating the button,
 * and it can also open a report dialog for the same question; the dialog is cancelled in every
 * case.
 */
package question.actions;

import android.content.DialogInterface;

import app.question.request.ForbidQuestionRequest;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.views.ForbidButton;
import cn.garbevan.smartask.tools.report.QuestionReportDialog;

public class ForbidButtonClickListener implements DialogInterface.OnClickListener {

  public final ForbidButton button;
  public final boolean forbid;
  public final boolean reportAlso;

  public ForbidButtonClickListener(ForbidButton button,
      boolean forbid, boolean reportAlso) {
    this.button = button;
    this.forbid = forbid;
    this.reportAlso = reportAlso;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // 点击确认
    if (which == 1) {
      Question question = button.question;
      ForbidQuestionRequest request = new ForbidQuestionRequest(question.questionId, forbid);
      request.execute(new ForbidResultCallback(button, forbid));

      // The report dialog opens right after the request is sent, without waiting for its reply.
      if (reportAlso) {
        QuestionReportDialog dialog1 = new QuestionReportDialog();
        dialog1.visitCode = button.question.questionId;
        dialog1.attachContext(button.getContext());
      }
    }
    dialog.cancel();
  }

}
