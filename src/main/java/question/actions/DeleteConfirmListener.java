/*
 * Acts on the delete confirmation dialog. When which equals 1 it sends a delete request for the
 * host's question, with DeleteResultCallback handling the reply; in every case it then dismisses
 * the dialog.
 */
package question.actions;

import android.content.DialogInterface;

import app.question.request.DeleteQuestionRequest;
import cn.garbevan.smartask.question.beans.Question;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

  public final TopicActionTarget host;

  public DeleteConfirmListener(TopicActionTarget target) {
    host = target;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // 点击确认
    if (which == 1) {
      Question question = host.question;
      DeleteQuestionRequest request = new DeleteQuestionRequest(question.questionId);
      request.execute(new DeleteResultCallback(question));
    }
    dialog.dismiss();
  }
  
}
