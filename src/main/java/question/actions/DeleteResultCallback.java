/*
 * Handles the reply to a question delete request: on code 200 it posts a delete event for the
 * question and toasts success, otherwise it toasts the server message.
 */
package question.actions;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.beans.Question;
import common.util.AppUtils;

public final class DeleteResultCallback extends HttpResponseCallback {

  public final Question question;

  public DeleteResultCallback(Question question) {
    this.question = question;
  }

  @Override public void onResult(int code, String message, Object data) {
    if (code == 200) {
      // Nothing local is removed here; the posted event is the only signal of the deletion.
      AppUtils.postBaseEvent(QuestionEvent.delete(question));
      AppUtils.showToast("删除成功");
    } else {
      AppUtils.showToast(message);
    }
  }

}
