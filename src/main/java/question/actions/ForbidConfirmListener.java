/*
 * Acts on the forbid confirmation dialog. When which equals 1 it sends a request forbidding the
 * host question's user from asking, with ForbidStateCallback applying the result; in every case it
 * then dismisses the dialog.
 */
package question.actions;

import android.content.DialogInterface;

import app.question.request.ForbidQuestionRequest;
import cn.garbevan.smartask.question.beans.Question;

public class ForbidConfirmListener implements DialogInterface.OnClickListener {
  public final TopicActionTarget host;

  public ForbidConfirmListener(TopicActionTarget target) {
    host = target;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // 点击确认
    if (which == 1) {
      Question question = host.question;
      ForbidQuestionRequest request =
          new ForbidQuestionRequest(question.questionId, true);
      request.execute(new ForbidStateCallback(question, true));
    }
    dialog.dismiss();
  }
  
}
