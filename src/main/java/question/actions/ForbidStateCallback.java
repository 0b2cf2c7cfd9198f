/*
 * Applies a forbid or allow reply to a question when there is no button to update. On code 200 it
 * sets canUserQuestion, posts a forbid event carrying the question and toasts the result;
 * otherwise it toasts the server message.
 */
package question.actions;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.beans.Question;
import common.util.AppUtils;

public final class ForbidStateCallback extends HttpResponseCallback {

  public final Question question;
  public final boolean forbidden;

  public ForbidStateCallback(Question question, boolean forbidden) {
    this.question = question;
    this.forbidden = forbidden;
  }

  @Override public void onResult(int code, String message, Object data) {
    if (code == 200) {
      question.canUserQuestion = forbidden ? 0 : 1;
      // The same forbid event is posted both for forbidding and for allowing, and it is posted
      // after canUserQuestion is set, so the question it carries already holds the new value.
      AppUtils.postBaseEvent(QuestionEvent.forbid(question));

      if (forbidden) {
        AppUtils.showToast("已禁止该用户提问");
      } else {
        AppUtils.showToast("已允许该用户提问");
      }
    } else {
      AppUtils.showToast(message);
    }
  }

}
