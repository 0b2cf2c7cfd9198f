/*
 * Handles the server reply to a collect or uncollect request for one question. On code 200 it
 * stores the requested state on the question, posts a matching question event and shows a toast;
 * any other code only shows the server message.
 */
package question.actions;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.beans.Question;
import common.util.AppUtils;

public final class CollectResultCallback extends HttpResponseCallback {

  public final Question question;
  public final boolean collected;

  public CollectResultCallback(Question question, boolean collected) {
    this.question = question;
    this.collected = collected;
  }

  @Override public void onResult(int code, String message, Object data) {
    if (code == 200) {
      boolean newState = collected;
      // hasCollection is an int flag, 1 for collected and 0 otherwise, and a failed request leaves
      // it unchanged.
      question.hasCollection = newState ? 1 : 0;
      if (newState) {
        AppUtils.postBaseEvent(QuestionEvent.collect(question));
        AppUtils.showToast("收藏成功");
      } else {
        AppUtils.postBaseEvent(QuestionEvent.disCollect(question));
        AppUtils.showToast("取消收藏成功");
      }
    } else {
      AppUtils.showToast(message);
    }
  }

}
