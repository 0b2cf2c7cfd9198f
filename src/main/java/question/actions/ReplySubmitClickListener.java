/*
 * On click, hands off to ReplyDrawerLayout.requestAudioPermission for its drawer and does nothing
 * else.
 */
package question.actions;

import android.view.View;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

public class ReplySubmitClickListener implements View.OnClickListener {

  public final ReplyDrawerLayout drawer;

  public ReplySubmitClickListener(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public void onClick(View v) {
    ReplyDrawerLayout.requestAudioPermission(drawer);
  }

}
