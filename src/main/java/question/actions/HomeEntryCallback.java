/*
 * Handles the reply to switching the home page question entry on or off. On code 200 it toasts the
 * new state and stores it in the dialog's user info; otherwise it toasts the server message.
 */
package question.actions;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import cn.garbevan.smartask.question.views.QuestionBoxCloseDialog;
import common.util.AppUtils;

public class HomeEntryCallback extends HttpResponseCallback {

  public final QuestionBoxCloseDialog dialog;
  public final boolean enabled;

  public HomeEntryCallback(QuestionBoxCloseDialog dialog, boolean enabled) {
    this.dialog = dialog;
    this.enabled = enabled;
  }

  @Override public void onResult(int code, String message, Object data) {
    if (code == 200) {
      if (enabled) {
        AppUtils.showToast("已开启主页提问入口");
      } else {
        AppUtils.showToast("已关闭主页提问入口");
      }

      // Stored as 1 for enabled and 2 for disabled, the same scheme as dynamicQuestion in
      // DynamicEntryCallback.
      dialog.userInfo.homeQuestion = enabled ? 1 : 2;
    } else {
      AppUtils.showToast(message);
    }
  }

}
