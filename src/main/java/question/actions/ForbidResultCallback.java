/*
 * Applies a successful forbid or allow reply to a ForbidButton and its question, then shows a
 * toast through the button's context. A failed reply only shows the server message.
 */
package question.actions;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import cn.garbevan.smartask.question.views.ForbidButton;
import common.util.AppUtils;

/**
 * 禁止/允许用户提问的请求结果
 */
public class ForbidResultCallback extends HttpResponseCallback {

  public final ForbidButton button;
  public final boolean forbid;

  public ForbidResultCallback(ForbidButton button, boolean forbid) {
    this.button = button;
    this.forbid = forbid;
  }

  @Override public void onResult(int code, String message, Object data) {
    if (code == 200) {
      // The button flag and the question's canUserQuestion are both updated, the second inverted:
      // forbid true gives 0 and forbid false gives 1.
      button.forbidden = forbid;
      button.question.canUserQuestion = forbid ? 0 : 1;

      if (forbid) {
        AppUtils.showToast(button.getContext(), "已禁止该用户提问", 0);
      } else {
        AppUtils.showToast(button.getContext(), "已允许该用户提问", 0);
      }
    } else {
      AppUtils.showToast(button.getContext(), message, 0);
    }
  }
}
